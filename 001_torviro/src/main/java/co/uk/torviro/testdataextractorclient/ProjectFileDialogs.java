/*
 * Runs the project file actions (new, open, recent open, save, save as, close and shutdown checks)
 * against the project held by the ApplicationController. Each path that would drop the current
 * project first asks okToReplaceExistingProject. Successful opens through openProjectFile and
 * successful saves add the file to the recently used list, and close and shutdown write that list
 * out. It also serves as the callback the recent-file service uses to open a file picked from the
 * Recent menu. The constructor reads the main window's recent menu, so it must be built after that
 * window's FXML is loaded.
 */
package co.uk.torviro.testdataextractorclient;

import co.uk.torviro.testdataextractorclient.services.RecentlyUsedFiles.OpenProjectFileCall;
import co.uk.torviro.testdataextractorclient.services.RecentlyUsedFiles.RecentlyUsedFileService;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.stage.FileChooser;

/**
 * This class handles the Project File based dialog windows.
 */
public class ProjectFileDialogs implements OpenProjectFileCall {

    private final ApplicationController applicationController;
    private final MainClientFXMLController mainDisplay;
    private final RecentlyUsedFileService recentlyUsedFileService;

    public ProjectFileDialogs(MainClientFXMLController mainDisplay, ApplicationController ac) {
        applicationController = ac;
        this.mainDisplay = mainDisplay;
        // Passes this object as the service's open callback, so picking a recent entry comes back
        // to callOpenProjectFile.
        this.recentlyUsedFileService = new RecentlyUsedFileService(this, this.mainDisplay.getRecentFileMenu());
    }
    
    /**
     * Reached from the Recent menu; unlike openProjectFile, it does not add the file to the recent
     * list here.
     */
    @Override
    public void callOpenProjectFile(File file) {
        if (okToReplaceExistingProject()) {
            applicationController.openProject(file);
        } 
    }

    /**
     * The dialog is shown only when the project is modified or already has a save file; otherwise
     * the answer is true without asking. For example, a new project that was never edited or saved
     * is replaced silently. isQuitting is passed through to the dialog.
     */
    private boolean okToReplaceExistingProject(boolean isQuitting) {
        boolean okToOpenNewProject = true;
        if (applicationController.getExtractorProject().isProjectModified() || 
                applicationController.getExtractorProject().hasProjectGotSaveFile()) {
            okToOpenNewProject = applicationController.getdialogServices().okToReplaceExistingProject(isQuitting);
        }
        return okToOpenNewProject;
    }

    private boolean okToReplaceExistingProject() {
        return okToReplaceExistingProject(false);
    }

    public void closeProjectFile() {
        // The recent list is written before the prompt, so it is saved even if the user cancels
        // the close.
        recentlyUsedFileService.saveRecentlyUsefFileList();
        if (okToReplaceExistingProject()) {
            mainDisplay.clearDisplayDown();
            applicationController.getExtractorProject().closeProject();
        }
    }

    public void openProjectFile() {

        if (okToReplaceExistingProject()) {
            // Returns null when the chooser is cancelled, which skips both the open and the
            // recent-list update.
            File projectFile = applicationController.getdialogServices().openProjectFile(mainDisplay.getStage());
            if (projectFile != null) {
                applicationController.openProject(projectFile);
                recentlyUsedFileService.addFile(projectFile);
            }
        }
    }

    public void saveAsProjectFile() {
        FileChooser fileChooser = new FileChooser();
        // Set extension filter
        FileChooser.ExtensionFilter extFilterTde = new FileChooser.ExtensionFilter("TedEx Project Files", "*.tde");
        FileChooser.ExtensionFilter extFilterAll = new FileChooser.ExtensionFilter("All Files", "*.*");
        fileChooser.getExtensionFilters().addAll(extFilterTde, extFilterAll);
        fileChooser.setTitle("Save TedEx Project File");
        try {
            // When the project already has a save file, the chooser starts in that file's folder
            // with its name filled in.
            File startProjectFile = applicationController.getExtractorProject().getProjectSaveFileDetails();
            if (startProjectFile != null) {
                fileChooser.setInitialDirectory(startProjectFile.getParentFile());
                fileChooser.setInitialFileName(startProjectFile.getName());
            }

            File saveFile = fileChooser.showSaveDialog(mainDisplay.getStage());
            if (saveFile != null) {
                // The check is case-sensitive: "proj" becomes "proj.tde", but "proj.TDE" becomes
                // "proj.TDE.tde".
                if (!saveFile.getName().endsWith(".tde")) {
                    saveFile = new File(saveFile.getAbsolutePath() + ".tde");
                }
                applicationController.getExtractorProject().saveProjectFile(saveFile);
                recentlyUsedFileService.addFile(saveFile);
            }
        } catch (Exception ex) {
            // Any failure in the chooser or the save is logged, shown to the user, and the status
            // bar is returned to quiet.
            Logger.getLogger(ProjectFileDialogs.class.getName()).log(Level.SEVERE, null, ex);
            applicationController.getdialogServices().displayErrorDialog("Project Save As", ex);
            mainDisplay.setAppStatusQuiet();
        }
    }

    public void saveProjectFile() {
        // With no save file yet, this does nothing: it does not fall back to the Save As dialog.
        File saveFile = applicationController.getExtractorProject().getProjectSaveFileDetails();
        if (saveFile != null) {
            try {
                applicationController.getExtractorProject().saveProjectFile(saveFile);
                recentlyUsedFileService.addFile(saveFile);
            } catch (Exception ex) {
                Logger.getLogger(ProjectFileDialogs.class.getName()).log(Level.SEVERE, null, ex);
                applicationController.getdialogServices().displayErrorDialog("Project Save", ex);
                mainDisplay.setAppStatusQuiet();
            }
        }
    }

    public void newProjectFile() {
        if (okToReplaceExistingProject()) {
            // Closes the project before clearing the display, the reverse of the order in
            // closeProjectFile.
            applicationController.getExtractorProject().closeProject();
            mainDisplay.clearDisplayDown();
        }
    }

    /**
     * Saves the recent list, then asks with the quitting flag set; okToSaveToCloseApplicationDown
     * below does exactly the same.
     */
    public boolean okToCloseApplicationDown() {
        recentlyUsedFileService.saveRecentlyUsefFileList();
        return okToReplaceExistingProject(true);
    }

    public boolean okToSaveToCloseApplicationDown() {
        recentlyUsedFileService.saveRecentlyUsefFileList();
        return okToReplaceExistingProject(true);
    }

    public RecentlyUsedFileService getRecentlyUsedFileService() {
        return recentlyUsedFileService;
    }
}
