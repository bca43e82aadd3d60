/*
 * A form control for a project's name, description and creator, built from FXML that it loads with
 * itself as controller. setProjectDetails copies a ProjectDetails into the text fields, and
 * getProjectDetails builds a new ProjectDetails from whatever text the fields hold at that moment.
 * Edits are read only when a caller asks for them.
 */
package co.uk.torviro.testdataextractorclient.controls;

import co.uk.torviro.testdataextractorclient.controls.dto.ProjectDetails;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;

/**
 * FXML Controller class
 *
 */
public class ProjectDetailsController extends VBox implements Initializable {

    @FXML
    private TextField txtName;
    @FXML
    private TextArea txtDescription;
    @FXML
    private TextField txtCreatedBy;

    /**
     * Loading injects the three text fields. If loading fails, a RuntimeException is thrown and no
     * control is created.
     */
    public ProjectDetailsController() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/controls/ProjectDetails.fxml"));
        fxmlLoader.setController(this);
        try {
            Node root = fxmlLoader.load();
            getChildren().add(root);
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }

    }

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }

    /**
     * projectDets must not be null. It overwrites whatever the user had typed.
     */
    public void setProjectDetails(ProjectDetails projectDets) {
        txtName.setText(projectDets.getName());
        txtDescription.setText(projectDets.getDescription());
        txtCreatedBy.setText(projectDets.getCreatedBy());
    }

    /**
     * Returns a new object on each call, so changing it does not affect the form.
     */
    public ProjectDetails getProjectDetails() {
        ProjectDetails projectDets = new ProjectDetails();
        projectDets.setName(txtName.getText());
        projectDets.setDescription(txtDescription.getText());
        projectDets.setCreatedBy(txtCreatedBy.getText());
        return projectDets;
    }
}
