/*
 * Actions a schema graph can request on a table, or on a foreign-key edge given by its name. Most
 * calls also take the NetworkGraphDetails of the requesting graph. GraphTabPane implements this
 * interface by forwarding each call to NetworkGraphControlActions.
 */
package co.uk.torviro.testdataextractorclient.controls.datamodelgraph;

public interface GraphControlActions {
    public void queryTableData(String schemaName, String tablename, NetworkGraphDetails ngd);
    public void analyseTable(String schemaName, String tablename);
    public void showTableDetails(String schemaName, String tablename, NetworkGraphDetails ngd);
    public void printGraph(SchemaGraphAPI schemaGraph);
    public void addTableToExcludeList(String schemaName, String tablename, NetworkGraphDetails ngd);
    public void addTableToIncludeList(String schemaName, String tablename, NetworkGraphDetails ngd);
    public void markTableAsStatic(String schemaName, String tablename, NetworkGraphDetails ngd);

    public void disableFKTraversal(String edgeName, NetworkGraphDetails ngd);
    public void enableFKTraversal(String edgeName, NetworkGraphDetails ngd);
    public boolean isFKTraversalDisabled(String edgeName, NetworkGraphDetails ngd);

    
}
