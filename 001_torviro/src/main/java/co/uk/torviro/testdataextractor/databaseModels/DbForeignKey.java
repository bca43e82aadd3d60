package co.uk.torviro.testdataextractor.databaseModels;

import java.util.ArrayList;

/**
 * A foreign key owned by its source table. The referenced table is first known only by schema and
 * name; the model linker then sets the table object, the target PK name and whether the target lies
 * outside the scanned model.
 */
public class DbForeignKey {
  private final String                      foreignKeyName;
  private final DbTable                     sourceTable;
  private final String                      foreignKeyTableSchema;
  private final String                      foreignKeyTableName;
  private final boolean                     isLogicalFK;
  private final ArrayList<DbMatchedColumns> fkColumnList = new ArrayList<>();
  private DbTable                           foreignKeyTable;
  private String                            targetPKName;
  private boolean                           targetIsExternal;
  private boolean                           disabledForTraversal;

  public DbForeignKey(String foreignKeyName, DbTable sourceTable, String foreignKeyTableSchema,
          String foreignKeyTableName, boolean isLogicalFK) {
    this.foreignKeyName = foreignKeyName != null ? foreignKeyName : "";
    this.sourceTable = sourceTable;
    this.foreignKeyTableSchema = foreignKeyTableSchema;
    this.foreignKeyTableName = foreignKeyTableName;
    this.isLogicalFK = isLogicalFK;
  }

  /**
   * Never null; an unnamed key gives "".
   */
  public String getForeignKeyName() {
    return foreignKeyName;
  }

  /**
   * The table that owns this key.
   */
  public DbTable getSourceTable() {
    return sourceTable;
  }

  public String getforeignKeyTableSchema() {
    return foreignKeyTableSchema;
  }

  public String getForeignKeyTableName() {
    return foreignKeyTableName;
  }

  /**
   * The referenced table, or null until the linker has found it.
   */
  public DbTable getForeignKeyTable() {
    return foreignKeyTable;
  }

  public void setForeignKeyTable(DbTable foreignKeyTable) {
    this.foreignKeyTable = foreignKeyTable;
  }

  public String getTargetPKName() {
    return targetPKName;
  }

  public void setTargetPKName(String targetPKName) {
    this.targetPKName = targetPKName;
  }

  public boolean IsLogicalFK() {
    return isLogicalFK;
  }

  public void addMatchedColumns(DbMatchedColumns columns) {
    fkColumnList.add(columns);
  }

  /**
   * The live column pair list, in key order.
   */
  public ArrayList<DbMatchedColumns> getFkColumnList() {
    return fkColumnList;
  }

  public boolean isDisabledForTraversal() {
    return disabledForTraversal;
  }

  public void setDisabledForTraversal(boolean disabledForTraversal) {
    this.disabledForTraversal = disabledForTraversal;
  }

  public boolean isTargetIsExternal() {
    return targetIsExternal;
  }

  public void setTargetIsExternal(boolean targetIsExternal) {
    this.targetIsExternal = targetIsExternal;
  }

  @Override
  public String toString() {
    return foreignKeyName;
  }
}
