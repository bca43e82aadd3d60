/*
 * Displays sample rows for one table. The constructor sets the header and title from the table's
 * fully qualified name and passes the table to quickQueryUpdateDetails with a null second
 * argument. The row data arrives later through updateQueryResults.
 */
package co.uk.torviro.testdataextractorclient.dialogs;

import co.uk.torviro.testdataextractor.TableNameUtil;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractorclient.controls.QuickTableQueryDisplay;

import javafx.collections.ObservableList;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class QuickTableQueryDisplayDialog extends Dialog<ButtonType> {

    private QuickTableQueryDisplay queryDisplay;

    public QuickTableQueryDisplayDialog(DbTable table)
    {

        setResizable(true);
        queryDisplay = new QuickTableQueryDisplay();
        // Only the display's table view goes into the pane, not the QuickTableQueryDisplay object
        // itself.
        getDialogPane().setContent(queryDisplay.getTableView());

        // Get the Stage.
        Stage stage = (Stage) getDialogPane().getScene().getWindow();
        stage.getIcons().add(new Image(this.getClass().getResource("/images/icon.png").toString()));
        getDialogPane().getScene().getStylesheets().add("/styles/TedEx.css");

        setHeaderText("Sample Data For Table : " + TableNameUtil.getFullyQualifiedTableName(table) );
        setTitle("Table Sample Data : " + TableNameUtil.getFullyQualifiedTableName(table) );

        getDialogPane().getButtonTypes().addAll( ButtonType.FINISH);

        if (table != null) {
            queryDisplay.quickQueryUpdateDetails(table,null);
        }
    }

    /**
     * The nested ObservableList structure is handed to the display as received, with no conversion
     * here.
     */
    public void updateQueryResults(ObservableList<ObservableList> queryResultData)
    {
        queryDisplay.quickQueryResults(queryResultData);
    }

}
