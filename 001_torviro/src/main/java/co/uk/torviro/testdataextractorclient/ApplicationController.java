/*
 * Connects the JavaFX client window to one ExtractionProjectInstance that holds the project model.
 * Menu and tree actions call into this controller, which updates the model, shows modal dialogs
 * and passes slow database work (schema lists, table scans, analysis, table details) to
 * ClientServices. ClientServices reports back through this class's callback methods, which refresh
 * the tree and graph. guiInitialised must run before anything that uses the GUI or the helper
 * services. The loadingProjectFile flag joins openProject to the later tableScanSucceeded call, so
 * the starting table and the include and exclude styling are shown again once a freshly loaded
 * project's tables arrive.
 */
package co.uk.torviro.testdataextractorclient;

import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.DatabaseConnectionDetails;
import co.uk.torviro.testdataextractor.dataExtractor.ExtractorOptions;
import co.uk.torviro.testdataextractor.databaseAnalysis.AnalysisOptions;
import co.uk.torviro.testdataextractor.databaseModels.DbForeignKey;
import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.databaseModels.SimpleTableName;
import co.uk.torviro.testdataextractor.obfuscate.ObfuscationOptions;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;
import co.uk.torviro.testdataextractor.project.ExtractionProjectInstance;
import co.uk.torviro.testdataextractor.project.StartingTableDetails;
import co.uk.torviro.testdataextractorclient.client_services.ClientServices;
import co.uk.torviro.testdataextractorclient.client_services.TableScanServiceCallBack;
import co.uk.torviro.testdataextractorclient.controls.dto.NewSchemaUpdatesCallback;
import co.uk.torviro.testdataextractorclient.controls.dto.ProjectDatabaseDetail;
import co.uk.torviro.testdataextractorclient.controls.dto.ProjectDetails;
import co.uk.torviro.testdataextractorclient.controls.dto.SimpleSchemaTable;
import co.uk.torviro.testdataextractorclient.converters.DatabaseDetailsConverter;
import co.uk.torviro.testdataextractorclient.converters.ProjectDetailsConverter;
import co.uk.torviro.testdataextractorclient.dialogs.AnalysisOptionsDialog;
import co.uk.torviro.testdataextractorclient.dialogs.DataExtractorOptionsDialog;
import co.uk.torviro.testdataextractorclient.dialogs.ObfuscationDetailsDialog;
import co.uk.torviro.testdataextractorclient.dialogs.ProjectDetailsDialog;
import co.uk.torviro.testdataextractorclient.dialogs.TableDetailsDialog;
import co.uk.torviro.testdataextractorclient.dialogs.TargetDataConfiguratorDialog;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.stage.WindowEvent;

import javax.xml.bind.JAXBException;

/**
 * Implements both callback interfaces because it passes itself to ClientServices as the receiver
 * for schema-list and table-scan results.
 */
public class ApplicationController implements NewSchemaUpdatesCallback, TableScanServiceCallBack {

    /**
     * Assigned only in the constructor; openProject closes and reloads this same object rather
     * than replacing it, so other holders of the reference stay current.
     */
    private ExtractionProjectInstance extractorProject;
    private MainClientFXMLController mainGui;
    /**
     * These three helpers and mainGui stay null until guiInitialised runs, so any call that uses
     * them before then throws NullPointerException.
     */
    private ProjectFileDialogs projectFileDialogsService;
    private DialogServices dialogServices;
    private ClientServices concurrentServices;

    /**
     * Set by openProject just before it starts the table scan. tableScanSucceeded clears it after
     * restoring the project's styling, and tableScanFailed clears it too, so the restore happens
     * at most once per load.
     */
    private boolean loadingProjectFile = false;

    /**
     * Created eagerly, and getInstance returns this same object each time; the public constructor
     * can still make separate controllers, each with its own empty project.
     */
    private static final ApplicationController singleInstance = new ApplicationController();

    public static ApplicationController getInstance() {
        return singleInstance;
    }

    public ApplicationController() {
        extractorProject = new ExtractionProjectInstance();
    }

    public void setMainGui(MainClientFXMLController mainGui) {
        this.mainGui = mainGui;
    }

