/*
 * Wires the main JavaFX window to the shared ApplicationController. `initialize` runs once the
 * FXML fields are injected. It creates the graph action service, builds the schema tree into the
 * left pane and builds the data model graph into the graph pane. Menu handlers only forward to the
 * application controller, and the menu-showing events re-check which items are enabled. Tree
 * actions come back through the SchemaTreeViewCallback methods and go on to the application
 * controller, while the public `...InTree` and `...InGraph` methods let that controller push
 * changes back to the tree and graph. The tree and graph methods need `initialize` to have run,
 * and the status-bar busy methods need `setStage` to have been called.
 */
package co.uk.torviro.testdataextractorclient;

import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.databaseModels.SimpleTableName;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;
import co.uk.torviro.testdataextractor.project.ExtractionProjectInstance;
import co.uk.torviro.testdataextractor.project.StartingTableDetails;
import co.uk.torviro.testdataextractorclient.controls.SchemaTreeViewController;
import co.uk.torviro.testdataextractorclient.controls.datamodelgraph.DataModelGraphController;
import co.uk.torviro.testdataextractorclient.controls.dto.ProjectDatabaseDetail;
import co.uk.torviro.testdataextractorclient.controls.dto.SchemaTreeViewCallback;
import co.uk.torviro.testdataextractorclient.controls.dto.SimpleSchemaTable;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.SplitPane;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

/**
 * FXML Controller class
 */
public class MainClientFXMLController implements Initializable, SchemaTreeViewCallback {

    /**
     * Set only through setStage; the busy, quiet and failed status methods read its scene, so they
     * fail until it is set.
     */
    private Stage stage;
    private ApplicationController applicationController;
    /**
     * Null until initialize builds it; every `...InTree` method and clearDisplayDown call through
     * it.
     */
    private SchemaTreeViewController dbInsSchemaTableBrowserCtrl;
    private DataModelGraphController dataModelGraphViewerCtrl;
    /**
     * Created in initialize before the graph controller, which receives it in its constructor.
     */
    private GraphControlActionsService graphControlActionsServices;

    
    public void MainClientFXMLController() {
        applicationController = ApplicationController.getInstance();
    }
    
    /**
     * initialize replaces this field with ApplicationController.getInstance(), so a value set here
     * before initialize runs does not last.
     */
    public void setApplicationController(ApplicationController ac) {
        applicationController = ac;
    }

    /**
     * Builds the tree from the currently loaded project and pins it to all four edges of the left
     * pane so it resizes with it. It then registers this controller as the tree's callback, so
     * tree actions arrive at the overridden methods further down.
     */
    private void initialiseSchemaTableBrowserCtrl() {
        dbInsSchemaTableBrowserCtrl = new SchemaTreeViewController(applicationController.getExtractorProject());
        paneLeftDisplay.getChildren().add(dbInsSchemaTableBrowserCtrl);
        AnchorPane.setBottomAnchor(dbInsSchemaTableBrowserCtrl, 0.0);
        AnchorPane.setTopAnchor(dbInsSchemaTableBrowserCtrl, 0.0);
        AnchorPane.setLeftAnchor(dbInsSchemaTableBrowserCtrl, 0.0);
        AnchorPane.setRightAnchor(dbInsSchemaTableBrowserCtrl, 0.0);
        dbInsSchemaTableBrowserCtrl.setSchemaCallbackInterface(this);
    }

