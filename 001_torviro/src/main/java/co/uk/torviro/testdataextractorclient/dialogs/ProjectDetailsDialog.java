/*
 * Shows a project-details form with OK and CANCEL buttons. setProjectDetails fills the form from a
 * ProjectDetails value and getProjectDetails reads it back, both through the controller.
 */
package co.uk.torviro.testdataextractorclient.dialogs;

import co.uk.torviro.testdataextractorclient.controls.ProjectDetailsController;
import co.uk.torviro.testdataextractorclient.controls.dto.ProjectDetails;

import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class ProjectDetailsDialog extends Dialog<ButtonType> {

    private final ProjectDetailsController pdc = new ProjectDetailsController();

    public ProjectDetailsDialog()
    {
        getDialogPane().setContent(pdc);

        // Get the Stage.
        Stage stage = (Stage) getDialogPane().getScene().getWindow();
        // A missing /images/icon.png makes getResource return null and toString throw, so
        // construction fails.
        stage.getIcons().add(new Image(this.getClass().getResource("/images/icon.png").toString()));



        setHeaderText("Please enter project details");
        setTitle("Project Details");





        getDialogPane().getButtonTypes().addAll( ButtonType.OK, ButtonType.CANCEL);
    }


    public void setProjectDetails(ProjectDetails projectDets)
    {
        this.pdc.setProjectDetails(projectDets);
    }

    public ProjectDetails getProjectDetails()
    {
        return this.pdc.getProjectDetails();
    }

}
