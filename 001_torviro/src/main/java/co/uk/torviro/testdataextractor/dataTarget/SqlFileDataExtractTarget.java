/*
 * Streams the extract into a UTF-8 SQL script. open creates or overwrites the file and must come
 * before any output. Every write goes through writeLine, which ends each statement or comment with
 * the platform line separator. writeLine also turns an IOException into an UncheckedIOException,
 * so the overridden methods need not declare it. close flushes and releases the writer.
 */
package co.uk.torviro.testdataextractor.dataTarget;

import co.uk.torviro.testdataextractor.DDL.CreateTableOptions;
import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSupportedFeatures;
import co.uk.torviro.testdataextractor.dataExtractor.cache.TableRowDetails;
import co.uk.torviro.testdataextractor.dataValueFormatter.DataValueFormat;
import co.uk.torviro.testdataextractor.databaseModels.DbColumn;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes an SQL script: comments in the dialect's comment style, each DDL statement ended by ';',
 * and one INSERT statement per row, e.g.
 * INSERT INTO customer (customer_id,name) VALUES (1,'Smith');
 * The column list is written when the create options ask for column names with the values.
 */
public class SqlFileDataExtractTarget extends DataExtractTarget {

    private final File file;
    private final DataValueFormat dataValueFormatter;
    private final String commentCommand;
    private BufferedWriter writer;

    public SqlFileDataExtractTarget(File file, DatabaseSupportedFeatures dsf, CreateTableOptions createOptions, DataValueFormat dataValueFormatter) {
        super(createOptions);
        this.file = file;
        this.dataValueFormatter = dataValueFormatter;
        String cmd = dsf != null ? dsf.getSqlCommentCommand() : null;
        // When the features object is null or gives no comment prefix, the SQL line comment "--"
        // is used, so a comment line reads "-- text".
        this.commentCommand = cmd == null || cmd.isEmpty() ? "--" : cmd;
    }

    @Override
    public void open() throws IOException {
        writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8);
    }

    @Override
    public void close() throws IOException {
        if (writer != null) {
            writer.close();
            writer = null;
        }
    }

    @Override
    public void outputComment(String comment) {
        writeLine(commentCommand + " " + comment);
    }

    /**
     * Empty statements (for example the primary key DDL of a table without one) are skipped.
     */
    @Override
    public void outputDDLSql(String ddlSql) {
        if (ddlSql != null && !ddlSql.trim().isEmpty()) {
            // The statement text is written as given with ';' added. A statement passed without
            // its own terminator therefore ends with exactly one.
            writeLine(ddlSql + ";");
        }
    }

    @Override
    public void writeRowDataToFile(DbTable table, TableRowDetails rowDetails) {
        StringBuilder sb = new StringBuilder(200);
        sb.append("INSERT INTO ").append(buildTargetTableName(table));
        // Without the column list, the values rely on the target table's column order matching
        // getColumns.
        if (createOptions.isAddColumnNamesToValues()) {
            sb.append(" (").append(table.getColumnClause()).append(')');
        }
        sb.append(" VALUES (");
        boolean first = true;
        for (DbColumn col : table.getColumns()) {
            if (!first) {
                sb.append(',');
            }
            first = false;
            // The shared formatter turns each value into its SQL literal for the column, as in the
            // 'Smith' of the class example.
            sb.append(dataValueFormatter.buildFormattedColumnValue(rowDetails.getObfuscatedColumnValue(col.getColumnName()), col));
        }
        sb.append(");");
        writeLine(sb.toString());
    }

    private void writeLine(String line) {
        try {
            writer.write(line);
            writer.newLine();
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
