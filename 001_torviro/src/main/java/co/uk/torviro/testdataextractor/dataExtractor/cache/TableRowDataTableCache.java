package co.uk.torviro.testdataextractor.dataExtractor.cache;

import co.uk.torviro.testdataextractor.databaseModels.DbTable;

import java.util.HashMap;
import java.util.Map;

/**
 * Row data cache by table
 */
public class TableRowDataTableCache {
    /**
     * Initial cache size
     */
    private static final int INITIAL_CACHE_SIZE = 64;

    /**
     * Cache for row data record details. Structure is:
     *   - Map - for each table:
     *       - list of row details
     */
    private final Map<DbTable, TableRowDetailsList> tableCache = new HashMap<>(INITIAL_CACHE_SIZE);
    
    /**
     * Add table row data details to cache
     * @param table - DbTable object
     * @param rowDetails - TableRowDetailsList object
     */
    @Deprecated
    public void addTableRowData(DbTable table, TableRowDetailsList rowDetails) {
        // The caller's list itself is stored, only if the table has no entry yet. Rows added later
        // through addTableRowForPK go into that same list.
        if (!tableCache.containsKey(table)) {
            // add new table to cache
            tableCache.put(table, rowDetails);
        }
    }

    /**
     * check if Primary Key exists in cache for the given table as a list of column values
     * @param table - DbTable object
     * @param pkValues - RowColumnValues object containing the Primary Key column values
     * @return boolean - true if primary key already exists, false otherwise
     */
    public boolean PrimaryKeyExists(DbTable table, RowColumnValues pkValues ) {
        boolean result = false;
        // A table with no cached list has no keys.
        if (tableCache.containsKey(table)) {
            result = tableCache.get(table).PrimaryKeyExists(pkValues);
        }
        return result;
    }
    
    /**
     * Add a table row to the cache using the PK value as the key
     * @param table - DbTable object
     * @param pkValues - RowColumnValues object containing the Primary Key column values
     * @param row - TableRowDetails object to add
     */
    public void addTableRowForPK(DbTable table, RowColumnValues pkValues, TableRowDetails row) {
        // A new empty list is created on first use. The list then drops rows whose key already
        // exists.
        if (!tableCache.containsKey(table)) {
            // add new table to cache
            tableCache.put(table, new TableRowDetailsList());
        }
        tableCache.get(table).addTableRowForPK(pkValues, row);
    }

    /**
     * Check if WhereClause exists in cache for the given table
     * @param table - DbTable object
     * @param whereClause - String containing the where clause value to check
     * @return boolean - true if where clause already exists, false otherwise
     */
    public boolean whereClauseExists(DbTable table, String whereClause) {
        boolean exists = false;
        // A table with no cached rows has no where clauses.
        if (tableCache.containsKey(table)) {
            exists = tableCache.get(table).whereClauseExists(whereClause);
        }
        return exists;
    }
        
}
