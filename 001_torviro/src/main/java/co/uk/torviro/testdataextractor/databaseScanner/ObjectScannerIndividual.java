/*
 * Fills in each table's details by querying the database instance one table at a time. For every
 * table it loads columns if none are present, then the primary key, then indexes. Only after every
 * table has had that pass are foreign keys read, again table by table. A failure on one table is
 * logged and the scan goes on with the rest, so a table can end up partly filled.
 */
package co.uk.torviro.testdataextractor.databaseScanner;

import co.uk.torviro.testdataextractor.databaseModels.DbColumn;
import co.uk.torviro.testdataextractor.databaseModels.DbForeignKey;
import co.uk.torviro.testdataextractor.databaseModels.DbIndex;
import co.uk.torviro.testdataextractor.databaseModels.DbPrimaryKey;
import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Database object scanner.
 * For each table get column, index, pk, fk information.
 */
public class ObjectScannerIndividual {
    private final DatabaseInstance dbInstance;

    public ObjectScannerIndividual (DatabaseInstance dbInstance) {
      this.dbInstance = dbInstance;
    }

    public void scanTableDetails(ArrayList<DbTable> tableList) throws SQLException {

       // If a table's column, key or index load throws, the error is logged and that table's
       // remaining steps are skipped.
       tableList.forEach(dbTable -> {
          try {
              this.buildFullTableDetails(dbTable);
          } catch (SQLException ex) {
              Logger.getLogger(ObjectScannerIndividual.class.getName()).log(Level.SEVERE, null, ex);
          }
       });
       // The foreign-key pass runs once all tables are built, over the whole list.
       extractAllTableFKs(tableList);
    }

    private void buildFullTableDetails (DbTable dbTable) throws SQLException {
       addTableColumnDets(dbTable);
       getPKDets(dbTable);
       getIndexes(dbTable);
    }
    /**
     * Loads columns only when the table has none, and the primary key only when none is set, so it
     * fills gaps without overwriting.
     */
    private  void getTableColumnsAndPKs(DbTable dbTable) throws SQLException {
       if (dbTable.getColumns().isEmpty()) {
         ArrayList<DbColumn> cols = (ArrayList<DbColumn>) dbInstance.getTableColumns(dbTable.getSchemaName(), dbTable.getTableName());
         dbTable.addAllColumns(cols);
       }
       if (dbTable.getPrimaryKey() == null) {
         getPKDets(dbTable);
       }
    }

    /**
     * Walks every schema in the instance's model and every table in each schema.
     */
    private void checkFKsArePKs() {
       dbInstance.getDbModel().getSchemaList().forEach(s -> checkSchemaFKsArePKs(s));
    }

    private void checkSchemaFKsArePKs(DbSchema schema) {
       schema.getSchemaTables().forEach(t -> checkTableFKsArePKs(t));
    }

    private void checkTableFKsArePKs(DbTable table) {
       for ( DbForeignKey key : table.getForeignKeys()) {
          
       }
    }
    private boolean tableNotOnIgnoreList(String tableName) {
       return true;
    }

    /**
     * Linking key columns here depends on addTableColumnDets having run first, as
     * buildFullTableDetails orders it.
     */
    private void getPKDets (DbTable dbTable) throws SQLException {
       DbPrimaryKey pk = dbInstance.getTablePK(dbTable);
       dbTable.setPrimaryKey(pk);
       dbTable.updatePKcolumns();
    }

    private void getIndexes(DbTable dbTable) throws SQLException {
        ArrayList<DbIndex> indexList = dbInstance.getTableIndexes(dbTable);
        if ( indexList != null )
        {
           indexList.forEach ( t -> dbTable.addIndex(t));
        }
     }

    private void buildTableDetails (DbTable dbTable) throws SQLException {
       addTableColumnDets(dbTable);
       getPKDets(dbTable);
       getIndexes(dbTable);
    }
    
    private  void addTableColumnDets(DbTable dbTable) throws SQLException {
       // Columns already present are kept and no query is made, so a table prepared with columns
       // beforehand is not reloaded.
       if (dbTable.getColumns().isEmpty()) {
         ArrayList<DbColumn> cols = (ArrayList<DbColumn>) dbInstance.getTableColumns(dbTable.getSchemaName(), dbTable.getTableName());
         dbTable.addAllColumns(cols);
       }
    }

    /**
     * Errors from one table are logged, and the remaining tables are still processed.
     */
    private void extractAllTableFKs(ArrayList<DbTable> tableList) {

       tableList.forEach(dbTable -> {
          try {
              this.extractFKs(dbTable);
          } catch (SQLException ex) {
              Logger.getLogger(ObjectScannerIndividual.class.getName()).log(Level.SEVERE, null, ex);
          }
       });
    }
    private void extractFKs (DbTable dbTable) throws SQLException {
      Logger.getGlobal().log(Level.INFO, "Looking up FKs:{0}", dbTable.toString());
      
      ArrayList<DbForeignKey> fkList = (ArrayList<DbForeignKey>) dbInstance.extractFKs(dbTable);
      for ( DbForeignKey dfk : fkList)
      {
        dbTable.addForeignKey(dfk);
      }
   }

    /**
     * Reads all of a table's outgoing foreign keys and keeps only those whose target schema and
     * table name both match toTable exactly.
     */
    private void extractFKsToTable (DbTable dbTable, DbTable toTable) throws SQLException {
      Logger.getGlobal().log(Level.INFO, "Looking up FKs:{0} to ", dbTable.toString());
      
      ArrayList<DbForeignKey> fkList = (ArrayList<DbForeignKey>) dbInstance.extractFKs(dbTable);
      for ( DbForeignKey dfk : fkList)
      {
        if (dfk.getforeignKeyTableSchema().equals(toTable.getSchemaName()) && dfk.getForeignKeyTableName().equals(toTable.getTableName())) {
         dbTable.addForeignKey(dfk);
        }
      }
   }
 }
