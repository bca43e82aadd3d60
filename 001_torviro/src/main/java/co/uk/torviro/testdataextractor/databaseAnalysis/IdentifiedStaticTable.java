package co.uk.torviro.testdataextractor.databaseAnalysis;

import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;

/**
 * A table analysis found to be static, with its database.
 */
public class IdentifiedStaticTable {
  public DatabaseInstance dbInstance;
  public DbTable          staticTable;

  public IdentifiedStaticTable(DatabaseInstance dbInstance, DbTable staticTable) {
    this.dbInstance = dbInstance;
    this.staticTable = staticTable;
  }
}
