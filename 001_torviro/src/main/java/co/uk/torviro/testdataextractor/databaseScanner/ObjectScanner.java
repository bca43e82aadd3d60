/*
 * Turns a schema into its list of tables with details filled in. It fetches the table list from
 * the database instance, then hands it to one of two scanners chosen by scannerOptions: one
 * queries table by table, the other loads the whole schema in bulk. The same list object is filled
 * in place and returned.
 */
package co.uk.torviro.testdataextractor.databaseScanner;

import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ObjectScanner {

  public ArrayList<DbTable> scanAllTablesInSchema(DbSchema schema, DatabaseInstance dbInstance) throws SQLException {

    Logger.getLogger(ObjectScanner.class.getName()).log(Level.INFO, "STARTING GETTING TABLE LIST") ;
    ArrayList<DbTable> tableList = (ArrayList<DbTable>) dbInstance.getDbTableList(schema);

    Logger.getLogger(ObjectScanner.class.getName()).log(Level.INFO, "STARTING GETTING TABLE DETAILS") ;
    if (scannerOptions.individualTableColumnScan) {
      ObjectScannerIndividual scanner = new ObjectScannerIndividual(dbInstance);
      scanner.scanTableDetails(tableList);
    } else {
      ObjectScannerAll scanner = new ObjectScannerAll();
      scanner.scanAllTableDetails(schema, dbInstance, tableList);
    }
    Logger.getLogger(ObjectScanner.class.getName()).log(Level.INFO, "FINISHED GETTING TABLE DETAILS") ;
   return tableList;
  }
 }
