package co.uk.torviro.testdataextractor.databaseModels;

import java.util.ArrayList;
import java.util.List;

/**
 * The scanned model of one database: its schemas and their tables.
 */
public class DbModel {
  private List<DbSchema> schemaList = new ArrayList<>();

  public List<DbSchema> getSchemaList() {
    return schemaList;
  }

  /**
   * A null list is kept as an empty list.
   */
  public void setSchemaList(List<DbSchema> schemaList) {
    this.schemaList = schemaList != null ? schemaList : new ArrayList<>();
  }

  /**
   * Exact, case-sensitive match on the schema name, or null.
   */
  public DbSchema lookupSchema(String schemaName) {
    for (DbSchema s : schemaList) {
      if (s.getSchemaName() != null && s.getSchemaName().equals(schemaName)) {
        return s;
      }
    }
    return null;
  }

  /**
   * Finds a table by schema and table name, or null when either is not in the model.
   */
  public DbTable lookUpTable(String schemaName, String tableName) {
    DbSchema schema = lookupSchema(schemaName);
    return schema != null ? schema.findTable(tableName) : null;
  }

  public void outputDetails() {
    schemaList.forEach(s -> s.outputDetails());
  }
}
