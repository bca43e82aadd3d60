/*
 * Loads table details for a whole schema with bulk calls on the database instance. It falls back
 * to per-table queries wherever a bulk call returns false. The order is columns, primary keys,
 * foreign keys, then indexes. Primary keys come after columns because linking key columns needs
 * the columns already loaded. The instance is kept in a field during a scan so the private helpers
 * can reach it.
 */
package co.uk.torviro.testdataextractor.databaseScanner;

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
 * Scan the whole of the local database of interest. 
 */
public class ObjectScannerAll {
    /**
     * Set at the start of each scanAllTableDetails call; the helpers use whichever instance that
     * call supplied.
     */
    private DatabaseInstance dbInstance;
    
    public void scanAllTableDetails(DbSchema schema, DatabaseInstance dbInstance, ArrayList<DbTable> tableList) throws SQLException {
       this.dbInstance = dbInstance;
       dbInstance.getAllSchemaTableColumns(schema, tableList);
       extractAllTablePKs(tableList);
       extractAllTableFKs(schema, tableList);
       extractAllIndexes(schema, tableList);
    }

    /*
     * Retrieves FK details for all tables in the current table list
     */
    private void extractAllTableFKs(DbSchema schema, ArrayList<DbTable> tableList) throws SQLException {
      // A false return from the bulk extract is the signal to query each table separately.
      if (!dbInstance.extractAllSchemaTableFKs(schema, tableList) )
      {
       // A failure on one table is logged and the loop moves on, so one table's error does not
       // stop the rest.
       tableList.forEach(dbTable -> {
          try {
              this.extractFKs(dbTable);
          } catch (SQLException ex) {
              Logger.getLogger(ObjectScannerAll.class.getName()).log(Level.SEVERE, null, ex);
          }
       });
      }
    }
    private void extractFKs (DbTable dbTable) throws SQLException {
      Logger.getGlobal().log(Level.INFO, "Looking up FKs:{0}", dbTable.toString());
      
      ArrayList<DbForeignKey> fkList = (ArrayList<DbForeignKey>) dbInstance.extractFKs(dbTable);
      for ( DbForeignKey dfk : fkList)
      {
        dbTable.addForeignKey(dfk);
      }
   }

    private void extractAllIndexes(DbSchema schema, ArrayList<DbTable> tableList) throws SQLException {
      // Same fallback as for foreign keys: per-table index lookups run only when the bulk call
      // returns false.
      if (!dbInstance.extractAllSchemaTableIndexes(schema, tableList) )
      {
       tableList.forEach(dbTable -> {
          try {
              this.getIndexes(dbTable);
          } catch (SQLException ex) {
              Logger.getLogger(ObjectScannerIndividual.class.getName()).log(Level.SEVERE, null, ex);
          }
       });
      }
    }
    private void getIndexes(DbTable dbTable) throws SQLException {
        ArrayList<DbIndex> indexList = dbInstance.getTableIndexes(dbTable);
        // A null index list is treated as no indexes.
        if (indexList != null )
        {
           indexList.forEach ( t -> dbTable.addIndex(t) );
        }
    }

    /**
     * Primary keys are always read per table; this step has no bulk path.
     */
    private void extractAllTablePKs(ArrayList<DbTable> tableList) {
       tableList.forEach(dbTable -> {
          try {
           this.getPKDets(dbTable);
          } catch (SQLException ex) {
              Logger.getLogger(ObjectScannerIndividual.class.getName()).log(Level.SEVERE, null, ex);
           }
        });
    }
    private void getPKDets(DbTable dbTable) throws SQLException {
        DbPrimaryKey pk = dbInstance.getTablePK(dbTable);
        dbTable.setPrimaryKey(pk);
        // Must follow setPrimaryKey so the new key's column references link to this table's
        // columns.
        dbTable.updatePKcolumns();
     }
 }
