/*
 * Runs a project's data extraction on a background thread and shows the outcome in the main
 * window's status. The task logs any exception from performDataExtraction and returns "Failed",
 * and otherwise returns "OK". So an ordinary error still ends in the succeeded state, and the
 * succeeded handler checks the string. setProjectDetails must be called before start, because call
 * reads the project.
 */
package co.uk.torviro.testdataextractorclient.client_services;

import co.uk.torviro.testdataextractor.project.ExtractionProjectInstance;
import co.uk.torviro.testdataextractorclient.MainClientFXMLController;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;

public class DataExtractionService extends Service<String> {

    final private MainClientFXMLController mainClientController;
    private ExtractionProjectInstance extractorProject;

    private DataExtractionService() {
        mainClientController = null;
    }

    public DataExtractionService(MainClientFXMLController mainClientController) {
        this.mainClientController = mainClientController;

        // Because call catches every Exception, this handler runs only for a Throwable that is not
        // an Exception, such as an Error.
        setOnFailed(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent t) {
                mainClientController.setAppStatusFailed("Data Extraction Failed");
            }
        });
        setOnSucceeded(new EventHandler<WorkerStateEvent>() {

            @Override
            public void handle(WorkerStateEvent t) {
                System.out.println("Data Extraction done:" + t.getSource().getValue());
                // Status returns to quiet for "OK" and shows the failure for "Failed".
                PerformDataExtractionSucceeded(t);
            }
        });

    }

    public final void setProjectDetails(ExtractionProjectInstance project) {
        extractorProject = project;
    }

    @Override
    protected Task<String> createTask() {
        return new Task<String>() {
            @Override
            protected String call()
                    throws SQLException {
                String extractionResult;
                try {
                    // A null project throws here as well, is caught, and gives "Failed".
                    extractorProject.performDataExtraction();
                    extractionResult = "OK";
                } catch (Exception ex) {
                    // Logged under the ClientServices logger name, so the log settings for that
                    // class apply here.
                    Logger.getLogger(ClientServices.class.getName()).log(Level.SEVERE, null, ex);
                    extractionResult = "Failed";
                }
                return extractionResult;

            }
        };
    }

    /**
     * Runs on the JavaFX thread; putting the constant first means a null value takes the failure
     * branch.
     */
    private void PerformDataExtractionSucceeded(WorkerStateEvent t) {
        if ("OK".equals(t.getSource().getValue())) {
            mainClientController.setAppStatusQuiet();
        } else {
            mainClientController.setAppStatusFailed("Data Extraction Failed");
        }
    }

}
