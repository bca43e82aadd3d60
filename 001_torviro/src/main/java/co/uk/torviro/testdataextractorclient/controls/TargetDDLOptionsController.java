/*
 * A JavaFX composite control that loads its own FXML layout and maps a CreateTableOptions object
 * to and from a set of checkboxes. The constructor loads the layout with this object as
 * controller, which injects the @FXML fields and runs initialize before load returns.
 * setDDLOptions pushes a given options object into the checkboxes, and getUpdatedDDLOptions builds
 * a new options object from their current state. initialize ties the enabled state of dependent
 * checkboxes to the checkbox they depend on, so they grey out while it is cleared.
 */
package co.uk.torviro.testdataextractorclient.controls;

import co.uk.torviro.testdataextractor.DDL.CreateTableOptions;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class TargetDDLOptionsController extends VBox {
    @FXML
    private CheckBox chkCreateDatabase;
    @FXML
    private CheckBox chkCreateTables;
    @FXML
    private CheckBox chkConstraintsDisabled;
    @FXML
    private CheckBox chkEnableConstraintsAfter;
    @FXML
    private CheckBox chkValidateEnabledConstraints;
    @FXML
    private CheckBox chkCreateTableConstraints;
    @FXML
    private CheckBox chkColumnValuesComment;
    @FXML
    private CheckBox chkCreateSchemaNotExists;
    @FXML
    private CheckBox chkCreateSchema;
    @FXML
    private CheckBox chkConstraintsAfterData;
    @FXML
    private CheckBox chkCreateIndexes;
    @FXML
    private CheckBox chkCreateComments;
    @FXML
    private CheckBox chkCreateKeyConstraints;
    @FXML
    private CheckBox chkCreateCheckConstraints;
    @FXML
    private CheckBox chkAddSchemaName;

    public TargetDDLOptionsController() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/controls/TargetDDLOptions.fxml"));
        fxmlLoader.setController(this);
        try {
            Node root = fxmlLoader.load();
            VBox.setVgrow(root, Priority.ALWAYS);
            getChildren().add(root);

        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
    }

    @FXML
    public void initialize() {
        // Twelve checkboxes are bound here: eleven are disabled while chkCreateTables is cleared,
        // and chkCreateSchemaNotExists is disabled while chkCreateSchema is cleared. Disabling
        // does not change a box's selected state, so getUpdatedDDLOptions still reads whatever a
        // disabled box holds. Because disableProperty is bound, calling setDisable on these boxes
        // elsewhere would throw.
        chkConstraintsDisabled.disableProperty().bind(chkCreateTables.selectedProperty().not());
        chkValidateEnabledConstraints.disableProperty().bind(chkCreateTables.selectedProperty().not());
        chkEnableConstraintsAfter.disableProperty().bind(chkCreateTables.selectedProperty().not());
        chkCreateTableConstraints.disableProperty().bind(chkCreateTables.selectedProperty().not());
        chkConstraintsAfterData.disableProperty().bind(chkCreateTables.selectedProperty().not());
        chkColumnValuesComment.disableProperty().bind(chkCreateTables.selectedProperty().not());
        chkCreateSchemaNotExists.disableProperty().bind(chkCreateSchema.selectedProperty().not());
        chkCreateComments.disableProperty().bind(chkCreateTables.selectedProperty().not());
        chkCreateIndexes.disableProperty().bind(chkCreateTables.selectedProperty().not());
        chkCreateKeyConstraints.disableProperty().bind(chkCreateTables.selectedProperty().not());
        chkCreateCheckConstraints.disableProperty().bind(chkCreateTables.selectedProperty().not());
        chkAddSchemaName.disableProperty().bind(chkCreateTables.selectedProperty().not());
    }

    /**
     * Copies fifteen flags from ddlOptions into the checkboxes, so ddlOptions must not be null.
     * Most flags map directly, but the constraints-after-data box is the inverse of its option.
     */
    public void setDDLOptions(CreateTableOptions ddlOptions) {
        this.chkConstraintsDisabled.setSelected(ddlOptions.isBuildConstraintsDisabled());
        this.chkValidateEnabledConstraints.setSelected(ddlOptions.isValidateEnabledContrainsts());
        this.chkEnableConstraintsAfter.setSelected(ddlOptions.isEnableConstraintsAfterData());
        this.chkCreateTableConstraints.setSelected(ddlOptions.isCreateTableConstraints());
        this.chkColumnValuesComment.setSelected(ddlOptions.isAddColumnNamesToValues());

        this.chkCreateDatabase.setSelected(ddlOptions.isCreateDatabase());
        this.chkCreateSchema.setSelected(ddlOptions.isCreateSchema());
        this.chkCreateTables.setSelected(ddlOptions.isCreateTables());

        this.chkCreateSchemaNotExists.setSelected((ddlOptions.isCreateSchemaIfNotExists()));
        // Inverted mapping: an options object with isCreateContraintsAfterTable true leaves this
        // box unchecked, and false leaves it checked.
        this.chkConstraintsAfterData.setSelected(!(ddlOptions.isCreateContraintsAfterTable()));
        this.chkCreateComments.setSelected(ddlOptions.isCreateComments());
        this.chkCreateIndexes.setSelected(ddlOptions.isCreateIndexes());
        this.chkCreateKeyConstraints.setSelected(ddlOptions.isCreateTableKeyConstraints());
        this.chkCreateCheckConstraints.setSelected(ddlOptions.isCreateTableCheckConstraints());
        this.chkAddSchemaName.setSelected(ddlOptions.isAddSchemaNameToObjects());
    }

    /**
     * Returns a new object on every call rather than changing the one passed to setDDLOptions;
     * callers copy it where it is needed. The same fifteen flags written by setDDLOptions are read
     * back here.
     */
    public CreateTableOptions getUpdatedDDLOptions() {
        CreateTableOptions ddlOptions = new CreateTableOptions();
        ddlOptions.setBuildConstraintsDisabled(chkConstraintsDisabled.isSelected());
        ddlOptions.setValidateEnabledContrainsts(chkValidateEnabledConstraints.isSelected());
        ddlOptions.setEnableConstraintsAfterData(chkEnableConstraintsAfter.isSelected());
        ddlOptions.setCreateTableConstraints(chkCreateTableConstraints.isSelected());
        ddlOptions.setAddColumnNamesToValues(chkColumnValuesComment.isSelected());

        ddlOptions.setCreateTables(chkCreateTables.isSelected());
        ddlOptions.setCreateDatabase(chkCreateDatabase.isSelected());

        ddlOptions.setCreateSchemaIfNotExists(chkCreateSchemaNotExists.isSelected());
        // Applies the same inversion as setDDLOptions, so a value round-trips unchanged: false
        // becomes a checked box and is read back as false.
        ddlOptions.setCreateContraintsAfterTable(!(chkConstraintsAfterData.isSelected()));
        ddlOptions.setCreateSchema(chkCreateSchema.isSelected());
        ddlOptions.setCreateComments(chkCreateComments.isSelected());
        ddlOptions.setCreateIndexes(chkCreateIndexes.isSelected());
        ddlOptions.setCreateTableKeyConstraints(chkCreateKeyConstraints.isSelected());
        ddlOptions.setCreateTableCheckConstraints(chkCreateCheckConstraints.isSelected());
        ddlOptions.setAddSchemaNameToObjects(chkAddSchemaName.isSelected());
        return ddlOptions;
    }
}
