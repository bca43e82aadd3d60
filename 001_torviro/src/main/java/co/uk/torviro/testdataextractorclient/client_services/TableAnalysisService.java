package co.uk.torviro.testdataextractorclient.client_services;

import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;
import co.uk.torviro.testdataextractorclient.ApplicationController;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;

/**
 * {@link Service} to run the Database analysis task
 *
 * The {@link TableAnalysisService} uses the {@link ApplicationController} to
 * run the database analysis logic.
 *
 * The result is returned using callbacks in the {@link ApplicationController}
 *
 */
public class TableAnalysisService extends Service<String> {

  /**
   * Supplied by the public constructor; the task and both handlers call back into it.
   */
  private ApplicationController applicationController = null;
  private DatabaseInstance dBInstanceToScan;
  private DbSchema schemaToScan;
  private String tableToScan;

  /**
   * Private so that every instance is built with a controller and has its handlers registered.
   */
  private TableAnalysisService() {

  }

  /**
   *
   * @param applicationController the calling controller
   */
  public TableAnalysisService(final ApplicationController applicationController) {
    this.applicationController = applicationController;

    // Service handlers run on the JavaFX application thread. call() catches every Exception, so
    // this fires only for a Throwable that is not an Exception.
    this.setOnFailed(new EventHandler<WorkerStateEvent>() {
      @Override
      public void handle(WorkerStateEvent t) {
        System.out.println("Table Analysis Service Failed");
        applicationController.runDatabaseAnalysisFailed();
      }
    });
    // The value here is always "OK" or "Failed", because call() returns one of the two on every
    // exit that does not throw.
    this.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
      @Override
      public void handle(WorkerStateEvent t) {
        System.out.println("Table Analysis Service done:" + t.getSource().getValue());
        PerformTableAnalysisSucceeded(t);
      }
    });

  }

  /**
   * The service requires several paramenters that must be set before the
   * service can be run.
   *
   * @param dBInstanceToScan the database instance that is being scanned
   * @param schemaToScan the schema in that database instance
   * @param tableToScan the one table to analyse, or null for the whole schema
   */
  public void setScanDetails(DatabaseInstance dBInstanceToScan, DbSchema schemaToScan, String tableToScan) {
    // Must be called before start(). The task reads these fields when call() runs, not when it is
    // created.
    this.schemaToScan = schemaToScan;
    this.dBInstanceToScan = dBInstanceToScan;
    this.tableToScan = tableToScan;

  }

  /**
   * Create a task job to pass to the service
   * @return a{@link Task} with the table analysis task
   */
  @Override
  protected Task< String> createTask() {
    return new Task< String>() {

      /**
       * Run the table analysis given all the detail to scan against in the PArent class
       * @return the analysis result, "OK" on success or "Failed" otherwise
       * @throws SQLException
       */
      @Override
      protected String call() throws SQLException {
        String analysisResult;

        try {
          // Runs on the background thread. Any exception is logged and turned into a "Failed"
          // result instead of failing the service.
          applicationController.performTableAnalysis(dBInstanceToScan, schemaToScan, tableToScan);
          analysisResult = "OK";
        } catch (Exception ex) {
          Logger.getLogger(ClientServices.class.getName()).log(Level.SEVERE, null, ex);
          analysisResult = "Failed";
        }

        return analysisResult;
      }
    };
  }

  /**
   * {@link EventHandler} for a successful completion of {@link Service#createTask}
   *
   * Fires the {@link ApplicationController#runDatabaseAnalysisCompleted}
   * callback, or {@link ApplicationController#runDatabaseAnalysisFailed} for a "Failed" result
   *
   * @param t the event holding the analysis result
   */
  private void PerformTableAnalysisSucceeded(WorkerStateEvent t) {
    // "Failed" goes to runDatabaseAnalysisFailed, like a failed service. Putting the literal first
    // would also cope with a null value.
    if (t.getSource().getValue().equals("OK")) {
      applicationController.runDatabaseAnalysisCompleted(dBInstanceToScan, schemaToScan);
    } else {
      applicationController.runDatabaseAnalysisFailed();
    }
  }

}
