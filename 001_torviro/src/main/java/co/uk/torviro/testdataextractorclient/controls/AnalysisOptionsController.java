/*
 * Wraps an analysis-options form as a VBox and copies its settings to and from an AnalysisOptions
 * object. The constructor loads the FXML with this instance as controller, which injects the @FXML
 * controls and then calls initialize. There, each section's master checkbox is bound to disable
 * its dependent controls. getAnalysisOptions writes the control values into the held
 * AnalysisOptions and returns it, while setAnalysisOptions only pushes a given object's values
 * onto the controls.
 */
package co.uk.torviro.testdataextractorclient.controls;

import co.uk.torviro.testdataextractor.databaseAnalysis.AnalysisOptions;
import co.uk.torviro.testdataextractor.databaseAnalysis.LogicalKeyOptions;
import co.uk.torviro.testdataextractor.databaseAnalysis.StartingTableAnalysisOptions;
import co.uk.torviro.testdataextractor.databaseAnalysis.StaticTableAnalysisOptions;
import co.uk.torviro.testdataextractor.databaseAnalysis.TableAnalysisOptions;
import co.uk.torviro.testdataextractor.obfuscate.ObfuscationOptions;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * FXML Controller class for the AnalysisOptions dialog 
 * 
 */
public class AnalysisOptionsController extends VBox implements Initializable {

  @FXML
  private CheckBox chkStayInSchema;
  @FXML
  private TextField txtStayWithTableName;
  @FXML
  private TextField txtStopAtTableName;
  @FXML
  private CheckBox chkTAGetPhysicalAttribues;
  @FXML
  private CheckBox chkTAPerformAnalysis;

  @FXML
  private CheckBox chkLKPerformAnalysis;
  @FXML
  private CheckBox chkLKStayInSchema;
  @FXML
  private CheckBox chkLKSearchOtherSchemas;
  @FXML
  private CheckBox chkLKSearchOtherDatabases;

  @FXML
  private CheckBox chkObfuscationAnalysis;
  @FXML
  private CheckBox chkObfuscationIdColumns;
  @FXML
  private CheckBox chkObfuscationNameColumns;

  @FXML
  private CheckBox chkAnalyseStaticTables;

  @FXML
  private CheckBox chkPerfomStartingTable;
  @FXML
  private CheckBox chkStartTableNamePriority;
  
  /**
   * Created once in the constructor and updated in place by every getAnalysisOptions call, so all
   * callers receive this same instance.
   */
  private final AnalysisOptions analysisOptions;

  public AnalysisOptionsController() {
    // Must be assigned before the FXML load below, because load calls initialize, which already
    // reads the default table analysis options.
    analysisOptions = new AnalysisOptions();

    FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/controls/AnalysisOptions.fxml"));

    // With this instance as controller, load injects the @FXML fields here and invokes initialize
    // before returning.
    fxmlLoader.setController(this);
    try {
      Node root = fxmlLoader.load();
      this.getChildren().add(root);
      this.getStyleClass().add("AnalysisOptions");
      // ALWAYS lets the loaded root take any extra vertical space this VBox is given.
      VBox.setVgrow(root, Priority.ALWAYS);
    } catch (IOException exception) {
      // Rethrown unchecked, so a missing or unreadable FXML resource makes construction fail
      // instead of leaving the controls null.
      throw new RuntimeException(exception);
    }

  }

  /**
   * Initializes the controller class.
   *
   * This sets the initial UI state based on {@link AnalysisOptions}
   *
   * @param url
   * @param rb
   */
  @Override
  public void initialize(URL url, ResourceBundle rb) {
    // Each step below binds properties of controls injected by the FXML load, so none of them can
    // run before it.
    initialiseTableAnalysisFields();
    initialiseLogicalKeyFields();
    initialiseObfuscationFields();
    initialiseStaticTableFields();
    initialiseStartingTableFields();
  }

