/*
 * A self-loading JavaFX form for the starting table of an extraction: schema and table name
 * fields, a where-clause condition made of a column, an operator and a value, and a flag to ignore
 * the table's own data. The constructor loads the layout with this object as controller, which
 * wires the column list, the cell rendering and the listeners that keep a text preview of the
 * condition current. setup fills the form from saved StartingTableDetails and marks invalid
 * controls. getUpdatedStartTableDetails reads the form back into a new object. The column list and
 * fields stay empty until setup is called.
 */
package co.uk.torviro.testdataextractorclient.controls;

import co.uk.torviro.testdataextractor.TableNameUtil;
import co.uk.torviro.testdataextractor.databaseModels.DbColumn;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.project.StartingTableDetails;
import co.uk.torviro.testdataextractor.project.StartingTableWhereClause;
import co.uk.torviro.testdataextractorclient.services.FormValidation.FormValidation;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

public class StartTableConfigController extends VBox implements Initializable {
    @FXML
    private TextField txtSchemaName;

    @FXML
    private TextField txtTableName;

    @FXML
    private TextArea txtWhereClause;

    @FXML
    private TextField txtComparisonValue;

    @FXML
    private ComboBox<DbColumn> cboColumns;

    @FXML
    private CheckBox chkIgnoreStartingData;

    @FXML
    private ChoiceBox<String> chcComparison;

    /**
     * The column combo box is given this list itself, so rows that setup adds show in the
     * drop-down at once.
     */
    private ObservableList<DbColumn> tableColumnList = FXCollections.observableArrayList();

    public StartTableConfigController() {

        // Setting this object as controller before load makes the loader inject the @FXML fields
        // and call initialize, so every control is ready when the constructor returns; a missing
        // or broken layout surfaces as a RuntimeException.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/controls/StartTableConfig.fxml"));
        fxmlLoader.setController(this);
        try {
            Node root = fxmlLoader.load();
            getChildren().add(root);
            getStyleClass().add("StartTableConfig");
            VBox.setVgrow(root, Priority.ALWAYS);
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        cboColumns.setItems(tableColumnList);

        // Drop-down rows show the column name followed by its type description in brackets, while
        // the button cell below shows the name alone.
        cboColumns.setCellFactory(new Callback<ListView<DbColumn>, ListCell<DbColumn>>() {
            @Override
            public ListCell<DbColumn> call(ListView<DbColumn> listView) {
                return new ListCell<DbColumn>() {
                    @Override
                    protected void updateItem(DbColumn item, boolean empty) {
                        super.updateItem(item, empty);

                        // Cells are reused as the list scrolls, so empty cells and the null first
                        // entry must clear their text or they would keep an earlier column's
                        // label.
                        if (!empty && item != null) {
                            setText(String.format("%1s (%2s)", item.getColumnName(), item.getDataType().getSimpleDescription()));
                        } else {
                            setText("");
                        }
                    }
                };
            }
        });

        cboColumns.setButtonCell(new ListCell<DbColumn>() {
            @Override
            protected void updateItem(DbColumn item, boolean empty) {
                super.updateItem(item, empty);

                if (!empty && item != null) {
                    setText(item.getColumnName());
                } else {
                    setText("");
                }
            }
        });

        // Changing the column, the operator or the value rebuilds the preview; schema and table
        // name edits do not trigger it themselves but are read whenever it runs.
        cboColumns.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            displayWhereClause();
        });

        chcComparison.getItems().add("=");
        chcComparison.getItems().add(">");
        chcComparison.getItems().add("<");
        chcComparison.getItems().add("!=");

        // Preselecting = gives a new form a valid operator before setup runs.
        chcComparison.setValue("=");

