package co.uk.torviro.testdataextractorclient.controls;

import co.uk.torviro.testdataextractor.obfuscate.Obfuscate;
import co.uk.torviro.testdataextractor.obfuscate.SequenceTypes.ColumnMapping.ColumnMappingBuilder;
import co.uk.torviro.testdataextractor.obfuscate.SequenceTypes.SequenceTypeBuilder;
import co.uk.torviro.testdataextractorclient.controls.dto.ColumnObfuscationDetailsListGetData;
import co.uk.torviro.testdataextractorclient.controls.dto.ObfuscationTableSequenceDetail;
import co.uk.torviro.testdataextractorclient.controls.dto.SchemaTableColumnDetail;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.ComboBoxTableCell;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * The class extends VBox so it can be placed in a scene directly, with the loaded FXML root as its
 * child, grown to fill the height.
 */
public class ColumnObfuscationDetailsListController extends VBox implements Initializable {

    @FXML
    private TableView<ObfuscationTableSequenceDetail> tblObfuscationList;

    @FXML
    private TableColumn<ObfuscationTableSequenceDetail, SchemaTableColumnDetail> colTableColumn;

    @FXML
    private TableColumn<ObfuscationTableSequenceDetail, String> colSequenceType;

    @FXML
    private TableColumn<ObfuscationTableSequenceDetail, String> colSequenceStartValue;

    @FXML
    private TableColumn<ObfuscationTableSequenceDetail, Boolean> colSequenceUse;

    /**
     * The table's backing list; after initialize calls setItems, getItems() returns this same
     * list, so rows added or removed through the table show up here.
     */
    private ObservableList<ObfuscationTableSequenceDetail> obfuscationColumnSequenceList =
            FXCollections.observableArrayList();

    private ObservableList<String> allObfuscateSequenceNames = FXCollections.observableArrayList();

    private ColumnObfuscationDetailsListGetData getDataBaseData;

    /**
     * Every editor cell's database combo is given this one list, which is filled once in the
     * constructor.
     */
    private ObservableList<String> databaseNameList = FXCollections.observableArrayList();

    public ColumnObfuscationDetailsListController(ArrayList<ObfuscationTableSequenceDetail> obfuscationDetailsList,
                                                  ColumnObfuscationDetailsListGetData getDataBaseData) {
        this.getDataBaseData = getDataBaseData;
        databaseNameList.addAll(getDataBaseData.getDatabaseList());

        allObfuscateSequenceNames.addAll(Obfuscate.getSequenceTypeNames());
        populateTableViewSequenceList(obfuscationDetailsList);

        final FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/controls/ColumnObfuscationDetailsList.fxml"));
        fxmlLoader.setController(this);
        try {
            Node root = fxmlLoader.load();
            getChildren().add(root);
            VBox.setVgrow(root, Priority.ALWAYS);

        } catch (IOException exception) {
            // A load failure is rethrown unchecked, so construction fails instead of yielding a
            // control with no table.
            throw new RuntimeException(exception);
        }
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // tableColumn

        colTableColumn.setCellValueFactory(cellData -> cellData.getValue().tableColumnProperty());
        colTableColumn.setCellFactory(column -> {
            return new TableColumnSelectorCell();
        });

        // TableColumnSelectorCell.commitEdit raises this event, and the handler stores the chosen
        // column detail in the row at the edited position.
        colTableColumn.setOnEditCommit(event -> {
            System.out.println("colTableColumn.setOnEditCommit:" + event.getNewValue());
            TablePosition<ObfuscationTableSequenceDetail, SchemaTableColumnDetail> pos = event.getTablePosition();
            int row = pos.getRow();
            ObfuscationTableSequenceDetail seqDet = event.getTableView().getItems().get(row);
            seqDet.setTableColumn(event.getNewValue());
        });


        // sequence type

        colSequenceType.setCellValueFactory(cellData -> cellData.getValue().sequenceTypeProperty());

        colSequenceType.setCellFactory(ComboBoxTableCell.<ObfuscationTableSequenceDetail, String>forTableColumn(allObfuscateSequenceNames));
        colSequenceType.setOnEditCommit(event -> {
            TablePosition<ObfuscationTableSequenceDetail, String> pos = event.getTablePosition();

            int row = pos.getRow();
            ObfuscationTableSequenceDetail seqDet = event.getTableView().getItems().get(row);

            // A newly chosen type starts from that type's own default starting value, as the
            // column mapping analysis gives it; the user may then change it in the next cell.
            if (event.getNewValue() != null && !event.getNewValue().equals(seqDet.getSequenceType())) {
                seqDet.setSequenceStartValue(ColumnMappingBuilder.buildColumnMapping(
                        SequenceTypeBuilder.getSequenceClass(event.getNewValue())).getDefaultStartingValue());
            }
            seqDet.setSequenceType(event.getNewValue());

        });

        // sequence start value

        colSequenceStartValue.setCellValueFactory(cellData -> cellData.getValue().sequenceStartValueProperty());
        // No commit handler is set for this column, so committed text goes through the column's
        // default edit commit handling.
        colSequenceStartValue.setCellFactory(TextFieldTableCell.<ObfuscationTableSequenceDetail>forTableColumn());

        // sequence use

        colSequenceUse.setCellValueFactory(cellData -> cellData.getValue().SequenceIsEnabledProperty());

        colSequenceUse.setCellFactory(column -> {
            return new CheckBoxTableCell<>();
        });

        //Control key press on Tables events
        addTableKeyPressEvents();

        tblObfuscationList.setItems(obfuscationColumnSequenceList);
        // A row list that starts empty gets one blank row, so the user has a cell to begin editing
        // in.
        if (obfuscationColumnSequenceList.isEmpty()) addEmptyRow();
    }

