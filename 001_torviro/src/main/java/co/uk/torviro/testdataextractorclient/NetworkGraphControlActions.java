package co.uk.torviro.testdataextractorclient;

import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;
import co.uk.torviro.testdataextractorclient.controls.datamodelgraph.SchemaGraphAPI;

/**
 * interface for callbacks from the network graph
 */
public interface NetworkGraphControlActions {
            
    void queryTableData(DatabaseInstance dbInstance, String schemaName, String tableName);
    
    /**
     * Unlike the other table actions, analysis takes no database instance.
     */
    void analyseTable(String schemaName, String tableName);
    
    void showTableDetails(DatabaseInstance dbInstance, String schemaName, String tableName);

    void printGraph(SchemaGraphAPI graph);

    void addTableToExcludeList(DatabaseInstance dbInstance,String schemaName, String tableName);

    void addTableToIncludeList(DatabaseInstance dbInstance,String schemaName, String tableName);

    void markTableAsStatic(DatabaseInstance dbInstance, String schemaName, String tableName);

    /**
     * Foreign key traversal is set per foreign key name, within the given instance and the
     * schema currently displayed. isFKTraversalDisabled reports what these two change.
     */
    void disableFKTraversal(String foreignKeyName, DatabaseInstance dbInstance, DbSchema schemaDisplayCurrent);

    void enableFKTraversal(String foreignKeyName, DatabaseInstance dbInstance, DbSchema schemaDisplayCurrent);

    boolean isFKTraversalDisabled(String foreignKeyName, DatabaseInstance dbInstance, DbSchema schemaDisplayCurrent);
    
}
