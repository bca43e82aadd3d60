/*
 * Edits a DataTargetOptions value in a resizable dialog with OK and CANCEL buttons. setDetails
 * preloads the selector controller, getUpdatedDetails reads its current settings back, and
 * validateForm lets the form-validation helper ask the controller whether the entries pass.
 */
package co.uk.torviro.testdataextractorclient.dialogs;

import co.uk.torviro.testdataextractor.project.DataTargetOptions;
import co.uk.torviro.testdataextractorclient.controls.TargetDataSelectorController;
import co.uk.torviro.testdataextractorclient.services.FormValidation.FormValidation;
import co.uk.torviro.testdataextractorclient.services.FormValidation.FormValidator;

import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class TargetDataConfiguratorDialog extends Dialog<ButtonType> implements FormValidator {

    private final TargetDataSelectorController tdscCtrl= new TargetDataSelectorController();

    public TargetDataConfiguratorDialog()
    {
        getDialogPane().setContent(tdscCtrl);

        setResizable(true);

        // Get the Stage.
        Stage stage = (Stage) getDialogPane().getScene().getWindow();
        stage.getIcons().add(new Image(this.getClass().getResource("/images/icon.png").toString()));
        getDialogPane().getScene().getStylesheets().add("/styles/TedEx.css");

        setTitle("Target System Configuration");



        getDialogPane().getButtonTypes().addAll( ButtonType.OK, ButtonType.CANCEL);


        // Called after the OK and CANCEL buttons are added, passing this dialog as the
        // FormValidator.
        FormValidation.buildFormValidation(this);
    }


    public void setDetails(DataTargetOptions dts) throws Exception
    {
        // A null value leaves the controller's current settings in place; exceptions from the
        // controller propagate to the caller.
        if (dts != null) {
            tdscCtrl.setDataTargetSystem(dts);
        }
    }

    public DataTargetOptions getUpdatedDetails()
    {
        return tdscCtrl.getUpdatedDataTargetSystem();
    }

    @Override
    public boolean validateForm() {
        return tdscCtrl.validateForm();
    }
}
