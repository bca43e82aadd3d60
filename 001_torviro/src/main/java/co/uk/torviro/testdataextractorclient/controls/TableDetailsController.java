/*
 * Shows the metadata of one database table in four TableViews: columns, keys, indexes and
 * name-value attributes. Each view has its own observable list, and initialize binds every table
 * column to a property of the row objects. Callers push rows through the show methods.
 * showTableDetailsColumns also empties the key list without refilling it, and showTableDetailsFK
 * appends, so for each table the column method must run before the key method.
 */
package co.uk.torviro.testdataextractorclient.controls;

import co.uk.torviro.testdataextractorclient.controls.dto.NameValuePair;
import co.uk.torviro.testdataextractorclient.controls.dto.tableColumn;
import co.uk.torviro.testdataextractorclient.controls.dto.tableIndex;
import co.uk.torviro.testdataextractorclient.controls.dto.tableKey;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Tab;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class TableDetailsController extends VBox implements Initializable {

    /**
     * The show methods hand these lists to the TableViews, so each view displays whatever its list
     * holds.
     */
    private ObservableList<tableColumn> tableColumnsList = FXCollections.observableArrayList();
    private ObservableList<tableKey> tableKeysList = FXCollections.observableArrayList();
    private ObservableList<tableIndex> tableIndexesList = FXCollections.observableArrayList();
    private ObservableList<NameValuePair> tableAttributesList = FXCollections.observableArrayList();

    @FXML
    private TableView<tableColumn> columnsTable;
    @FXML
    private TableColumn<tableColumn, String> columnsNameColumn;
    @FXML
    private TableColumn<tableColumn, String> columnsTypeColumn;
    @FXML
    private TableColumn<tableColumn, Boolean> columnsNullableColumn;
    @FXML
    private TableColumn<tableColumn, String> columnsCommentColumn;
    @FXML
    private TableView<tableKey> keysTable;
    @FXML
    private TableColumn<tableKey, String> keysNameColumn;
    @FXML
    private TableColumn<tableKey, String> keysTypeColumn;
    @FXML
    private TableColumn<tableKey, String> keysSourceColumns;
    @FXML
    private TableColumn<tableKey, String> keysTargetColumns;
    @FXML
    private TableColumn<tableKey, String> keysTargetTable;
    @FXML
    private TableView<tableIndex> indexesTable;
    @FXML
    private TableColumn<tableIndex, String> IndexesNameColumn;
    @FXML
    private TableColumn<tableIndex, String> IndexesColumnsColumn;
    @FXML
    private Tab DetailsTab;
    @FXML
    private TableView<NameValuePair> detailsTable;
    @FXML
    private TableColumn<NameValuePair, String> detailsTabNameColumn;
    @FXML
    private TableColumn<NameValuePair, String> detailsTabValueColumn;

    public TableDetailsController() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/controls/TableDetails.fxml"));
        fxmlLoader.setController(this);
        try {
            Node root = fxmlLoader.load();
            getChildren().add(root);
            VBox.setVgrow(root, Priority.ALWAYS);
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Each factory returns the row object's own property, so a later change to that property
        // shows in its cell without reloading the table.
        columnsNameColumn.setCellValueFactory(cellData -> cellData.getValue().columnNameProperty());
        columnsTypeColumn.setCellValueFactory(cellData -> cellData.getValue().columnTypeProperty());
        columnsCommentColumn.setCellValueFactory(cellData -> cellData.getValue().columnCommentsProperty());
        columnsNullableColumn.setCellValueFactory(cellData -> cellData.getValue().columnNullableProperty());
        // Nullable values are drawn as check boxes instead of the text true or false.
        columnsNullableColumn.setCellFactory(col -> new CheckBoxTableCell());

        keysNameColumn.setCellValueFactory(cellData -> cellData.getValue().keyNameProperty());
        keysTypeColumn.setCellValueFactory(cellData -> cellData.getValue().keyTypeProperty());
        keysSourceColumns.setCellValueFactory(cellData -> cellData.getValue().keySourceColumnsProperty());
        keysTargetColumns.setCellValueFactory(cellData -> cellData.getValue().keyTargetColumnsProperty());
        keysTargetTable.setCellValueFactory(cellData -> cellData.getValue().keyTargetTableProperty());

        IndexesNameColumn.setCellValueFactory(cellData -> cellData.getValue().indexNameProperty());
        IndexesColumnsColumn.setCellValueFactory(cellData -> cellData.getValue().IndexColumnsProperty());

        detailsTabNameColumn.setCellValueFactory(cellData -> cellData.getValue().nameProperty());
        detailsTabValueColumn.setCellValueFactory((cellData -> cellData.getValue().valueProperty()));
    }

    public void showTableDetailsColumns(List<tableColumn> columnList) {
        // Clearing and adding keeps the same list object, so the reference passed to setItems
        // stays the one the view watches.
        tableColumnsList.clear();
        tableColumnsList.addAll(columnList);
        columnsTable.setItems(tableColumnsList);
        // Empties the key rows so the next showTableDetailsFK starts from nothing; without this,
        // keys of the table shown before would stay.
        tableKeysList.clear();
    }

    /**
     * Appends rather than replaces, relying on showTableDetailsColumns having cleared the list;
     * called on its own, rows from each call pile up.
     */
    public void showTableDetailsFK(List<tableKey> keyList) {
        tableKeysList.addAll(keyList);
        keysTable.setItems(tableKeysList);
    }

    /**
     * Replaces the index rows.
     */
    public void showTableDetailsIndexes(List<tableIndex> indexList) {
        tableIndexesList.clear();
        tableIndexesList.addAll(indexList);
        indexesTable.setItems(tableIndexesList);
    }

    /**
     * Replaces the attribute rows.
     */
    public void showTableDetailsAttributes(List<NameValuePair> detailsList) {
        // The same clear-then-add step as the other show methods keeps one list object bound to
        // detailsTable.
        tableAttributesList.clear();
        tableAttributesList.addAll(detailsList);
        detailsTable.setItems(tableAttributesList);
        // A table without attributes leaves the tab disabled.
        DetailsTab.setDisable(detailsList.isEmpty());
    }
}
