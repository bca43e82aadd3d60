package co.uk.torviro.testdataextractor.obfuscate.SequenceTypeConfiguration;

import co.uk.torviro.testdataextractor.obfuscate.SimpleSchemaTableColumnName;

/**
 * Record that captures a selected database, table, column name and it's
 * associated name obfuscation sequence.
 *
 */
public class TableColumnNameObfuscationSequence {

    // Naming used to define the database, table and column name this obfuscate
    // configuration applies to
    public String databaseName;
    public String schemaName;
    public String tableName;
    public String columnName;
    // Reference to the complete name / sequence details
    public SimpleSchemaTableColumnName columnNameDetails;

    // Name of the sequence to use and the starting value
    public String obfuscationSequenceName;
    public String sequenceStartingValue;

    // not used to select a sequence. Indicates whether this is enabled in the 
    // UI selected list.
    public boolean isEnabled;

    /**
     * columnNameDetails is allocated here because the copy constructor reads its fields. A record
     * whose details have been set to null cannot be copied.
     */
    public TableColumnNameObfuscationSequence() {
        columnNameDetails = new SimpleSchemaTableColumnName();
    }

    public TableColumnNameObfuscationSequence(TableColumnNameObfuscationSequence fromDets) {
        databaseName = fromDets.databaseName;
        schemaName = fromDets.schemaName;
        tableName = fromDets.tableName;
        columnName = fromDets.columnName;
        obfuscationSequenceName = fromDets.obfuscationSequenceName;
        sequenceStartingValue = fromDets.sequenceStartingValue;
        isEnabled = fromDets.isEnabled;
        // The details object is rebuilt rather than shared. Its database name comes from the
        // top-level databaseName, while schema, table and column come from the source's details
        // object.
        columnNameDetails = new SimpleSchemaTableColumnName(fromDets.databaseName, fromDets.columnNameDetails.schemaName, fromDets.columnNameDetails.tableName, fromDets.columnNameDetails.columnName);
    }
}
