/*
 * A three-step picker for a schema, a table and a column, with each combo box filled from the data
 * source given to the constructor. Choosing a schema reloads the tables, choosing a table reloads
 * the columns, and choosing a column writes all three names into the SchemaTableColumnDetail held
 * in tableColumnDetails. These names are written into that object's fields rather than by
 * replacing it, so listeners on tableColumnProperty are not told of them; getTableColumn returns
 * the result.
 */
package co.uk.torviro.testdataextractorclient.controls;

import co.uk.torviro.testdataextractorclient.controls.dto.ColumnObfuscationDetailsListGetData;
import co.uk.torviro.testdataextractorclient.controls.dto.SchemaTableColumnDetail;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class TableColumnSelectorController extends VBox implements Initializable {

    private ObjectProperty<SchemaTableColumnDetail> tableColumnDetails;
    private ColumnObfuscationDetailsListGetData getDataBaseData;
    /**
     * The combo boxes are given these lists themselves, so setAll and clear on them change the
     * drop-downs directly.
     */
    private ObservableList<String> schemaNamesList = FXCollections.observableArrayList();
    private ObservableList<String> tableNamesList = FXCollections.observableArrayList();
    private ObservableList<String> columnNamesList = FXCollections.observableArrayList();

    @FXML
    private ComboBox<String> SchemaCombo;
    @FXML
    private ComboBox<String> TableCombo;
    @FXML
    private ComboBox<String> ColumnCombo;

    /**
     * The detail must not be null and its schema and table names must be non-null, because
     * initialize prints them and calls isEmpty on them.
     */
    public TableColumnSelectorController(SchemaTableColumnDetail columnDetail, ColumnObfuscationDetailsListGetData getDataBaseData) {
        this.tableColumnDetails = new SimpleObjectProperty<SchemaTableColumnDetail>();
        tableColumnDetails.setValue(columnDetail);
        this.getDataBaseData = getDataBaseData;
        // Schemas are fetched before the layout loads so the list is already full when initialize
        // hands it to SchemaCombo.
        schemaNamesList.addAll(this.getDataBaseData.getSchemaList(""));

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/controls/TableColumnSelector.fxml"));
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
        SchemaCombo.setItems(schemaNamesList);
        TableCombo.setItems(tableNamesList);
        ColumnCombo.setItems(columnNamesList);

        SchemaTableColumnDetail columnDetail = tableColumnDetails.getValue();
        System.out.println("TableColumnSelectorController details:"+columnDetail.schemaName+","
                +columnDetail.tableName+","+
                columnDetail.columnName);
        // The lists of a saved schema and table are loaded, and the initial selections made, before
        // the listeners are attached, so restoring them does not blank the stored table and column
        // names.
        if (!columnDetail.schemaName.isEmpty()) {
            tableNamesList.setAll(getDataBaseData.getTableList("", columnDetail.schemaName));
        }
        if (!columnDetail.tableName.isEmpty()) {
            columnNamesList.setAll(getDataBaseData.getColumnList("", columnDetail.schemaName, columnDetail.tableName));
        }
        SchemaCombo.getSelectionModel().select(columnDetail.schemaName);
        TableCombo.getSelectionModel().select(columnDetail.tableName);
        ColumnCombo.getSelectionModel().select(columnDetail.columnName);

        // A schema change replaces the table list with its tables. It then clears the column list
        // and blanks the stored table and column.
        SchemaCombo.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            System.out.println("SchemaCombo:selected:"+newValue);
            tableNamesList.setAll(getDataBaseData.getTableList("",newValue));
            columnNamesList.clear();
            tableColumnDetails.getValue().tableName = "";
            tableColumnDetails.getValue().columnName = "";
        });
        // Columns are fetched for the schema now shown in SchemaCombo and the new table; the
        // stored column stays blank until a column is picked again.
        TableCombo.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) ->{
            System.out.println("TableCombo:selected:"+newValue);
            columnNamesList.setAll(getDataBaseData.getColumnList("",SchemaCombo.getValue().toString(),newValue));
            tableColumnDetails.getValue().columnName = "";
        });
        // Only this listener sets the schema and table names in the detail, so a new schema or
        // table is recorded only once a column is chosen; the other two listeners only blank
        // names.
        ColumnCombo.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) ->{
            System.out.println("ColumnCombo:selected:"+newValue);
            tableColumnDetails.getValue().schemaName = SchemaCombo.getValue();
            tableColumnDetails.getValue().tableName = TableCombo.getValue();
            tableColumnDetails.getValue().columnName = newValue;
        });
    }

    public SchemaTableColumnDetail getTableColumn(){
        return tableColumnDetails.getValue();
    }

    /**
     * Replaces the held detail without changing the combo selections; later picks write into the
     * new object.
     */
    public void setTableColumn(SchemaTableColumnDetail tableColumn){
        tableColumnDetails.set(tableColumn);
    }

    public ObjectProperty<SchemaTableColumnDetail> tableColumnProperty(){
        return tableColumnDetails;
    }
}
