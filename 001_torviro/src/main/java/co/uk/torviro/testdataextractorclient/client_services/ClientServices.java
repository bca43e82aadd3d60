/*
 * Holds one instance each of six background services and starts them when the GUI asks. Each
 * Perform method follows one pattern: if that service is already running, it prints a message and
 * drops the request; otherwise it resets the service, passes the call's arguments through setters
 * and starts it. Results arrive later through each service's own success and failure handlers.
 * Three services get the main GUI controller and three get the ApplicationController. Only the
 * data extraction path marks the status bar busy before it starts.
 */
package co.uk.torviro.testdataextractorclient.client_services;

import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;
import co.uk.torviro.testdataextractor.project.ExtractionProjectInstance;
import co.uk.torviro.testdataextractorclient.ApplicationController;
import co.uk.torviro.testdataextractorclient.MainClientFXMLController;
import co.uk.torviro.testdataextractorclient.controls.dto.NewSchemaUpdatesCallback;
import co.uk.torviro.testdataextractorclient.controls.dto.SimpleSchemaTable;
import co.uk.torviro.testdataextractorclient.dialogs.TableDetailsDialog;

public class ClientServices {

    final private GetSchemaTablesService getSchemaTablesService;
    final private GetSchemaListService getSchemaListService;
    final private TableAnalysisService runTableAnalysisService;
    final private DataExtractionService dataExtractionService;
    final private GetTableDetailsService getTableDetailsService;
    final private TableScanService tableScanService;

    final private MainClientFXMLController mainClientController;

    /**
     * The services are created once here and reused for every request, which is why each Perform
     * method resets before it starts.
     */
    public ClientServices(MainClientFXMLController mainClientController, ApplicationController applicationController) {
        this.mainClientController = mainClientController;

        getSchemaTablesService = new GetSchemaTablesService(mainClientController);
        getSchemaListService = new GetSchemaListService(applicationController);
        runTableAnalysisService = new TableAnalysisService(applicationController);
        dataExtractionService = new DataExtractionService(mainClientController);
        getTableDetailsService = new GetTableDetailsService(mainClientController);
        tableScanService = new TableScanService(applicationController);
    }

    /**
     * Like the other Perform methods, this must run on the JavaFX application thread, because
     * Service.reset and Service.start require it.
     */
    public void PerformGetSchemaTables(DbSchema dbSchema, ExtractionProjectInstance extractorProject, NewSchemaUpdatesCallback schemaUpdateCallbackInterface, DatabaseInstance dBInstance) {
        // only one of this type of task is allowed concurrently!
        if (getSchemaTablesService.isRunning()) {
            System.out.println("Already running get schema tables task");
        } else {
            // reset returns a finished service to READY; start throws IllegalStateException in any
            // other state, so the order of these two calls matters.
            getSchemaTablesService.reset();
            // The arguments are stored on the service before start, so the task that start creates
            // reads this request's values and not the previous one's.
            getSchemaTablesService.setSchema(dbSchema);
            getSchemaTablesService.setProjectDetails(extractorProject);
            getSchemaTablesService.setSchemaUpdateCallbackInterface(schemaUpdateCallbackInterface);
            getSchemaTablesService.setScanDetails(dBInstance);
            getSchemaTablesService.start();
        }
    }

    public void PerformGetSchemaList(ExtractionProjectInstance extractorProject, NewSchemaUpdatesCallback schemaUpdateCallbackInterface, DatabaseInstance dBInstance) {
        // A null database instance makes the request a silent no-op: no message is printed and the
        // callback is never called.
        if (dBInstance != null) {

            // only one of this type of task is allowed concurrently!
            if (getSchemaListService.isRunning()) {
                System.out.println("Already running get schema list task");
            } else {
                getSchemaListService.reset();
                getSchemaListService.setSchemaUpdateCallbackInterface(schemaUpdateCallbackInterface);
                getSchemaListService.setScanDetails(dBInstance);
                getSchemaListService.start();
            }

        }
    }

    /**
     * Same guard as the other requests: a second scan while one is running is dropped, not queued.
     */
    public void performTableScan(TableScanServiceCallBack callback, DbSchema schema, DatabaseInstance dBInstance) {
        if (tableScanService.isRunning()) {
            System.out.println("Already running table scan task");
        } else {
            tableScanService.reset();
            tableScanService.setCallBack(callback);
            tableScanService.setScanDetails(schema, dBInstance);
            tableScanService.start();
        }
    }

    /**
     * Lets callers check before asking for a new analysis, because a request made while one runs
     * is dropped.
     */
    public boolean IsTableAnalysisRunning() {
        return runTableAnalysisService.isRunning();
    }

    /**
     * The instance, schema and table name are handed over in one setter call before start.
     */
    public void PerformTableAnalysis(DatabaseInstance dbInstanceToScan, DbSchema schemaToScan, String tableToScan) {
        // only one of this type of task is allowed concurrently!
        if (runTableAnalysisService.isRunning()) {
            System.out.println("Already running get schema list task");
        } else {
            runTableAnalysisService.reset();
            runTableAnalysisService.setScanDetails(dbInstanceToScan, schemaToScan, tableToScan);
            runTableAnalysisService.start();
        }

    }

    public boolean isDataExtractionRunning() {
        return dataExtractionService.isRunning();
    }

    public void PerformDataExtraction(ExtractionProjectInstance extractorProject) {
        // only one of this type of task is allowed concurrently!
        if (dataExtractionService.isRunning()) {
            System.out.println("Already running data extraction task");
        } else {
            dataExtractionService.reset();
            dataExtractionService.setProjectDetails(extractorProject);
            // Marked busy before start; the extraction service's handlers later set the status to
            // quiet or failed.
            mainClientController.setAppStatusBusy();
            dataExtractionService.start();
        }
    }

    public boolean isGetTableDetailsRunning() {
        return getTableDetailsService.isRunning();
    }

    /**
     * The dialog passed here is the one that receives the table details when the task succeeds.
     */
    public void PerformGetTableDetails(DatabaseInstance dbInstance, ExtractionProjectInstance extractorProject, SimpleSchemaTable requestedTable, TableDetailsDialog dialog) {
        // only one of this type of task is allowed concurrently!
        if (getTableDetailsService.isRunning()) {
            System.out.println("Already running get table details task");
        } else {
            getTableDetailsService.reset();
            getTableDetailsService.setProjectDetails(extractorProject);
            getTableDetailsService.setRequestedTable(dbInstance, requestedTable);
            getTableDetailsService.setTableDetailsDialog(dialog);
            getTableDetailsService.start();
        }
    }

}
