/*
 * Wraps an analysis-options form in a Dialog whose result is the ButtonType pressed. The
 * constructor optionally preloads the form with existing options. getAnalysisOptions returns
 * whatever the controller reports at the time it is called.
 */
package co.uk.torviro.testdataextractorclient.dialogs;

import co.uk.torviro.testdataextractor.databaseAnalysis.AnalysisOptions;
import co.uk.torviro.testdataextractorclient.controls.AnalysisOptionsController;

import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class AnalysisOptionsDialog extends Dialog<ButtonType> {

    AnalysisOptionsController aoc = new AnalysisOptionsController();

    public AnalysisOptionsDialog(AnalysisOptions ao)
    {
        // With null, the controller keeps the state it was constructed with.
        if (ao != null) {
            aoc.setAnalysisOptions(ao);
        }
        setResizable(true);
        getDialogPane().setContent(aoc);

        // Get the Stage.
        Stage stage = (Stage) getDialogPane().getScene().getWindow();
        stage.getIcons().add(new Image(this.getClass().getResource("/images/icon.png").toString()));
        getDialogPane().getScene().getStylesheets().add("/styles/TedEx.css");


        setTitle("Database Analysis");

        getDialogPane().getButtonTypes().addAll( ButtonType.FINISH, ButtonType.CANCEL);





        // lookupButton finds the FINISH button only because it was added to the button types just
        // above; called earlier it returns null and setText throws.
        Button fb = (Button) getDialogPane().lookupButton( ButtonType.FINISH );
        fb.setText("Analyse");
    }


    public AnalysisOptions getAnalysisOptions()
    {
        return aoc.getAnalysisOptions();
    }
}
