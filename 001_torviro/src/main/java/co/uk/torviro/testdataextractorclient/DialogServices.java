/*
 * Builds and shows the application's modal dialogs over the main window: error and about messages,
 * the editable list of the project's source database connections, a printout of a graph node, the
 * question asked before the current project is closed or the application quits, and the project
 * file chooser. Every Alert here is made by buildAlert, which sets its texts, the main stage as
 * owner once that stage has a scene, the application icon and the shared stylesheet. The project
 * is fetched from the application controller on each call rather than stored, so each dialog works
 * on whichever project is current then.
 */
package co.uk.torviro.testdataextractorclient;

import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.DatabaseConnectionDetails;
import co.uk.torviro.testdataextractor.project.ExtractionProjectInstance;
import co.uk.torviro.testdataextractorclient.controls.ProjectDatabaseDetailsListController;
import co.uk.torviro.testdataextractorclient.controls.dto.NewDatabaseDetailsCallback;
import co.uk.torviro.testdataextractorclient.controls.dto.ProjectDatabaseDetail;
import co.uk.torviro.testdataextractorclient.converters.DatabaseDetailsConverter;
import co.uk.torviro.testdataextractorclient.dialogs.ProjectDatabaseInstanceDialog;

import java.io.File;
import java.util.Optional;

import javafx.print.PageLayout;
import javafx.print.PrinterJob;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Region;
import javafx.scene.transform.Scale;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

/**
 * The general dialogs of the application: errors, the database list, about, printing, the
 * question before a project is replaced and the project file chooser.
 */
public class DialogServices {

    /**
     * Owner of the alerts and of the print dialog.
     */
    private final MainClientFXMLController mainGui;
    /**
     * Source of the current project and of the save and database actions the dialogs trigger.
     */
    private final ApplicationController applicationController;

    public DialogServices(MainClientFXMLController mainGui, ApplicationController applicationController) {
        this.mainGui = mainGui;
        this.applicationController = applicationController;
    }

    /**
     * The owner is set only when the main stage already has a scene, so an alert raised before the
     * window is built still opens on its own. The icon is loaded as a classpath resource whose
     * name TedEx gives.
     */
    private Alert buildAlert(Alert.AlertType type, String title, String header, String content) {
        Alert alert = new Alert(type);
        alert.setTitle(title);
        alert.setHeaderText(header);
        alert.setContentText(content);
        // Lets the dialog grow to show every line of the content.
        alert.getDialogPane().setMinHeight(Region.USE_PREF_SIZE);
        if (mainGui.getStage() != null && mainGui.getStage().getScene() != null) {
            alert.initOwner(mainGui.getStage());
        }
        // The dialog pane's window is the alert's stage, and the cast gives access to its icon
        // list.
        Stage stage = (Stage) alert.getDialogPane().getScene().getWindow();
        stage.getIcons().add(new Image(this.getClass().getResource(TedEx.getApplicationIcon()).toString()));
        alert.getDialogPane().getScene().getStylesheets().add("/styles/TedEx.css");
        return alert;
    }

    public void displayErrorDialog(String action, Exception ex) {
        // An exception with no message falls back to its toString, so the body is never left
        // blank. The action completes the header, so "saving the project" gives "Error while
        // saving the project".
        String message = ex.getMessage() != null ? ex.getMessage() : ex.toString();
        Alert alert = buildAlert(Alert.AlertType.ERROR, "TedEx Error", "Error while " + action, message);
        alert.showAndWait();
    }

    /**
     * The callback keeps the dialog and the project in step. Adds go through the application
     * controller and then refresh the list from the project. Edits go straight to the project.
     * Removals go through the controller. The project is captured once, so every callback acts on
     * the project that was current when the dialog opened.
     */
    public void displayDatabaseInstanceList() {
        final ExtractionProjectInstance project = applicationController.getExtractorProject();
        ProjectDatabaseInstanceDialog dialog = new ProjectDatabaseInstanceDialog();
        // The rows shown are built from the project's source instances by the converter.
        dialog.showDatabaseList(DatabaseDetailsConverter.convertToList(project.getSourceDatabaseInstances()));
        dialog.setCallback(new NewDatabaseDetailsCallback() {
            @Override
            public void addDataBaseDetails(DatabaseConnectionDetails dbConnectionDetails,
                    ProjectDatabaseDetailsListController controller) {
                applicationController.addNewDataBaseDetails(dbConnectionDetails);
                // Rebuilds the dialog's list from the project after the add, so the new entry
                // appears; edits and removals do not refresh it here.
                controller.updateDatabaseList(DatabaseDetailsConverter.convertToList(project.getSourceDatabaseInstances()));
            }

            @Override
            public void updateDatabaseDetails(ProjectDatabaseDetail oldDetails, DatabaseConnectionDetails newDetails) {
                // The old row is converted back to connection details before it is passed, with
                // the new details, to the project.
                project.updateDatabaseDetails(DatabaseDetailsConverter.convertTo(oldDetails), newDetails);
            }

            @Override
            public void removeDatabaseDetails(DatabaseConnectionDetails connectionDetails) {
                applicationController.removeDatabaseDetails(connectionDetails);
            }
        });
        // Blocks until the dialog closes; the callbacks run while it is open.
        dialog.showAndWait();
    }

