/*
 * Routes user actions from the schema graph displays to the main client controller, the extractor
 * project and the application controller. Each method turns the plain schema and table strings
 * into the name object that its target needs. Where needed it first updates the project's table
 * lists, then restyles the table in the graph through the main client. Foreign-key traversal
 * settings are passed straight to the application controller, and the class keeps no state beyond
 * the two collaborators given to its constructor.
 */
package co.uk.torviro.testdataextractorclient;

import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.databaseModels.SimpleTableName;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;
import co.uk.torviro.testdataextractorclient.controls.datamodelgraph.SchemaGraphAPI;
import co.uk.torviro.testdataextractorclient.controls.dto.SimpleSchemaTable;
import co.uk.torviro.testdataextractorclient.dialogs.QuickTableQueryDisplayDialog;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.ObservableList;
import javafx.scene.Node;

/**
 * Implements the {@link NetworkGraphControlActions} control methods for the graph displays.
 */
public class GraphControlActionsService implements NetworkGraphControlActions {

    private final MainClientFXMLController mainClient;
    private final ApplicationController applicationController;

    /**
     * Constructor.
     * 
     * @param client The MainClientFXMLController
     * @param applicationController The {@link ApplicationController}.
     */
    public GraphControlActionsService(MainClientFXMLController client, ApplicationController applicationController){
        // Both collaborators are kept for the life of the service, and every action delegates to
        // one or both of them.
        mainClient=client;
        this.applicationController=applicationController;
    }

    @Override
    public void queryTableData(DatabaseInstance dbInstance, String schemaName, String tableName) {
	try {
	    // Table details are fetched first so the query and the dialog share the same DbTable. An
	    // SQLException from either call is logged and no dialog is shown.
	    DbTable table = mainClient.getExtractorProject().getTableDetails(schemaName, tableName, dbInstance);
	    ObservableList< ObservableList> tableDataResults = mainClient.getExtractorProject().doQuickTableQuery(table, dbInstance);
	    QuickTableQueryDisplayDialog tableDetailsDialog = new QuickTableQueryDisplayDialog(table);
	    tableDetailsDialog.updateQueryResults(tableDataResults);
	    // Blocks the caller until the user closes the dialog.
	    tableDetailsDialog.showAndWait();
	} catch (SQLException ex) {
	    Logger.getLogger(GraphControlActionsService.class.getName()).log(Level.SEVERE, null, ex);
	}
    }

    @Override
    @SuppressWarnings("UseOfSystemOutOrSystemErr")
    public void analyseTable(String schemaName, String tableName) {
	// %1s only sets a minimum width of one, so the names print unchanged, e.g. "Analyse Table
	// :HR.EMP".
	System.out.println(String.format("Analyse Table :%1s.%2s", schemaName, tableName));
	mainClient.analyseTable(new SimpleSchemaTable(schemaName, tableName));
    }

    @Override
    public void showTableDetails(DatabaseInstance dbInstance, String schemaName, String tableName) {
	SimpleSchemaTable sst= new SimpleSchemaTable(schemaName, tableName);
	mainClient.displayTableDetails(sst, dbInstance);
    }

    @Override
    public void printGraph(SchemaGraphAPI schemaGraph) {
	// The graph's display node is what gets handed on for printing.
	Node node = schemaGraph.getDisplayScene();
	applicationController.printGraphDisplay(node);
	
    }

    @Override
    public void addTableToExcludeList(DatabaseInstance dbInstance, String schemaName, String tableName) {
	// The project's lists take a SimpleTableName, while graph styling takes a SimpleSchemaTable,
	// so both are built from the same strings.
	SimpleTableName tableToExtractFrom = new SimpleTableName(schemaName, tableName);
	mainClient.getExtractorProject().addTableToIgnoreList(tableToExtractFrom);
	SimpleSchemaTable sst = new SimpleSchemaTable(schemaName, tableName);
	mainClient.setTableExcludeStyleInGraph(sst, dbInstance);
    }

    @Override
    public void addTableToIncludeList(DatabaseInstance dbInstance, String schemaName, String tableName) {
	// Mirrors addTableToExcludeList but adds to the extract-from list and applies the include
	// style.
	SimpleTableName tableToExtractFrom = new SimpleTableName(schemaName, tableName);
	mainClient.getExtractorProject().addTableToExtractFromList(tableToExtractFrom);
	SimpleSchemaTable sst= new SimpleSchemaTable(schemaName, tableName);
	mainClient.setTableIncludeStyleInGraph(sst, dbInstance);
    }

    @Override
    public void markTableAsStatic(DatabaseInstance dbInstance, String schemaName, String tableName) {
	// The table is added to the project's static list and also flagged on its own DbTable, so both
	// views agree before the graph is restyled.
	mainClient.getExtractorProject().addStaticTableList(dbInstance, schemaName, tableName);

	DbTable table = mainClient.getExtractorProject().lookupTable(dbInstance, schemaName, tableName);
	table.setIsStaticTable();

	SimpleSchemaTable sst= new SimpleSchemaTable(schemaName, tableName);
	mainClient.setTableStaticStyleInGraph(sst, dbInstance);
    }

    @Override
    public void disableFKTraversal(String foreignKeyName, DatabaseInstance dbInstance, DbSchema schema) {
	System.out.println("GraphControlActionsService.disableFKTraversal for "+foreignKeyName);
	// Enable and disable share one setter and differ only in the boolean passed.
	applicationController.setFKTraversalDisabled(foreignKeyName, dbInstance, schema, true);
    }

    @Override
    public void enableFKTraversal(String foreignKeyName, DatabaseInstance dbInstance, DbSchema schema) {
	System.out.println("GraphControlActionsService.enableFKTraversal for " + foreignKeyName);
	applicationController.setFKTraversalDisabled(foreignKeyName, dbInstance, schema, false);
    }
    
    @Override
    public boolean isFKTraversalDisabled(String foreignKeyName, DatabaseInstance dbInstance, DbSchema schema){
	// Reads the same setting that the enable and disable methods write.
	return applicationController.isFKTraversalDisabled(foreignKeyName, dbInstance, schema);
    }
}
