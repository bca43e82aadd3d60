/*
 * Collects the tables still to visit, each paired with the where clause to query it by, in one
 * flat list that never holds the same table and clause twice. The three-argument add also files
 * each pair under the source table it was reached from, deduplicated per source. A pair counts as
 * a repeat only when it is the same DbTable object and the clause text is character-for-character
 * equal. createFKDataStatement prepares a SELECT on a foreign key's target table and keeps it in a
 * field.
 */
package co.uk.torviro.testdataextractor.dataExtractor.cache;

import co.uk.torviro.testdataextractor.databaseModels.DbForeignKey;
import co.uk.torviro.testdataextractor.databaseModels.DbForeignKeyReference;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TableTraversalCache {

    private DbTable traversalTable;

    private PreparedStatement dataQueryStatement;
    private PreparedStatement dataFKQueryStatement;
    private PreparedStatement dataFKRefQueryStatement;
    private final ArrayList<TableTraversalData> tableTraversalList = new ArrayList<>();
    /**
     * Keyed by source table through HashMap, so DbTable's equals and hashCode decide the grouping;
     * each list holds the distinct target and clause pairs reached from that source.
     */
    private final Map<DbTable, ArrayList<TableTraversalData>> dataQueriesByTable = new HashMap<>();

    public TableTraversalCache() {

    }

    public TableTraversalCache(DbTable table) {
        traversalTable = table;
    }

    public void createDataStatement(String whereClause) {

    }

    public void createFKDataStatement(Connection usedBConn, DbForeignKey foreignKey, String whereClause) throws SQLException {
        // The clause is appended exactly as given and nothing is bound, so it must already be
        // complete SQL; schema "s", table "t" and clause "id = 5" give "Select * from s.t where id
        // = 5".
        String statement = "Select * from " + foreignKey.getforeignKeyTableSchema() + "." + foreignKey.getForeignKeyTableName() + " where " + whereClause;
        dataFKQueryStatement = usedBConn.prepareStatement(statement);

    }

    public void createFKRefDataStatement(Connection usedBConn, DbForeignKeyReference foreignKeyRef, String whereClause) throws SQLException {
        String statement = "";
        dataFKRefQueryStatement = usedBConn.prepareStatement(statement);
    }

    private boolean whereClauseExists(final DbTable table, final String whereClause) {
        return whereClauseExists(tableTraversalList, table, whereClause);
    }

    /**
     * Uses == on the table, so an equal but separate DbTable instance is not a match;
     * String.compareTo throws NullPointerException if either clause is null.
     */
    private boolean whereClauseExists(final ArrayList<TableTraversalData> tableDataTraverseCache, final DbTable table, final String whereClause) {
        boolean alreadyExists = false;
        for (TableTraversalData ttd : tableDataTraverseCache) {
            if (ttd.getTable() == table && ttd.getWhereClause().compareTo(whereClause) == 0) {
                alreadyExists = true;
                break;
            }
        }
        return alreadyExists;
    }

    public void addTableToTraverse(final DbTable table, final String whereClause) {
        if (!whereClauseExists(table, whereClause)) {
            TableTraversalData ttd = new TableTraversalData(table, whereClause);
            tableTraversalList.add(ttd);
        }
    }

    /**
     * The same new object goes into both lists only when the pair is new to both; if the flat list
     * already has the pair, the per-source list gets this fresh copy, so a flag set on one is not
     * seen on the other.
     */
    public void addTableToTraverse(final DbTable targetTable, final String whereClause, DbTable sourceTable) {
        TableTraversalData ttd = new TableTraversalData(targetTable, whereClause);

        if (!whereClauseExists(targetTable, whereClause)) {
            tableTraversalList.add(ttd);
        }

        if (!dataQueriesByTable.containsKey(sourceTable)) {
            dataQueriesByTable.put(sourceTable, new ArrayList<>());
        }
        ArrayList<TableTraversalData> ttdList = dataQueriesByTable.get(sourceTable);
        if (!whereClauseExists(ttdList, targetTable, whereClause)) {
            ttdList.add(ttd);
        }

    }

    /**
     * Returns the live list, so a caller's changes alter the cache.
     */
    public ArrayList<TableTraversalData> getTableTraversalList() {
        return tableTraversalList;
    }

    /**
     * Returns null for a source table never passed to the three-argument add.
     */
    public ArrayList<TableTraversalData> getTableTraversalList(DbTable sourceTable) {
        return dataQueriesByTable.get(sourceTable);
    }
}