  /**
   * Initialise the fields for the Table Analysis
   */
  private void initialiseTableAnalysisFields() {
    // Only the stay-in-schema box takes a starting value from the default options here; the other
    // controls keep their FXML state until setAnalysisOptions is called.
    chkStayInSchema.setSelected(analysisOptions.getTableAnalysisOptions().getStayInSchema());
    // disable some fields based on status of main Checkbox
    txtStayWithTableName.disableProperty().bind(chkTAPerformAnalysis.selectedProperty().not());
    // Bound disable properties follow the master box automatically: unticking chkTAPerformAnalysis
    // disables these controls and ticking it enables them again, and calling setDisable on them
    // afterwards would throw because the property is bound.
    txtStopAtTableName.disableProperty().bind(chkTAPerformAnalysis.selectedProperty().not());
    chkStayInSchema.disableProperty().bind(chkTAPerformAnalysis.selectedProperty().not());
    chkTAGetPhysicalAttribues.disableProperty().bind(chkTAPerformAnalysis.selectedProperty().not());
  }

  /**
   * Initialise the fields for the Logical Key Analysis
   */
  private void initialiseLogicalKeyFields() {

    // Disabled boxes keep their selected state, so getAnalysisOptions still copies them even when
    // chkLKPerformAnalysis is unticked.
    chkLKStayInSchema.disableProperty().bind(chkLKPerformAnalysis.selectedProperty().not());
    chkLKStayInSchema.disableProperty().bind(chkLKPerformAnalysis.selectedProperty().not());
    chkLKSearchOtherSchemas.disableProperty().bind(chkLKPerformAnalysis.selectedProperty().not());
    chkLKSearchOtherDatabases.disableProperty().bind(chkLKPerformAnalysis.selectedProperty().not());
  }

  /**
   * Initialise the fields for the Obfuscation Analysis
   */
  private void initialiseObfuscationFields() {
    // disable some fields based on status of main Checkbox
    chkObfuscationIdColumns.disableProperty().bind(chkObfuscationAnalysis.selectedProperty().not());
    chkObfuscationNameColumns.disableProperty().bind(chkObfuscationAnalysis.selectedProperty().not());
  }

  private void initialiseStaticTableFields() {
    
  }
  /**
   * Initialise the fields for the Starting Table Analysis
   */
  private void initialiseStartingTableFields() {
    // disable some fields based on status of main Checkbox
    chkStartTableNamePriority.disableProperty().bind(chkPerfomStartingTable.selectedProperty().not());
  }

  /**
   *
   * @return the {@link AnalysisOptions} object;
   */
  public AnalysisOptions getAnalysisOptions() {
    // Each section is read from the controls into the held sub-options objects before the shared
    // instance is returned; nothing is cached, so every call reflects the current UI.
    updateTableAnalysisOptionsFromFields(analysisOptions.getTableAnalysisOptions());
    updateLogicalKeyOptionsFromFields(analysisOptions.getLogicalKeyOptions());
    updateObfuscationOptionsFromFields(analysisOptions.getObfuscationOptions());
    updateStaticTableOptionsFromFields(analysisOptions.getStaticTableAnalysisOptions());
    updateStartingTableOptionsFromFields(analysisOptions.getStartingTableAnalysisOptions());

    return analysisOptions;
  }

  /**
   * Sets the UI fields from the given options
   *
   * @param fromAnalysisOptions the options to show
   */
  public void setAnalysisOptions(AnalysisOptions fromAnalysisOptions) {
    // Only the controls change here; the held analysisOptions is not replaced, so a later
    // getAnalysisOptions writes these values into it rather than into fromAnalysisOptions.
    setFieldsFromTableAnalysisOptions(fromAnalysisOptions.getTableAnalysisOptions());
    setFieldsFromLogicalKeyOptions(fromAnalysisOptions.getLogicalKeyOptions());
    setFieldsFromObfuscationOptions(fromAnalysisOptions.getObfuscationOptions());
    setFieldsFromStaticTableOptions(fromAnalysisOptions.getStaticTableAnalysisOptions());
    setFieldsFromStartingTableOptions(fromAnalysisOptions.getStartingTableAnalysisOptions());

  }

