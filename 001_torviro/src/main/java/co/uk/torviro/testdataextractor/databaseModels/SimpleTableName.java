package co.uk.torviro.testdataextractor.databaseModels;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * A schema and table name pair, as stored in the project file lists.
 */
public class SimpleTableName {
  private String schemaName;
  private String tableName;

  public SimpleTableName() {
  }

  public SimpleTableName(String schemaName, String tableName) {
    this.schemaName = schemaName;
    this.tableName = tableName;
  }

  @XmlAttribute
  public String getSchemaName() {
    return schemaName;
  }

  public void setSchemaName(String schemaName) {
    this.schemaName = schemaName;
  }

  @XmlAttribute
  public String getTableName() {
    return tableName;
  }

  public void setTableName(String tableName) {
    this.tableName = tableName;
  }

  /**
   * True when both names are equal to the given ones; a null schema matches only a null schema.
   */
  public boolean isSameTable(String schema, String table) {
    return java.util.Objects.equals(schemaName, schema) && java.util.Objects.equals(tableName, table);
  }

  @Override
  public String toString() {
    return schemaName + "." + tableName;
  }
}
