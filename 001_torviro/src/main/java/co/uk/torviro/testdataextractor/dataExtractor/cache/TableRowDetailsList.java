package co.uk.torviro.testdataextractor.dataExtractor.cache;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.function.Consumer;

/**
 * Table Row Details List
 */
public class TableRowDetailsList {
    /**
     * Array of row details
     */
    private final ArrayList<TableRowDetails> rowValueList = new ArrayList<>();

    /**
     * Add table row details to list
     * @param row
     */
    public void addTableRow(TableRowDetails row) {
        // No duplicate check here; addTableRowForPK keeps keys unique.
        rowValueList.add(row);
    }
    
    /**
     * add table row with unique PK combination to cache
     * @param pkValues - RowColumnValues object containing the PK combination
     * @param row - TableRowDetails object to add
     */
    public void addTableRowForPK(RowColumnValues pkValues, TableRowDetails row) {
        // Each add scans the whole list, so adding n rows costs about n²/2 comparisons. For 1,000
        // rows that is roughly 500,000, each building two CSV strings.
        if (!PrimaryKeyExists(pkValues)) {
            // Add to rows cache
            rowValueList.add(row);
        }
    }

    /**
     * Check if Primary key combination exists in list
     * @param pkValues - RowColumnValues object containing the primary key combination
     * @return true if matching PK exists, false if matching PK not present
     */
    public boolean PrimaryKeyExists(RowColumnValues pkValues ) {
        boolean result = false;
        // get iterator on row list
        ListIterator<TableRowDetails> iterator = rowValueList.listIterator();
        while (iterator.hasNext()) {
            // check for matching PK on each row
            TableRowDetails dets = iterator.next();
            // Resolves to the RowColumnValues overload, comparing formatted CSV strings rather
            // than identities.
            if (dets.getFormattedPKValues().equals(pkValues)) {
                result=true;
                break;
            }
        }
        return result;
    }

    /**
     * Call consumer for each TableRowDetails in list
     * @param action Consumer to process
     */
    public void forEach(Consumer<? super TableRowDetails> action) {
        // Rows are visited in insertion order.
        rowValueList.forEach(action);
    }
    
    /**
     * Check if WhereClause exists in list
     * @param whereClause
     * @return true if a row with matching where clause exists, false otherwise
     */
    public boolean whereClauseExists(String whereClause) {
        boolean exists = false;
        // A null clause reports false without scanning.
        if (whereClause != null) {
            // get iterator on row list
            ListIterator<TableRowDetails> iterator = rowValueList.listIterator();
            while (iterator.hasNext()) {
                // check for matching where clause on each row
                TableRowDetails dets = iterator.next();
                if (dets.getWhereClause().equals(whereClause)) {
                    return true;
                }
            }
        }
        return exists;
    }    
}
