package co.uk.torviro.testdataextractorclient.services.FormValidation;

import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Control;
import javafx.scene.control.Dialog;

/**
 * Marks form fields valid or invalid by style class, and stops a dialog from closing while its
 * form does not validate.
 */
public class FormValidation {

    public static final String INVALID_STYLE_CLASS = "invalid-field";

    public static void setControlValid(Control control) {
        control.getStyleClass().removeAll(INVALID_STYLE_CLASS);
    }

    public static void setControlInvalid(Control control) {
        if (!control.getStyleClass().contains(INVALID_STYLE_CLASS)) {
            control.getStyleClass().add(INVALID_STYLE_CLASS);
        }
    }

    /**
     * The dialog's OK button, or its FINISH button when it has no OK, runs the form's validation
     * first; a form that fails keeps the dialog open.
     */
    public static <D extends Dialog<?> & FormValidator> void buildFormValidation(D dialog) {
        Node button = dialog.getDialogPane().lookupButton(ButtonType.OK);
        if (button == null) {
            button = dialog.getDialogPane().lookupButton(ButtonType.FINISH);
        }
        if (button != null) {
            button.addEventFilter(ActionEvent.ACTION, event -> {
                if (!dialog.validateForm()) {
                    event.consume();
                }
            });
        }
    }
}
