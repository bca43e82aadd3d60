package co.uk.torviro.testdataextractor.dataExtractor.cache;

import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Database traversal cache - traversal information for all tables
 */
public class DbTraversalCache {

    /**
     * Cache for traversal data. structure is:
     *   - Map - for each schema:
     *      - Map - per table
     */
    private final Map<DbSchema, SchemaTraverseCache> schemaCache = new HashMap<>();

    /**
     * Add Table to traverse
     * @param targetTable - DbTable object - to be processed (target of the relationship action)
     * @param whereClause - String - containing the where clause of the row to process on next table
     * @param sourceTable - DbTable object - containing the row details from the relationship (source of the relationship action)
     */
    public void addTableToTraverse(DbTable targetTable, String whereClause, DbTable sourceTable) {
        // The schema bucket is chosen by the source table's schema, as getTableTraversalList looks
        // it up, and created on first use. Inside it, entries are grouped by source table.
        if (!schemaCache.containsKey(sourceTable.getSchema())) {
            // add new schema to cache
            schemaCache.put(sourceTable.getSchema(), new SchemaTraverseCache());
        }
        SchemaTraverseCache stc = schemaCache.get(sourceTable.getSchema());
        if (stc != null) {
            stc.addTableToTraverse(targetTable, whereClause, sourceTable);
        }
    }
    
    /**
     * Gets the list of TableTraversalData objects for the given sourceTable
     * @param sourceTable - DbTable object - the source table
     * @return - TableTraversalData list
     */
    public ArrayList<TableTraversalData> getTableTraversalList(DbTable sourceTable) {
        // Returns null when the source table's schema or the table itself has no entries, so
        // callers must check for null. The list returned is the cached one, not a copy.
        ArrayList<TableTraversalData> ttd = null;
        SchemaTraverseCache stc= schemaCache.get(sourceTable.getSchema());
        if (stc != null) {
            ttd = stc.getTableTraversalList(sourceTable);
        }
        return ttd;
    }
       
    /**
     * Output contents of cache
     */
    public void outputCache() {
        // Diagnostic dump to standard output.
        schemaCache.forEach((k, v) -> {
            System.out.println(String.format("Schema cache:%1$s", k.getSchemaName()));
            v.outputCache();
        });
    }
}
