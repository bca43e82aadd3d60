/*
 * Shows the rows of a quick query in a TableView created in code rather than from FXML. Each row
 * is an ObservableList of cell values, and each column picks its cell using the DbColumn's order.
 * quickQueryUpdateDetails rebuilds the columns from a DbTable and then sets the rows.
 * quickQueryResults swaps only the rows, so it depends on columns already built for the same
 * table.
 */
package co.uk.torviro.testdataextractorclient.controls;

import co.uk.torviro.testdataextractor.databaseModels.DbColumn;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.util.Callback;

/**
 * This displays the results of a quick query
 *
 */
public class QuickTableQueryDisplay {

    private final TableView queryResultView = new TableView<>();
    private final ObservableList<ObservableList> queryResultData = FXCollections.observableArrayList();

    public QuickTableQueryDisplay() {

    }

    /**
     * Callers place this view in their own layout. It is the same instance for the whole life of
     * the object.
     */
    public TableView getTableView() {
        return this.queryResultView;
    }
    
    public void quickQueryUpdateDetails(DbTable table, ObservableList<ObservableList> queryResultData) {


        buildTableColumns(table);

        queryResultView.setItems(queryResultData);
    }

    public void quickQueryResults(ObservableList<ObservableList> queryResultData) {

        queryResultView.setItems(queryResultData);

    }

    /**
     * This builds all the columns for this table and puts them into the table in place of the
     * columns of any table shown before
     *
     * @param table
     */
    private void buildTableColumns(DbTable table) {

        // Removes the previous table's columns so columns from two queries never mix.
        queryResultView.getColumns().clear();
        for (DbColumn tableCol : table.getColumns()) {

            // Copied into a final local so the cell factory below can capture it.
            final int colPosition = tableCol.getColumnOrder();

            TableColumn col = new TableColumn(tableCol.getColumnName());

            col.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ObservableList, String>, ObservableValue<String>>() {
                @Override
                public ObservableValue<String> call(TableColumn.CellDataFeatures<ObservableList, String> param) {

                    // Column orders are taken as 1-based, so a column with order 3 reads index 2
                    // of the row list. A null cell is shown as empty text.
                    Object cell = param.getValue().get(colPosition - 1);

                    if (cell != null) {
                        return new SimpleStringProperty(cell.toString());
                    } else {
                        return new SimpleStringProperty("");
                    }
                }
            });
            queryResultView.getColumns().addAll(col);
        }
    }

}
