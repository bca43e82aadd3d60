/*
 * Hosts a database-details list controller in a dialog whose only button is FINISH. Each public
 * method forwards straight to the controller. showDatabaseList and updateDatabaseList pass lists
 * of ProjectDatabaseDetail, and setCallback hands over a NewDatabaseDetailsCallback object.
 */
package co.uk.torviro.testdataextractorclient.dialogs;

import co.uk.torviro.testdataextractorclient.controls.ProjectDatabaseDetailsListController;
import co.uk.torviro.testdataextractorclient.controls.dto.NewDatabaseDetailsCallback;
import co.uk.torviro.testdataextractorclient.controls.dto.ProjectDatabaseDetail;

import java.util.ArrayList;

import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class ProjectDatabaseInstanceDialog extends Dialog<ButtonType> {

    private final ProjectDatabaseDetailsListController pdc = new ProjectDatabaseDetailsListController();

    public ProjectDatabaseInstanceDialog()
    {
        getDialogPane().setContent(pdc);

        // Get the Stage.
        Stage stage = (Stage) getDialogPane().getScene().getWindow();
        stage.getIcons().add(new Image(this.getClass().getResource("/images/icon.png").toString()));


        getDialogPane().getScene().getStylesheets().add("/styles/TedEx.css");
        setHeaderText("Database Instances");
        setTitle("Project Databases");


        // With FINISH as the only button type, closing through a button always yields FINISH, so
        // the result carries no confirm-or-cancel choice.
        getDialogPane().getButtonTypes().addAll( ButtonType.FINISH);
    }


    public void showDatabaseList(ArrayList<ProjectDatabaseDetail> dbList)
    {
        this.pdc.showDatabaseList(dbList);
    }

    public void setCallback(NewDatabaseDetailsCallback callbackDets)
    {
        this.pdc.setCallback(callbackDets);
    }

    public void updateDatabaseList(ArrayList<ProjectDatabaseDetail> dbList)
    {
        this.pdc.updateDatabaseList(dbList);
    }

}
