package co.uk.torviro.testdataextractor.project;

import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.DatabaseConnectionDetails;
import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSystemType;
import co.uk.torviro.testdataextractor.dataExtractor.DataExtraction;
import co.uk.torviro.testdataextractor.dataExtractor.ExtractorOptions;
import co.uk.torviro.testdataextractor.databaseAnalysis.AnalysisOptions;
import co.uk.torviro.testdataextractor.databaseAnalysis.IdentifiedStaticTable;
import co.uk.torviro.testdataextractor.databaseAnalysis.PerformAnalysisOptions;
import co.uk.torviro.testdataextractor.databaseAnalysis.TableAnalysis;
import co.uk.torviro.testdataextractor.databaseModelLinker.ModelLinkerHelper;
import co.uk.torviro.testdataextractor.databaseModels.DbColumn;
import co.uk.torviro.testdataextractor.databaseModels.DbForeignKey;
import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.databaseModels.SimpleTableName;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * Current instance of the extractor project Consists of project file, core
 * project details, database instances and data table analysis. Project has file
 * details, core details (details required to start it from scratch), and
 * additional information about the source database(s) and the analysis of the
 * current data.
 *
 */
public class ExtractionProjectInstance {

    /**
     * Core details - the details needed to run the extractor.
     */
    private TestDataExtractorProject extractorProjectDetails;

    /**
     * List of managed database connections.
     */
    private ArrayList<DatabaseInstance> sourceDatabaseInstances;

    /**
     * Flag to indicate that the project has been modified.
     */
    private boolean projectModified;

    /**
     * Project file. Used to load and save the project.
     */
    private ProjectFile projFile;

    /**
     * Table analysis data.
     */
    private TableAnalysis tableAnalysis;

    /**
     * Database analyser instance.
     */
    private PerformAnalysisOptions databaseAnalyser;

    /*
     * Flag to indicate a batch add is in progress.
     */
    private boolean batchAddTables = false;

    /**
     * List of which tables have been marked as static.
     */
    private final ArrayList<DbTable> staticDbTableList;

    public ExtractionProjectInstance() {
        sourceDatabaseInstances = new ArrayList<>();
        staticDbTableList = new ArrayList<>();
        projectModified = false;
        projFile = new ProjectFile();
        extractorProjectDetails = new TestDataExtractorProject();
        // This needs extractorProjectDetails set first. The method is final so that a subclass
        // cannot override it while it runs from the constructor.
        initialiseDefaultTargetSystem();
    }

    /**
     * Initialise the project after it has been loaded from a saved project.
     *
     * @throws java.sql.SQLException
     */
    public void initialiseAfterLoadFromFile() throws SQLException {

        // The order matters. Instances must exist before their schemas can be read. Static flags
        // and the starting table are looked up in the loaded schemas. Links are built last, once
        // every instance has its schema list.
        buildAllProjectDatabaseInstances();
        loadAllDbInstanceSchemas();
        rebuildStaticTableList();

        updateStartingTableToModel();
        ModelLinkerHelper.buildAllLinks(sourceDatabaseInstances);

    }

    /**
     * Load the schema list for all databases defined in the current project
     * and store it in each database instance.
     *
     * @throws SQLException When there is an issue reading the db data
     */
    private void loadAllDbInstanceSchemas() throws SQLException {

        // For each database defined
        for (DatabaseInstance di : sourceDatabaseInstances) {

            // Read the schema list from the database.
            List<DbSchema> schemaList = getDbSchemas(di);

            // Add the schema list to the db instance.
            addSchemas(schemaList, di);
        }
    }

    /**
     * Function to cause the list of database instances to be created from the
     * list of database connections.
     *
     */
    private void buildAllProjectDatabaseInstances() {

        // Instances are appended, not replaced.
        for (DatabaseConnectionDetails dbConnDets : extractorProjectDetails.getDatabaseConnectionsList()) {

            createNewDatabaseInstance(dbConnDets);
        }

    }

    /**
     * Function to initialise the project after initial setup.
     */
    public void initialiseAfterTablesLoaded() {

        rebuildStaticTableList();
        updateStartingTableToModel();
        ModelLinkerHelper.buildAllLinks(sourceDatabaseInstances);
    }

