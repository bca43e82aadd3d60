package co.uk.torviro.testdataextractor.databaseAnalysis;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Logical foreign key search options: whether to search, and how far to look for the referenced
 * tables (the same schema, the other schemas of the database, other databases of the project).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class LogicalKeyOptions {
  private boolean analyseLogicalFKs = false;
  private boolean stayWithinSchema = true;
  private boolean checkAgainstOtherSchemas = false;
  private boolean checkOtherDatabases = false;

  public boolean isAnalyseLogicalFKs() {
    return analyseLogicalFKs;
  }

  public void setAnalyseLogicalFKs(boolean analyseLogicalFKs) {
    this.analyseLogicalFKs = analyseLogicalFKs;
  }

  public boolean isStayWithinSchema() {
    return stayWithinSchema;
  }

  public void setStayWithinSchema(boolean stayWithinSchema) {
    this.stayWithinSchema = stayWithinSchema;
  }

  public boolean isCheckAgainstOtherSchemas() {
    return checkAgainstOtherSchemas;
  }

  public void setCheckAgainstOtherSchemas(boolean checkAgainstOtherSchemas) {
    this.checkAgainstOtherSchemas = checkAgainstOtherSchemas;
  }

  public boolean isCheckOtherDatabases() {
    return checkOtherDatabases;
  }

  public void setCheckOtherDatabases(boolean checkOtherDatabases) {
    this.checkOtherDatabases = checkOtherDatabases;
  }

  void copyFrom(LogicalKeyOptions from) {
    analyseLogicalFKs = from.isAnalyseLogicalFKs();
    stayWithinSchema = from.isStayWithinSchema();
    checkAgainstOtherSchemas = from.isCheckAgainstOtherSchemas();
    checkOtherDatabases = from.isCheckOtherDatabases();
  }
}
