package co.uk.torviro.testdataextractor.dataExtractor.cache;

/**
 * Table Row details
 */
public class TableRowDetails {
    /**
     * Formatted column values from row
     */
    private RowColumnValues formattedColumnValues = new RowColumnValues();
    /**
     * PK column formatted values
     */
    private RowColumnValues formattedPKValues = new RowColumnValues();
    /**
     * where clause for row (where clause that returned this row data)
     */
    private String whereClause = "";
    
    /**
     * TableRowDetails Constructor
     */
    public TableRowDetails() {
    }
    
    /**
     * TableRowDetails Constructor
     * @param whereClause - where clause that returned this row
     */
    public TableRowDetails(String whereClause) {
        // A null clause here makes TableRowDetailsList.whereClauseExists throw when it reaches
        // this row. The no-argument constructor keeps the non-null default.
        this.whereClause = whereClause;
    }

    /**
     * Get Row Column values
     * @return RowColumnValues object
     */
    public RowColumnValues getFormattedColumnValues() {
        return formattedColumnValues;
    }
    
    /**
     * Get formatted column value
     * @param columnName - String containing the column name
     * @return String containing the column value
     */
    public String getFormattedColumnValue(String columnName) {
        // Throws NullPointerException if the column was never added to the row's values.
        return formattedColumnValues.getColumnValue(columnName);
    }

    /**
     * Get obfuscated column value
     * @param columnName
     * @return the obfuscated column value
     */
    public Object getObfuscatedColumnValue(String columnName) {
        return formattedColumnValues.getColumnObfuscatedValue(columnName);
    }
    
    /**
     * SetRowColumnValues Object
     * @param formattedColumnValues - RowColumnValues to set
     */
    public void setFormattedColumnValues(RowColumnValues formattedColumnValues) {
        // Stores the given object by reference, so later changes to it show in this row.
        this.formattedColumnValues = formattedColumnValues;
    }

    /**
     * Get PK Column Values
     * @return RowColumnValues object
     */
    public RowColumnValues getFormattedPKValues() {
        return formattedPKValues;
    }

    /**
     * set FormattedPKValues
     * @param formattedPKValues - RowColumnValues to set
     */
    public void setFormattedPKValues(RowColumnValues formattedPKValues) {
        // Replaces the values that PrimaryKeyExists compares against. Set them before the row is
        // added to a list by key.
        this.formattedPKValues = formattedPKValues;
    }

    /**
     * Get where clause for row
     * @return String containing the where clause
     */
    public String getWhereClause() {
        return whereClause;
    }
        
}