        chcComparison.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            displayWhereClause();
        });

        txtComparisonValue.textProperty().addListener((observable, oldValue, newValue) -> {
            displayWhereClause();
        });
    }

    /**
     * Checks the operator, column, value, schema and table in turn without stopping at the first
     * failure, so every invalid control is marked and every valid one cleared in one pass; returns
     * true only if all five are set. Text counts as empty only at length zero, so a value of
     * spaces passes.
     */
    public boolean validateForm() {
        boolean isValid = true;

        if(chcComparison.getValue() == null) {
            isValid = false;
            FormValidation.setControlInvalid(chcComparison);
        } else {
            FormValidation.setControlValid(chcComparison);
        }

        if(cboColumns.getValue() == null) {
            isValid = false;
            FormValidation.setControlInvalid(cboColumns);
        } else {
            FormValidation.setControlValid(cboColumns);
        }

        if(txtComparisonValue.getText() == null || txtComparisonValue.getText().isEmpty()) {
            isValid = false;
            FormValidation.setControlInvalid(txtComparisonValue);
        } else {
            FormValidation.setControlValid(txtComparisonValue);
        }

        if(txtSchemaName.getText() == null || txtSchemaName.getText().isEmpty()) {
            isValid = false;
            FormValidation.setControlInvalid(txtSchemaName);
        } else {
            FormValidation.setControlValid(txtSchemaName);
        }

        if(txtTableName.getText() == null || txtTableName.getText().isEmpty()) {
            isValid = false;
            FormValidation.setControlInvalid(txtTableName);
        } else {
            FormValidation.setControlValid(txtTableName);
        }

        return isValid;
    }

    /**
     * Because the loader already ran initialize, the text and selection changes here fire the
     * listeners and refresh the preview. The operator is copied as stored, so a null one leaves
     * the choice box empty and the closing validateForm call marks it invalid.
     */
    public void setup(StartingTableDetails std) {
        // blank first entry so that no column can be chosen
        tableColumnList.add(0, null);

        if(std.getStartingTable() != null) {
            tableColumnList.addAll(std.getStartingTable().getColumns());
        }

        if(std.getSchema() != null) {
            txtSchemaName.setText(std.getSchema());
        }

        if(std.getTableName() != null) {
            txtTableName.setText(std.getTableName());
        }

        if(std.getWhereClauseDetails().getComparisonValue() != null) {
            txtComparisonValue.setText(std.getWhereClauseDetails().getComparisonValue());
        }

        if(std.getWhereClauseDetails().getColumnName() != null) {
            DbColumn col = std.getStartingTable().getColumn(std.getWhereClauseDetails().getColumnName());
            cboColumns.getSelectionModel().select(col);
        }

        chcComparison.setValue(std.getWhereClauseDetails().getComparisonFunction());

        chkIgnoreStartingData.setSelected(std.isIgnoreStartingTableData());

        validateForm();
    }

    /**
     * Older form of setup that adds the columns without the leading null entry and sets only the
     * value and the column, leaving schema, table, operator, the ignore flag and validation as
     * they were.
     */
    @Deprecated
    public void setup(DbTable startingTable, StartingTableWhereClause whereClauseDets) {
        tableColumnList.addAll(startingTable.getColumns());

        if(whereClauseDets.getComparisonValue() != null) {
            txtComparisonValue.setText(whereClauseDets.getComparisonValue());
        }

        if(whereClauseDets.getColumnName() != null) {
            DbColumn col = startingTable.getColumn(whereClauseDets.getColumnName());
            cboColumns.getSelectionModel().select(col);
        }
    }

    /**
     * Fills column, operator and value only when a column is selected and the value is non-empty;
     * otherwise all three keep the StartingTableWhereClause defaults, so a half-filled condition
     * is dropped rather than saved in part.
     */
    public StartingTableWhereClause getClauseDetails() {
        StartingTableWhereClause dets = new StartingTableWhereClause();
        if(cboColumns.getSelectionModel().getSelectedItem() != null && !txtComparisonValue.getText().isEmpty()) {
            dets.setColumnName(cboColumns.getSelectionModel().getSelectedItem().getColumnName());
            dets.setComparisonValue(txtComparisonValue.getText());
            dets.setComparisonFunction(chcComparison.getValue());
        }

        return dets;
    }

    /**
     * Builds a new details object instead of changing the one given to setup, taking only the
     * ignore flag, table, schema and clause from the form.
     */
    public StartingTableDetails getUpdatedStartTableDetails() {
        StartingTableDetails std = new StartingTableDetails();
        std.setIgnoreStartingTableData(chkIgnoreStartingData.isSelected());
        std.setTableName(txtTableName.getText());
        std.setSchema(txtSchemaName.getText());
        std.setWhereClauseDetails(getClauseDetails());
        return std;
    }

    /**
     * Uses the same test as getClauseDetails, so the preview is blank exactly when no clause would
     * be saved. For example schema sales, table orders, column id, operator > and value 5 give the
     * name from TableNameUtil followed by .id > 5.
     */
    private void displayWhereClause() {
        StringBuilder whereClause = new StringBuilder();

        if(cboColumns.getSelectionModel().getSelectedItem() != null && !txtComparisonValue.getText().isEmpty()) {
            whereClause.append(TableNameUtil.getFullyQualifiedTableName(txtSchemaName.getText(), txtTableName.getText()));
            whereClause.append('.');
            whereClause.append(cboColumns.getSelectionModel().getSelectedItem().getColumnName());
            whereClause.append(' ');
            whereClause.append(chcComparison.getValue());
            whereClause.append(' ');
            whereClause.append(txtComparisonValue.getText());
        }

        txtWhereClause.setText(whereClause.toString());
    }
}