  private void setFieldsFromTableAnalysisOptions(TableAnalysisOptions taOptions) {
    // Setting the master box first updates the bound disable states before the dependent values
    // are shown.
    chkTAPerformAnalysis.setSelected(taOptions.isAnalyseTables());
    chkStayInSchema.setSelected(taOptions.getStayInSchema());
    txtStayWithTableName.setText(taOptions.getTableNamePattern());
    txtStopAtTableName.setText(taOptions.getStopAtTableNamePattern());
    chkTAGetPhysicalAttribues.setSelected(taOptions.isObtainTablePhysicalAttributes());
  }

  /**
   * Text patterns are copied as typed, including an empty string, with no validation or trimming.
   */
  private void updateTableAnalysisOptionsFromFields(TableAnalysisOptions taOptions) {
    taOptions.setObtainTablePhysicalAttributes(chkTAGetPhysicalAttribues.isSelected());
    taOptions.setAnalyseTables(chkTAPerformAnalysis.isSelected());
    taOptions.setStayInSchema(chkStayInSchema.isSelected());
    taOptions.setTableNamePattern(txtStayWithTableName.getText());
    taOptions.setStopAtTableNamePattern(txtStopAtTableName.getText());
  }

  /**
   * Mirror of updateLogicalKeyOptionsFromFields; both must list the same four options so a value
   * survives a set and get round trip.
   */
  private void setFieldsFromLogicalKeyOptions(LogicalKeyOptions lkOptions) {
    chkLKPerformAnalysis.setSelected(lkOptions.isAnalyseLogicalFKs());
    chkLKStayInSchema.setSelected(lkOptions.isStayWithinSchema());
    chkLKSearchOtherSchemas.setSelected(lkOptions.isCheckAgainstOtherSchemas());
    chkLKSearchOtherDatabases.setSelected(lkOptions.isCheckOtherDatabases());
  }

  private void updateLogicalKeyOptionsFromFields(LogicalKeyOptions lkOptions) {
    lkOptions.setAnalyseLogicalFKs(chkLKPerformAnalysis.isSelected());
    lkOptions.setStayWithinSchema(chkLKStayInSchema.isSelected());
    lkOptions.setCheckAgainstOtherSchemas(chkLKSearchOtherSchemas.isSelected());
    lkOptions.setCheckOtherDatabases(chkLKSearchOtherDatabases.isSelected());
  }

  private void setFieldsFromObfuscationOptions(ObfuscationOptions obfsOptions) {
    chkObfuscationAnalysis.setSelected(obfsOptions.isPerformColumnMappingAnalysis());
    chkObfuscationIdColumns.setSelected(obfsOptions.isIdentifyIdColumns());
    chkObfuscationNameColumns.setSelected(obfsOptions.isIdentifyNamedColumns());
  }

  private void updateObfuscationOptionsFromFields(ObfuscationOptions obfsOptions) {
    obfsOptions.setPerformColumnMappingAnalysis(chkObfuscationAnalysis.isSelected());
    obfsOptions.setIdentifyIdColumns(chkObfuscationIdColumns.isSelected());
    obfsOptions.setIdentifyNamedColumns(chkObfuscationNameColumns.isSelected());
  }
  
  /**
   * The static-table box has no dependent controls, so it is copied directly in both directions.
   */
  private void setFieldsFromStaticTableOptions(StaticTableAnalysisOptions options) {
    chkAnalyseStaticTables.setSelected(options.isAnalyseStaticTables());
  }

  private void updateStaticTableOptionsFromFields(StaticTableAnalysisOptions options) {
    options.setAnalyseStaticTables(chkAnalyseStaticTables.isSelected());
  }
  /**
   * The name priority flag is shown even when the starting table box is unticked, though its
   * control is then disabled.
   */
  private void setFieldsFromStartingTableOptions(StartingTableAnalysisOptions options) {
    chkPerfomStartingTable.setSelected(options.isDoStartingTableAnalysis());
    chkStartTableNamePriority.setSelected(options.isPickTableNamesAsPriority());
  }

  /**
   * Both flags are always written, so a disabled priority box still passes its last state into the
   * options.
   */
  private void updateStartingTableOptionsFromFields(StartingTableAnalysisOptions options) {
    options.setDoStartingTableAnalysis(chkPerfomStartingTable.isSelected());
    options.setPickTableNamesAsPriority(chkStartTableNamePriority.isSelected());
  }

}
