/*
 * Models one scanned table: its columns, primary key, outgoing foreign keys, incoming foreign-key
 * references, indexes, comments, type and physical attributes. Scanners fill it by adding columns
 * and setting the primary key, then calling updatePKcolumns so each primary-key column reference
 * points at the matching DbColumn, so columns must be loaded before that call. The schema name
 * comes from an attached DbSchema when one is set, otherwise from the stored string. getColumns
 * hands out a copy, while the key, reference and index lists are returned live, so adding to them
 * changes the table directly.
 */
package co.uk.torviro.testdataextractor.databaseModels;

import java.util.ArrayList;
import java.util.List;

/**
 * Brief class to store details about a database table including the associated
 * columns
 */
public class DbTable {

  private final String                            tableName;
  private String                                  schemaName;
  /**
   * When set, this takes precedence over schemaName in getSchemaName.
   */
  private DbSchema                                schema;
  private final ArrayList<DbColumn>               columns = new ArrayList<>();
  private final ArrayList<DbForeignKey>           foreignKeys = new ArrayList<>();
  private final ArrayList<DbForeignKeyReference>  foreignKeyRefs = new ArrayList<>();
  private DbPrimaryKey                            primaryKey;
  private final ArrayList<DbIndex>                indexes    = new ArrayList<>();
  private String                                  tableComments;
  private String                                  tableType;
  private final ArrayList<DbTablePhysicalAttribute> physicalAttributes = new ArrayList<>();
  private boolean                                isStaticTable = false;

  public DbTable(String tableName) {
    this.tableName = tableName;
  }

  public DbTable(String schemaName, String tableName) {
    this.schemaName = schemaName;
    this.tableName = tableName;
  }

  /**
   * The name is copied at construction, but getSchemaName still reads the attached schema, so a
   * later rename of that schema shows through.
   */
  public DbTable(DbSchema schema, String tableName) {
    this.schema = schema;
    this.schemaName = schema.getSchemaName();
    this.tableName = tableName;
  }

  public DbTable(String schemaName, String tableName, List<DbColumn> columnList) {
    this.tableName = tableName;
    this.schemaName = schemaName;
    // A null list leaves the table with no columns rather than failing.
    if ( columnList != null )
       columns.addAll(columnList);
  }

  public String getTableName() {
    return tableName;
  }

  public void setPrimaryKey(DbPrimaryKey primaryKey) {
    this.primaryKey = primaryKey;
  }

  public DbPrimaryKey getPrimaryKey() {
    return primaryKey;
  }

  public void addColumn(DbColumn column) {
    columns.add(column);
  }

  public void addAllColumns(List<DbColumn> columnList) {
    columns.addAll(columnList);
  }

  public void addForeignKey(DbForeignKey foreignKey) {
    getForeignKeys().add(foreignKey);
  }

  public void addForeignKeyReference(DbForeignKeyReference foreignKeyRef) {
    getForeignKeyRefs().add(foreignKeyRef);
  }

  /**
   * Shallow copy: adding to the returned list does not change the table, but the DbColumn objects
   * are shared.
   */
  public ArrayList<DbColumn> getColumns() {
    return (ArrayList<DbColumn>) columns.clone();
  }

  /**
   * Exact, case-sensitive match through compareTo; returns the first match or null. A null
   * columnName throws once any column is present.
   */
  public DbColumn getColumn(String columnName) {
    DbColumn col = null;
    for ( DbColumn c : columns )
    {
        if ( c.getColumnName().compareTo(columnName ) == 0 )
        {
           col = c;
           break;
        }
    }
    return col;
  }

  public ArrayList<DbForeignKey> getForeignKeys() {
    return foreignKeys;
  }

  public ArrayList<DbForeignKeyReference> getForeignKeyRefs() {
    return foreignKeyRefs;
  }

  public DbSchema getSchema() {
    return schema;
  }

  public void setSchema(DbSchema schema) {
    this.schema = schema;
  }

  public void addIndex(DbIndex index) {
    indexes.add(index);
  }

