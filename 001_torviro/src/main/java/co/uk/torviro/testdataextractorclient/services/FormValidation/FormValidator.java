package co.uk.torviro.testdataextractorclient.services.FormValidation;

/**
 * A form that can check its own fields before its dialog is allowed to close.
 */
public interface FormValidator {
    boolean validateForm();
}
