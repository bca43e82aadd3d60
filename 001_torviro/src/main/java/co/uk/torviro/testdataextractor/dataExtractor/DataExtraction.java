package co.uk.torviro.testdataextractor.dataExtractor;

import co.uk.torviro.testdataextractor.DDL.CreateTableOptions;
import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSupportedFeatures;
import co.uk.torviro.testdataextractor.dataExtractor.TargetWriters.DDLTargetWriter;
import co.uk.torviro.testdataextractor.dataExtractor.TargetWriters.DataExtractTargetWriter;
import co.uk.torviro.testdataextractor.dataExtractor.cache.TableRowDetailsList;
import co.uk.torviro.testdataextractor.dataExtractor.traversers.FollowTableDataTraversal;
import co.uk.torviro.testdataextractor.dataTarget.DataExtractTarget;
import co.uk.torviro.testdataextractor.dataTarget.DatabaseDataExtractTarget;
import co.uk.torviro.testdataextractor.dataTarget.ExcelFileDataExtractTarget;
import co.uk.torviro.testdataextractor.dataTarget.SqlFileDataExtractTarget;
import co.uk.torviro.testdataextractor.dataValueFormatter.DataValueFormat;
import co.uk.torviro.testdataextractor.databaseModels.DbColumn;
import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.obfuscate.Obfuscate;
import co.uk.torviro.testdataextractor.obfuscate.ObfuscationOptions;
import co.uk.torviro.testdataextractor.project.DataTargetOptions;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;
import co.uk.torviro.testdataextractor.project.StartingTableDetails;
import co.uk.torviro.testdataextractor.project.StartingTableWhereClause;

/**
 * Runs one data extraction: opens the target, sets up obfuscation, writes the table DDL of the
 * starting table's schema, follows the data from the starting table's rows through the foreign
 * keys in both directions writing every row reached, writes the key constraints that come after
 * the data, and closes the target.
 */
public class DataExtraction {

    private DataExtraction() {
    }

    /**
     * @param dbInstance the source database holding the starting table
     * @param traversalOptions the options the traversal checker applies (include and exclude
     * lists, static tables, logical keys); in a project these are the extractor options
     * @param dataTargetOptions where the data goes and which DDL is written
     * @param startingTable the starting table, its where clause and whether its own rows are output
     * @param obfuscationOptions the obfuscation service type and column sequences
     * @param extractorOptions the project's extractor options
     */
    public static void doDataExtract(DatabaseInstance dbInstance,
            ExtractorOptions traversalOptions,
            DataTargetOptions dataTargetOptions,
            StartingTableDetails startingTable,
            ObfuscationOptions obfuscationOptions,
            ExtractorOptions extractorOptions) throws Exception {

        final DbTable startTable = startingTable.getStartingTable();
        if (dbInstance == null || startTable == null) {
            throw new IllegalStateException("No starting table found for " + startingTable.getDatabaseInstanceName()
                    + ": " + startingTable.getSchema() + "." + startingTable.getTableName());
        }
        DbSchema schema = startTable.getSchema() != null ? startTable.getSchema() : dbInstance.lookupSchemaFromName(startTable.getSchemaName());

        DataValueFormat dataValueFormatter = new DataValueFormat();
        DataExtractTarget dataTarget = buildDataExtractTarget(dataTargetOptions, dataValueFormatter);
        Obfuscate.initialiseObfuscationService(obfuscationOptions);

        dataTarget.open();
        try {
            DDLTargetWriter.buildTargetSystem(dbInstance, dataTargetOptions, dataTarget, schema);

            TraverserTableChecker tableChecker = new TraverserTableChecker(traversalOptions);
            DataExtractTargetWriter targetWriter;
            if (startingTable.isIgnoreStartingTableData()) {
                // The starting table's rows are still read and followed, but not written.
                targetWriter = new DataExtractTargetWriter(dataTarget, dataTargetOptions, dataValueFormatter) {
                    @Override
                    public void writeTableRowData(DbTable table, TableRowDetailsList rowTableList) {
                        if (table != startTable) {
                            super.writeTableRowData(table, rowTableList);
                        }
                    }
                };
            } else {
                targetWriter = DataExtractTargetWriter.buildDataExtractTargetWriter(dataTarget, dataTargetOptions, dataValueFormatter);
            }

            TableDataTraversal traversal = new FollowTableDataTraversal();
            traversal.initialise(dataTarget, dbInstance, dataValueFormatter, tableChecker, targetWriter);
            traversal.startDataTraverse(startTable, buildStartingWhereClause(startTable, startingTable.getWhereClauseDetails(), dataValueFormatter));
            traversal.outputDataCache();
            traversal.finish();

            DDLTargetWriter.buildPostDataDDL(dbInstance, dataTargetOptions, dataTarget, schema);
        } finally {
            dataTarget.close();
        }
    }

    /**
     * The target the options choose: a database, an SQL file in the chosen dialect or an Excel
     * file. CSV and XML files have no target.
     */
    private static DataExtractTarget buildDataExtractTarget(DataTargetOptions dataTargetOptions, DataValueFormat dataValueFormatter) {
        CreateTableOptions createOptions = dataTargetOptions.getTableDDLOptions();
        if (dataTargetOptions.getTargetType() == DataTargetOptions.DataTargetType.database) {
            return new DatabaseDataExtractTarget(dataTargetOptions.getDatabaseTarget(), createOptions);
        }
        switch (dataTargetOptions.getFileOutputFormatType()) {
            case SQL:
                return new SqlFileDataExtractTarget(dataTargetOptions.getFileTarget(),
                        DatabaseSupportedFeatures.SupportedFeaturesFactory(dataTargetOptions.getSqlFormatDatabaseType()),
                        createOptions, dataValueFormatter);
            case Excel:
                return new ExcelFileDataExtractTarget(dataTargetOptions.getFileTarget(), createOptions);
            default:
                throw new UnsupportedOperationException("No data target for " + dataTargetOptions.getFileOutputFormatType() + " files");
        }
    }

    /**
     * "column op value", or "" (all rows) when no column or value is given. The value is used as
     * typed when it is already quoted, or a number for a non-character column; otherwise it is
     * quoted as a string literal. For example name = Smith gives name = 'Smith'.
     */
    static String buildStartingWhereClause(DbTable table, StartingTableWhereClause whereClause, DataValueFormat dataValueFormatter) {
        String columnName = whereClause.getColumnName();
        String value = whereClause.getComparisonValue();
        if (columnName == null || columnName.isEmpty() || value == null || value.isEmpty()) {
            return "";
        }
        DbColumn column = table.getColumn(columnName);
        boolean characterColumn = column != null && column.getDataType().isCharacterType();
        if (!value.startsWith("'") && (characterColumn || !value.matches("[-+]?[0-9]*\\.?[0-9]+([eE][-+]?[0-9]+)?"))) {
            value = dataValueFormatter.buildFormattedColumnValue(value, column);
        }
        String function = whereClause.getComparisonFunction() == null ? "=" : whereClause.getComparisonFunction();
        return columnName + " " + function + " " + value;
    }
}
