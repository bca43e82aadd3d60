package co.uk.torviro.testdataextractorclient.client_services;

import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;
import co.uk.torviro.testdataextractorclient.ApplicationController;

import java.sql.SQLException;
import java.util.List;

import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;

/**
 * Service class to scan the tables in a schema
 *
 * Uses the {@link ApplicationController}
 */
public class TableScanService extends Service<List< DbTable>> {

  /**
   * Performs the actual scan. The outcome goes to the callback, not back to this controller.
   */
  private final ApplicationController applicationController;
  private TableScanServiceCallBack callback;
  private DbSchema schemaToScan;
  private DatabaseInstance dBInstanceToScan;

  /**
   * @param applicationController  the invoking {@link ApplicationController}
   */
  public TableScanService( final ApplicationController applicationController) {
    this.applicationController = applicationController;

    // setCallBack must have been called before start(). Both handlers use callback without a null
    // check.
    this.setOnFailed(new EventHandler<WorkerStateEvent>() {
      public void handle(WorkerStateEvent t) {
        callback.tableScanFailed();
      }
    });
    this.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
      public void handle(WorkerStateEvent t) {
        tableScanSucceeded(t);
      }
    });
  }
  /**
   * Sets the callback that is told the outcome of the scan
   * @param cb a TableScanServiceCallBack
   */
  public void setCallBack(TableScanServiceCallBack cb) {
    callback = cb;
  }
  /**
   * Unlike TableAnalysisService.setScanDetails, the schema comes first here. Must be set before
   * start().
   */
  public void setScanDetails(DbSchema schemaToScan, DatabaseInstance dBInstanceToScan) {
    this.schemaToScan = schemaToScan;
    this.dBInstanceToScan = dBInstanceToScan;
  }

  /**
   * Creates the Task object that the service runs
   *
   * @return a {@link Task} that scans the schema's {@link DbTable} details
   */
  @Override
  protected Task<List<DbTable>> createTask() {
    return new Task<List< DbTable>>() {

      @Override
      protected List< DbTable> call() throws SQLException {

        // Runs off the FX thread. A thrown SQLException or other exception moves the service to
        // FAILED and triggers tableScanFailed.
        return applicationController.scanTableDetails(schemaToScan, dBInstanceToScan);
      }
    };
  }

  /**
   * Handler for a successful scan; passes the tables to the callback.
   * @param t a {@link WorkerStateEvent} that holds the list of tables from the scan
   */
  private void tableScanSucceeded(WorkerStateEvent t) {
    System.out.println("tableScanSucceeded:" + t.getSource().getValue());
    // getValue() on the event source is untyped. It is the List returned by call() above.
    List< DbTable> tableList = (List< DbTable>) t.getSource().getValue();
    // dBInstanceToScan is read when this handler runs. Changing the scan details while the service
    // runs would pair the tables with the wrong instance.
    callback.tableScanSucceeded(tableList, dBInstanceToScan);
  }
}
