/*
 * Extracts test data by starting from one table and clause and recursively following the rows it
 * finds. For each fetched row it queries the parent rows its foreign keys point to and, from the
 * start table or any table that has foreign keys, the child rows whose keys point back at it. A
 * shared row cache keyed by primary key values (or by every column) skips table and clause pairs
 * it reports as seen and rows already stored, so each row is written only once. Each table's new
 * rows go to the target writer after its parents have been followed. initialise must run before
 * startDataTraverse, and finish clears that state.
 */
package co.uk.torviro.testdataextractor.dataExtractor.traversers;

import co.uk.torviro.testdataextractor.TableNameUtil;
import co.uk.torviro.testdataextractor.dataExtractor.TableDataTraversal;
import co.uk.torviro.testdataextractor.dataExtractor.TargetWriters.DataExtractTargetWriter;
import co.uk.torviro.testdataextractor.dataExtractor.TraverserTableChecker;
import co.uk.torviro.testdataextractor.dataExtractor.cache.RowColumnValues;
import co.uk.torviro.testdataextractor.dataExtractor.cache.TableRowDataSchemaCache;
import co.uk.torviro.testdataextractor.dataExtractor.cache.TableRowDetails;
import co.uk.torviro.testdataextractor.dataExtractor.cache.TableRowDetailsList;
import co.uk.torviro.testdataextractor.dataTarget.DataExtractTarget;
import co.uk.torviro.testdataextractor.dataValueFormatter.DataValueFormat;
import co.uk.torviro.testdataextractor.databaseModels.DbColumn;
import co.uk.torviro.testdataextractor.databaseModels.DbForeignKey;
import co.uk.torviro.testdataextractor.databaseModels.DbForeignKeyReference;
import co.uk.torviro.testdataextractor.databaseModels.DbMatchedColumns;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.obfuscate.Obfuscate;
import co.uk.torviro.testdataextractor.obfuscate.SimpleSchemaTableColumnName;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FollowTableDataTraversal implements TableDataTraversal {

    private DataExtractTarget dataTargetSystem;
    private DatabaseInstance databaseInstance;
    private DataValueFormat dataValueFormatter;
    /**
     * Created only in initialise, so rows seen by one startDataTraverse call still count as seen
     * in later calls until finish.
     */
    private TableRowDataSchemaCache tableRowCache;
    /**
     * Decides which foreign keys, references and tables may be followed.
     */
    private TraverserTableChecker tableChecker;
    private DataExtractTargetWriter targetWriter;

    @Override
    public void initialise(final DataExtractTarget dataTarget,
            final DatabaseInstance dbInstance,
            final DataValueFormat dataValueFormatter,
            final TraverserTableChecker tableChecker,
            final DataExtractTargetWriter targetWriter) {

        this.dataTargetSystem = dataTarget;
        this.databaseInstance = dbInstance;
        this.dataValueFormatter = dataValueFormatter;
        this.tableChecker = tableChecker;
        this.tableRowCache = new TableRowDataSchemaCache();
        this.targetWriter = targetWriter;

    }

    @Override
    public void finish() {
        // After this, traverseTableData would throw NullPointerException on the cleared cache and
        // writer, so initialise must run again before another traversal.
        tableRowCache = null;
        targetWriter = null;
        databaseInstance = null;
    }

    @Override
    public void startDataTraverse(final DbTable table, final String useWhereClause) throws SQLException, IOException {

        // Level 0 with no source table marks the start, which is the only case where child
        // references are followed even if the table has no foreign keys.
        int traverseLevel = 0;
        traverseTableData(table, useWhereClause, traverseLevel, null);
    }

    @Override
    public void outputDataCache() {

    }

    /**
     * traverseLevel grows by one on each hop to a parent and resets to 0 on each hop to a child;
     * fromTable is the table just left and null only at the start.
     */
    private void traverseTableData(final DbTable table, final String useWhereClause, int traverseLevel, DbTable fromTable) throws SQLException, IOException {
        ResultSet tableQueryRS = null;
        System.out.println("Extracting data from " + table.getTableName() + ", WHERE:" + useWhereClause
                            + ", come from table:" + (fromTable == null ? "NULL" : fromTable.getFullyQualifiedTableName()));
        if ((table.getTableName() + ", WHERE:" + useWhereClause).equals("customer, WHERE:customer_id = 1")) {
            System.out.println("Got to the same table row again");
        }
        // Returns without querying when the cache already knows this table and clause, which ends
        // a repeat visit such as one coming round a cycle of keys.
        if (tableRowCache.whereClauseExists(table, useWhereClause)) {
            System.out.println("FOUND where clause in data cache - NOT following data further");
        } else {

            // Holds only the rows new in this call, so only these are followed and written, never
            // rows an earlier visit already stored.
            TableRowDetailsList rowTableListForWhereClause = new TableRowDetailsList();

            try {
                tableQueryRS = getQueryResultSet(table, useWhereClause);

                while (tableQueryRS.next()) {
                    System.out.println("Got table row:" + String.valueOf(tableQueryRS.getObject(1)));

                    RowColumnValues pkvValues = buildPKValuesClause(table, tableQueryRS);
                    if (!tableRowCache.PrimaryKeyExists(table, pkvValues)) {
                        RowColumnValues columnValues = buildRowColumnValues(table, tableQueryRS);
                        TableRowDetails rowDets = new TableRowDetails(useWhereClause);
                        rowDets.setFormattedColumnValues(columnValues);
                        rowDets.setFormattedPKValues(pkvValues);
                        rowTableListForWhereClause.addTableRowForPK(pkvValues, rowDets);
                        // Stored in the shared cache at once, so the recursive visits made after
                        // this loop see the row as present and skip it.
                        tableRowCache.addTableRowForPK(table, pkvValues, rowDets);

                    }
                }

            } finally {
                // Closed in finally, even if building values throws, and before any recursion, so
                // result sets are not held open through deep traversals.
                if (tableQueryRS != null) {
                    tableQueryRS.close();
                }
            }
            // Parents go first, so through the recursive calls every parent table's rows reach the
            // writer before this table's rows; children are visited only after this write.
            followRowFKs(table, rowTableListForWhereClause, traverseLevel);
            targetWriter.writeTableRowData(table, rowTableListForWhereClause);

            // Start call (0, null) always follows references; a table reached later follows them
            // only if it has foreign keys, so a table with none, reached as a parent, does not
            // pull in every other row that references it.
            if ((traverseLevel == 0 && fromTable == null) || canFollowFKRefs(table)) {
                followRowFKRefs(table, rowTableListForWhereClause, fromTable);
            } else {
                System.out.println("NOT following FKREFS(as no FKs) of table:" + table.getTableName());
            }
        }
    }

    /**
     * Can follow the FK refs, from a table reached on the way, Only if it has an FK somewhere; the
     * starting table always pulls in its child rows.
     */
    private boolean canFollowFKRefs(final DbTable table) {
        boolean followFKRefs = true;
        if (table.getForeignKeys().isEmpty()) {
            followFKRefs = false;
        }
        return followFKRefs;
    }

    private RowColumnValues buildRowColumnValues(final DbTable table, final ResultSet rowResult) throws SQLException {
        RowColumnValues trv = new RowColumnValues();

        for (DbColumn col : table.getColumns()) {
            Object colObject = rowResult.getObject(col.getColumnName());
            Object obfuscatedValue = obfuscateColumnValue(table, col, colObject);
            String formattedData = dataValueFormatter.buildFormattedColumnValue(colObject, col);
            trv.addColumnValue(col.getColumnName(), formattedData, colObject, obfuscatedValue);
        }
        return trv;
    }

    private ResultSet getQueryResultSet(final DbTable table, final String useWhereClause) throws SQLException {
        StringBuilder query = new StringBuilder("SELECT * FROM ");
        query.append(TableNameUtil.getFullyQualifiedTableName(table));

        // A null or empty clause selects the whole table; otherwise the clause is appended
        // verbatim, e.g. "id = 5" gives "SELECT * FROM <name> WHERE id = 5".
        if (useWhereClause != null && !useWhereClause.isEmpty()) {
            query.append(" WHERE ");
            query.append(useWhereClause);
        }
        return databaseInstance.runqQuery(query.toString());
    }

    private void followRowFKs(final DbTable fromTable, final TableRowDetailsList rowTableList, int traverseLevel) {
        // The lambda cannot throw SQLException, so it is logged per row and the next row is still
        // followed.
        rowTableList.forEach(r -> {
            try {
                followFKs(fromTable, r.getFormattedColumnValues(), traverseLevel);
            } catch (SQLException ex) {
                Logger.getLogger(FollowTableDataTraversal.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
    }

    private void followFKs(final DbTable fromTable, final RowColumnValues rowColumnValues, int traverseLevel) throws SQLException {

        for (DbForeignKey fk : fromTable.getForeignKeys()) {
            // Both the key and its target table must pass the checker; a rejected key is skipped
            // silently, a rejected table is logged.
            if (tableChecker.isOkToTraverseForeignKey(fk)) {
                if (tableChecker.isOkToTraverseTable(fk.getForeignKeyTable())) {
                    System.out.println("Following ==> FK:" + fk.getForeignKeyName()
                            + " from " + fromTable.getFullyQualifiedTableName()
                            + " to " + fk.getForeignKeyTable().getFullyQualifiedTableName());
                    ArrayList<DbMatchedColumns> fkColumns = fk.getFkColumnList();
                    // With false, values are read by this table's local column names and the
                    // target column is named by the foreign column name, e.g. orders.customer_id
                    // holding "5" referencing customer.id gives "id = 5".
                    String fkWhereClause = buildFKConditionClause(fk.getForeignKeyTable(), fkColumns, rowColumnValues, false);
                    // An empty clause means every key column was NULL, so the row has no parent to
                    // fetch.
                    if (fkWhereClause != null && !fkWhereClause.isEmpty()) {
                        try {
                            // Passing this table as the source lets the parent skip coming back
                            // down to this table through its references.
                            traverseTableData(fk.getForeignKeyTable(), fkWhereClause, traverseLevel + 1, fromTable);
                        } catch (IOException ex) {
                            Logger.getLogger(FollowTableDataTraversal.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                } else {
                    System.out.println("NOT Following FK:" + fk.getForeignKeyName()
                            + " to " + fk.getForeignKeyTable().getFullyQualifiedTableName() + " as being stopped by options");
                }

            }
        }
    }

    private void followRowFKRefs(final DbTable atTable, final TableRowDetailsList rowTableList, final DbTable cameFromTable) {
        rowTableList.forEach(r -> {
            try {
                followFKRefs(atTable, r.getFormattedColumnValues(), cameFromTable);
            } catch (SQLException ex) {
                Logger.getLogger(FollowTableDataTraversal.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
    }

    private void followFKRefs(final DbTable atTable, final RowColumnValues rowColumnValues, final DbTable cameFromTable) throws SQLException {

        for (DbForeignKeyReference fkRef : atTable.getForeignKeyRefs()) {
            if (tableChecker.isOkToTraverseForeignKeyReference(fkRef)) {
                // The table holding the referencing key is the child table to visit.
                DbTable tableToTraverseTo = fkRef.getForeignKey().getSourceTable();
                // Compares by identity and skips every reference from the table just left, not
                // only the key used to get here, e.g. orders to customer skips all references from
                // orders at customer.
                if (cameFromTable != null && cameFromTable == fkRef.getForeignKey().getSourceTable()) {
                    System.out.println("NOT Following (As came from the ref table) ==> FK(Ref):" + fkRef.getForeignKey().getForeignKeyName()
                            + " from " + atTable.getFullyQualifiedTableName()
                            + " to " + fkRef.getForeignKey().getForeignKeyTable().getFullyQualifiedTableName() );
                } else {
                    System.out.println("Following ==> FK(Ref):" + fkRef.getForeignKey().getForeignKeyName()
                            + " from " + fkRef.getForeignKey().getSourceTable().getFullyQualifiedTableName()
                            + " to " + fkRef.getForeignKey().getForeignKeyTable().getFullyQualifiedTableName());

                    ArrayList<DbMatchedColumns> fkColumns = fkRef.getForeignKey().getFkColumnList();
                    // With true, values are read by this table's referenced column names and the
                    // child's local column is named, e.g. customer with id "5" and
                    // orders.customer_id gives "customer_id = 5".
                    String fkWhereClause = buildFKRefConditionClause(tableToTraverseTo, fkColumns, rowColumnValues, true);
                    if (fkWhereClause != null && !fkWhereClause.isEmpty()) {
                        try {
                            // Level resets to 0 with a non-null source, so the child follows its
                            // own references only if it has foreign keys.
                            traverseTableData(tableToTraverseTo, fkWhereClause, 0, atTable);
                        } catch (IOException ex) {
                            Logger.getLogger(FollowTableDataTraversal.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
            }
        }
    }

    private String buildFKRefConditionClause(final DbTable table, final ArrayList<DbMatchedColumns> columnsList, final RowColumnValues rowColumnValues, final boolean useLocalColumnName) throws SQLException {
        StringBuilder clause = new StringBuilder();
        boolean allNullValues = true;
        for (DbMatchedColumns columnDets : columnsList) {
            // The lookup uses the foreign column name, which for a reference is this table's
            // column; the only caller passes true, naming the child's column.
            String formattedColumnValue = rowColumnValues.getColumnValue(columnDets.getForeignColumnName());
            if (!formattedColumnValue.equals("NULL")) {
                allNullValues = false;
            }
            DbColumn namedColumn;
            if (useLocalColumnName) {
                namedColumn = table.getColumn(columnDets.getLocalColumnName());
            } else {
                namedColumn = table.getColumn(columnDets.getForeignColumnName());
            }
            String comparisonOperand = " = ";
            // A value formatted as the text NULL is compared with IS, since "= NULL" matches no
            // rows in SQL.
            if (formattedColumnValue.equals("NULL")) {
                comparisonOperand = " IS ";
            }

            // Composite keys are joined with AND, e.g. "a = 1 AND b IS NULL".
            if (clause.length() > 0) {
                clause.append(" AND ");
            }
            clause.append(namedColumn.getColumnName()).append(comparisonOperand).append(formattedColumnValue);
        }
        // Only an all-NULL key is dropped; a partly NULL key keeps its IS NULL terms.
        if (allNullValues) {
            clause = new StringBuilder();
        }
        return clause.toString();
    }


    /**
     * Builds the duplicate-check key for a row from the formatted primary key column values, read
     * by column name from the current result set row.
     */
    private RowColumnValues buildPKValuesClause(final DbTable table, final ResultSet rowResult) throws SQLException {
        RowColumnValues pkv = new RowColumnValues();
        if (table.getPrimaryKey() != null) {
            for (DbColumn pkCol : table.getPrimaryKey().getPkColumns()) {
                Object colObject = rowResult.getObject(pkCol.getColumnName());
                String formattedData = dataValueFormatter.buildFormattedColumnValue(colObject, pkCol);
                pkv.addColumnValue(pkCol.getColumnName(), formattedData);
            }
            System.out.println("PK " + table.getPrimaryKey().getPrimaryKeyName()+" values:" + pkv.getValuesAsCSV());
        } else {
            // Without a PK the whole row is its key, so only a repeat of the same row is dropped.
            for (DbColumn col : table.getColumns()) {
                pkv.addColumnValue(col.getColumnName(), dataValueFormatter.buildFormattedColumnValue(rowResult.getObject(col.getColumnName()), col));
            }
            System.out.println("NO PK on table:" + table.getTableName());
        }
        return pkv;
    }

    private String buildFKConditionClause(final DbTable table, final ArrayList<DbMatchedColumns> columnsList, final RowColumnValues rowColumnValues, final boolean useLocalColumnName) throws SQLException {
        StringBuilder clause = new StringBuilder();
        boolean allNullValues = true;
        for (DbMatchedColumns columnDets : columnsList) {
            // Mirror of the reference builder, except the value comes from the row's local column;
            // the only caller passes false, naming the referenced column.
            String formattedColumnValue = rowColumnValues.getColumnValue(columnDets.getLocalColumnName());
            if (!formattedColumnValue.equals("NULL")) {
                allNullValues = false;
            }
            DbColumn namedColumn;
            if (useLocalColumnName) {
                namedColumn = table.getColumn(columnDets.getLocalColumnName());
            } else {
                namedColumn = table.getColumn(columnDets.getForeignColumnName());
            }
            String comparisonOperand = " = ";
            if (formattedColumnValue.equals("NULL")) {
                comparisonOperand = " IS ";
            }

            if (clause.length() > 0) {
                clause.append(" AND ");
            }
            clause.append(namedColumn.getColumnName()).append(comparisonOperand).append(formattedColumnValue);
        }

        // The empty result tells followFKs the row has no parent to follow.
        if (allNullValues) {
            clause = new StringBuilder();
        }
        return clause.toString();
    }

    /**
     * If the column is part of an obfuscate map, then get the obfuscated value.
     *
     * @return the mapped value for the column
     */
    private Object obfuscateColumnValue(final DbTable table, final DbColumn column, final Object columnValue) {
        // The key includes the database instance name as well as schema, table and column, so the
        // same column in different instances can map differently.
        SimpleSchemaTableColumnName ssTCN = new SimpleSchemaTableColumnName(databaseInstance.getInstanceName(),
                                                                            table.getSchemaName(),
                                                                            table.getTableName(),
                                                                            column.getColumnName());
        return Obfuscate.lookUpMappedDataValue(ssTCN, columnValue);
    }

}
