package co.uk.torviro.testdataextractor.databaseAnalysis;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Table scan options: whether analysis rescans the tables, whether it reads their physical
 * attributes, whether it stays in the chosen schema, and optional name patterns (regular
 * expressions) for the tables to analyse and the tables to stop at.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TableAnalysisOptions {
  private boolean analyseTables = true;
  private boolean obtainTablePhysicalAttributes = false;
  private boolean stayInSchema = true;
  private String  tableNamePattern;
  private String  stopAtTableNamePattern;

  public boolean isAnalyseTables() {
    return analyseTables;
  }

  public void setAnalyseTables(boolean analyseTables) {
    this.analyseTables = analyseTables;
  }

  public boolean isObtainTablePhysicalAttributes() {
    return obtainTablePhysicalAttributes;
  }

  public void setObtainTablePhysicalAttributes(boolean obtainTablePhysicalAttributes) {
    this.obtainTablePhysicalAttributes = obtainTablePhysicalAttributes;
  }

  public boolean getStayInSchema() {
    return stayInSchema;
  }

  public void setStayInSchema(boolean stayInSchema) {
    this.stayInSchema = stayInSchema;
  }

  public String getTableNamePattern() {
    return tableNamePattern;
  }

  public void setTableNamePattern(String tableNamePattern) {
    this.tableNamePattern = tableNamePattern;
  }

  public String getStopAtTableNamePattern() {
    return stopAtTableNamePattern;
  }

  public void setStopAtTableNamePattern(String stopAtTableNamePattern) {
    this.stopAtTableNamePattern = stopAtTableNamePattern;
  }

  void copyFrom(TableAnalysisOptions from) {
    analyseTables = from.isAnalyseTables();
    obtainTablePhysicalAttributes = from.isObtainTablePhysicalAttributes();
    stayInSchema = from.getStayInSchema();
    tableNamePattern = from.getTableNamePattern();
    stopAtTableNamePattern = from.getStopAtTableNamePattern();
  }
}
