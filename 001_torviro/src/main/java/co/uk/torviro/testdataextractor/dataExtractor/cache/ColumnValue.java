package co.uk.torviro.testdataextractor.dataExtractor.cache;

/**
 * Holder for Column Value: Object values for column, in raw, formatted (string) and obfuscated format.
 */
public class ColumnValue {
    /**
     * Raw original object value retrieved from database
     */
    public Object originalValue;
    /**
     * formatted string data
     */
    public String formattedValue;
    /**
     * aggregated obfuscation chain result which is the final value used on output data
     */
    public Object obfuscatedValue;
}
