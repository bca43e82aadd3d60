/*
 * A JavaFX composite control for choosing where extracted data goes: a remote database, edited
 * through an embedded DatabaseSelectorController, or a file with a chosen format and SQL dialect.
 * DDL options are edited through an embedded TargetDDLOptionsController. The control keeps one
 * DataTargetOptions object: setDataTargetSystem copies a given object into it and pushes its
 * values into the controls, and getUpdatedDataTargetSystem writes the controls back into it and
 * returns it. Radio buttons are mirrored by boolean properties through bidirectional bindings, so
 * setting a property selects its button. validateForm checks only the target type that is
 * currently selected.
 */
package co.uk.torviro.testdataextractorclient.controls;

import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.DatabaseConnectionDetails;
import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSystemType;
import co.uk.torviro.testdataextractor.project.DataTargetOptions;
import co.uk.torviro.testdataextractorclient.services.FormValidation.FormValidation;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Window;

public class TargetDataSelectorController extends VBox implements Initializable {

    /**
     * Every call to getUpdatedDataTargetSystem refreshes and returns this same instance, so
     * earlier callers see later changes.
     */
    private DataTargetOptions dataTargetSystem;
    private DatabaseSelectorController dscCtrl;
    private TargetDDLOptionsController ddlOptionsCtrl;

    @FXML
    private RadioButton rdoRemoteDB;
    @FXML
    private ToggleGroup TargetRadioGroup;
    @FXML
    private RadioButton rdoFile;

    @FXML
    private VBox vBoxRemoteDatabaseDetails;
    @FXML
    private VBox vBoxRemoteDatabaseExtraDets;
    @FXML
    private VBox vBoxFileDetails;
    @FXML
    private TextField txtFileName;
    @FXML
    private Button btnSelectFileName;
    @FXML
    private ToggleGroup FileFormatTypeGroup;
    @FXML
    private RadioButton rdoBtnSQL;
    @FXML
    private RadioButton rdoBtnXML;
    @FXML
    private RadioButton rdoBtnCSV;
    @FXML
    private RadioButton rdoBtnExcel;

    @FXML
    private ChoiceBox<String> chcSqlType;

    /**
     * Each property is bound two-way to one radio button in initialize, and the binding copies the
     * property's value into the button. These starting values therefore select SQL format and the
     * file target, matching the defaults set in the constructor.
     */
    private BooleanProperty fileSqlTypeProperty = new SimpleBooleanProperty(true);
    private BooleanProperty fileXmlTypeProperty = new SimpleBooleanProperty(false);
    private BooleanProperty fileCsvTypeProperty = new SimpleBooleanProperty(false);
    private BooleanProperty fileExcelTypeProperty = new SimpleBooleanProperty(false);
    /**
     * txtFileName's text is bound one-way to this property, so the file name changes only through
     * the file chooser or setDataTargetSystem.
     */
    private StringProperty fileNameProperty = new SimpleStringProperty();
    private BooleanProperty remoteDBTargetTypeProperty = new SimpleBooleanProperty(false);
    private BooleanProperty fileTargetTypeProperty = new SimpleBooleanProperty(true);
    private StringProperty sqlStyleProperty = new SimpleStringProperty();

