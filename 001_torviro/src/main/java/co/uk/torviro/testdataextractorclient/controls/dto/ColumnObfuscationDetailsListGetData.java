/*
 * Supplies name lists for a drill-down from database to schema, table and column, where each call
 * is narrowed by the names chosen at the levels above.
 */
package co.uk.torviro.testdataextractorclient.controls.dto;

import java.util.ArrayList;

public interface ColumnObfuscationDetailsListGetData {
    public ArrayList<String> getDatabaseList();
    public ArrayList<String> getSchemaList(String databaseName);
    public ArrayList<String> getTableList(String databaseName, String schemaName);
    public ArrayList<String> getColumnList(String databaseName, String schemaName, String tableName);
}
