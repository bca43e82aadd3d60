/*
 * Receives requests about a database, a schema node or a table, each passed along with the
 * ProjectDatabaseDetail in use. Schema-level requests name the schema node as text, table-level
 * requests pass a SimpleSchemaTable, and analyseTable alone receives no database detail.
 */
package co.uk.torviro.testdataextractorclient.controls.dto;

public interface SchemaTreeViewCallback {
    public void databaseInstanceSelected(ProjectDatabaseDetail databaseDetail);
    public void refreshSchemaTables(String nodeName, ProjectDatabaseDetail databaseDetail);
    public void setPrimarySchema(String nodeName, ProjectDatabaseDetail databaseDetail);
    public void displaySchemaGraph(String nodeName, ProjectDatabaseDetail databaseDetail);
    public void displayTableDetails(SimpleSchemaTable tableNode, ProjectDatabaseDetail databaseDetail);
    public void setExtractionStartingTable(SimpleSchemaTable tableNode, ProjectDatabaseDetail databaseDetail);
    public void highlightTableInGraph(SimpleSchemaTable tableNode, ProjectDatabaseDetail databaseDetail);
    public void analyseTable(SimpleSchemaTable tableNode);
    public void addTableToExcludeList(SimpleSchemaTable tableNode, ProjectDatabaseDetail databaseDetail);
    public void addTableToIncludeList(SimpleSchemaTable tableNode, ProjectDatabaseDetail databaseDetail);
}
