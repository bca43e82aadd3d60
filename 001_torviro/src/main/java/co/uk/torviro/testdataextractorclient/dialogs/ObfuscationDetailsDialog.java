/*
 * Edits per-column sequence settings held in an options object. The constructor converts the
 * options' table-column sequences into detail rows for a list controller and hands the options to
 * an options controller; this dialog is passed into both as their callback. The options controller
 * reports type changes through typeChanged, which enables or disables the list. The list asks for
 * database, schema, table and column names through the four getters, each answered from the
 * project instance. getUpdatedOptions converts the edited rows back and writes them into the same
 * options object it then returns.
 */
package co.uk.torviro.testdataextractorclient.dialogs;

import co.uk.torviro.testdataextractor.obfuscate.ObfuscationOptions;
import co.uk.torviro.testdataextractor.obfuscate.SequenceTypeConfiguration.TableColumnNameObfuscationSequence;
import co.uk.torviro.testdataextractor.project.ExtractionProjectInstance;
import co.uk.torviro.testdataextractorclient.controls.ColumnObfuscationDetailsListController;
import co.uk.torviro.testdataextractorclient.controls.ObfuscationOptionsController;
import co.uk.torviro.testdataextractorclient.controls.dto.ColumnObfuscationDetailsListGetData;
import co.uk.torviro.testdataextractorclient.controls.dto.ObfuscationOptionsChanged;
import co.uk.torviro.testdataextractorclient.controls.dto.ObfuscationTableSequenceDetail;
import co.uk.torviro.testdataextractorclient.converters.ObfuscationTableSequenceDetailConvertor;

import java.util.ArrayList;

import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.image.Image;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class ObfuscationDetailsDialog extends Dialog<ButtonType>implements ObfuscationOptionsChanged,ColumnObfuscationDetailsListGetData {

    private final ColumnObfuscationDetailsListController codlc;
    private final ObfuscationOptionsController ooc;

    /**
     * Supplies the name lists offered by the column list; it is only read here, never changed.
     */
    private final ExtractionProjectInstance projectInstance;
    private final ObfuscationOptions options;

    public ObfuscationDetailsDialog(ObfuscationOptions obfuscateOptions, ExtractionProjectInstance projectInstance)
    {
        this.projectInstance = projectInstance;
        this.options = obfuscateOptions;

        ArrayList<ObfuscationTableSequenceDetail> obfuscationDetailsList =ObfuscationTableSequenceDetailConvertor.toArray(obfuscateOptions.getTableColumnSequences());

        codlc = new ColumnObfuscationDetailsListController(obfuscationDetailsList,this);
        ooc = new ObfuscationOptionsController(options,this);

        VBox vboxWrapper = new VBox(ooc,codlc);
        // Priority.ALWAYS gives the column list all the extra height when the resizable dialog
        // grows, while the options controller stays at its preferred height.
        VBox.setVgrow(codlc, Priority.ALWAYS);

        setResizable(true);
        getDialogPane().setContent(vboxWrapper);

        // Get the Stage.
        Stage stage = (Stage) getDialogPane().getScene().getWindow();
        stage.getIcons().add(new Image(this.getClass().getResource("/images/icon.png").toString()));


        getDialogPane().getScene().getStylesheets().add("/styles/TedEx.css");
        setTitle("Column Obfuscation Options");
        getDialogPane().getButtonTypes().addAll( ButtonType.FINISH, ButtonType.CANCEL);
    }

    /**
     * Mutates and returns the options instance given to the constructor, so the caller's object
     * already holds the new sequence list even if the return value is ignored.
     */
    public ObfuscationOptions getUpdatedOptions()
    {
         ArrayList<TableColumnNameObfuscationSequence> newList = ObfuscationTableSequenceDetailConvertor.fromArray(codlc.getUpdatedObfuscationDetails());
        this.options.setTableColumnSequences(newList);

        return options;
    }

    @Override
    public void typeChanged(String newType)
    {
        // Compares with the name of the none enum constant; any other string, null included,
        // re-enables the list.
        if (ObfuscationOptions.ObfuscationServiceTypes.none.toString().equals(newType))
        {
            codlc.setDisable(true);
        }
        else
        {
            codlc.setDisable(false);
        }
    }

    @Override
    public ArrayList<String> getDatabaseList()
    {
        return projectInstance.getDatabaseNameList();
    }

    @Override
    public ArrayList<String> getSchemaList(String databaseName)
    {
        return  projectInstance.getSchemaNameList(databaseName);
    }

    @Override
    public ArrayList<String> getTableList(String databaseName,String schemaName)
    {
        return  projectInstance.getTableNameList(databaseName,schemaName);
    }

    @Override
    public ArrayList<String> getColumnList(String databaseName,String schemaName,String tableName)
    {
        return  projectInstance.getTableColumnNameList(databaseName,schemaName,tableName);
    }
}