  public ArrayList<DbIndex> getIndexes() {
    return indexes;
  }
  public void outputDetails()
  {
     System.out.println("Table:" + getTableName() + " obj=>" + super.toString() );
     
     System.out.println("=============================");
     columns.forEach(c -> System.out.println( " " + c.getColumnName() + " " + c.getDataType().getSimpleDescription() ));
     foreignKeys.forEach(f -> 
     {
         // Keys with no resolved target table print "DbTable NOT SET"; otherwise the target name
         // is tagged with the key's identity hash so separate key objects can be told apart.
         String line = f.getForeignKeyTable() != null? String.format(" => DbTable:%2s.%1s",
                 f.getForeignKeyTable().getTableName() + '@' + Integer.toHexString(f.hashCode()), f.getforeignKeyTableSchema()):"DbTable NOT SET"; 
         line = line + String.format(", PK(%1s), Logical(%2b)", f.getTargetPKName(), f.IsLogicalFK());
         System.out.println("  FK:" + f.getForeignKeyName() + line);
         String FKCols = "";
         for ( DbMatchedColumns mc : f.getFkColumnList())
         {
            FKCols =  FKCols + String.format("(%1s, %2s)", mc.getLocalColumnName(), mc.getForeignColumnName());
         }
         System.out.println(FKCols);
      } );
  }
  /**
   * Builds multi-line text: the qualified name, each column with its data type, each outgoing key
   * with its target table, and each incoming reference with the table it comes from.
   */
  public String getSummaryDetails() {

    StringBuilder summaryInfo = new StringBuilder(500);
    // Uses getSchemaName, so an attached schema's name wins over the stored string.
    summaryInfo.append("TableName:").append(getSchemaName()).append('.').append(getTableName()).append("\nColumns =>").append(System.lineSeparator());
    
    for (DbColumn c : columns) {
        summaryInfo.append("Col:").append(c.getColumnName()).append(" " + c.getDataType().getSimpleDescription()).append(System.lineSeparator());
    }
    summaryInfo.append("FKs =>").append(System.lineSeparator());
    for (DbForeignKey fk : getForeignKeys()) {
        summaryInfo.append("FK:").append(fk.getForeignKeyName()).append(" to ").append(fk.getForeignKeyTableName()).append(System.lineSeparator());
    }
    summaryInfo.append("FK Refs =>").append(System.lineSeparator());
    for (DbForeignKeyReference fkr : getForeignKeyRefs()) {
        summaryInfo.append("FKref:").append(fkr.getForeignKey().getForeignKeyName()).append(" from ").append(fkr.getForeignKey().getForeignKeyTableName()).append(System.lineSeparator());
    }
    return summaryInfo.toString();
  }

  /**
   * Comma-joined column names in insertion order; for example, columns ID, NAME and AGE give
   * "ID,NAME,AGE", and no columns give an empty string.
   */
  public String getColumnClause() {

    StringBuilder clause = new StringBuilder(100);
    
    for (DbColumn c : columns) {
        if (clause.length() > 0) {
            clause.append(",");
        }
       clause.append(c.getColumnName());
    }
    return clause.toString();
  }

  public String getSchemaName() {
    return schema != null ? schema.getSchemaName() : schemaName;
  }

  public void setSchemaName(String schemaName) {
    this.schemaName = schemaName;
  }

  @Override
  public String toString() {
    return schemaName + "." + tableName;
  }

  /**
   * Never returns null: a missing comment becomes an empty string.
   */
  public String getTableComments() {
    return tableComments != null ? tableComments : "";
  }
  public void setTableComments(String tableComments) {
    this.tableComments = tableComments;
  }
  /**
   * Fills in only references whose column is still unresolved, so a repeat call keeps earlier
   * links. A name not found among the columns leaves that reference null.
   */
  public void updatePKcolumns() {
     if ( getPrimaryKey() != null )
     {
        getPrimaryKey().getPkColumnReferences().forEach(pkcr ->
        {
           if (pkcr.getReferencedColumn() == null )
           {
              DbColumn col = getColumn(pkcr.getColumnName());
              pkcr.setReferencedColumn(col);
           }
        });
     }
  }
  public String getTableType() {
    return tableType;
  }
  public void setTableType(String tableType) {
    this.tableType = tableType;
  }

  public ArrayList<DbTablePhysicalAttribute> getPhysicalAttributes() {
    return physicalAttributes;
  }

  /**
   * Replaces the contents rather than the list object, so lists already returned by
   * getPhysicalAttributes see the new entries.
   */
  public void setPhysicalAttributes(ArrayList<DbTablePhysicalAttribute> physicalAttributes) {
    this.physicalAttributes.clear();
    this.physicalAttributes.addAll(physicalAttributes);
  }
  public String getFullyQualifiedTableName()
  {
    return schemaName + "." + tableName;
  }
  public boolean hasAnyForeignKeys()
  {
     return !foreignKeys.isEmpty();
  }

  public boolean isIsStaticTable() {
    return isStaticTable;
  }

  public void setIsStaticTable() {
    isStaticTable = true;
  }

  public void clearIsStaticTable() {
    isStaticTable = false;
  }

 }