    public void displayHelpAbout() {
        // Each line pairs a label with a value read from TedEx at the time the dialog opens.
        String content = "Application version: " + TedEx.getApplicationVersion()
                + "\nBuild: " + TedEx.getBuildVersion()
                + "\nBuild date: " + TedEx.getBuildDate()
                + "\nJava: " + TedEx.getJavaVersion();
        Alert alert = buildAlert(Alert.AlertType.INFORMATION, "About TedEx", "TedEx - Test Data Extractor", content);
        // The application icon also replaces the standard information graphic.
        alert.setGraphic(new ImageView(new Image(this.getClass().getResource(TedEx.getApplicationIcon()).toString())));
        alert.showAndWait();
    }

    /**
     * Prints the node on one page, scaled down to fit the printable area.
     */
    public void printGraphNetwork(Node node) {
        // createPrinterJob gives null when no printer is available, so a warning is shown instead
        // of the print dialog.
        PrinterJob job = PrinterJob.createPrinterJob();
        if (job == null) {
            buildAlert(Alert.AlertType.WARNING, "Print Graph", "No printer found",
                    "There is no printer available to print the graph.").showAndWait();
            return;
        }
        if (job.showPrintDialog(mainGui.getStage())) {
            PageLayout pageLayout = job.getJobSettings().getPageLayout();
            double width = node.getBoundsInParent().getWidth();
            double height = node.getBoundsInParent().getHeight();
            // Fits the node's bounds in its parent into the printable area, capped at 1 so the
            // node is never enlarged. For example, a 1500 by 600 node on a 500 by 700 area gives
            // min(1, min(0.333, 1.167)) = 0.333.
            double scale = Math.min(1.0, Math.min(pageLayout.getPrintableWidth() / width,
                    pageLayout.getPrintableHeight() / height));
            Scale scaleTransform = new Scale(scale, scale);
            // The scale is added only for this page and removed straight after, so the on-screen
            // node keeps its size whether or not the page printed.
            node.getTransforms().add(scaleTransform);
            boolean printed = job.printPage(node);
            node.getTransforms().remove(scaleTransform);
            if (printed) {
                job.endJob();
            } else {
                // A failed page cancels the job and reports the job's status to the user.
                job.cancelJob();
                buildAlert(Alert.AlertType.WARNING, "Print Graph", "The graph was not printed",
                        "Printer status: " + job.getJobStatus()).showAndWait();
            }
        } else {
            // A cancelled print dialog still cancels the job that was created.
            job.cancelJob();
        }
    }

    /**
     * Returns true when the current project may be replaced. A modified project offers to save
     * it first; Cancel keeps it.
     */
    public boolean okToReplaceExistingProject(boolean isQuitting) {
        // A modified project offers Save, Don't Save or Cancel. An unmodified one needs no
        // question when quitting, but asks for OK before it is closed.
        ExtractionProjectInstance project = applicationController.getExtractorProject();
        // Completes the question, for example "Save the project before quitting?".
        String next = isQuitting ? "quitting" : "closing it";
        if (project.isProjectModified()) {
            ButtonType save = new ButtonType("Save", ButtonBar.ButtonData.YES);
            ButtonType discard = new ButtonType("Don't Save", ButtonBar.ButtonData.NO);
            Alert alert = buildAlert(Alert.AlertType.CONFIRMATION, "TedEx", "The project has unsaved changes",
                    "Save the project before " + next + "?");
            alert.getButtonTypes().setAll(save, discard, ButtonType.CANCEL);
            Optional<ButtonType> result = alert.showAndWait();
            // Closing the dialog without a choice counts as Cancel and keeps the project.
            if (!result.isPresent() || result.get() == ButtonType.CANCEL) {
                return false;
            }
            if (result.get() == save) {
                // A project with no save file goes to Save As, so a file can be chosen.
                if (project.hasProjectGotSaveFile()) {
                    applicationController.displayFileSave();
                } else {
                    applicationController.displayFileSaveAs();
                }
            }
            // Both Save and Don't Save let the project be replaced.
            return true;
        }
        if (isQuitting) {
            return true;
        }
        Alert alert = buildAlert(Alert.AlertType.CONFIRMATION, "TedEx", "Close the current project?",
                "The open project will be closed.");
        Optional<ButtonType> result = alert.showAndWait();
        // Only OK confirms; a dismissed dialog keeps the project.
        return result.isPresent() && result.get() == ButtonType.OK;
    }

    public File openProjectFile(Stage stage) {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Open TedEx Project File");
        // Project files are offered first, with all files as the second filter.
        fileChooser.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter("TedEx Project Files", "*.tde"),
                new FileChooser.ExtensionFilter("All Files", "*.*"));
        File current = applicationController.getExtractorProject().getProjectSaveFileDetails();
        // Starts in the folder of the current save file while that folder still exists; otherwise
        // the chooser's default folder is used.
        if (current != null && current.getParentFile() != null && current.getParentFile().isDirectory()) {
            fileChooser.setInitialDirectory(current.getParentFile());
        }
        // Null when the user cancels the chooser.
        return fileChooser.showOpenDialog(stage);
    }
}
