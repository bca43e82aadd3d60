package co.uk.torviro.testdataextractor.obfuscate.SequenceTypes.ColumnMapping;

/**
 * What column analysis needs from a sequence type: whether a column can use it, and the name and
 * default starting value to record for that column.
 */
public interface ColumnMapping {

    /**
     * True when the sequence suits a column of this name holding values of this domain
     * (SimpleSchemaTableColumnName.DomainTypeString or DomainTypeInteger).
     */
    public boolean matchableColumnName(String columnName, String valueDomain);

    public String sequenceName();

    public String getDefaultStartingValue();
}