    /**
     * Uses graphControlActionsServices, so it must run after that service is created; the graph is
     * anchored on all sides to fill its pane.
     */
    private void initialiseGraphDisplay() {
        dataModelGraphViewerCtrl = new DataModelGraphController(graphControlActionsServices, 
                                                                applicationController.getExtractorProject());
        panelDataModelGraph.getChildren().add(dataModelGraphViewerCtrl);
        AnchorPane.setBottomAnchor(dataModelGraphViewerCtrl, 0.0);
        AnchorPane.setTopAnchor(dataModelGraphViewerCtrl, 0.0);
        AnchorPane.setLeftAnchor(dataModelGraphViewerCtrl, 0.0);
        AnchorPane.setRightAnchor(dataModelGraphViewerCtrl, 0.0);
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The FXML loader calls this after injecting the @FXML fields, so the panes and labels
        // below can be used here.
        applicationController = ApplicationController.getInstance();
        // At this call the tree and graph controllers do not exist yet; they are created on the
        // following lines.
        applicationController.guiInitialised(this);
        graphControlActionsServices = new GraphControlActionsService(this ,applicationController);
        initialiseSchemaTableBrowserCtrl();
        // A position of 0.75 puts the divider three quarters of the way across, so the first pane
        // gets 75% of the split.
        mainDisplaySplitPane.setDividerPositions(0.75);
        initialiseGraphDisplay();
        progIndAppStatus.setMaxHeight(32);
        // Empty arguments show "Database Connection:none" on the left and "Project:" with no name
        // on the right.
        updateStatusBar("", "");
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public Stage getStage() {
        return stage;
    }

    public Menu getRecentFileMenu() {
        return mainAppFileOpenRecent;
    }

    /**
     * Filled in by the FXML loader by matching fx:id; the two anchor panes receive the tree and
     * the graph built in initialize.
     */
    @FXML
    private SplitPane mainDisplaySplitPane;
    @FXML
    private AnchorPane paneLeftDisplay;
    @FXML
    private AnchorPane panelDataModelGraph;

    @FXML
    private MenuItem MainAppFileOpen;
    @FXML
    private Menu mainAppFileOpenRecent;
    @FXML
    private MenuItem mainAppFileOpenRecent1;
    @FXML
    private MenuItem MainAppFileNew;
    @FXML
    private MenuItem mainAppFileQuit;
    @FXML
    private MenuItem mainAppFileSave;
    @FXML
    private MenuItem mainAppFileSaveAs;

    @FXML
    private Menu MainAppProjectMenu;
    @FXML
    private MenuItem onAppProjectDetails;
    @FXML
    private MenuItem onAppProjectDBSources;
    @FXML
    private MenuItem onAppProjectTarget;
    @FXML
    private MenuItem onAppOtherConfig;
    @FXML
    private MenuItem onAppProjectObfuscateOptions;
    @FXML
    private MenuItem onAppProjectAnalyse;
    @FXML
    private MenuItem onAppProjectExtract;
    
    @FXML
    private Label statusBarLeft;
    @FXML
    private Label statusBarRight;
    @FXML
    private Label statusBarAppStatus;
    @FXML
    private ProgressIndicator progIndAppStatus;
    
    /**
     * Re-evaluates the menu each time it opens, so Save follows the current modified state without
     * any listener.
     */
    @FXML
    void onAppMenuFileShowing(Event event) {
        maintainFileMenu();
    }
    
    @FXML
    void onAppFileNew(ActionEvent event) {
        applicationController.newProjectFile();
    }
    @FXML
    void onAppFileOpen(ActionEvent event) {
        applicationController.displayOpenProjectFileDialog();
    }
    @FXML
    void onAppFileSave(ActionEvent event) {
        applicationController.displayFileSave();
    }
    @FXML
    void onAppFileSaveAs(ActionEvent event) {
        applicationController.displayFileSaveAs();
    }
    @FXML
    void onAppFileClose(ActionEvent event) {
        applicationController.displayFileClose();
    }
    @FXML
    void onAppFileQuit(ActionEvent event) {
        applicationController.exitApplication();
    }
    
    /**
     * Same as the File menu: item enablement is recomputed from the application controller every
     * time the menu opens.
     */
    @FXML
    void onAppMenuProjectShowing(Event event) {
        maintainProjectMenu();
    }
    @FXML
    void onAppProjectDetails(ActionEvent event) {
        applicationController.maintainProjectDetails();
    }
    @FXML
    void onAppProjectDbSources(ActionEvent event) {
        applicationController.displayDatabaseInstanceDetails();
    }
    @FXML
    void onAppProjectTarget(ActionEvent event) {
        applicationController.displayConfigureTargetDatabase();
    }
    @FXML
    void onAppProjectObfuscateOptions(ActionEvent event) {
        applicationController.displayConfigureObfuscationOptions();
    }
    @FXML
    void onAppProjectAnalyse(ActionEvent event) {
        applicationController.displayRunAnalysisOptionsDialog();
    }
    @FXML
    void onAppProjectExtract(ActionEvent event) {
        applicationController.displayRunDataExtractionOptionsDialog();
    }
    
    @FXML
    void onAppHelpAbout(ActionEvent event) {
        applicationController.displayHelpAbout();
    }

    /**
     * The other-config item is always disabled and the target item always enabled. Analyse follows
     * canTableAnalysisBePerformed, while Extract and the options item share the data extraction
     * flag and are enabled or disabled together.
     */
    private void maintainProjectMenu() {
        onAppOtherConfig.setDisable(true);
        onAppProjectTarget.setDisable(false);
        boolean canTableAnalysisBePerformed = applicationController.canTableAnalysisBePerformed();
        boolean canDataExtractionBePerformed = applicationController.canDataExtractionBePerformed();
        onAppProjectAnalyse.setDisable(!canTableAnalysisBePerformed);
        onAppProjectExtract.setDisable(!canDataExtractionBePerformed);
        onAppProjectObfuscateOptions.setDisable(!canDataExtractionBePerformed);
    }

    /**
     * Only Save is toggled; it is enabled while the project is modified, and Save As is left as it
     * is.
     */
    private void maintainFileMenu() {
        boolean canDoSaveFile = applicationController.isProjectFileModified();
        mainAppFileSave.setDisable(!canDoSaveFile);
    }
    
    public void setAppStatusBusy() {
        setAppStatusBusy("Busy");
    }
    
    /**
     * Shows a wait cursor over the whole scene and a spinning indicator with no fixed progress. It
     * stays that way until setAppStatusQuiet or setAppStatusFailed is called.
     */
    public void setAppStatusBusy(String actionText) {
        stage.getScene().setCursor(Cursor.WAIT);       
        statusBarAppStatus.setText(actionText);
        progIndAppStatus.setVisible(true);
        progIndAppStatus.setProgress(ProgressIndicator.INDETERMINATE_PROGRESS);
    }
    
    public void setAppStatusQuiet() {
        stage.getScene().setCursor(Cursor.DEFAULT);       
        statusBarAppStatus.setText("");
        progIndAppStatus.setVisible(false);
    }
    
    /**
     * Differs from setAppStatusQuiet only in leaving the given text in the status label, so the
     * failure message stays visible.
     */
    public void setAppStatusFailed(String failedAction) {
        stage.getScene().setCursor(Cursor.DEFAULT);       
        statusBarAppStatus.setText(failedAction);
        progIndAppStatus.setVisible(false);
    }
        
    /**
     * A null or empty connection gives "Database Connection:none", and "db1" gives "Database
     * Connection:db1". projectName is not checked, so null gives "Project:null" through string
     * concatenation.
     */
    public void updateStatusBar(String databaseConnection, String projectName) {
        String statusText = "Database Connection:";
        if (databaseConnection == null || databaseConnection.isEmpty()) {
            statusText += "none";
        } else {
            statusText += databaseConnection;
        }
        statusBarLeft.setText(statusText);
        String rightStatusText = "Project:" + projectName;
        statusBarRight.setText(rightStatusText);
    }

    /**
     * Empties the graph views, the database list in the tree and the status bar, but does not
     * touch the project itself.
     */
    public void clearDisplayDown() {
        dataModelGraphViewerCtrl.removeViews();
        dbInsSchemaTableBrowserCtrl.clearDatabaseList();
        updateStatusBar("", "");
    }

    public ExtractionProjectInstance getExtractorProject() {
        return applicationController.getExtractorProject();
    }

    /**
     * The tree callbacks from here to addTableToIncludeList pass the user's action to the
     * application controller. Only setExtractionStartingTable also updates the tree directly.
     */
    @Override
    public void databaseInstanceSelected(ProjectDatabaseDetail databaseSelected) {
        applicationController.databaseInstanceSelectedInUI(databaseSelected);
        
    }

    @Override
    public void refreshSchemaTables(String selectedSchema, ProjectDatabaseDetail databaseSelected) {
        applicationController.refreshSchemaTables(selectedSchema, databaseSelected);
    }

    @Override
    public void setPrimarySchema(String selectedSchema, ProjectDatabaseDetail databaseSelected) {
        applicationController.setPrimarySchema(selectedSchema, databaseSelected);
    }

    @Override
    public void displaySchemaGraph(String selectedSchema, ProjectDatabaseDetail databaseSelected) {
        applicationController.displaySchemaGraph(selectedSchema, databaseSelected);
    }

    @Override
    public void displayTableDetails(SimpleSchemaTable table, ProjectDatabaseDetail databaseDetail) {        
        applicationController.displayTableDetailsDialog(table, databaseDetail);
    }

    /**
     * Records the starting table with the application controller, then marks it in the tree and
     * repaints the tree so the previous starting table loses its mark.
     */
    @Override
    public void setExtractionStartingTable(SimpleSchemaTable table, ProjectDatabaseDetail databaseDetail) {
        applicationController.setExtractionStartingTable(table, databaseDetail);
        dbInsSchemaTableBrowserCtrl.setStartingTable(table);
        dbInsSchemaTableBrowserCtrl.refreshDisplay();
    }

    @Override
    public void highlightTableInGraph(SimpleSchemaTable table, ProjectDatabaseDetail databaseDetail) {
        // The tree supplies a ProjectDatabaseDetail, but the graph works with a DatabaseInstance,
        // so the instance is looked up in the project by the detail's name.
        DatabaseInstance dbInstance = applicationController.getExtractorProject().getNamedDatabaseInstance(databaseDetail.getDatabaseDetailName());
        dataModelGraphViewerCtrl.highlightTable(table, dbInstance);
    }

    @Override
    public void analyseTable(SimpleSchemaTable table) {
        
        // Unlike the other callbacks, this one receives no database detail, so only the table is
        // passed on.
        applicationController.runTableAnalysis(table);
    }

    @Override
    public void addTableToExcludeList(SimpleSchemaTable table, ProjectDatabaseDetail databaseDetail) {
        
        // The table is split into schema name and table name for the application controller.
        applicationController.addTableToExcludeList(table.getSchemaName(), table.getTableName(), databaseDetail);
    }

    @Override
    public void addTableToIncludeList(SimpleSchemaTable table, ProjectDatabaseDetail databaseDetail) {
        applicationController.addTableToIncludeList(table.getSchemaName(), table.getTableName(), databaseDetail);
    }

    public void setTableIncludeStyleInGraph(SimpleSchemaTable table, DatabaseInstance dbInstance) {
        dataModelGraphViewerCtrl.setTableIncludeStyle(table, dbInstance);
    }

    public void setTableExcludeStyleInGraph(SimpleSchemaTable table, DatabaseInstance dbInstance) {
        dataModelGraphViewerCtrl.setTableExcludeStyle(table, dbInstance);
    }
    
    /**
     * Unlike the include and exclude style setters, this one also refreshes the tree after
     * restyling the graph.
     */
    public void setTableStaticStyleInGraph(SimpleSchemaTable table, DatabaseInstance dbInstance) {
       dataModelGraphViewerCtrl.setTableStaticStyle(table, dbInstance);
       dbInsSchemaTableBrowserCtrl.refreshDisplay();
    }

    public void setStartingTableInGraph(StartingTableDetails table, DatabaseInstance dbInstance) {
       dataModelGraphViewerCtrl.setStartingTable(table, dbInstance);
    }

    public void showExlcudeTablesInGraph(ArrayList<SimpleTableName> tableList, DatabaseInstance dbInstance) {
        dataModelGraphViewerCtrl.showExlcudeTables(tableList, dbInstance);
    }

    public void showIncludeTablesInGraph(ArrayList<SimpleTableName> tableList, DatabaseInstance dbInstance) {
        dataModelGraphViewerCtrl.showIncludeTables(tableList, dbInstance);
    }

    public void removeSchemaDisplayInGraph(DbSchema dbSchema, DatabaseInstance dbInstance) {
        dataModelGraphViewerCtrl.removeSchemaDisplay(dbSchema, dbInstance);
    }

    /**
     * Takes the instance first, while the graph call takes the schema first.
     */
    public void displaySchemaInGraph(DatabaseInstance dbInstance, DbSchema dbSchema) {
        dataModelGraphViewerCtrl.displaySchema(dbSchema, dbInstance);
    }

    /**
     * Same graph call as displaySchemaInGraph, and it also redraws the same schema in the tree, so
     * both views stay in step.
     */
    public void updateSchemaDisplay(DatabaseInstance dbInstance, DbSchema dbSchema) {
        dataModelGraphViewerCtrl.displaySchema(dbSchema, dbInstance);
        dbInsSchemaTableBrowserCtrl.displayDatabaseDetailsInTree(dbInstance, dbSchema);
    }

    public SchemaTreeViewController getDbInsSchemaTableBrowserCtrl() {
        return dbInsSchemaTableBrowserCtrl;
    }

    public void displayDatabaseDetailsInTree(DatabaseInstance dbInstance, DbSchema schemaToDisplay) {
        dbInsSchemaTableBrowserCtrl.displayDatabaseDetailsInTree(dbInstance, schemaToDisplay);
    }

    public void updatePreferredSchemaInTree(DbSchema schema) {
        dbInsSchemaTableBrowserCtrl.updatePreferredSchema(schema);
    }

    public void highlightStartingTableInTree(StartingTableDetails startingTable) {
        dbInsSchemaTableBrowserCtrl.highlightStartingTable(startingTable);
    }

    public void addDatabaseInstanceInTree(ProjectDatabaseDetail dBDetail) {
        dbInsSchemaTableBrowserCtrl.addDatabaseInstance(dBDetail);
    }

    public void selectFirstDatabaseInSelectorInTree() {
        dbInsSchemaTableBrowserCtrl.selectFirstDatabaseInSelector();
    }

    public void updateSchemaWithTableListInTree(List<DbTable> tableList, DatabaseInstance dBInstance) {
        dbInsSchemaTableBrowserCtrl.updateSchemaTableList(tableList, dBInstance);
    }

    public ProjectDatabaseDetail getSelectedDatabaseInTree() {
        return dbInsSchemaTableBrowserCtrl.getSelectedDatabase();
    }

    /**
     * Builds the schema's graph view and then makes it the current one; in the other order there
     * would be no view to make current.
     */
    public void createGraphDisplayForSchema(DbSchema dbSchema, DatabaseInstance dbInstance) {
        dataModelGraphViewerCtrl.createDisplayForSchema(dbSchema, dbInstance);
        dataModelGraphViewerCtrl.setSchemaDisplayCurrent(dbSchema, dbInstance);
    }

    /**
     * Returns whatever the graph controller's showCreateDisplayForSchema returns, unchanged.
     */
    public boolean displayGraphDisplayForSchema(DbSchema dbSchema, DatabaseInstance dbInstance) {
        return dataModelGraphViewerCtrl.showCreateDisplayForSchema(dbSchema, dbInstance);
    }

    /**
     * Overload of the callback displayTableDetails that takes a DatabaseInstance instead of a
     * ProjectDatabaseDetail; both open the same dialog on the application controller.
     */
    public void displayTableDetails(SimpleSchemaTable table, DatabaseInstance dbInstance) {
        applicationController.displayTableDetailsDialog(table, dbInstance);
    }

}
