package co.uk.torviro.testdataextractor.dataTarget;

import co.uk.torviro.testdataextractor.DDL.CreateTableOptions;
import co.uk.torviro.testdataextractor.TableNameUtil;
import co.uk.torviro.testdataextractor.dataExtractor.cache.TableRowDetails;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;

/**
 * Where an extraction writes to. It is opened before anything is written and closed at the end.
 * Table DDL arrives either as SQL text (outputDDLSql) or, for targets that do not take SQL, as the
 * table structure itself (outputTableDDL). Row data arrives a table at a time, between the table's
 * leading and trailing info. Rows carry the original, formatted and obfuscated value of each
 * column; targets write the obfuscated value, which is the original one when the column is not
 * obfuscated.
 */
public abstract class DataExtractTarget {

    protected final CreateTableOptions createOptions;

    protected DataExtractTarget(CreateTableOptions createOptions) {
        this.createOptions = createOptions;
    }

    public abstract void open() throws Exception;

    public abstract void close() throws Exception;

    public abstract void outputComment(String comment);

    public abstract void outputDDLSql(String ddlSql);

    /**
     * Only targets that take table structures rather than SQL use this.
     */
    public void outputTableDDL(DbTable table) {
    }

    /**
     * Called before each batch of rows of a table (possibly empty).
     */
    public void writeTableLeadingInfo(DbTable table) {
    }

    /**
     * Called after each batch of rows of a table.
     */
    public void writeTableTrailingInfo(DbTable table) {
    }

    public abstract void writeRowDataToFile(DbTable table, TableRowDetails rowDetails) throws Exception;

    /**
     * The table name as the DDL names it: with the schema when the create options add schema names
     * to objects.
     */
    protected String buildTargetTableName(DbTable table) {
        return createOptions.isAddSchemaNameToObjects() ? TableNameUtil.getFullyQualifiedTableName(table) : table.getTableName();
    }
}