    //Populate obfuscate sequence details
    private void populateTableViewSequenceList(ArrayList<ObfuscationTableSequenceDetail> obfuscationDetailsList) {
        // Clearing first means a second call replaces the rows instead of appending to them.
        obfuscationColumnSequenceList.clear();
        obfuscationColumnSequenceList.addAll(obfuscationDetailsList);
    }

    //control key Press events
    private void addTableKeyPressEvents() {

        //Change from default behavior. Added edit on any key pressed.
        tblObfuscationList.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            //the enter key is handled on key release.
            @Override
            public void handle(KeyEvent t) {
                // Enter is left entirely to the key-released filter below.
                if (t.getCode() == KeyCode.ENTER) {
                    return;
                }

                //if no cell is being edited, start editing on any letter or digit keypress
                if ((tblObfuscationList.getEditingCell() == null) && ((t.getCode().isLetterKey() || t.getCode().isDigitKey()))) {
                    // The table's focused cell picks the row and column that go into edit mode.
                    TablePosition<ObfuscationTableSequenceDetail, ?> focusedCellPosition = tblObfuscationList.getFocusModel().getFocusedCell();
                    //Start Edit on any typed character
                    tblObfuscationList.edit(focusedCellPosition.getRow(), focusedCellPosition.getTableColumn());
                }
            }
        });
        //Add new Row if Enter Key
        tblObfuscationList.addEventFilter(KeyEvent.KEY_RELEASED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent t) {
                if (t.getCode() != KeyCode.ENTER) {
                    return;
                }
                // There are three cases. If no row has focus (row -1), row 0 is selected. If the
                // last row has focus, a blank row is appended. Otherwise the selection moves down
                // one row in the same column: with 3 rows, Enter on row 0 selects row 1, and Enter
                // on row 2 adds row 3.
                TablePosition pos = tblObfuscationList.getFocusModel().getFocusedCell();
                if (pos.getRow()==-1) {
                    //if somehow selection fail then move to first row
                    tblObfuscationList.getSelectionModel().select(0);
                } else if (pos.getRow() == tblObfuscationList.getItems().size() - 1) {
                    addEmptyRow();
                }else
                if (pos.getRow() < tblObfuscationList.getItems().size()-1) {
                    //MoveDown
                    tblObfuscationList.getSelectionModel().clearAndSelect(pos.getRow()+1,pos.getTableColumn());
                }
            }
        });
    }

    public void addEmptyRow() {
        // The focused column is read before the selection is cleared, so the new row can be
        // selected in that same column.
        TablePosition pos = tblObfuscationList.getFocusModel().getFocusedCell();
        tblObfuscationList.getSelectionModel().clearSelection();

        // All four column parts are blank strings, so when this row is edited, createEditorItem's
        // isEmpty checks pass with no lookups and only the database list has entries.
        ObfuscationTableSequenceDetail data =
                new ObfuscationTableSequenceDetail(
                        new SchemaTableColumnDetail("", "", "", ""),
                        "", "");
        tblObfuscationList.getItems().add(data);
        // The index is taken after the add: with 4 rows, the new row is at index 4.
        int row = tblObfuscationList.getItems().size() - 1;
        tblObfuscationList.getSelectionModel().select(row, pos.getTableColumn());
        tblObfuscationList.scrollTo(data);

    }

    public void removeSelectedRows() {
        tblObfuscationList.getItems().removeAll(tblObfuscationList.getSelectionModel().getSelectedItems());
        tblObfuscationList.getSelectionModel().clearSelection();
    }

    public ArrayList<ObfuscationTableSequenceDetail> getUpdatedObfuscationDetails() {
        ArrayList<ObfuscationTableSequenceDetail> dets = new ArrayList<>();
        // The result is a new list, but it holds the same row objects, so edits made later in the
        // table also change the objects the caller holds.
        obfuscationColumnSequenceList.forEach(x -> dets.add(x));
        return dets;
    }

    /**
     * This is an inner class so it can reach the controller's databaseNameList and
     * getDataBaseData. When not editing it shows the item's text, and while editing it shows the
     * combo box row built in startEdit.
     */
    class TableColumnSelectorCell extends TableCell<ObfuscationTableSequenceDetail, SchemaTableColumnDetail> {

        ComboBox<String> databaseNameCbo;
        ComboBox<String> schemaNameCbo;
        ComboBox<String> tableNameCbo;
        ComboBox<String> columnNameCbo;
        HBox container;

        /**
         * These three lists are replaced with new ones each time createEditorItem runs.
         */
        ObservableList<String> schemaNamesList = FXCollections.observableArrayList();
        ObservableList<String> tableNameList = FXCollections.observableArrayList();
        ObservableList<String> columnNameList = FXCollections.observableArrayList();

        public TableColumnSelectorCell() {
            setPrefWidth(USE_COMPUTED_SIZE);
        }

        @Override
        public void updateItem(SchemaTableColumnDetail item, boolean empty) {
            super.updateItem(item, empty);
            System.out.println("TableColumnSelectorCell.updateItem called:" + empty + " " + (item != null ? item.toString() : "NULL"));
            // An empty row or a null item shows nothing at all.
            if (empty || item == null) {
                setText(null);
                setGraphic(null);
            } else {
                if (isEditing()) {
                    if (container != null) {
                    }
                    setText(null);
                    setGraphic(container);
                } else {
                    setText(getString());
                    setGraphic(null);
                }
            }
        }

        @Override
        public void startEdit() {
            // Empty rows cannot be edited. Each edit builds a new editor and puts it in place of
            // the text.
            if (!isEmpty()) {
                super.startEdit();
                System.out.println("startEdit." + isEditing());
                createEditorItem();

                setText(null);
                setGraphic(container);

                widthProperty()
                        .addListener((observable, oldValue, newValue) -> {
                            System.out.println("TableColumnSelectorCell.startEdit.widthProperty changed:" + oldValue.toString() + ":" + newValue.toString());
                        });
                System.out.println("conatiner bounds:" + container.getLayoutBounds());
                // A column cannot size itself to its content, so it is widened to the combos.
                container.applyCss();
                getTableColumn().setPrefWidth(Math.max(getTableColumn().getWidth(), container.prefWidth(-1)));
                System.out.println("conatiner bounds After PrefWidth:" + container.getLayoutBounds());
                container.getChildren().forEach(t -> {
                    System.out.println("child bounds:" + t.getLayoutBounds() + "->" + t.toString());
                    t.autosize();
                });
                container.autosize();

                container.requestFocus();
            }
        }

        @Override
        public void cancelEdit() {
            super.cancelEdit();
            setText(String.valueOf(getItem()));
            setGraphic(null);
        }

        @Override
        public void commitEdit(SchemaTableColumnDetail newValue) {
            // super.commitEdit fires the column's edit commit event, which the handler set in
            // initialize uses to store the value in the row.
            super.commitEdit(newValue);
            System.out.println("TableColumnSelectorCell.commitEdit::" + newValue.toString());
        }

        /**
         * Each edit builds four new combo boxes. The current values are selected before any
         * listener is attached, so setting those first selections neither clears the lower boxes
         * nor commits anything.
         */
        private void createEditorItem() {
            //create combo boxes
            databaseNameCbo = new ComboBox<>();
            schemaNameCbo = new ComboBox<>();
            tableNameCbo = new ComboBox<>();
            columnNameCbo = new ComboBox<>();

            //set items
            // Each editor gets lists of its own. The combos of an earlier edit of this cell keep
            // their listeners, and refilling lists they share would fire those into this editor.
            schemaNamesList = FXCollections.observableArrayList();
            tableNameList = FXCollections.observableArrayList();
            columnNameList = FXCollections.observableArrayList();
            databaseNameCbo.setItems(databaseNameList);

            schemaNameCbo.setItems(schemaNamesList);

            tableNameCbo.setItems(tableNameList);

            columnNameCbo.setItems(columnNameList);

            //set size boundaries
            databaseNameCbo.setPrefWidth(USE_COMPUTED_SIZE);
            databaseNameCbo.setMaxWidth(150);

            schemaNameCbo.setPrefWidth(USE_COMPUTED_SIZE);
            schemaNameCbo.setMinWidth(150);

            tableNameCbo.setPrefWidth(USE_COMPUTED_SIZE);
            tableNameCbo.setMinWidth(150);

            columnNameCbo.setPrefWidth(USE_COMPUTED_SIZE);
            columnNameCbo.setMinWidth(150);

            container = new HBox(databaseNameCbo, schemaNameCbo, tableNameCbo, columnNameCbo);
            container.setPrefWidth(USE_COMPUTED_SIZE);
            container.setMinWidth(150);

            container.requestLayout();

            //set values
            System.out.println("TableColumnSelectorCell.createEditorItem()" + getItem().schemaName + "," + getItem().tableName + "," + getItem().columnName);
            databaseNameCbo.getSelectionModel().select(getItem().databaseName);
            schemaNameCbo.getSelectionModel().select(getItem().schemaName);
            tableNameCbo.getSelectionModel().select(getItem().tableName);
            columnNameCbo.getSelectionModel().select(getItem().columnName);

            // Each lower list is filled only when the part above it is not blank, so a new blank
            // row opens with only database names to choose from.
            if (!getItem().databaseName.isEmpty()) {
                schemaNamesList.setAll(getDataBaseData.getSchemaList(getItem().databaseName));
            }
            if (!getItem().schemaName.isEmpty()) {
                tableNameList.setAll(getDataBaseData.getTableList(getItem().databaseName, getItem().schemaName));
            }

            if (!getItem().tableName.isEmpty()) {
                columnNameList.setAll(getDataBaseData.getColumnList(getItem().databaseName, getItem().schemaName, getItem().tableName));
            }

            // Changing the database refills the schema list and clears the schema. If a schema was
            // selected, its listener then runs with null, which refills the tables and clears the
            // table, and that in turn empties the column list.
            databaseNameCbo.getSelectionModel().selectedItemProperty().addListener(
                    (observable, oldValue, newValue) -> {
                        System.out.println("databaseNameCbo:selected:" + newValue);
                        schemaNamesList.setAll(getDataBaseData.getSchemaList(newValue));
                        schemaNameCbo.setValue(null);
                    }
            );

            schemaNameCbo.getSelectionModel().selectedItemProperty().addListener(
                    (observable, oldValue, newValue) -> {
                        System.out.println("schemaNameCbo:selected:" + newValue);
                        tableNameList.setAll(getDataBaseData.getTableList(databaseNameCbo.getValue(), newValue));
                        tableNameCbo.setValue(null);
                    }
            );

            tableNameCbo.getSelectionModel().selectedItemProperty().addListener(
                    (observable, oldValue, newValue) -> {
                        System.out.println("tableNameCombo:selected:" + newValue);
                        // Null comes from the cascade clearing the table, and then no column
                        // lookup is made and the columns of the table before are cleared. The
                        // lookup itself reads the schema combo's current value.
                        if (newValue != null) {
                            columnNameList.setAll(getDataBaseData.getColumnList(databaseNameCbo.getValue(),
                                    schemaNameCbo.getValue().toString(), newValue));
                            // The previous column choice is cleared once the table changes, so a
                            // column is picked again for the new table.
                            columnNameCbo.setValue(null);
                        } else {
                            columnNameList.clear();
                            columnNameCbo.setValue(null);
                        }
                    }
            );

            columnNameCbo.getSelectionModel().selectedItemProperty().addListener(
                    (observable, oldValue, newValue) -> {
                        System.out.println("ColumnNameCombo:selected:" + newValue);
                        // Only a non-null column selection commits, which ends the edit. The
                        // clearing done by the cascade never writes the row, so picking a
                        // database, then a schema, then a table changes nothing until a column is
                        // chosen.
                        if (newValue != null) {
                            SchemaTableColumnDetail newColValue = new SchemaTableColumnDetail(
                                    databaseNameCbo.getValue(),
                                    schemaNameCbo.getValue(),
                                    tableNameCbo.getValue(),
                                    columnNameCbo.getValue());

                            commitEdit(newColValue);
                        }
                    }
            );

        }

        private String getString() {
            // A null item shows as an empty string.
            return getItem() == null ? "" : getItem().toString();
        }

    }

}
