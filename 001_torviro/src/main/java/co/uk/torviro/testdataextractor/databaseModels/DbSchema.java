/*
 * Holds a named schema and the tables scanned into it, with a flag for a placeholder schema.
 * Tables are added in bulk or one at a time and found by exact name, and outputDetails prints the
 * schema line before asking each table to print itself.
 */
package co.uk.torviro.testdataextractor.databaseModels;

import java.util.ArrayList;
import java.util.List;

public class DbSchema {
  private String            schemaName;
  private List<DbTable>     schemaTables;
  private boolean           isDummy;
  public static final String DummyName = "NoSchema";

  public DbSchema() {
    isDummy = false;
    schemaTables = new ArrayList<>();
  }

  public DbSchema(String schemaName) {
    isDummy = false;
    setSchemaName(schemaName);
    schemaTables = new ArrayList<>();
  }

  public DbSchema(String schemaName, boolean isDummy) {
    this(schemaName);
    this.isDummy = isDummy;
  }

  @Override
  public String toString() {
    return "Schema:" + schemaName;
  }
  public void outputDetails()
  {
     System.out.println("Schema:" + getSchemaName() + " obj=>" + toString() );
     for (DbTable t : schemaTables  )
     {
        t.outputDetails();
     }
  }
  public boolean isDummy() {
    return isDummy;
  }

  public String getSchemaName() {
    return schemaName;
  }

  public void setSchemaName(String schemaName) {
    this.schemaName = schemaName;
  }

  public List<DbTable> getSchemaTables() {
    return schemaTables;
  }

  /**
   * Appends every given table without the duplicate check that addTable makes.
   */
  public void addSchemaTables(List<DbTable> schemaTables) {
    this.schemaTables.addAll(schemaTables);
  }

  public void addTable(DbTable table) {
    // DbTable has no equals override, so contains only rejects the very same instance being added
    // again.
    if (!schemaTables.contains(table)) {
      schemaTables.add(table);
    }
  }

  /**
   * Case-sensitive linear search; returns the first table with a matching name, or null when none
   * matches.
   */
  public DbTable findTable(String tableName) {
    DbTable table = null;
    for (DbTable t : schemaTables) {
      if (t.getTableName().equals(tableName)) {
        table = t;
        break;
      }
    }
    return table;
  }
}
