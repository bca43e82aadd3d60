package co.uk.torviro.testdataextractor.obfuscate.SequenceTypeConfiguration;

import java.util.ArrayList;

/**
 * Holds a list of the column name sequences to use when processing table
 * column data
 *
 */
public class ColumnSequenceConfigList {

    // List of table column names and their corresponding sequence details
    final ArrayList<TableColumnNameObfuscationSequence> sequenceConfigList;

    public ColumnSequenceConfigList() {
        sequenceConfigList = new ArrayList<>();
    }

    /**
     * Returns a reference to the underlying configuration list of column
     *
     * @return
     */
    public ArrayList<TableColumnNameObfuscationSequence> getSequenceConfigList() {
        // Returns the live list rather than a copy, so changes the caller makes to it change this
        // configuration directly.
        return sequenceConfigList;
    }

    /**
     * Replace the current column sequence configuration with copies of all the
     * items from the input list.
     *
     * This provides a way to copy all of the entries from another sequence list
     *
     * @param newConfig
     */
    public void updateConfig(ArrayList<TableColumnNameObfuscationSequence> newConfig) {
        // newConfig must not be this object's own list, because the list is cleared before it is
        // read and the result would be empty. A null newConfig throws only after the existing
        // entries are gone.
        sequenceConfigList.clear();
        newConfig.forEach((TableColumnNameObfuscationSequence t) -> {
            TableColumnNameObfuscationSequence s = new TableColumnNameObfuscationSequence(t);
            sequenceConfigList.add(s);
        });
    }

    /**
     * Add a new column name obfuscation sequence to the database table and
     * column name config list.
     *
     * The calling method should add a selected database, table and column name
     * to the input sequence record.
     *
     * @param columnSequence The details of the new sequence to use for the
     * provided database, table and column name
     */
    public void addTableColumnSequences(TableColumnNameObfuscationSequence columnSequence) {
        // A copy is stored, so later edits to the caller's record do not reach the configuration.
        // Duplicates are not checked, and lookUp returns the first match.
        sequenceConfigList.add(new TableColumnNameObfuscationSequence(columnSequence));
    }

    /**
     * Looks up the passed schema, table and column name.
     *
     * Returns the details of the name obfuscation sequence to use with this
     * column.
     *
     * @param schemaName
     * @param tableName
     * @param columnName
     *
     * @return The sequence details to use for this schema, table and column
     * name, or null if none is configured
     */
    public TableColumnNameObfuscationSequence lookUp(String schemaName, String tableName, String columnName) {
        TableColumnNameObfuscationSequence configItem = null;
        for (TableColumnNameObfuscationSequence colSeq : sequenceConfigList) {
            // Matching is exact and case sensitive, and databaseName is not part of the key. A
            // null argument throws NullPointerException, while null fields in an entry simply fail
            // to match.
            if (schemaName.equals(colSeq.schemaName)
                    && tableName.equals(colSeq.tableName)
                    && columnName.equals(colSeq.columnName)) {
                // found the row sequence for this schema, table and column
                configItem = colSeq;
                break;
            }
        }
        return configItem;
    }

    /**
     * Create new, detached instances of the input sequence configs
     *
     * @param fromSequences
     *
     * @return
     */
    public ArrayList<TableColumnNameObfuscationSequence> copyFrom(ColumnSequenceConfigList fromSequences) {
        ArrayList<TableColumnNameObfuscationSequence> copyList = new ArrayList<>();
        // Each entry of the input is rebuilt through the copy constructor, so the returned list
        // shares no records with it.
        for (TableColumnNameObfuscationSequence colSeq : fromSequences.getSequenceConfigList()) {
            TableColumnNameObfuscationSequence seq = new TableColumnNameObfuscationSequence(colSeq);
            copyList.add(seq);
        }
        return copyList;
    }
}
