/*
 * Shows a table's columns, keys, indexes and physical attributes. The DbTable constructor fills
 * the controller immediately through updateDetails. The SimpleSchemaTable constructor only sets
 * the header and title from schema and table names. Its controller stays empty until updateDetails
 * is called with a loaded DbTable.
 */
package co.uk.torviro.testdataextractorclient.dialogs;

import co.uk.torviro.testdataextractor.TableNameUtil;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractorclient.controls.TableDetailsController;
import co.uk.torviro.testdataextractorclient.controls.dto.SimpleSchemaTable;
import co.uk.torviro.testdataextractorclient.converters.DbTableConvertor;

import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class TableDetailsDialog extends Dialog<ButtonType> {

    private TableDetailsController tableDetailsCtrl;

    /**
     * The header appends the table's comments after the name, so it carries more than the title
     * does.
     */
    public TableDetailsDialog(DbTable table)
    {
        tableDetailsCtrl = new TableDetailsController();

        setResizable(true);
        getDialogPane().setContent(tableDetailsCtrl);

        // Get the Stage.
        Stage stage = (Stage) getDialogPane().getScene().getWindow();
        stage.getIcons().add(new Image(this.getClass().getResource("/images/icon.png").toString()));


        setHeaderText("Table Details : " + TableNameUtil.getFullyQualifiedTableName(table) + " Comments:" + table.getTableComments());
        setTitle("Table Details : " + TableNameUtil.getFullyQualifiedTableName(table));

        getDialogPane().getButtonTypes().addAll( ButtonType.FINISH);

        if (table != null) {
            this.updateDetails(table);
        }
    }

    /**
     * No DbTable is available here, so the names come from the schema and table fields and the
     * detail views stay blank.
     */
    public TableDetailsDialog(SimpleSchemaTable requestedTable)
    {
        tableDetailsCtrl = new TableDetailsController();

        setResizable(true);
        getDialogPane().setContent(tableDetailsCtrl);

        // Get the Stage.
        Stage stage = (Stage) getDialogPane().getScene().getWindow();
        stage.getIcons().add(new Image(this.getClass().getResource("/images/icon.png").toString()));


        setHeaderText("Table Details : " + TableNameUtil.getFullyQualifiedTableName(requestedTable.getSchemaName(), requestedTable.getTableName()));
        setTitle("Table Details : " + TableNameUtil.getFullyQualifiedTableName(requestedTable.getSchemaName(), requestedTable.getTableName()));

        getDialogPane().getButtonTypes().addAll( ButtonType.FINISH);
    }

    /**
     * Each part of the table is converted by its own DbTableConvertor method into the form the
     * controller displays, then passed on one call per part.
     */
    public void updateDetails(DbTable table)
    {
        tableDetailsCtrl.showTableDetailsColumns(DbTableConvertor.convertColumns(table.getColumns()));
        tableDetailsCtrl.showTableDetailsFK(DbTableConvertor.convertPrimaryKey(table.getPrimaryKey()));
        tableDetailsCtrl.showTableDetailsFK(DbTableConvertor.convertFkeys(table.getForeignKeys()));
        tableDetailsCtrl.showTableDetailsIndexes(DbTableConvertor.convertIndexes(table.getIndexes()));
        tableDetailsCtrl.showTableDetailsAttributes(DbTableConvertor.convertTableAttributes(table.getPhysicalAttributes()));

    }
}
