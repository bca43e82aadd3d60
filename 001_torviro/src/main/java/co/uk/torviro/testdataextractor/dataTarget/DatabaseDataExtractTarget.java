/*
 * Copies extracted rows into a live database over JDBC. open must come first, because it builds
 * the connection factory and the connection that outputDDLSql and writeRowDataToFile use. Each
 * table gets one prepared INSERT, built on its first row and kept in a map keyed by the table, so
 * later rows only rebind the parameters. close releases those statements, the connection and the
 * factory, and shuts the database down when the system's supported features ask for that.
 */
package co.uk.torviro.testdataextractor.dataTarget;

import co.uk.torviro.testdataextractor.DDL.CreateTableOptions;
import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.DatabaseConnectionDetails;
import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.DatabaseConnectionFactory;
import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSupportedFeatures;
import co.uk.torviro.testdataextractor.dataExtractor.cache.TableRowDetails;
import co.uk.torviro.testdataextractor.databaseModels.DbColumn;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes straight into a target database: each DDL statement is run there, and each row is
 * inserted with a prepared INSERT whose values are JDBC parameters. A value headed for a character
 * column is passed as text (an obfuscated number may replace a text value). Comments go to the log.
 * The connection is opened with the database's create flag, so an embedded target is created when
 * missing.
 */
public class DatabaseDataExtractTarget extends DataExtractTarget {

    private final DatabaseConnectionDetails connectionDetails;
    private DatabaseConnectionFactory connectionFactory;
    private Connection connection;
    /**
     * Holds one reusable INSERT per table, filled on first use and emptied by close.
     */
    private final Map<DbTable, PreparedStatement> insertStatements = new HashMap<>();

    public DatabaseDataExtractTarget(DatabaseConnectionDetails connectionDetails, CreateTableOptions createOptions) {
        super(createOptions);
        this.connectionDetails = connectionDetails;
    }

    @Override
    public void open() throws SQLException {
        connectionFactory = new DatabaseConnectionFactory(connectionDetails);
        connection = connectionFactory.getDatabaseConnectionWithBuildFlag();
    }

    @Override
    public void close() throws SQLException {
        try {
            // Statements are closed before the connection they were prepared on. Clearing the map
            // means a reopened target prepares fresh statements.
            for (PreparedStatement ps : insertStatements.values()) {
                ps.close();
            }
            insertStatements.clear();
            if (connection != null) {
                connection.close();
            }
        } finally {
            // The finally block still releases the factory's connections when closing a statement
            // or the connection fails. For a system whose features require it, the database is
            // then shut down. A null system type skips the shutdown check.
            connection = null;
            connectionFactory.closeAllConnections();
            if (connectionDetails.getDatabaseSystemType() != null
                    && DatabaseSupportedFeatures.SupportedFeaturesFactory(connectionDetails.getDatabaseSystemType()).requiresShuttingDown()) {
                connectionFactory.shutDownDatabase();
            }
        }
    }

    @Override
    public void outputComment(String comment) {
        Logger.getLogger(DatabaseDataExtractTarget.class.getName()).log(Level.INFO, comment);
    }

    /**
     * Empty statements are skipped; a statement the target refuses stops the extraction.
     */
    @Override
    public void outputDDLSql(String ddlSql) {
        if (ddlSql != null && !ddlSql.trim().isEmpty()) {
            try (Statement st = connection.createStatement()) {
                st.execute(ddlSql);
            } catch (SQLException ex) {
                // Wrapping the SQLException keeps the method free of checked exceptions while
                // still ending the run, and the refused statement text goes into the message.
                throw new IllegalStateException("Target database refused: " + ddlSql, ex);
            }
        }
    }

    @Override
    public void writeRowDataToFile(DbTable table, TableRowDetails rowDetails) throws SQLException {
        PreparedStatement ps = insertStatements.get(table);
        ArrayList<DbColumn> columns = table.getColumns();
        // The statement lists every column of the table. For example, columns a, b and c of table
        // t give INSERT INTO t (a,b,c) VALUES (?,?,?), with the schema added to the name when the
        // create options ask for it.
        if (ps == null) {
            StringBuilder sql = new StringBuilder(200);
            sql.append("INSERT INTO ").append(buildTargetTableName(table));
            sql.append(" (").append(table.getColumnClause()).append(") VALUES (");
            for (int i = 0; i < columns.size(); i++) {
                sql.append(i == 0 ? "?" : ",?");
            }
            sql.append(')');
            ps = connection.prepareStatement(sql.toString());
            insertStatements.put(table, ps);
        }
        // JDBC parameters are numbered from 1 and bound in getColumns order, the same order the
        // question marks were counted in.
        int paramNo = 1;
        for (DbColumn col : columns) {
            Object value = rowDetails.getObfuscatedColumnValue(col.getColumnName());
            if (value == null) {
                // setNull needs a type code, and the column's java.sql.Types code is used.
                ps.setNull(paramNo, col.getDataType().getSqlType());
            } else if (col.getDataType().isCharacterType() && !(value instanceof String)) {
                // For example, an Integer 42 headed for a VARCHAR column is sent as the text "42".
                ps.setString(paramNo, value.toString());
            } else {
                // For every other value, setObject leaves the conversion to the driver.
                ps.setObject(paramNo, value);
            }
            paramNo++;
        }
        ps.executeUpdate();
    }
}