    /**
     * Initialise the data target system
     */
    public final void initialiseDefaultTargetSystem() {
        DataTargetOptions dts = new DataTargetOptions();
        dts.setTargetType(DataTargetOptions.DataTargetType.file);
        dts.setFileOutputFormatType(DataTargetOptions.FileFormatType.SQL);
        // The default target is an SQL file named DataExtract.sql in the user's home directory.
        dts.setFileTarget(
                new File(System.getProperty("user.home")
                        + File.separatorChar
                        + "DataExtract.sql"));
        extractorProjectDetails.setDataTargetDetails(dts);
    }

    /**
     * Mark project as modified.
     */
    private void setProjectModified() {
        projectModified = true;
    }

    /**
     * Determine if project in memory has been modified
     *
     * @return true if, in memory, the project has been modified.
     */
    public boolean isProjectModified() {
        return projectModified;
    }

    /**
     * Tell the project that it has been saved.
     */
    public void projectSaved() {
        projectModified = false;

    }

    /**
     * Function to reset the project instance and close any open connections.
     */
    public void closeProject() {

        // Connections are closed before the list is cleared, so every instance is shut down before
        // it is dropped.
        closeAllDatabaseConnections();

        sourceDatabaseInstances.clear();

        projFile = new ProjectFile();
        tableAnalysis = null;
        projectModified = false;
        // Fresh project details have no target, so the default file target is applied again.
        extractorProjectDetails = new TestDataExtractorProject();
        initialiseDefaultTargetSystem();

    }

    /**
     * Update the project details for operation, the project is not saved at
     * this time.
     *
     * @param tdeProject New project detauls.
     */
    public void setProjectDetails(TestDataExtractorProject tdeProject) {
        extractorProjectDetails = tdeProject;
        // New details make any earlier analysis invalid. Data extraction stays disabled until
        // analysis runs again.
        tableAnalysis = null;
        setProjectModified();
    }

    /**
     * Get the currently specified project details.
     *
     * @return The current core project details.
     */
    @XmlElement
    public TestDataExtractorProject getProjectDetails() {
        return this.extractorProjectDetails;
    }

    /**
     * Get the current project file details.
     *
     * @return Current project file name.
     */
    public File getProjectSaveFileDetails() {
        return projFile.getProjectFile();
    }

    /**
     * Set the current project file details.
     *
     * @param projectFile File name to set as current project file.
     */
    public void setProjectSaveFileDetails(File projectFile) {
        projFile.setProjectFile(projectFile);
    }

    /**
     * Information flag to indicate if the current file details have been
     * set/saved yet.
     *
     * @return true if a project file has been set.
     */
    public boolean hasProjectGotSaveFile() {
        // A save file with an empty name counts as no save file.
        return (projFile.getProjectFile() != null && !projFile.getProjectFile().getName().isEmpty());
    }

    /**
     * Update the core project details
     *
     * @param name New project name
     * @param description New project description
     * @param updatedBy New owner
     */
    public void updateCoreDetails(String name, String description, String updatedBy) {
        extractorProjectDetails.setProjectName(name);
        extractorProjectDetails.setProjectDescription(description);
        // The updatedBy value replaces the stored creator.
        extractorProjectDetails.setCreatedBy(updatedBy);
        setProjectModified();

    }

    /**
     * Function to load a new project from file.
     *
     * @param fromProjectFile File to load project definition from.
     *
     * @throws JAXBException If parsing the project file fails
     * @throws java.sql.SQLException When loading of table data fails
     */
    public void loadProjectFile(File fromProjectFile) throws JAXBException, SQLException {

        projFile.setProjectFile(fromProjectFile);
        TestDataExtractorProject tdep = projFile.loadExtractorProjectFile(fromProjectFile);
        setProjectDetails(tdep);

        initialiseAfterLoadFromFile();

        // setProjectDetails marks the project modified, but a freshly loaded project matches its
        // file, so the flag is cleared here. If initialisation throws, the flag stays set and the
        // new file name is kept.
        projectModified = false;
    }