    /**
     * The child controls are created before the FXML load because initialize, which runs inside
     * load, adds them into the loaded layout.
     */
    public TargetDataSelectorController() {
        dataTargetSystem = new DataTargetOptions();
        dataTargetSystem.setTargetType(DataTargetOptions.DataTargetType.file);
        dataTargetSystem.setFileOutputFormatType(DataTargetOptions.FileFormatType.SQL);
        this.dscCtrl = new DatabaseSelectorController();
        this.ddlOptionsCtrl = new TargetDDLOptionsController();

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/controls/TargetDataSelector.fxml"));
        fxmlLoader.setController(this);
        try {
            Node root = fxmlLoader.load();
            VBox.setVgrow(root, Priority.ALWAYS);
            this.getChildren().add(new Group(root));
        }catch (IOException exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Only true is ever written to a format or target property; the toggle group then clears the
     * other button in the group, and its property follows through the binding. dts must have a
     * non-null file target, because its absolute path is read unconditionally. When no SQL dialect
     * is set, the choice box keeps its previous value. Exceptions from the database selector
     * propagate to the caller.
     */
    public void setDataTargetSystem(DataTargetOptions dts) throws Exception {
        dataTargetSystem.copyFrom(dts);
        setDatabaseDetails(dts.getDatabaseTarget());
        setSelectedTargetType(dts.getTargetType());
        ddlOptionsCtrl.setDDLOptions(dts.getTableDDLOptions());
        switch (dts.getFileOutputFormatType()) {
            case CSV:
                fileCsvTypeProperty.set(true);
                break;
            case Excel:
                fileExcelTypeProperty.set(true);
                break;
            case SQL:
                fileSqlTypeProperty.set(true);
                break;
            case XML:
                fileXmlTypeProperty.set(true);
                break;
            default:
                break;
        }
        fileNameProperty.set(dts.getFileTarget().getAbsolutePath());
        if (dts.getSqlFormatDatabaseType() != null) {
            this.chcSqlType.setValue(dts.getSqlFormatDatabaseType().toString());
        }
    }

    /**
     * Each toggle group must have a selected button, whose userData set in initialize supplies the
     * enum value. The file name must be non-null, because new File(null) throws a
     * NullPointerException. DDL options and connection details are copied into the existing
     * sub-objects, not replaced, so references to those sub-objects stay valid.
     */
    public DataTargetOptions getUpdatedDataTargetSystem() {
        dataTargetSystem.getTableDDLOptions().copyFrom(this.ddlOptionsCtrl.getUpdatedDDLOptions());
        dataTargetSystem.setFileTarget(new File(this.fileNameProperty.getValue()));
        RadioButton selectedRadioButton = (RadioButton) TargetRadioGroup.getSelectedToggle();
        dataTargetSystem.setTargetType((DataTargetOptions.DataTargetType) selectedRadioButton.getUserData());
        selectedRadioButton = (RadioButton) FileFormatTypeGroup.getSelectedToggle();
        dataTargetSystem.setFileOutputFormatType((DataTargetOptions.FileFormatType) selectedRadioButton.getUserData());
        dataTargetSystem.setSqlFormatDatabaseType(DatabaseSystemType.valueOfLabel(this.chcSqlType.getValue()));
        DatabaseConnectionDetails dcd = this.dscCtrl.getDetails();
        dataTargetSystem.getDatabaseTarget().copyFrom(dcd);
        return dataTargetSystem;
    }

    /**
     * Sets only the property for the requested type to true; the toggle group deselects the other
     * radio button. Any other type leaves the selection unchanged.
     */
    private void setSelectedTargetType(DataTargetOptions.DataTargetType targetType) {
        switch (targetType) {
            case database:
                remoteDBTargetTypeProperty.setValue(true);
                break;
            case file:
                fileTargetTypeProperty.setValue(true);
                break;
            default:
                break;
        }
    }

    /**
     * A null value leaves the database selector's current details untouched.
     */
    private void setDatabaseDetails(DatabaseConnectionDetails dbConnDets) throws Exception {

        if (dbConnDets != null) {
            this.dscCtrl.setDetails(dbConnDets);
        }
    }

    @FXML
    void onbtnSelectFileName(ActionEvent event) {
        System.out.println("Select Filename");

        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Select file to store extract data");
        if (this.fileNameProperty.getValue() != null && this.fileNameProperty.getValue().length() > 0) {
            File f = new File(this.fileNameProperty.getValue());
            fileChooser.setInitialDirectory(f.getParentFile());
            fileChooser.setInitialFileName(f.getName());
        }
        RadioButton selectedRadioButton = (RadioButton) FileFormatTypeGroup.getSelectedToggle();
        fileChooser.setSelectedExtensionFilter(new FileChooser.ExtensionFilter("Data File type", "*." + ((DataTargetOptions.FileFormatType) selectedRadioButton.getUserData()).toString()));
        Node source = (Node) event.getSource();
        Window theStage = source.getScene().getWindow();

        File ChosenFile = fileChooser.showSaveDialog(theStage);
        if (ChosenFile != null) {
            this.dataTargetSystem.setFileTarget(ChosenFile);
            this.fileNameProperty.set(ChosenFile.getAbsolutePath());
        }
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // The database selector is disabled unless the remote database radio button is selected,
        // and the file details box is disabled unless the file radio button is selected. The SQL
        // dialect choice is enabled only while SQL format is selected.
        VBox.setVgrow(this.dscCtrl, Priority.ALWAYS);

        this.vBoxRemoteDatabaseDetails.getChildren().add(this.dscCtrl);
        this.vBoxRemoteDatabaseExtraDets.getChildren().add(this.ddlOptionsCtrl);

        chcSqlType.getItems().addAll(DatabaseSystemType.getDatabaseSystemTypes());

        this.dscCtrl.disableProperty().bind(
                TargetRadioGroup.selectedToggleProperty().isNotEqualTo(rdoRemoteDB));
        this.vBoxFileDetails.disableProperty().bind(
                TargetRadioGroup.selectedToggleProperty().isNotEqualTo(rdoFile));


        this.rdoBtnSQL.selectedProperty().bindBidirectional(this.fileSqlTypeProperty);
        this.rdoBtnXML.selectedProperty().bindBidirectional(this.fileXmlTypeProperty);
        this.rdoBtnCSV.selectedProperty().bindBidirectional(this.fileCsvTypeProperty);
        this.rdoBtnExcel.selectedProperty().bindBidirectional(this.fileExcelTypeProperty);
        this.txtFileName.textProperty().bind(this.fileNameProperty);
        // The enum values stored here are read back by getUpdatedDataTargetSystem and by the file
        // chooser's extension filter.
        this.rdoBtnCSV.setUserData(DataTargetOptions.FileFormatType.CSV);
        this.rdoBtnSQL.setUserData(DataTargetOptions.FileFormatType.SQL);
        this.rdoBtnXML.setUserData(DataTargetOptions.FileFormatType.XML);
        this.rdoBtnExcel.setUserData(DataTargetOptions.FileFormatType.Excel);

        this.rdoRemoteDB.selectedProperty().bindBidirectional(this.remoteDBTargetTypeProperty);
        this.rdoFile.selectedProperty().bindBidirectional(this.fileTargetTypeProperty);
        this.rdoRemoteDB.setUserData(DataTargetOptions.DataTargetType.database);
        this.rdoFile.setUserData(DataTargetOptions.DataTargetType.file);

        this.chcSqlType.disableProperty().bind(this.fileSqlTypeProperty.not());

        // XML and CSV are switched off unconditionally, so only SQL and Excel can be chosen by the
        // user.
        this.rdoBtnXML.setDisable(true);
        this.rdoBtnCSV.setDisable(true);

    }

    /**
     * The file name counts as valid only when it is non-null and non-empty. The field is marked
     * valid or invalid either way, so a field that was flagged earlier is cleared once it is
     * corrected.
     */
    private boolean validateFileDetails() {
        boolean isValid = true;
        if ((this.fileNameProperty.getValue() == null) ||
                (this.fileNameProperty.getValue().isEmpty())) {
            isValid = false;
            FormValidation.setControlInvalid(this.txtFileName);
        } else {
            FormValidation.setControlValid(this.txtFileName);
        }
        return isValid;
    }

    public boolean validateForm() {
        boolean isValid = true;
        // When the remote database radio button is not selected, the file branch runs, and this
        // includes the case where neither target is selected.
        if (this.rdoRemoteDB.isSelected()) {
            isValid = this.dscCtrl.validateForm();
        } else {
            isValid = this.validateFileDetails();
        }

        return isValid;
    }
}