    /**
     * Each helper is given both the GUI and this controller, so the GUI must already exist when
     * this is called.
     */
    public void guiInitialised(MainClientFXMLController mainGui) {
        this.mainGui = mainGui;
        this.projectFileDialogsService = new ProjectFileDialogs(mainGui, this);
        this.dialogServices = new DialogServices(mainGui, this);
        this.concurrentServices = new ClientServices(mainGui, this);
    }

    public void exitApplication() {
        // If okToCloseApplicationDown refuses, nothing is closed and the application keeps
        // running.
        if (projectFileDialogsService.okToCloseApplicationDown()) {
            extractorProject.closeAllDatabaseConnections();
            mainGui.clearDisplayDown();
            // A close request lets the window state be saved, which System.exit would skip.
            mainGui.getStage().fireEvent(new WindowEvent(mainGui.getStage(), WindowEvent.WINDOW_CLOSE_REQUEST));

            // Platform.exit stops the JavaFX toolkit and System.exit(0) then ends the JVM, in that
            // order, after the close request has been handled.
            Platform.exit();
            System.exit(0);
        }
    }

    /**
     * Unlike exitApplication, this neither fires a close request nor exits; it only closes the
     * connections and clears the display, and only when the save check approves.
     */
    public void forcedApplicationExit() {
        if (projectFileDialogsService.okToSaveToCloseApplicationDown()) {
            extractorProject.closeAllDatabaseConnections();
            mainGui.clearDisplayDown();
        }
    }

    public ExtractionProjectInstance getExtractorProject() {
        return this.extractorProject;
    }

    public DialogServices getdialogServices() {
        return this.dialogServices;
    }

    /**
     * The analysis is started asynchronously over the whole preferred schema; null is passed where
     * runTableAnalysis passes a single table name. On success the status is left busy here, and
     * only the catch resets it.
     */
    public void runDatabaseAnalysis() {
        try {
            // this will also have to be updated when we support multiple schemas in different
            // database instances          
            // get the preferred schema for the  database            
            mainGui.setAppStatusBusy("Running Database Analysis");
            // With no database resolved, instance is null and the next line throws, which the
            // catch reports in an error dialog.
            DatabaseInstance instance = getCurrentlySelectedDatabase();
            DbSchema s = instance.getPreferredSchema();
            concurrentServices.PerformTableAnalysis(instance,s,null);
        } catch (Exception ex) {
            Logger.getLogger(ApplicationController.class.getName()).log(Level.SEVERE, null, ex);
            dialogServices.displayErrorDialog("Running schema analysis", ex);
            mainGui.setAppStatusQuiet();
        }
    }

    /**
     * Has no try block, so a missing database or an unknown schema name surfaces as an exception
     * to the caller, and the busy status is not reset here.
     */
    public void runTableAnalysis(SimpleSchemaTable table) {
        mainGui.setAppStatusBusy("Running Table Analysis");
        DatabaseInstance instance = getCurrentlySelectedDatabase();
        concurrentServices.PerformTableAnalysis(instance, instance.lookupSchemaFromName(table.getSchemaName()), table.getTableName());
    }

    /**
     * Runs the extraction on the calling thread, unlike the analysis methods; the status returns
     * to quiet on both success and failure.
     */
    public void runDatabaseDataExtraction() {
        try {
            mainGui.setAppStatusBusy("Running Data Extraction");
            extractorProject.performDataExtraction();             
            mainGui.setAppStatusQuiet();
        } catch (Exception ex) {
            Logger.getLogger(ApplicationController.class.getName()).log(Level.SEVERE, null, ex);
            dialogServices.displayErrorDialog("Running data extraction", ex);
            mainGui.setAppStatusQuiet();
        }
    }

