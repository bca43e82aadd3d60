/*
 * Pairs one table with the where clause used to query it, both fixed at construction, and carries
 * a flag that callers set once that data has been extracted.
 */
package co.uk.torviro.testdataextractor.dataExtractor.cache;

import co.uk.torviro.testdataextractor.databaseModels.DbTable;

public class TableTraversalData {

    private final String whereClause;
    private final DbTable table;
    private boolean dataExtracted = false;
    private boolean PK = false;

    public TableTraversalData(DbTable table, String whereClause) {
        this.table = table;
        this.whereClause = whereClause;

    }

    public DbTable getTable() {
        return table;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public boolean isDataExtracted() {
        return dataExtracted;
    }

    public void setDataExtracted(boolean dataExtracted) {
        this.dataExtracted = dataExtracted;
    }

    /**
     * Prints only the clause, not the table or the flag.
     */
    public void outputCache() {
        System.out.println("Clause::" + whereClause);
    }
}
