package co.uk.torviro.testdataextractor.dataExtractor.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Row Column Values details
 */
public class RowColumnValues {
    /**
     * Map of column name to ColumnValue
     */
    private final Map<String, ColumnValue> formattedColumnNameValues = new HashMap<>();
    
    /**
     * Add Column value to object
     * @param columnName - String containing the column name
     * @param value - String formatted value
     */
    @Deprecated
    public void addColumnValue(String columnName, String value) {
        ColumnValue cv = new ColumnValue();
        cv.originalValue = value;
        cv.formattedValue = value;
        formattedColumnNameValues.put(columnName, cv);
    }

    /**
     * Add Column value to object
     * @param columnName - String containing the column name
     * @param formattedValue - String formatted value
     * @param originalValue - raw database value
     * @param obfuscatedValue - obfuscated value
     */
    public void addColumnValue(String columnName, String formattedValue, Object originalValue, Object obfuscatedValue) {
        ColumnValue cv = new ColumnValue();
        cv.formattedValue = formattedValue;
        cv.originalValue = originalValue;
        cv.obfuscatedValue = obfuscatedValue;
        // A repeated column name replaces the earlier entry.
        formattedColumnNameValues.put(columnName, cv);
    }
    
    /**
     * Get Column Value
     * @param columnName - String containing column name to find
     * @return - String containing the formatted column value
     */
    public String getColumnValue(String columnName) {
        // The column must have been added. For an unknown name, get returns null and the field
        // access throws NullPointerException; the same holds for the two getters below.
        return formattedColumnNameValues.get(columnName).formattedValue;
    }

    /**
     * Get Column raw database value
     * @param columnName
     * @return the original value of the column
     */
    public Object getColumnOriginalValue(String columnName) {
        return formattedColumnNameValues.get(columnName).originalValue;
    }

    /**
     * Get Column Obfuscated value
     * @param columnName
     * @return the final value of the column, usually a formatted String, an Object otherwise
     */
    public Object getColumnObfuscatedValue(String columnName) {
        return formattedColumnNameValues.get(columnName).obfuscatedValue;
    }
    
    /**
     * Get Values as CSV
     * @return String containing the values list in CSV format
     */
    public String getValuesAsCSV() {
        StringBuilder csv = new StringBuilder();
        // Order follows HashMap iteration, not column order. A null formatted value is appended as
        // the text "null".
        formattedColumnNameValues.forEach((k, v) -> {
            if (csv.length() > 0) {
                csv.append(',');
            }
            csv.append(v.formattedValue);
        });
        return csv.toString();
    }
    
    /**
     * Check for equality between this and another RowColumnValues - in this case comparing the CSV list of values
     * @param another - RowColumnValues object
     * @return boolean indicating equality (true=equal)
     */
    public boolean equals(RowColumnValues another) {
        // This overloads rather than overrides Object.equals, so hash-based collections and calls
        // through an Object reference still use identity. Two rows compare equal when their
        // formatted CSV strings match.
        boolean result = false;
        if (another != null) {
            result = getValuesAsCSV().equals(another.getValuesAsCSV());
        }
        return result;
    }
}
