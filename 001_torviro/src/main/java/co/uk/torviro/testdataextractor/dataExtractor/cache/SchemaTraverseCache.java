package co.uk.torviro.testdataextractor.dataExtractor.cache;

import co.uk.torviro.testdataextractor.databaseModels.DbTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Data traverse cache by schema
 */
public class SchemaTraverseCache {
    /**
     * Cache for traversal data. structure is:
     *   - Map - for each table:
     *       - list of TableTraversalData for each WHERE clause:
     */
    private final Map<DbTable, ArrayList<TableTraversalData>> tableCache = new HashMap<>();

    /**
     * Add to table cache
     * @param targetTable  - DbTable object - target table to be processed
     * @param whereClause  - String - where clause
     * @param sourceTable  - DbTable object - source table being processed
     */
    public void addTableToTraverse(DbTable targetTable, String whereClause, DbTable sourceTable) {
        // Entries are keyed by the source table, with one list per source table created on first
        // use.
        if (!tableCache.containsKey(sourceTable)) {
            // add new table to cache
            tableCache.put(sourceTable, new ArrayList<>());
        }
        ArrayList<TableTraversalData> ttdList = tableCache.get(sourceTable);
        // A where clause already present for this source table and target table is ignored. The
        // clause must not be null, since String.compareTo throws on null.
        if (!whereClauseExists(ttdList, targetTable, whereClause)) {
            // Add to rows cache
            TableTraversalData ttd = new TableTraversalData(targetTable, whereClause);
            ttdList.add(ttd);
        }
    }

    /**
     * Gets the list of TableTraversalData objects for the given sourceTable
     * @param sourceTable - DbTable object - the source table
     * @return - TableTraversalData list
     */
    public ArrayList<TableTraversalData> getTableTraversalList(DbTable sourceTable) {
        // Returns null for an unknown source table, and otherwise the live cached list.
        return tableCache.get(sourceTable);
    }
    
    /**
     * Output cache details
     */
    public void outputCache() {
        tableCache.forEach((k, v) -> {
            System.out.println(String.format("Table cache:%1s.%2s", k.getSchemaName(), k.getTableName()));
            v.forEach(t -> {
                t.outputCache();
            });
        });
    }
    
    /**
     * Check if table traversal cache exists for the given target table and where clause.
     * @param tableDataTraverseCache - ArrayList of TableTraversalData - tableTraversalCache to search
     * @param targetTable - DbTable object - target table to search for
     * @param whereClause - String containing where clause to search for existence
     * @return boolean - whether where clause already exists (true=clause exists)
     */
    private boolean whereClauseExists(ArrayList<TableTraversalData> tableDataTraverseCache, DbTable targetTable, String whereClause) {
        boolean alreadyExists = false;
        if (tableDataTraverseCache != null) {
            // Linear scan that stops at the first equal clause. A null list counts as no match.
            for (TableTraversalData ttd : tableDataTraverseCache) {
                // lookup matching where clause
                if (ttd.getTable() == targetTable && ttd.getWhereClause().compareTo(whereClause) == 0) {
                    alreadyExists = true;
                    break;
                }
            }
        }
        return alreadyExists;
    }    
}
