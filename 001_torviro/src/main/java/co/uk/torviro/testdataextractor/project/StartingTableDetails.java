package co.uk.torviro.testdataextractor.project;

import co.uk.torviro.testdataextractor.databaseModels.DbTable;

import javax.xml.bind.annotation.XmlTransient;

/**
 * The table the extraction starts from: database instance, schema and table names as saved, the
 * resolved table once the model is loaded, the optional where clause, and whether the starting
 * table's own rows are left out of the output.
 */
public class StartingTableDetails {
  private String                    databaseInstanceName;
  private String                    schema;
  private String                    tableName;
  private DbTable                   startingTable;
  private StartingTableWhereClause  whereClauseDetails = new StartingTableWhereClause();
  private boolean                   ignoreStartingTableData;

  public String getDatabaseInstanceName() {
    return databaseInstanceName;
  }

  public void setDatabaseInstanceName(String databaseInstanceName) {
    this.databaseInstanceName = databaseInstanceName;
  }

  public String getSchema() {
    return schema;
  }

  public void setSchema(String schema) {
    this.schema = schema;
  }

  public String getTableName() {
    return tableName;
  }

  public void setTableName(String tableName) {
    this.tableName = tableName;
  }

  /**
   * Resolved from the names against the loaded model; not saved.
   */
  @XmlTransient
  public DbTable getStartingTable() {
    return startingTable;
  }

  public void setStartingTable(DbTable startingTable) {
    this.startingTable = startingTable;
  }

  public StartingTableWhereClause getWhereClauseDetails() {
    return whereClauseDetails;
  }

  /**
   * A null clause is kept as an empty clause.
   */
  public void setWhereClauseDetails(StartingTableWhereClause whereClauseDetails) {
    this.whereClauseDetails = whereClauseDetails != null ? whereClauseDetails : new StartingTableWhereClause();
  }

  public boolean isIgnoreStartingTableData() {
    return ignoreStartingTableData;
  }

  public void setIgnoreStartingTableData(boolean ignoreStartingTableData) {
    this.ignoreStartingTableData = ignoreStartingTableData;
  }

  /**
   * Copies names, clause and flag. The database instance name is kept when the source has none,
   * as details edited in the starting table form carry no instance name.
   */
  public void copyFrom(StartingTableDetails from) {
    if (from.getDatabaseInstanceName() != null) {
      this.databaseInstanceName = from.getDatabaseInstanceName();
    }
    this.schema = from.getSchema();
    this.tableName = from.getTableName();
    StartingTableWhereClause clause = new StartingTableWhereClause();
    clause.setColumnName(from.getWhereClauseDetails().getColumnName());
    clause.setComparisonFunction(from.getWhereClauseDetails().getComparisonFunction());
    clause.setComparisonValue(from.getWhereClauseDetails().getComparisonValue());
    this.whereClauseDetails = clause;
    this.ignoreStartingTableData = from.isIgnoreStartingTableData();
  }
}
