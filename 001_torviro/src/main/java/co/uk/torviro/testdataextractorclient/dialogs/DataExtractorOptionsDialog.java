/*
 * Gathers two groups of settings in one dialog, stacked in a VBox: the starting-table
 * configuration and the table-list flags. Validation is delegated to the start-table controller
 * alone. getExtractorOptions and getStartingTableDets build their results from each controller's
 * current state, so they reflect edits made while the dialog is open.
 */
package co.uk.torviro.testdataextractorclient.dialogs;

import co.uk.torviro.testdataextractor.dataExtractor.ExtractorOptions;
import co.uk.torviro.testdataextractor.project.StartingTableDetails;
import co.uk.torviro.testdataextractorclient.controls.DataExtractionTableListsController;
import co.uk.torviro.testdataextractorclient.controls.StartTableConfigController;
import co.uk.torviro.testdataextractorclient.services.FormValidation.FormValidation;
import co.uk.torviro.testdataextractorclient.services.FormValidation.FormValidator;

import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.image.Image;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class DataExtractorOptionsDialog extends Dialog<ButtonType> implements FormValidator {

    private final StartTableConfigController stcc;
    private final DataExtractionTableListsController extractorTableLists;


    /**
     * The incoming ExtractorOptions seed only the table-lists controller, and the
     * StartingTableDetails seed only the start-table controller through setup.
     */
    public DataExtractorOptionsDialog(ExtractorOptions extractorOptions,StartingTableDetails std)
    {

        VBox dataExtractionControlsContainer = new VBox();
        stcc = new StartTableConfigController();
        stcc.setup(std);

        extractorTableLists = new DataExtractionTableListsController(extractorOptions);
        dataExtractionControlsContainer.getChildren().addAll(stcc,extractorTableLists);

        setResizable(true);
        getDialogPane().setContent(dataExtractionControlsContainer);

        // Get the Stage.
        Stage stage = (Stage) getDialogPane().getScene().getWindow();
        // getResource returns null when /images/icon.png is not on the classpath, and toString
        // then throws, so the dialog cannot be built without the icon. The cast above relies on
        // the pane already sitting in a scene whose window is a Stage.
        stage.getIcons().add(new Image(this.getClass().getResource("/images/icon.png").toString()));
        getDialogPane().getScene().getStylesheets().add("/styles/TedEx.css");


        setTitle("Data Extraction Options");

        getDialogPane().getButtonTypes().addAll( ButtonType.FINISH, ButtonType.CANCEL);


        Button fb = (Button) getDialogPane().lookupButton( ButtonType.FINISH );
        fb.setText("Extract");

        // Called last, once the FINISH and CANCEL buttons exist, passing this dialog as the
        // FormValidator whose validateForm the helper can call.
        FormValidation.buildFormValidation(this);
    }

    @Override
    public boolean validateForm() {
        return stcc.validateForm();
    }

    /**
     * Builds a fresh ExtractorOptions rather than editing the one given to the constructor,
     * copying five flags from the table-lists controller.
     */
    public ExtractorOptions getExtractorOptions()
    {
        ExtractorOptions newExtractorOptions = new ExtractorOptions();
        newExtractorOptions.setOnlyExtractFromIncludeTables(extractorTableLists.getIsOnlyExtractFromIncludeTables());
        newExtractorOptions.setUseExcludeTableList(extractorTableLists.getisUseExcludeTableList());
        newExtractorOptions.setExcludeStaticTables(extractorTableLists.isExcludeStaticTables());
        // The flag is inverted: ticking follow-logical-keys in the form sets
        // ignoreLogicalForeignKeys to false, and unticking it sets it to true.
        newExtractorOptions.setIgnoreLogicalForeignKeys(!extractorTableLists.isFollowLogicalKeys());
        newExtractorOptions.setFollowStartingColumn(extractorTableLists.isFollowStartTableColumn());

        return newExtractorOptions;
    }

    public StartingTableDetails getStartingTableDets()
    {
        return stcc.getUpdatedStartTableDetails();
    }





}
