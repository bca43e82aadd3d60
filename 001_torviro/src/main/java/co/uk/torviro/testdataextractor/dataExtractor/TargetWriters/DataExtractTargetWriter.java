package co.uk.torviro.testdataextractor.dataExtractor.TargetWriters;

import co.uk.torviro.testdataextractor.dataExtractor.cache.RowColumnValues;
import co.uk.torviro.testdataextractor.dataExtractor.cache.TableRowDetails;
import co.uk.torviro.testdataextractor.dataExtractor.cache.TableRowDetailsList;
import co.uk.torviro.testdataextractor.dataExtractor.traversers.FollowTableDataTraversal;
import co.uk.torviro.testdataextractor.dataTarget.DataExtractTarget;
import co.uk.torviro.testdataextractor.dataValueFormatter.DataValueFormat;
import co.uk.torviro.testdataextractor.databaseModels.DbColumn;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.project.DataTargetOptions;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Manages writing data to target
 */
public class DataExtractTargetWriter {
    /**
     * DataExtractTarget object - supplied to the DataExtractTargetWriter constructor
     */
    private final DataExtractTarget dataTargetSystem;
    /**
     * DataValueFormat object - supplied to the DataExtractTargetWriter constructor
     */
    private final DataValueFormat dataValueFormatter;
    /**
     * Data target options
     */
    private final DataTargetOptions dataTargetOptions;
    
    /**
     * Build Target Writer Builder
     * @param dataTargetSystem
     * @param dataTargetOptions
     * @param dataValueFormatter
     * @return DataExtractTargetWriter object
     */
    public static DataExtractTargetWriter buildDataExtractTargetWriter(DataExtractTarget dataTargetSystem, DataTargetOptions dataTargetOptions, DataValueFormat dataValueFormatter) {
        // Plain factory. Each call returns a new writer bound to the given target, options and
        // formatter.
        return new DataExtractTargetWriter(dataTargetSystem, dataTargetOptions, dataValueFormatter);
    }
    
    /**
     * DataExtractTargetWriter Constructor
     * @param dataTargetSystem - DataExtractTarget object
     * @param dataTargetOptions - DataTargetOptions object
     * @param dataValueFormatter - DataValueFormat object
     */
    public DataExtractTargetWriter(DataExtractTarget dataTargetSystem, DataTargetOptions dataTargetOptions, DataValueFormat dataValueFormatter) {
        this.dataValueFormatter = dataValueFormatter;
        this.dataTargetSystem = dataTargetSystem;
        this.dataTargetOptions = dataTargetOptions;
    }
   
    /**
     * Write Row Data to Target
     * @param table - DbTable object
     * @param rowTableList - TableRowDetails List object
     */
    public void writeTableRowData(DbTable table, TableRowDetailsList rowTableList) {
        // output table leading data information if required
        dataTargetSystem.writeTableLeadingInfo(table);
        // Rows are written in list order. A failing row throws out of this loop, so later rows and
        // the trailing info are not written.
        rowTableList.forEach(r->{
            // write data in to target
            writeDataToTarget(table, r);
        });
        // output table trailing data information if required
        dataTargetSystem.writeTableTrailingInfo(table);
    }   

    /**
     * Write Row Data to Data Target
     * @param table - DbTable object
     * @param tableRowDetails - TableRowDetails object
     */
    private void writeDataToTarget(DbTable table, TableRowDetails tableRowDetails) {
        // Any failure is logged at SEVERE and rethrown unchecked, which stops writeTableRowData at
        // that row.
        try {
            if (dataTargetOptions.outputTableDDLasSql()) {
                buildRowColumnValues(table, tableRowDetails.getFormattedColumnValues());
                // write row data to target
                dataTargetSystem.writeRowDataToFile(table, tableRowDetails);
            } else {
                dataTargetSystem.writeRowDataToFile(table, tableRowDetails);
            }
        } catch (Exception ex) {
            Logger.getLogger(FollowTableDataTraversal.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        }
    }

    /**
     * Build Row column values in output format from list
     * @param table - DbTable object
     * @param rowDets - RowColumnValues object
     * @return String containing the comma separated formatted column values
     */
    private String buildRowColumnValues(DbTable table, RowColumnValues rowDets) {
        // Values follow the table's column order, joined by commas with none leading or trailing,
        // so three columns give "a,b,c". Every column of the table must have an entry in rowDets,
        // or the lookup throws NullPointerException.
        StringBuilder sb = new StringBuilder();
        for (DbColumn col : table.getColumns()) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(dataValueFormatter.buildFormattedColumnValue(rowDets.getColumnObfuscatedValue(col.getColumnName()), col));
        }
        return sb.toString();
    }
}
