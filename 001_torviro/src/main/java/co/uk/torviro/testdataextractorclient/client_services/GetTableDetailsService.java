/*
 * Fetches the full details of one table chosen in the GUI and pushes them into a
 * TableDetailsDialog. Before start, setProjectDetails, setRequestedTable and setTableDetailsDialog
 * must be called, because the task and the success handler read those fields. On success the
 * dialog is updated and the status is set to quiet. On failure the status shows "Get Table Details
 * Failed" and the dialog is left as it was.
 */
package co.uk.torviro.testdataextractorclient.client_services;

import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;
import co.uk.torviro.testdataextractor.project.ExtractionProjectInstance;
import co.uk.torviro.testdataextractorclient.MainClientFXMLController;
import co.uk.torviro.testdataextractorclient.controls.dto.SimpleSchemaTable;
import co.uk.torviro.testdataextractorclient.dialogs.TableDetailsDialog;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;

public class GetTableDetailsService extends Service<DbTable> {

    final private MainClientFXMLController mainClientController;
    private ExtractionProjectInstance extractorProject;
    private SimpleSchemaTable requestedTable;
    private DatabaseInstance dbInstance;
    private TableDetailsDialog tableDetailsDialog;

    private GetTableDetailsService() {
        mainClientController = null;
    }

    public GetTableDetailsService(MainClientFXMLController mainClientController) {
        this.mainClientController = mainClientController;

        // Reached for any exception from the task, such as a database error.
        setOnFailed(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent t) {
                mainClientController.setAppStatusFailed("Get Table Details Failed");
            }
        });
        setOnSucceeded(new EventHandler<WorkerStateEvent>() {

            @Override
            public void handle(WorkerStateEvent t) {
                PerformGetTableDetailsSucceeded(t);
            }
        });

    }

    public final void setProjectDetails(ExtractionProjectInstance project) {
        extractorProject = project;
    }

    /**
     * The instance and the table are set together, so the names queried always refer to the given
     * instance.
     */
    public final void setRequestedTable(DatabaseInstance dbInstance, SimpleSchemaTable table) {
        this.dbInstance = dbInstance;
        requestedTable = table;
    }

    @Override
    protected Task<DbTable> createTask() {
        return new Task<DbTable>() {
            @Override
            protected DbTable call()
                    throws SQLException {
                DbTable tableDetails = null;
                // An SQLException is logged and rethrown, so the service fails and the status bar
                // shows it.
                try {
                    // Only the schema and table names are taken from the lightweight
                    // SimpleSchemaTable; the project does the actual lookup.
                    tableDetails = extractorProject.getTableDetails(requestedTable.getSchemaName(), requestedTable.getTableName(), dbInstance);
                } catch (SQLException ex) {
                    Logger.getLogger(ClientServices.class.getName()).log(Level.SEVERE, null, ex);
                    throw ex;
                }
                // Whatever getTableDetails returns, null included, is passed unchanged to the
                // dialog.
                return tableDetails;
            }
        };
    }

    /**
     * The dialog must be set before the task succeeds, because the success handler calls it
     * without a null check.
     */
    public void setTableDetailsDialog(TableDetailsDialog tableDetailsDialog) {
        this.tableDetailsDialog = tableDetailsDialog;
    }

    private void PerformGetTableDetailsSucceeded(WorkerStateEvent t) {
        System.out.println("PerformGetTableDetailsSucceeded done:" + t.getSource().getValue());
        // The cast matches the service's DbTable result type, because getValue is typed as Object
        // on the event source.
        DbTable table = (DbTable) t.getSource().getValue();
        // The dialog is filled before the status bar returns to quiet, and both steps run on the
        // JavaFX thread.
        tableDetailsDialog.updateDetails(table);
        mainClientController.setAppStatusQuiet();
    }

}