    /**
     * Save current project details to new project file, This will update the
     * current target project file name.
     *
     * @param newProjectFile New project file name to save as.
     */
    public void saveProjectFile(File newProjectFile) {

        projFile.setProjectFile(newProjectFile);
        projFile.saveExtractorProjectFile(this.getProjectDetails(), newProjectFile);

        this.projectSaved();
    }

    /**
     * Function to determine if the database analysis can be performed.
     *
     * @return true if the current mode allows for Database analysis to be
     * performed.
     */
    public boolean canTableAnalysisBePerformed() {
        // Analysis needs only one source database to be present.
        return (!sourceDatabaseInstances.isEmpty());
    }

    /**
     * Function to determine if Test data extraction can be performed.
     *
     * @return true if Data extraction should be enabled.
     */
    public boolean canDataExtractionBePerformed() {
        // Extraction needs a table analysis to exist. A table scan or an analysis creates one, and
        // setProjectDetails or closeProject removes it.
        return (tableAnalysis != null
                && hasTargetSystemBeenSet());
    }

    private boolean hasTargetSystemBeenSet() {
        return extractorProjectDetails != null
                && extractorProjectDetails.getDataTargetDetails() != null;
    }

    public DataTargetOptions getDataTargetSystem() {
        return extractorProjectDetails.getDataTargetDetails();
    }

    public void setDataTargetSystem(DataTargetOptions dts) {
        extractorProjectDetails.setDataTargetDetails(dts);
        setProjectModified();
    }

