package co.uk.torviro.testdataextractor.dataExtractor.cache;

import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;

import java.util.HashMap;
import java.util.Map;

/**
 * Table Row details cache by Schema
 */
public class TableRowDataSchemaCache {

    /**
     * Initial cache size
     */
    private static final int INITIAL_CACHE_SIZE = 256;
    /**
     * Data structure for storing table row data built during traversal so that data not duplicated in output.
     * Cache is organised by:
     *   - Map - by Schema details
     */
    private Map<DbSchema,TableRowDataTableCache> schemaCache = new HashMap<>(INITIAL_CACHE_SIZE);

    /**
     * Add table row data to cache
     * @param table - DbTable object
     * @param rowDetails - TableRowDetailsList object to add
     */
    @Deprecated
    public void addTableToTraverse(DbTable table, TableRowDetailsList rowDetails) {
        // Only the first list given for a table is kept. Later calls for that table are ignored by
        // TableRowDataTableCache.addTableRowData.
        if (!schemaCache.containsKey(table.getSchema())) {
            // add new schema to cache
            schemaCache.put(table.getSchema(), new TableRowDataTableCache());
        }
        TableRowDataTableCache stc = schemaCache.get(table.getSchema());
        if (stc != null) {
            stc.addTableRowData(table, rowDetails);
        }
    }

    /**
     * Check if a Primary Key combination exists for a table in this schema
     * @param table - DbTable - table to check
     * @param pkValues - RowColumnValues object containing the Primary Key column values to check
     * @return - boolean value indicating whether PK exists (True=PK exists, False=PK not found)
     */
    public boolean PrimaryKeyExists(DbTable table, RowColumnValues pkValues) {
        boolean result = false;
        
        // An unknown schema means no rows have been cached for it, so the key is reported absent.
        if (schemaCache.containsKey(table.getSchema())) {
            result = schemaCache.get(table.getSchema()).PrimaryKeyExists(table, pkValues);
        }
        return result;
    }

    /**
     * Add PK table row to cache
     * @param table - DbTable object
     * @param pkValues - RowColumnValues object containing the Primary Key column values
     * @param row - TableRowDetails object to add
     */
    public void addTableRowForPK(DbTable table, RowColumnValues pkValues, TableRowDetails row) {
        // The schema entry is created on first use. A row whose key is already cached for the
        // table is dropped further down.
        if (!schemaCache.containsKey(table.getSchema())) {
            // add new schema to cache
            schemaCache.put(table.getSchema(), new TableRowDataTableCache());
        }
        schemaCache.get(table.getSchema()).addTableRowForPK(table, pkValues, row);
    }

    /**
     * Check if WhereClause exists for a table in this schema
     * @param table - DbTable - table to check
     * @param whereClause - String containing the where clause value to check
     * @return - boolean value indicating whether where clause exists (True=exists, False=Where clause not found)
     */
    public boolean whereClauseExists(DbTable table, String whereClause) {
        boolean exists = false;
        // False for an unknown schema. Otherwise the row list decides, matching the clause
        // exactly.
        if (schemaCache.containsKey(table.getSchema())) {
            exists = schemaCache.get(table.getSchema()).whereClauseExists(table, whereClause);
        }
        return exists;
    }
}