    public void performTableAnalysis(
            DatabaseInstance dBInstanceToScan,
            DbSchema schemaToScan, String tableToScan) throws Exception {
        // The exception is logged and then rethrown, so the caller still sees the failure as well
        // as a log entry.
        try {
            extractorProject.performTableAnalysis(dBInstanceToScan, schemaToScan, tableToScan);
        } catch (Exception ex) {
            Logger.getLogger(ApplicationController.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
    }

    /**
     * Refreshes the display after analysis. A full rescan redraws the schema. Otherwise only what
     * the chosen options changed is restyled: with rescanTables false, logical-FK analysis on and
     * static-table analysis on, the schema display is updated and then each table marked static
     * gets the static style.
     */
    public void runDatabaseAnalysisCompleted(DatabaseInstance dbInstanceToScan,DbSchema schemaToScan) {
        // update gui      
        // displays diagram for database instance
        // todo: this will have to be updated to support multiple different databases
        // and multiple different schemas
        // rescan tables and rebuild the graph
        AnalysisOptions opt = extractorProject.getProjectDetails().getProjectAnalaysisOptions();
        if (opt.rescanTables()) {
            mainGui.updateSchemaDisplay(dbInstanceToScan, schemaToScan);
        } else {
            // just show new styles for logical foreign keys, static tables
            // show logical foreign key relationships
            if (opt.isAnalyseLogicalFKs()) {
                mainGui.updateSchemaDisplay(dbInstanceToScan, schemaToScan);
            }
            // now show any static tables
            if (opt.isStaticTableAnalysis()) {
                // Every table in the scanned schema is checked, and only tables flagged static are
                // restyled; this runs whether or not the display was just redrawn.
                for (DbTable table : schemaToScan.getSchemaTables()) {
                    if (table.isIsStaticTable()) {
                        SimpleSchemaTable sst = new SimpleSchemaTable(table.getSchemaName(), table.getTableName());
                        mainGui.setTableStaticStyleInGraph(sst, dbInstanceToScan);
                    }
                }
            }
        }
        // now display in starting table
        StartingTableDetails std = extractorProject.getStartingTableDetails();
        // The starting table and the include and exclude lists are applied in all three branches,
        // so their styling survives a redraw.
        mainGui.setStartingTableInGraph(std, dbInstanceToScan);
        mainGui.highlightStartingTableInTree(std);

        // extraction options. Tables to include, exclude, etc
        // may need to clear out old values
        ExtractorOptions eo = extractorProject.getProjectDetails().getProjectExtractOptions();
        mainGui.showExlcudeTablesInGraph(eo.getTablesToIgnore(), dbInstanceToScan);
        mainGui.showIncludeTablesInGraph(eo.getTablesToExtractFrom(), dbInstanceToScan);

        // todo: display list of related tables - tbd
        mainGui.setAppStatusQuiet();

    }

    public void runDatabaseAnalysisFailed() {
        mainGui.setAppStatusFailed("Database Analysis Failed");
    }

    /**
     * The steps run in order: clear the display, close the current project, load the file, fill
     * the tree and select its first database. The old project's display and connections are
     * released before the new file replaces them.
     */
    public void openProject(final File file) {
        try {            
            mainGui.setAppStatusBusy("Loading project file");
            mainGui.clearDisplayDown();
            this.extractorProject.closeProject();
            extractorProject.loadProjectFile(file);
            updateGuiWithDbInstances();
            mainGui.selectFirstDatabaseInSelectorInTree();
                     
            // need to get tables and draw screen for databaseInstance
            DatabaseInstance instance = getCurrentlySelectedDatabase();
            // A project with no source database skips the scan and goes straight to the quiet
            // status.
            if (instance != null) {
                mainGui.setAppStatusBusy("Loading schema tables");
                // Set before the scan is started, so that tableScanSucceeded treats this scan as
                // the end of a project load.
                this.loadingProjectFile = true;
                // get the preferred schema for the selected database
                DbSchema s = instance.getPreferredSchema();
                // A blank graph is created for the preferred schema first; the scan fills it once
                // the tables arrive.
                mainGui.createGraphDisplayForSchema(s, instance);
                concurrentServices.performTableScan(this, s, instance);
            } else {
                mainGui.setAppStatusQuiet();
            }
            // Runs whether or not a scan was started, so the status bar shows the project name at
            // once.
            updateStatusBar();
            
        } catch (SQLException | JAXBException ex) {
            Logger.getLogger(ApplicationController.class.getName()).log(Level.SEVERE, null, ex);
            dialogServices.displayErrorDialog("Opening Project File", ex);
            mainGui.setAppStatusQuiet();
        }
    }

    private void updateStatusBar() {
        DatabaseInstance dbInstance = getCurrentlySelectedDatabase();
        // An empty instance name is shown when no database can be resolved.
        mainGui.updateStatusBar(dbInstance != null ? dbInstance.getInstanceName():"",
                extractorProject.getProjectDetails().getProjectName());
    }

    public void maintainProjectDetails() {
        ProjectDetailsDialog detailsDialog = new ProjectDetailsDialog();
        // The dialog edits a converted copy, so closing it without OK leaves the project
        // unchanged.
        ProjectDetails pd = ProjectDetailsConverter.convertToProjectDetails(getExtractorProject().getProjectDetails());

        detailsDialog.setProjectDetails(pd);
        Optional<ButtonType> result = detailsDialog.showAndWait();
        result.ifPresent(response -> {
            // Only OK applies the name, description and author and then refreshes the status bar;
            // any other button discards the edits.
            if (response == ButtonType.OK) {
                ProjectDetails newPD = detailsDialog.getProjectDetails();
                extractorProject.updateCoreDetails(newPD.getName(),
                        newPD.getDescription(), newPD.getCreatedBy());
                updateStatusBar();
            }
        });

    }

    public void displayDatabaseInstanceDetails() {
        dialogServices.displayDatabaseInstanceList();
    }

    public void displayRunAnalysisOptionsDialog() {
        try {
            AnalysisOptionsDialog dialog = new AnalysisOptionsDialog(extractorProject.getProjectAnalaysisOptions());
            // The filter turns every button except FINISH into an empty result, so cancelling
            // neither changes the options nor starts an analysis.
            Optional<ButtonType> result = dialog.showAndWait().filter(response -> response == ButtonType.FINISH);
            result.ifPresent(rD -> {
                // update extractor Project Instance with revised options and then call
                this.extractorProject.setProjectAnalaysisOptions(dialog.getAnalysisOptions());
                // run analysis based on new options selected by user
                runDatabaseAnalysis();
            });
        } catch (Exception ex) {
            Logger.getLogger(ApplicationController.class.getName()).log(Level.SEVERE, null, ex);
            dialogServices.displayErrorDialog("displaying Analaysis Options Dialog", ex);
        }
    }

    public void displayRunDataExtractionOptionsDialog() {
        try {
            DataExtractorOptionsDialog dialog = new DataExtractorOptionsDialog(extractorProject.getProjectExtractorOptions(), getExtractorProject().getStartingTableDetails());
            // As with analysis, only FINISH leads on; any other button leaves the options and the
            // starting table untouched.
            Optional<ButtonType> result = dialog.showAndWait().filter(response -> response == ButtonType.FINISH);
            result.ifPresent(rD -> {
                // update extractor Project Instance with revised options and then call
                ExtractorOptions updatedOptions = dialog.getExtractorOptions();
                // The existing options object is updated in place instead of being replaced.
                extractorProject.getProjectExtractorOptions().copyFrom(updatedOptions);
                // set the updated starting table details
                extractorProject.updateStartingTableDetails(dialog.getStartingTableDets());

                // run data extract target options selected by user
                runDatabaseDataExtraction();
            });
        } catch (Exception ex) {
            Logger.getLogger(ApplicationController.class.getName()).log(Level.SEVERE, null, ex);
            dialogServices.displayErrorDialog("displaying Data Extrator Options Dialog", ex);
        }
    }

    public void displayConfigureTargetDatabase() {
        try {
            TargetDataConfiguratorDialog configuratorDialog = new TargetDataConfiguratorDialog();
            configuratorDialog.setDetails(getExtractorProject().getDataTargetSystem());
            Optional<ButtonType> result = configuratorDialog.showAndWait();
            result.ifPresent(response -> {
                // Only OK replaces the target system; the dialog edits nothing in the project
                // itself until then.
                if (response == ButtonType.OK) {
                    // now set the updated data for the data target system
                    extractorProject.setDataTargetSystem(configuratorDialog.getUpdatedDetails());
                }
            });    
        } catch (Exception ex) {
            Logger.getLogger(ApplicationController.class.getName()).log(Level.SEVERE, null, ex);
            dialogServices.displayErrorDialog("Configuring Target System", ex);
        }
    }

    public void displayConfigureObfuscationOptions() {
        // edit a copy of the options, then update (FINISH) or discard
        ObfuscationOptions editableOptions = new ObfuscationOptions();
        editableOptions.copyFrom(this.extractorProject.getProjectDetails().getProjectObfuscationOptions());
        ObfuscationDetailsDialog dialog = new ObfuscationDetailsDialog(editableOptions, this.getExtractorProject());
        Optional<ButtonType> result = dialog.showAndWait();

        result.ifPresent(response -> {

            if (response == ButtonType.FINISH) {
                // now set the updated obfuscation options
                ObfuscationOptions newOptions = dialog.getUpdatedOptions();
                // The FINISH result is copied into the project's own options object, which keeps
                // the same instance.
                this.extractorProject.getProjectDetails().getProjectObfuscationOptions().copyFrom(newOptions);
            }
        });
    }
   

    public void displayTableDetailsDialog(SimpleSchemaTable requestedTable,
            ProjectDatabaseDetail databaseDetail) {
        // Resolves the tree entry's name to a project database instance, then uses the
        // instance-based overload.
        DatabaseInstance instance = extractorProject.getNamedDatabaseInstance(databaseDetail.getDatabaseDetailName());
        displayTableDetailsDialog(requestedTable, instance);
    }

    public void displayTableDetailsDialog(SimpleSchemaTable requestedTable,
            DatabaseInstance instance) {

        try {
            TableDetailsDialog tableDetailsDialog = new TableDetailsDialog(requestedTable);

            // look up if details in table list
            DbTable table = extractorProject.lookupTable(instance,
                    requestedTable.getSchemaName(), requestedTable.getTableName());
            // A table already in the project is shown straight away. Otherwise the dialog is
            // handed to the background fetch, which can fill it in while it is open.
            if (table != null) {
                tableDetailsDialog.updateDetails(table);
            } else {
                // go off and get the required table details and then update the dialog
                concurrentServices.PerformGetTableDetails(instance, extractorProject, requestedTable, tableDetailsDialog);
            }
            // showAndWait blocks until the user closes the dialog, in both the cached and the
            // fetched case.
            tableDetailsDialog.showAndWait();
        } catch (Exception ex) {
            Logger.getLogger(MainClientFXMLController.class.getName()).log(Level.SEVERE, null, ex);
            dialogServices.displayErrorDialog("displaying table details", ex);
        }
    }

    /**
     * These file and help actions hand the work to the helper services made in guiInitialised.
     */
    public void displayOpenProjectFileDialog() {
        projectFileDialogsService.openProjectFile();
    }

    public void displayFileSave() {
        projectFileDialogsService.saveProjectFile();
    }

    public void displayFileSaveAs() {
        projectFileDialogsService.saveAsProjectFile();
    }

    public void displayFileClose() {
        projectFileDialogsService.closeProjectFile();
    }

    public void newProjectFile() {
        projectFileDialogsService.newProjectFile();
    }

    public void displayHelpAbout() {
        dialogServices.displayHelpAbout();
    }

    public void printGraphDisplay(Node node) {
        dialogServices.printGraphNetwork(node);
    }

    public boolean canTableAnalysisBePerformed() {
        // Both must hold: the project must allow analysis and no analysis may already be running,
        // which stops a second one from starting over the first.
        return extractorProject.canTableAnalysisBePerformed() && !concurrentServices.IsTableAnalysisRunning();
    }

    public boolean canDataExtractionBePerformed() {
        return extractorProject.canDataExtractionBePerformed();
    }

    public boolean isProjectFileModified() {
        boolean isModified = false;
        // A new project that has never been saved reports false even after edits, because it has
        // no save file details yet.
        if (extractorProject.getProjectSaveFileDetails() != null && extractorProject.isProjectModified()) {
            isModified = true;
        }
        return isModified;
    }

    public void addNewDataBaseDetails(DatabaseConnectionDetails dbConnDets) {
        // Busy is set without a message; the schema-list callback started below is where the
        // status changes again.
        mainGui.setAppStatusBusy();
        DatabaseInstance dbInstance = extractorProject.addNewDatabaseDetails(dbConnDets);
        // The new database appears in the tree at once, before its schemas are known.
        updateGuiWithDbInstance(dbInstance);

        // fetch the schema list asynchronously
        concurrentServices.PerformGetSchemaList(extractorProject, this, dbInstance);
    }

    public void removeDatabaseDetails(DatabaseConnectionDetails dbConnDets) {
        // The current tree selection is read first, because the tree list is cleared and rebuilt
        // below.
        ProjectDatabaseDetail chosen = mainGui.getSelectedDatabaseInTree();
        // Taking a copy before the removal and then calling removeAll afterwards leaves only the
        // removed instances. With sources A, B and C and B removed, the copy is [A, B, C], the
        // remaining list is [A, C], and removed ends as [B].
        List<DatabaseInstance> removed = new ArrayList<>(extractorProject.getSourceDatabaseInstances());
        extractorProject.removeDatabaseInstance(dbConnDets);
        removed.removeAll(extractorProject.getSourceDatabaseInstances());
        // the removed source's graph tabs go, and the tree offers only the sources left
        removed.forEach(dbInstance -> dbInstance.getSchemaList().forEach(s -> mainGui.removeSchemaDisplayInGraph(s, dbInstance)));
        // Clearing first stops removed entries from staying listed when the remaining sources are
        // added back.
        mainGui.getDbInsSchemaTableBrowserCtrl().clearDatabaseList();
        updateGuiWithDbInstances();
        // the chosen source stays chosen while it is still listed
        mainGui.getDbInsSchemaTableBrowserCtrl().selectDatabaseInSelector(chosen);
        mainGui.selectFirstDatabaseInSelectorInTree();
        updateStatusBar();
    }

    /**
     * The schema list may or may not contain all of the schemas from a
     * database. It depends on which data loading approach we have taken. If the
     * application is loading after a project file has been loaded, then
     * probably only those schemas in the project file will be loaded. However,
     * if it is a new project, then ideally all schemas should be loaded and it
     * is up to the user to exclude some. By default they could all be included.
     * The list may not be ordered.
     *
     * @param schemaList The schema list retrieved from the database
     * @param dBInstance The database the schema list was obtained from
     */
    @Override
    public void refreshedSchemaListObtained(ArrayList<DbSchema> schemaList, DatabaseInstance dBInstance) {
        // schemas received            
        extractorProject.addSchemas(schemaList, dBInstance);                
        // The tree selection is refreshed after the new schemas are added to the project.
        mainGui.selectFirstDatabaseInSelectorInTree();        
        // now create blank diagram for preferred schema and get schema tables for it
        DbSchema s = dBInstance.getPreferredSchema();
        mainGui.createGraphDisplayForSchema(s, dBInstance);
        // The scan runs asynchronously and its tables come back through tableScanSucceeded. The
        // quiet status on the next line is set just after the scan starts, not after it finishes.
        concurrentServices.performTableScan(this, dBInstance.getPreferredSchema(), dBInstance);
        mainGui.setAppStatusQuiet();
    }

    @Override
    public void updateSchemaTableList(ArrayList<DbTable> tableList) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void handleRequestFailure() {
        // Shows a failed status; the project keeps whatever schemas it had.
        mainGui.setAppStatusFailed("Schema List Failed");
    }

    @Override
    public void tableScanSucceeded(List<DbTable> tableList, DatabaseInstance dBInstance) {
        // may need to sort out issue with table lists here e.g. merging with previous set of tables
        // if opening a project file and loading details
        extractorProject.addTables(tableList, dBInstance);   
        // Logical foreign keys are applied, and the project initialised, after the new tables are
        // added, so both steps work on the scanned tables.
        extractorProject.applyLogicalForeignKeys();
        extractorProject.initialiseAfterTablesLoaded();
        DbSchema s = null;
        // The schema is taken from the first scanned table. An empty list leaves s null, and that
        // null is what the graph display receives.
        if (!tableList.isEmpty()) {
            s = tableList.get(0).getSchema();
        }        
        mainGui.updateSchemaWithTableListInTree(tableList, dBInstance);
        mainGui.displaySchemaInGraph(dBInstance, s);
        
        // if opening a project file, now need to set up config properly
        if (loadingProjectFile) {
            // Cleared before the restore steps, so later scans, such as a refresh or a schema
            // change, do not reapply the project-load styling.
            loadingProjectFile = false;
            StartingTableDetails std = extractorProject.getStartingTableDetails();
            mainGui.setStartingTableInGraph(std, dBInstance);
            ExtractorOptions eo = extractorProject.getProjectDetails().getProjectExtractOptions();
            mainGui.showExlcudeTablesInGraph(eo.getTablesToIgnore(), dBInstance);
            mainGui.showIncludeTablesInGraph(eo.getTablesToExtractFrom(), dBInstance);
        }
        mainGui.setAppStatusQuiet();
    }

    @Override
    public void tableScanFailed() {
        // Cleared here too, so a failed load does not make a later unrelated scan behave as a
        // project load.
        loadingProjectFile = false;
        mainGui.setAppStatusFailed("Table Scan Failed");
    }

    /**
     * Blocking passthrough to the project; SQLException goes to the caller, and no GUI status is
     * changed.
     */
    public List<DbTable> scanTableDetails(DbSchema schema, DatabaseInstance dBInstance) throws SQLException {
        return extractorProject.performTableScan(schema, dBInstance);
    }

    public List<DbSchema> scanDatabaseSchemas(DatabaseInstance dBInstanceToScan) throws SQLException {
        return extractorProject.getDbSchemas(dBInstanceToScan);
    }

    public void addTableToExcludeList(String schemaName,
            String tableName, ProjectDatabaseDetail databaseDetail) {
        DatabaseInstance dbInstance = extractorProject.getNamedDatabaseInstance(databaseDetail.getDatabaseDetailName());
        SimpleTableName tableToExtractFrom
                = new SimpleTableName(schemaName, tableName);
        // The table goes into the project's ignore list first, then the graph node is given the
        // exclude style for the resolved database.
        extractorProject.addTableToIgnoreList(tableToExtractFrom);

        SimpleSchemaTable sst = new SimpleSchemaTable(schemaName, tableName);
        mainGui.setTableExcludeStyleInGraph(sst, dbInstance);
    }

    // when table added to include list, it may have to be removed from the exclude list
    public void addTableToIncludeList(String schemaName,
            String tableName, ProjectDatabaseDetail databaseDetail) {
        DatabaseInstance dbInstance = extractorProject.getNamedDatabaseInstance(databaseDetail.getDatabaseDetailName());
        SimpleTableName tableToExtractFrom
                = new SimpleTableName(schemaName, tableName);
        // The project list is updated before the graph node is given the include style.
        extractorProject.addTableToExtractFromList(tableToExtractFrom);

        SimpleSchemaTable sst = new SimpleSchemaTable(schemaName, tableName);
        mainGui.setTableIncludeStyleInGraph(sst, dbInstance);
    }

    public void setExtractionStartingTable(SimpleSchemaTable table,
            ProjectDatabaseDetail databaseDetail) {
        DatabaseInstance dbInstance = extractorProject.getNamedDatabaseInstance(databaseDetail.getDatabaseDetailName());
        // A new starting table is built from the tree entry's database name and the chosen schema
        // and table, and it replaces the project's current one.
        StartingTableDetails startTable = new StartingTableDetails();
        startTable.setDatabaseInstanceName(databaseDetail.getDatabaseDetailName());
        startTable.setSchema(table.getSchemaName());
        startTable.setTableName(table.getTableName());
        extractorProject.setStartingTableDetails(startTable);

        mainGui.setStartingTableInGraph(startTable, dbInstance);
    }

    // single database
    public void databaseInstanceSelectedInUI(ProjectDatabaseDetail databaseSelected) {
        System.out.println("In  Call databaseInstanceSelectedInUI()");
        // Resolves the instance by the tree entry's name; the tree and the preferred-schema marker
        // are then redrawn for that instance.
        DatabaseInstance instance = extractorProject.getNamedDatabaseInstance(databaseSelected.getDatabaseDetailName());
        
        mainGui.displayDatabaseDetailsInTree(instance, instance.getPreferredSchema());
        mainGui.updatePreferredSchemaInTree(instance.getPreferredSchema());
        StartingTableDetails std = extractorProject.getStartingTableDetails();
        // The starting table is null when none has been set, so highlighting is skipped.
        if (std != null) {
            mainGui.highlightStartingTableInTree(std);
        }
    }

    public void setPrimarySchema(String selectedSchema, ProjectDatabaseDetail databaseSelected) {
        DatabaseInstance instance = extractorProject.getNamedDatabaseInstance(databaseSelected.getDatabaseDetailName());       
        DbSchema schema = instance.lookupSchemaFromName(selectedSchema);
        // The preferred schema is changed before the tree is updated, so the tree shows the new
        // choice.
        instance.setPreferredSchema(schema);
        // update preferred schema name control to tree display. e,g colour
        mainGui.updatePreferredSchemaInTree(instance.getPreferredSchema());
        // go and get the schema tables for the schema and database instance
        // this will need to be added to any pending queue of work and sequenced. todo
        if (schema.getSchemaTables().isEmpty()) {
            concurrentServices.performTableScan(this, schema, instance);
        } 
    }

    // rescans the schema's tables from the database, then shows them in the tree and graph
    public void refreshSchemaTables(String selectedSchema, ProjectDatabaseDetail databaseSelected) {
        DatabaseInstance instance = extractorProject.getNamedDatabaseInstance(databaseSelected.getDatabaseDetailName());
        // The result comes back through tableScanSucceeded, which updates both the tree and the
        // graph.
        concurrentServices.performTableScan(this, instance.lookupSchemaFromName(selectedSchema), instance);
    }

    // displays graph and updates config. Starting tables etc
    public void displaySchemaGraph(String selectedSchema, ProjectDatabaseDetail databaseSelected) {
        DatabaseInstance dBInstance = extractorProject.getNamedDatabaseInstance(databaseSelected.getDatabaseDetailName());
        DbSchema schema = dBInstance.lookupSchemaFromName(selectedSchema);
        // The starting table and the include and exclude styles are reapplied only when
        // displayGraphDisplayForSchema returns true.
        if (mainGui.displayGraphDisplayForSchema(schema, dBInstance)) {
            StartingTableDetails std = extractorProject.getStartingTableDetails();
            mainGui.setStartingTableInGraph(std, dBInstance);
            ExtractorOptions eo = extractorProject.getProjectDetails().getProjectExtractOptions();
            mainGui.showExlcudeTablesInGraph(eo.getTablesToIgnore(), dBInstance);
            mainGui.showIncludeTablesInGraph(eo.getTablesToExtractFrom(), dBInstance);
        }
    }

    public boolean isFKTraversalDisabled(final String foreignKeyName,
            DatabaseInstance dbInstance, DbSchema schema) {
        // An unknown foreign key name reports false, meaning traversal counts as enabled.
        boolean isDisabled = false;
        DbForeignKey fk = extractorProject.findForeignKey(foreignKeyName, dbInstance, schema);
        if (fk != null) {
            isDisabled = fk.isDisabledForTraversal();
        }
        return isDisabled;
    }

    public void setFKTraversalDisabled(final String foreignKeyName,
            DatabaseInstance dbInstance, DbSchema schema, boolean disabled) {
        DbForeignKey fk = extractorProject.findForeignKey(foreignKeyName, dbInstance, schema);
        // An unknown foreign key name changes nothing. Otherwise the key's own flag and the
        // project's disabled list are updated together, so they stay in step.
        if (fk != null) {
            fk.setDisabledForTraversal(disabled);
            if (disabled) {
                extractorProject.addFKToDisabledList(dbInstance, fk);
            } else {
                extractorProject.removeFKFromDisabledList(dbInstance, fk);
            }
        }
    }

    private void updateGuiWithDbInstances() {
        // Adds one tree entry for each source database, in the order the project lists them.
        for (DatabaseInstance dbInstance : this.extractorProject.getSourceDatabaseInstances()) {
            updateGuiWithDbInstance(dbInstance);
        }
    }

    private void updateGuiWithDbInstance(DatabaseInstance dbInstance) {
        // Converts the instance name and its connection details into the tree's entry type.
        ProjectDatabaseDetail dbDetail = DatabaseDetailsConverter.convertTo(dbInstance.getInstanceName(),
                dbInstance.getSourceDbConnectionDets());
        mainGui.addDatabaseInstanceInTree(dbDetail);
    }      
    
    private DatabaseInstance getCurrentlySelectedDatabase() {
        DatabaseInstance instance = null;
        // With exactly one source, that source is used whatever the tree shows. With zero or
        // several sources, the tree selection decides; for example, two sources and no selection
        // returns null.
        if (extractorProject.getSourceDatabaseInstances().size()==1) {
            instance = extractorProject.getSourceDatabaseInstances().get(0);
        } else {
            // get the currently selected Database
             ProjectDatabaseDetail pdd = mainGui.getSelectedDatabaseInTree();
             if (pdd != null) {
                 instance = extractorProject.getNamedDatabaseInstance(pdd.getDatabaseDetailName());
             }
        }
        return instance;
    }
}