    /**
     * Close any open database connections.
     */
    public void closeAllDatabaseConnections() {
        try {
            // One try surrounds the whole loop, so an exception from one instance stops the rest
            // from being closed. The exception is logged and not rethrown.
            sourceDatabaseInstances.forEach((dB) -> {
                dB.closeDatabaseConnections();
                dB.shutdownDatabase();
            });
        } catch (Exception ex) {
            Logger.getLogger(ExtractionProjectInstance.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * The error is logged and then rethrown to the caller.
     */
    private DatabaseMetaData getDatabaseMetaData(Connection dbConnection) throws SQLException {
        DatabaseMetaData dmd;
        try {
            dmd = dbConnection.getMetaData();
        } catch (SQLException ex) {
            Logger.getLogger(ExtractionProjectInstance.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return dmd;
    }

    /**
     * Function to initialise the table analysis and the database analyser.
     */
    private void initialiseTableAnalysis() {
        // The table analysis is kept across calls. The analyser is rebuilt each time so that it
        // picks up the current analysis options.
        if (tableAnalysis == null) {
            tableAnalysis = new TableAnalysis();
        }
        databaseAnalyser = new PerformAnalysisOptions(this.extractorProjectDetails.getProjectAnalaysisOptions(), this);
    }

    /**
     * Function to perform the analysis of the source database(s).
     *
     * @param dbInstance Database to analyse
     * @param schemaToAnalyse Schema to analyse
     * @param tableToAnalyse The one table to analyse, or null for the whole schema
     * @throws java.sql.SQLException When reading table definitions or other db
     * operations fail.
     * @throws java.lang.Exception When any other exception occurs.
     */
    public void performTableAnalysis(DatabaseInstance dbInstance, DbSchema schemaToAnalyse, String tableToAnalyse) throws SQLException, Exception {

        // When there are no source databases this does nothing and throws nothing.
        if (this.canTableAnalysisBePerformed()) {

            initialiseTableAnalysis();
            try {
                databaseAnalyser.performRequiredAnalysisSteps(dbInstance, schemaToAnalyse, tableToAnalyse);

                updateStartingTableToModel();
                rebuildStaticTableList();
                dbInstance.getDbModel().outputDetails();
            } catch (Exception ex) {
                Logger.getLogger(ExtractionProjectInstance.class
                        .getName()).log(Level.SEVERE, null, ex);
                throw ex;
            } finally {
                // The analyser is cleared even when analysis fails. It is never reused between
                // analysis runs, although performTableScan leaves its analyser in place.
                databaseAnalyser = null;
            }

        }
    }

    public List<DbTable> performTableScan(DbSchema schema, DatabaseInstance dBInstance) throws SQLException {
        initialiseTableAnalysis();
        return databaseAnalyser.performTableScan(schema, dBInstance);
    }

    /**
     * Function to lookup a database, schema and table definition from the fully
     * qualified names.
     *
     * @param dBInstance Database instance
     * @param schemaName Schema name to use
     * @param tableName Table name
     * @return Table object or null if not found.
     */
    public DbTable lookupTable(DatabaseInstance dBInstance, String schemaName, String tableName) {

        DbTable table = null;

        if (dBInstance != null) {
            table = dBInstance.lookupTable(schemaName, tableName);
        }

        return table;
    }

    public void performDataExtraction() throws SQLException, Exception {

        if (this.canDataExtractionBePerformed()) {

            StartingTableDetails startingTable = this.getStartingTableDetails();
            DatabaseInstance startingTableDbInstance = getNamedDatabaseInstance(startingTable.getDatabaseInstanceName());

            try {
                DataExtraction.doDataExtract(startingTableDbInstance,
                        this.extractorProjectDetails.getDataTraversalOptions(),
                        this.getDataTargetSystem(),
                        startingTable,
                        this.extractorProjectDetails.getProjectObfuscationOptions(),
                        this.getProjectExtractorOptions());
            } catch (Exception ex) {
                Logger.getLogger(ExtractionProjectInstance.class
                        .getName()).log(Level.SEVERE, null, ex);
                throw ex;
            }
        }

    }

    public List<DbSchema> getSchemaList(DatabaseInstance dBInstance) throws SQLException {

        ArrayList<DbSchema> schemaList = new ArrayList<>();

        // With no source databases an empty list is returned and the instance is not consulted.
        if (this.canTableAnalysisBePerformed()) {
            schemaList = (ArrayList<DbSchema>) dBInstance.getSchemaList();
        }

        return schemaList;

    }

    public List<DbSchema> getDbSchemas(DatabaseInstance dbInstance) throws SQLException {

        return dbInstance.buildSchemaList();

    }

    public ArrayList<String> getSchemaNameList(String databaseName) {

        // databaseName must name an existing instance, because the result is used without a null
        // check.
        DatabaseInstance dBInstance = this.getNamedDatabaseInstance(databaseName);
        ArrayList<String> schemaNameList = new ArrayList<>();
        List<DbSchema> schemas = dBInstance.getSchemaList();
        if (schemas != null) {
            schemas.forEach((x) -> {
                schemaNameList.add(x.getSchemaName());
            });
        }

        return schemaNameList;
    }

    public void addSchemas(List<DbSchema> schemas, DatabaseInstance dBInstance) {
        dBInstance.setSchemaList(schemas);
    }

    public DbSchema lookupSchema(String schemaName, DatabaseInstance dBInstance) {
        DbSchema schema = null;

        if (dBInstance != null) {

            schema = dBInstance.lookupSchemaFromName(schemaName);
        }

        return schema;
    }

    public List<DbTable> getTableList(DatabaseInstance dBInstance, DbSchema schema) throws SQLException {

        ArrayList<DbTable> tableList = new ArrayList<>();

        // A null instance or schema gives an empty list.
        if ((dBInstance != null) && (schema != null)) {
            tableList = (ArrayList<DbTable>) dBInstance.getDbTableList(schema);
        }

        return tableList;
    }

    private List<DbTable> getTableList(DatabaseInstance dBInstance, String schema) throws SQLException {

        DbSchema useSchema = dBInstance.lookupSchemaFromName(schema);
        return getTableList(dBInstance, useSchema);

    }

    public List<DbTable> getDbTableList(DatabaseInstance dBInstance, DbSchema schema) throws SQLException {

        return dBInstance.getDbTableList(schema);
    }

    public ArrayList<String> getTableNameList(String databaseName, String schemaName) {

        ArrayList<String> tableNameList = new ArrayList<>();
        DatabaseInstance dBInstance = this.getNamedDatabaseInstance(databaseName);
        List<DbTable> tables = null;
        try {
            // A failed read is logged and gives an empty name list.
            tables = this.getTableList(dBInstance, schemaName);
        } catch (SQLException ex) {
            Logger.getLogger(ExtractionProjectInstance.class
                    .getName()).log(Level.SEVERE, null, ex);
        }

        if (tables != null) {
            tables.forEach((x) -> {
                tableNameList.add(x.getTableName());
            });
        }

        return tableNameList;
    }

    public ArrayList<String> getTableColumnNameList(String databaseName, String schemaName, String tableName) {
        ArrayList<String> tableColumnNameList = new ArrayList<>();
        DatabaseInstance dBInstance = this.getNamedDatabaseInstance(databaseName);

        DbTable table = lookupTable(dBInstance, schemaName, tableName);

        if (table != null) {
            for (DbColumn col : table.getColumns()) {
                tableColumnNameList.add(col.getColumnName());
            }
        }
        return tableColumnNameList;
    }

    public void setStartingTableDetails(StartingTableDetails startingTableDetails) {
        // This replaces the starting table details object, unlike updateStartingTableDetails,
        // which copies into it.
        this.extractorProjectDetails.setStartingTableDetails(startingTableDetails);
        this.updateStartingTableToModel();
        this.setProjectModified();
    }

    public void updateStartingTableDetails(StartingTableDetails startingTableDetails) {
        // This copies into the existing starting table details, so holders of that object see the
        // change. Those details must already be non-null.
        this.extractorProjectDetails.getStartingTableDetails().copyFrom(startingTableDetails);

        this.updateStartingTableToModel();
        this.setProjectModified();
    }

    public StartingTableDetails getStartingTableDetails() {
        return this.extractorProjectDetails.getStartingTableDetails();
    }

    private void updateStartingTableToModel() {
        DbTable table = null;
        StartingTableDetails std = getStartingTableDetails();
        DatabaseInstance dbInstance = getNamedDatabaseInstance(std.getDatabaseInstanceName());

        if (dbInstance != null) {
            if (std.getSchema() != null) {
                // The starting table is looked up only when a schema is set. Otherwise it is reset
                // to null. If no instance has the saved name, the previous starting table is left
                // unchanged.
                table = dbInstance.getDbModel().lookUpTable(std.getSchema(), std.getTableName());
            }

            std.setStartingTable(table);
        }
    }

    public DbTable getTableDetails(String schema, String tableName, DatabaseInstance dbInstance) throws SQLException {

        DbTable tableDetails = null;

        if (dbInstance != null) {

            tableDetails = dbInstance.getTableDetails(schema, tableName);
        }

        return tableDetails;
    }

    /**
     * The currently loaded database instances.
     *
     * @return List of loaded database models.
     */
    @XmlElementWrapper
    @XmlElement(name = "sourceDatabase")
    public ArrayList<DatabaseInstance> getSourceDatabaseInstances() {
        return sourceDatabaseInstances;
    }

    /**
     * Function to replace the list of database instances.
     *
     * @param dBList List to use for the database details.
     */
    public void setSourceDatabaseInstances(ArrayList<DatabaseInstance> dBList) {
        this.sourceDatabaseInstances = dBList;
    }

    /**
     * Get a named database instance.
     *
     * @param instanceName Name of database instance to lookup.
     * @return Found database instances or null of not found.
     */
    public DatabaseInstance getNamedDatabaseInstance(String instanceName) {

        DatabaseInstance dBInstance = null;

        if (this.sourceDatabaseInstances != null) {
            for (DatabaseInstance di : sourceDatabaseInstances) {
                // The first instance with an equal name wins. Every instance must have a non-null
                // name.
                if (di.getInstanceName().equals(instanceName)) {
                    dBInstance = di;
                    break;
                }
            }
        }
        return dBInstance;
    }

    /**
     * Get the database model for the define connection details
     *
     * @param connDets Details ot lookup
     * @return Found database instance, or null if not found.
     */
    public DatabaseInstance getDatabaseInstance(DatabaseConnectionDetails connDets) {

        DatabaseInstance dBInstance = null;

        if (this.sourceDatabaseInstances != null) {
            for (DatabaseInstance di : sourceDatabaseInstances) {
                if (di.getSourceDbConnectionDets().isEqual(connDets)) {
                    dBInstance = di;
                    break;
                }
            }
        }
        return dBInstance;
    }

    /**
     * Get list of database instance names.
     *
     * @return List of database names from the instance names.
     */
    public ArrayList<String> getDatabaseNameList() {
        ArrayList<String> nameList = new ArrayList<>();
        this.sourceDatabaseInstances.forEach((d) -> {
            nameList.add(d.getInstanceName());
        });
        return nameList;
    }

    /**
     * Create and add a new database instance
     *
     * @param dbConnDets New connection details
     * @return Newly added database instance
     */
    private DatabaseInstance createNewDatabaseInstance(DatabaseConnectionDetails dbConnDets) {
        DatabaseInstance dbInstance = DatabaseInstanceFactory.buildNewInstance(dbConnDets);

        // Only the in-memory list is changed here. addNewDatabaseDetails also records the
        // connection in the project details.
        this.sourceDatabaseInstances.add(dbInstance);
        return dbInstance;

    }

    /**
     * Add new database details
     *
     * @param dbConnDets New connection details
     * @return Newly added database instance
     */
    public DatabaseInstance addNewDatabaseDetails(DatabaseConnectionDetails dbConnDets) {

        DatabaseInstance dbInstance = createNewDatabaseInstance(dbConnDets);
        extractorProjectDetails.addNewDatabaseDetails(dbConnDets);

        // OtherDB counts as no SQL dialect chosen. The first database added sets the output
        // dialect, and later additions leave it as it is.
        if (extractorProjectDetails.getDataTargetDetails().getSqlFormatDatabaseType() == DatabaseSystemType.OtherDB) {
            extractorProjectDetails.getDataTargetDetails().setSqlFormatDatabaseType(dbConnDets.getDatabaseSystemType());
        }

        setProjectModified();

        return dbInstance;

    }

    public void updateDatabaseDetails(DatabaseConnectionDetails originalDets, DatabaseConnectionDetails updatedDbConnDets) {
        boolean updateThis;

        for (DatabaseInstance di : this.sourceDatabaseInstances) {

            updateThis = false;

            DatabaseConnectionDetails dcd = di.getSourceDbConnectionDets();
            // A match is either equal details or the same type, host and database name. This lets
            // edited details, such as new credentials, still be found. Only the first match is
            // updated.
            if (dcd.equals(originalDets)) {
                updateThis = true;
            } else if (dcd.getDatabaseSystemType() == originalDets.getDatabaseSystemType()
                    && dcd.getDatabaseHost().contentEquals(originalDets.getDatabaseHost())
                    && dcd.getDatabaseName().contentEquals(originalDets.getDatabaseName())) {
                updateThis = true;
            }

            if (updateThis) {
                System.out.println("updateDatabaseDetails - Found original, updating");
                // The instance's own details object is changed in place, so anything holding that
                // object sees the new values.
                dcd.copyFrom(updatedDbConnDets);
                extractorProjectDetails.replaceDatabaseDetails(originalDets, updatedDbConnDets);

                setProjectModified();

                break;
            }

        }

    }

    public void removeDatabaseInstance(DatabaseConnectionDetails removedDbConnDets) {
        boolean removeThis;
        DatabaseInstance foundDatabaseInstance = null;

        for (DatabaseInstance di : this.sourceDatabaseInstances) {

            removeThis = false;

            DatabaseConnectionDetails dcd = di.getSourceDbConnectionDets();
            // This uses the same matching rule as updateDatabaseDetails.
            if (dcd.equals(removedDbConnDets)) {
                removeThis = true;
            } else if (dcd.getDatabaseSystemType() == removedDbConnDets.getDatabaseSystemType()
                    && dcd.getDatabaseHost().contentEquals(removedDbConnDets.getDatabaseHost())
                    && dcd.getDatabaseName().contentEquals(removedDbConnDets.getDatabaseName())) {
                removeThis = true;
            }
            if (removeThis) {
                foundDatabaseInstance = di;
                break;
            }

        }

        // Removal happens after the loop, so the list is not changed while it is being iterated.
        if (foundDatabaseInstance != null) {
            this.sourceDatabaseInstances.remove(foundDatabaseInstance);

            extractorProjectDetails.removeDatabaseDetails(removedDbConnDets);

            setProjectModified();
        }
    }

    /**
     * Get the current options for performing the table analysis.
     *
     * @return Options for the table analysis
     */
    public AnalysisOptions getProjectAnalaysisOptions() {
        return this.extractorProjectDetails.getProjectAnalaysisOptions();
    }

    /**
     * Update the analysis details.
     *
     * @param newAnalysisOptions New details to use.
     */
    public void setProjectAnalaysisOptions(AnalysisOptions newAnalysisOptions) {
        // The values are copied into the existing options object, so references already handed out
        // stay current.
        this.extractorProjectDetails.getProjectAnalaysisOptions().copy(newAnalysisOptions);
        this.setProjectModified();
    }

    public ExtractorOptions getProjectExtractorOptions() {
        return this.extractorProjectDetails.getProjectExtractOptions();
    }

    private ObservableList<ObservableList> buildResultSetData(ResultSet rs) throws SQLException {
        ObservableList<ObservableList> queryResultData = FXCollections.observableArrayList();

        while (rs.next()) {
            ObservableList<String> row = FXCollections.observableArrayList();
            // JDBC columns are numbered from 1. Every value is read as a string, so SQL NULL
            // becomes a null entry.
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                row.add(rs.getString(i));
            }
            queryResultData.add(row);
        }
        return queryResultData;
    }

    public ObservableList<ObservableList> doQuickTableQuery(DbTable table, DatabaseInstance dbInstance) throws SQLException {

        ResultSet rs = dbInstance.getTableQuickQueryData(table);
        ObservableList<ObservableList> queryResultData;

        // A null result set gives an empty list. Closing the result set closes its statement.
        if (rs != null) {
            try {
                queryResultData = buildResultSetData(rs);
            } finally {
                rs.close();
            }
        } else {
            queryResultData = FXCollections.observableArrayList();
        }

        return queryResultData;
    }

    public void applyLogicalForeignKeys() {
        LogicalForeignKeyHelper.applyLogicalForeignKeys(extractorProjectDetails, this);
    }

    public void addLogicalKeysToProject(List<LogicalForeignKey> lfks) {
        for (LogicalForeignKey lfk : lfks) {
            DatabaseInstance dbInst = getNamedDatabaseInstance(lfk.getDatabaseInstanceName());
            if (dbInst != null) {
                // Logical keys whose instance name matches no loaded database are dropped.
                this.extractorProjectDetails.getLogicalForeignKeys(dbInst.getSourceDbConnectionDets()).add(lfk);
            }
        }
    }

    private LogicalForeignKey findMatchingLFK(DbForeignKey fk, List<LogicalForeignKey> lfk) {
        return LogicalForeignKeyHelper.findSavedKey(lfk, fk);
    }

    public void addFKToDisabledList(DatabaseInstance dbInstance, DbForeignKey fk) {
        // Logical keys are disabled through their own flag. Physical keys are tracked in the
        // project's disabled list for that connection. The project is marked modified in either
        // case.
        if (fk.IsLogicalFK()) {
            List<LogicalForeignKey> lfks = this.extractorProjectDetails.getLogicalForeignKeys(dbInstance.getSourceDbConnectionDets());
            LogicalForeignKey foundLFK = findMatchingLFK(fk, lfks);
            if (foundLFK != null) {
                foundLFK.setIsDisabled(true);
            }
        } else {
            extractorProjectDetails.addFKToDisabledList(dbInstance.getSourceDbConnectionDets(), fk);
        }
        setProjectModified();
    }

    public void removeFKFromDisabledList(DatabaseInstance dbInstance, DbForeignKey fk) {

        if (fk.IsLogicalFK()) {
            List<LogicalForeignKey> lfks = this.extractorProjectDetails.getLogicalForeignKeys(dbInstance.getSourceDbConnectionDets());
            LogicalForeignKey foundLFK = findMatchingLFK(fk, lfks);

            if (foundLFK != null) {
                foundLFK.setIsDisabled(false);
            }

        } else {

            extractorProjectDetails.removeFKFromDisabledList(dbInstance.getSourceDbConnectionDets(), fk);
        }

        setProjectModified();
    }

    public void addTableToIgnoreList(SimpleTableName tableToIgnore) {
        extractorProjectDetails.getProjectExtractOptions().addTableToIgnoreList(tableToIgnore);
        setProjectModified();
    }

    public void addTableToExtractFromList(SimpleTableName tableToExtractFrom) {
        extractorProjectDetails.getProjectExtractOptions().addTableToExtractFromList(tableToExtractFrom);
        setProjectModified();
    }

    public void clearTableToExtractFromList() {
        extractorProjectDetails.getProjectExtractOptions().clearTableToExtractFromList();
        setProjectModified();
    }

    public void clearTableToIgnoreList() {
        extractorProjectDetails.getProjectExtractOptions().clearTableToIgnoreList();
        setProjectModified();
    }

    public void addTable(DatabaseInstance dbInstance, DbTable table) {
        dbInstance.addTable(table);
        if (!batchAddTables) {
        }
    }

    public void addTables(List<DbTable> tables, DatabaseInstance dBInstance) {
        dBInstance.addTables(tables);

    }

    public void startBatchAddTables() {
        batchAddTables = true;
    }

    public void endBatchAddTables() {
        batchAddTables = false;
    }

    /**
     * Static state is derived, not stored. It is rebuilt from the table names saved in the
     * project, so flags on every loaded table are cleared first and then set again only for the
     * tables still named.
     */
    private void rebuildStaticTableList() {
        resetAllTableStaticFlags();

        staticDbTableList.clear();
        for (DatabaseConnectionDetails dcd : this.extractorProjectDetails.getDatabaseConnectionsList()) {
            this.extractorProjectDetails.getStaticTableList(dcd).forEach(t -> {
                DatabaseInstance dbInst = getDatabaseInstance(dcd);
                DbTable table = lookupTable(dbInst, t.getSchemaName(), t.getTableName());
                // Saved static table names with no matching loaded table are skipped. They stay in
                // the project details but get no flag.
                if (table != null) {
                    staticDbTableList.add(table);
                    table.setIsStaticTable();
                }
            });
        }
    }

    private void resetAllTableStaticFlags() {
        // Every source instance must already have a schema list. It is walked without a null
        // check, so this can only run after the schemas are loaded.
        this.sourceDatabaseInstances.forEach(db -> db.getSchemaList().forEach(s -> s.getSchemaTables().forEach(t -> t.clearIsStaticTable())));
    }

    /**
     * This only records the names in the project details. The table flags and the static list do
     * not change until the static list is rebuilt, which happens after analysis, load or
     * initialiseAfterTablesLoaded.
     */
    public void addStaticTableList(ArrayList<IdentifiedStaticTable> staticTables) {

        staticTables.forEach((ist) -> {
            this.extractorProjectDetails.addStaticTable(ist.dbInstance.getSourceDbConnectionDets(), new SimpleTableName(ist.staticTable.getSchemaName(), ist.staticTable.getTableName()));
        });

    }

    public void addStaticTableList(DatabaseInstance dbInstance, String schemaName, String tableName) {

        this.extractorProjectDetails.addStaticTable(dbInstance.getSourceDbConnectionDets(), new SimpleTableName(schemaName, tableName));

    }

    /**
     * Tet is the table details defined as a 'static table'
     *
     * @param table Table to test
     * @return true if the supplied table has been flagged as a 'static table'
     */
    public boolean isTableStatic(DbTable table) {
        // This relies on DbTable equality, and tables are found only after a rebuild of the static
        // list.
        if (staticDbTableList.contains(table)) {
            return true;
        } else {
            return false;
        }
    }

    public DbForeignKey findForeignKey(String fkName, DatabaseInstance dbInstance, DbSchema schema) {
        DbForeignKey fk = null;

        fk = dbInstance.findForeignKey(fkName, schema);

        return fk;
    }

}
