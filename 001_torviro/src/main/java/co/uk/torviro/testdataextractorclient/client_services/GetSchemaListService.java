/*
 * Gets the database's schema list through the ApplicationController on a background thread and
 * reports it to a NewSchemaUpdatesCallback. The callback and the database instance are set before
 * start. On success the result is copied into a plain ArrayList and passed on together with the
 * scanned instance. On failure the callback's handleRequestFailure is called. Both handlers use
 * the callback field, so it must be set before the task ends.
 */
package co.uk.torviro.testdataextractorclient.client_services;

import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;
import co.uk.torviro.testdataextractorclient.ApplicationController;
import co.uk.torviro.testdataextractorclient.controls.dto.NewSchemaUpdatesCallback;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;

/**
 * Service to scan the database for its schemas and pass the results to the
 * callback
 */
class GetSchemaListService extends Service<ObservableList<DbSchema>> {

    final private ApplicationController applicationController;

    private NewSchemaUpdatesCallback schemaUpdateCallbackInterface;

    /**
     * Sent back with the result, so the receiver knows which instance the schema list belongs to.
     */
    private DatabaseInstance dBInstanceToScan;

    public GetSchemaListService(ApplicationController applicationController) {
        this.applicationController = applicationController;

        setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent t) {
                System.out.println("PerformGetSchemaList.GetSchemaList done:" + t.getSource().getValue());
                GetSchemaListSucceeded(t);
            }
        });
        setOnFailed(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent t) {
                getSchemaUpdateCallbackInterface().handleRequestFailure();
            }
        });
    }

    public void setScanDetails(DatabaseInstance dBInstanceToScan) {
        this.dBInstanceToScan = dBInstanceToScan;
    }

    @Override
    protected Task<ObservableList<DbSchema>> createTask() {
        return new Task<ObservableList<DbSchema>>() {
            @Override
            protected ObservableList<DbSchema> call()
                    throws SQLException {
                // Any exception here, including SQLException, puts the service into the failed
                // state and calls the failure handler.
                return FXCollections.observableArrayList(applicationController.scanDatabaseSchemas(dBInstanceToScan));
            }
        };
    }

    private NewSchemaUpdatesCallback getSchemaUpdateCallbackInterface() {
        return schemaUpdateCallbackInterface;
    }

    public void setSchemaUpdateCallbackInterface(NewSchemaUpdatesCallback schemaUpdateCallbackInterface) {
        this.schemaUpdateCallbackInterface = schemaUpdateCallbackInterface;
    }

    private void GetSchemaListSucceeded(WorkerStateEvent t) {
        ArrayList<DbSchema> schemas = new ArrayList<>();
        // getValue is typed as Object on the event source, so the value is cast and copied into a
        // new list before it goes to the callback.
        schemas.addAll((Collection<? extends DbSchema>) t.getSource().getValue());
        // Runs on the JavaFX thread, so the callback may update controls directly.
        getSchemaUpdateCallbackInterface().refreshedSchemaListObtained(schemas, dBInstanceToScan);
    }

}
