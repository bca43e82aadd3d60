/*
 * Loads one schema's table list from the extraction project on a background thread and gives it to
 * the callback's updateSchemaTableList. Before start, four setters must supply the schema, the
 * project, the callback and the database instance, because call and the success handler read those
 * fields. On failure the status bar shows "Table List Failed". On success only the callback is
 * told, and the status bar is not changed here.
 */
package co.uk.torviro.testdataextractorclient.client_services;

import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;
import co.uk.torviro.testdataextractor.project.ExtractionProjectInstance;
import co.uk.torviro.testdataextractorclient.MainClientFXMLController;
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

public class GetSchemaTablesService extends Service<ObservableList<DbTable>> {

    final private MainClientFXMLController mainClientController;
    private DbSchema dbSchema;
    private ExtractionProjectInstance extractorProject;
    private NewSchemaUpdatesCallback schemaUpdateCallbackInterface;
    private DatabaseInstance dBInstance;

    private GetSchemaTablesService() {
        mainClientController = null;
    }

    public GetSchemaTablesService(MainClientFXMLController mainClientController) {
        this.mainClientController = mainClientController;

        // Runs for any exception thrown from call, including SQLException from getTableList.
        setOnFailed(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent t) {
                mainClientController.setAppStatusFailed("Table List Failed");
            }
        });

        // Succeeded runs on the JavaFX thread, so the table list handed to the callback can feed
        // controls directly.
        setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent t) {
                PerformGetSchemaTablesSucceeded(t);
            }
        });
    }

    public final void setSchema(DbSchema schema) {
        dbSchema = schema;
    }

    public final void setProjectDetails(ExtractionProjectInstance project) {
        extractorProject = project;
    }

    public NewSchemaUpdatesCallback getSchemaUpdateCallbackInterface() {
        return schemaUpdateCallbackInterface;
    }

    public void setSchemaUpdateCallbackInterface(NewSchemaUpdatesCallback schemaUpdateCallbackInterface) {
        this.schemaUpdateCallbackInterface = schemaUpdateCallbackInterface;
    }

    public void setScanDetails(DatabaseInstance dBInstance) {
        this.dBInstance = dBInstance;
    }

    @Override
    protected Task<ObservableList<DbTable>> createTask() {
        return new Task<ObservableList<DbTable>>() {
            @Override
            protected ObservableList<DbTable> call()
                    throws SQLException {
                // Reads the instance and schema set before start; a null project or other error
                // ends in the failed state.
                return FXCollections.observableArrayList(extractorProject.getTableList(dBInstance, dbSchema));
            }
        };
    }

    private void PerformGetSchemaTablesSucceeded(WorkerStateEvent t) {
        // The full result is also printed to standard output.
        System.out.println("PerformGetSchemaTablesSucceeded:" + t.getSource().getValue());
        ArrayList<DbTable> tables = new ArrayList<>();
        // getValue is typed as Object on the event source, so the unchecked cast here depends on
        // the task returning DbTable items.
        tables.addAll((Collection<? extends DbTable>) t.getSource().getValue());
        // The callback must be set before the task ends, since the handler calls it without
        // checking.
        getSchemaUpdateCallbackInterface().updateSchemaTableList(tables);
    }

}
