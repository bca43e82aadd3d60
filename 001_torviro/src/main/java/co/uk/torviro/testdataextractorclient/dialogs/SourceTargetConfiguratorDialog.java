/*
 * Edits one database connection. The same dialog serves source and target systems and differs only
 * in the word placed in the header. setDetails preloads the selector controller, getDetails reads
 * it back, and validateForm hands the check to the controller for the form-validation helper.
 */
package co.uk.torviro.testdataextractorclient.dialogs;

import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.DatabaseConnectionDetails;
import co.uk.torviro.testdataextractorclient.controls.DatabaseSelectorController;
import co.uk.torviro.testdataextractorclient.services.FormValidation.FormValidation;
import co.uk.torviro.testdataextractorclient.services.FormValidation.FormValidator;

import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class SourceTargetConfiguratorDialog extends Dialog<ButtonType> implements FormValidator {

    private final DatabaseSelectorController dsc = new DatabaseSelectorController();

    public SourceTargetConfiguratorDialog()
    {
        // With no argument the header reads "Please enter the details for the source database
        // system".
        this("source");
    }

    public SourceTargetConfiguratorDialog(String sourceTarget)
    {
        getDialogPane().setContent(dsc);

        // Get the Stage.
        Stage stage = (Stage) getDialogPane().getScene().getWindow();
        stage.getIcons().add(new Image(this.getClass().getResource("/images/icon.png").toString()));
        getDialogPane().getScene().getStylesheets().add("/styles/TedEx.css");


        // For example, "target" gives "Please enter the details for the target database system".
        setHeaderText("Please enter the details for the " + sourceTarget + " database system");
        setTitle("Database Configuration");



        getDialogPane().getButtonTypes().addAll( ButtonType.OK, ButtonType.CANCEL);


        FormValidation.buildFormValidation(this);
    }


    public void setDetails(DatabaseConnectionDetails dbConnDets) throws Exception
    {
        // A null value leaves the selector as it was; exceptions from the controller pass through
        // to the caller.
        if (dbConnDets != null) {
            dsc.setDetails(dbConnDets);
        }
    }

    public DatabaseConnectionDetails getDetails() throws Exception
    {
        return dsc.getDetails();
    }

    @Override
    public boolean validateForm() {
        return dsc.validateForm();
    }
}
