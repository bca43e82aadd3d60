/*
 * Holds one saved logical key for the project file, written and read as XML through its getters
 * and setters. The instance name ties it to a connection, the from schema and table name the table
 * that owns it, and the two column lists give the column pairs by index, so position i of the from
 * list matches position i of the to list. LogicalForeignKeyHelper turns each one into a
 * DbForeignKey and copies the disabled flag onto it.
 */
package co.uk.torviro.testdataextractor.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * A foreign key the database does not declare but the data implies, found by analysis and saved
 * in the project: from a table's columns to a referenced table's columns, in the same order.
 */
public class LogicalForeignKey {
  private String            databaseInstanceName;
  private String            keyName;
  private String            fromSchemaName;
  private String            fromTableName;
  private String            toSchemaName;
  private String            toTableName;
  private ArrayList<String> fromColumnNames = new ArrayList<>();
  private ArrayList<String> toColumnNames = new ArrayList<>();
  private boolean           isDisabled;

  /**
   * The no-argument constructor lets JAXB create the object while reading a project file.
   */
  public LogicalForeignKey() {
  }

  /**
   * Leaves both column lists empty; columns are added afterwards with addColumnPair.
   */
  public LogicalForeignKey(String databaseInstanceName, String keyName, String fromSchemaName, String fromTableName,
          String toSchemaName, String toTableName) {
    this.databaseInstanceName = databaseInstanceName;
    this.keyName = keyName;
    this.fromSchemaName = fromSchemaName;
    this.fromTableName = fromTableName;
    this.toSchemaName = toSchemaName;
    this.toTableName = toTableName;
  }

  public String getDatabaseInstanceName() {
    return databaseInstanceName;
  }

  public void setDatabaseInstanceName(String databaseInstanceName) {
    this.databaseInstanceName = databaseInstanceName;
  }

  public String getKeyName() {
    return keyName;
  }

  public void setKeyName(String keyName) {
    this.keyName = keyName;
  }

  public String getFromSchemaName() {
    return fromSchemaName;
  }

  public void setFromSchemaName(String fromSchemaName) {
    this.fromSchemaName = fromSchemaName;
  }

  public String getFromTableName() {
    return fromTableName;
  }

  public void setFromTableName(String fromTableName) {
    this.fromTableName = fromTableName;
  }

  public String getToSchemaName() {
    return toSchemaName;
  }

  public void setToSchemaName(String toSchemaName) {
    this.toSchemaName = toSchemaName;
  }

  public String getToTableName() {
    return toTableName;
  }

  public void setToTableName(String toTableName) {
    this.toTableName = toTableName;
  }

  /**
   * Pairs with getToColumnNames by position.
   */
  @XmlElementWrapper(name = "fromColumns")
  @XmlElement(name = "column")
  public List<String> getFromColumnNames() {
    // Returns the live list, so additions made through it change this key.
    return fromColumnNames;
  }

  public void setFromColumnNames(List<String> fromColumnNames) {
    // Copies into a new list, so later changes to the caller's list do not reach this key; a null
    // argument throws NullPointerException.
    this.fromColumnNames = new ArrayList<>(fromColumnNames);
  }

  @XmlElementWrapper(name = "toColumns")
  @XmlElement(name = "column")
  public List<String> getToColumnNames() {
    return toColumnNames;
  }

  public void setToColumnNames(List<String> toColumnNames) {
    this.toColumnNames = new ArrayList<>(toColumnNames);
  }

  /**
   * Adding to both lists in one call keeps them the same length, which buildForeignKey relies on
   * when it reads the to list at every index of the from list.
   */
  public void addColumnPair(String fromColumnName, String toColumnName) {
    fromColumnNames.add(fromColumnName);
    toColumnNames.add(toColumnName);
  }

  public boolean isIsDisabled() {
    return isDisabled;
  }

  public void setIsDisabled(boolean isDisabled) {
    this.isDisabled = isDisabled;
  }
}
