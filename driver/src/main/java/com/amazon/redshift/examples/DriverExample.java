/*
 * Drives the driver end to end. settings merges arguments, system properties, environment
 * variables and fallbacks into connection properties. open asks a new environment for a connection
 * and connects it. Each job then works through data engines and query executors, or callable
 * statements, and run turns their results into text lines that main prints under a numbered
 * heading. The jobs after the first share one statement and the example_items table, which
 * directExecution creates, so they depend on main's order.
 */
package com.amazon.redshift.examples;

import com.amazon.dsi.core.utilities.Variant;
import com.amazon.dsi.dataengine.interfaces.IQueryExecutor;
import com.amazon.dsi.dataengine.interfaces.IResultSet;
import com.amazon.dsi.dataengine.utilities.DataWrapper;
import com.amazon.dsi.dataengine.utilities.ExecutionContext;
import com.amazon.dsi.dataengine.utilities.ExecutionContexts;
import com.amazon.dsi.dataengine.utilities.ExecutionResult;
import com.amazon.dsi.dataengine.utilities.ExecutionResultType;
import com.amazon.dsi.dataengine.utilities.ParameterInputValue;
import com.amazon.dsi.dataengine.utilities.ParameterMetadata;
import com.amazon.jdbc.common.SConnection;
import com.amazon.redshift.core.PGJDBCConnection;
import com.amazon.redshift.core.PGJDBCDriver;
import com.amazon.redshift.core.PGJDBCPropertyKey;
import com.amazon.redshift.core.PGJDBCStatement;
import com.amazon.redshift.core.jdbc41.PGJDBC41DatabaseMetaData;
import com.amazon.redshift.core.jdbc42.PGJDBC42CallableStatement;
import com.amazon.redshift.core.jdbc42.PGJDBC42DatabaseMetaData;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Starts the driver the way its JDBC layer would, connects to a PostgreSQL server (standing in
 * for the Redshift server) and runs the driver's jobs, printing what comes back. Settings, as
 * system properties or name=value arguments: host, port, database, user, password; their
 * defaults come from TEDEX_PG_HOST, TEDEX_PG_PORT, TEDEX_PG_DATABASE, TEDEX_PG_USER and
 * TEDEX_PG_PASSWORD (else 127.0.0.1, 55432, tedex, tedex, tedex).
 */
public final class DriverExample
{
    private DriverExample()
    {
    }

    /**
     * The first job opens and closes its own connections. The connection opened next serves every
     * other job and is closed in the finally block even if a job throws.
     */
    public static void main(String[] args) throws Exception
    {
        Map<String, String> settings = settings(args);
        PGJDBCDriver driver = new PGJDBCDriver();
        print("1 connect", connect(driver, settings));
        PGJDBCConnection connection = open(driver, settings);
        try
        {
            PGJDBCStatement statement = (PGJDBCStatement) connection.createStatement();
            print("2 direct execution", directExecution(statement));
            print("3 prepared query", preparedQuery(statement));
            print("4 batch", batch(statement));
            print("5 transactions", transactions(connection, statement));
            print("6 connection metadata", metadata(connection));
            print("7 callable statements", callable(connection));
            // The statement is closed before its connection.
            statement.close();
        }
        finally
        {
            connection.close();
        }
    }

    private static void print(String job, List<String> lines)
    {
        System.out.println("== " + job);
        for (String line : lines)
        {
            System.out.println("  " + line);
        }
    }

    /**
     * The connection settings, named as the driver's connection properties.
     */
    public static Map<String, String> settings(String[] args)
    {
        // Only arguments with '=' after at least one character count. For example, port=5433 sets
        // port, while =x or a bare word is skipped. Only the first '=' splits, so a value may
        // itself contain '='.
        Map<String, String> given = new HashMap<String, String>();
        for (String arg : args)
        {
            int equals = arg.indexOf('=');
            if (0 < equals)
            {
                given.put(arg.substring(0, equals), arg.substring(equals + 1));
            }
        }
        // Only these five keys are set, so connect uses its own defaults for schema, filter level
        // and timeouts.
        Map<String, String> settings = new HashMap<String, String>();
        settings.put(PGJDBCPropertyKey.HOST_KEY, setting(given, "host", "TEDEX_PG_HOST", "127.0.0.1"));
        settings.put(PGJDBCPropertyKey.PORT_KEY, setting(given, "port", "TEDEX_PG_PORT", "55432"));
        settings.put("Database", setting(given, "database", "TEDEX_PG_DATABASE", "tedex"));
        settings.put(PGJDBCPropertyKey.USERNAME, setting(given, "user", "TEDEX_PG_USER", "tedex"));
        settings.put(PGJDBCPropertyKey.PASSWORD, setting(given, "password", "TEDEX_PG_PASSWORD", "tedex"));
        return settings;
    }

    private static String setting(Map<String, String> given, String name, String variable, String fallback)
    {
        // Precedence: argument, then system property, then environment variable, then fallback. An
        // argument that is present wins even when the later sources are also set.
        String value = given.containsKey(name) ? given.get(name) : System.getProperty(name, System.getenv(variable));
        return (null == value) ? fallback : value;
    }

    /**
     * The driver's environment makes the connection, which connects with the settings.
     */
    public static PGJDBCConnection open(PGJDBCDriver driver, Map<String, String> settings) throws Exception
    {
        // The cast relies on the environment making PGJDBCConnection objects, as
        // PGJDBCEnvironment.createConnection does.
        PGJDBCConnection connection = (PGJDBCConnection) driver.createEnvironment().createConnection();
        connection.connect(settings);
        return connection;
    }

    /**
     * The driver's properties; a connection as the user (MD5), one with a wrong password
     * (the server's error), one with none (the driver's message), one as the user "cleartext"
     * (cleartext password).
     */
    public static List<String> connect(PGJDBCDriver driver, Map<String, String> settings) throws Exception
    {
        List<String> lines = new ArrayList<String>();
        lines.add("driver " + driver.getProperty(3) + " " + driver.getProperty(5));
        PGJDBCConnection connection = open(driver, settings);
        // server_version is read from the client's parameter status once the connection is open.
        lines.add("connected as " + settings.get(PGJDBCPropertyKey.USERNAME) + ", server_version "
            + connection.getPostgresqlClient().getParameterStatus("server_version"));
        connection.close();
        Map<String, String> wrong = new HashMap<String, String>(settings);
        // The password is changed from the given one. Either outcome is recorded: the exception's
        // message, or a success line.
        wrong.put(PGJDBCPropertyKey.PASSWORD, "wrong-" + settings.get(PGJDBCPropertyKey.PASSWORD));
        try
        {
            open(driver, wrong).close();
            lines.add("connected with a wrong password");
        }
        catch (Exception e)
        {
            lines.add("wrong password: " + e.getMessage());
        }
        Map<String, String> noPassword = new HashMap<String, String>(settings);
        // connect checks the required keys before it makes a client, so a missing required key
        // fails there, in the driver.
        noPassword.remove(PGJDBCPropertyKey.PASSWORD);
        try
        {
            open(driver, noPassword).close();
            lines.add("connected without a password");
        }
        catch (Exception e)
        {
            lines.add("no password: " + e.getMessage());
        }
        Map<String, String> cleartext = new HashMap<String, String>(settings);
        cleartext.put(PGJDBCPropertyKey.USERNAME, "cleartext");
        cleartext.put(PGJDBCPropertyKey.PASSWORD, "cleartext");
        // This open has no try block, so a failed login as cleartext ends the whole job with that
        // exception.
        connection = open(driver, cleartext);
        // The statement's data engine prepares the text, and run executes it once with an empty
        // parameter set.
        lines.add("connected as cleartext: " + run(connection.createStatement().createDataEngine()
            .prepare("SELECT current_user"), null));
        connection.close();
        return lines;
    }

    /**
     * A script of several statements with comments and quoted text, run directly.
     */
    public static List<String> directExecution(PGJDBCStatement statement) throws Exception
    {
        // The ';' inside the quoted name and the comments must not split the text. With several
        // statements and no ?, the engine builds a PGBatchQueryExecutor that runs the text
        // directly, and run prints its counts and the SELECT's rows.
        return run(statement.createDataEngine().prepare(
            "DROP TABLE IF EXISTS example_items; -- start afresh\n"
                + "CREATE TABLE example_items (id int PRIMARY KEY, name text, price numeric(8,2));\n"
                + "/* two rows; one name holds a quote */\n"
                + "INSERT INTO example_items VALUES (1, 'it''s a pen', 1.50), (2, 'ruler; 30 cm', 2.25);\n"
                + "SELECT id, name, price FROM example_items ORDER BY id"), null);
    }

    /**
     * One prepared query run with two sets of values, one after the other.
     */
    public static List<String> preparedQuery(PGJDBCStatement statement) throws Exception
    {
        // The ? parameters make the engine prepare the text on the server, and both runs below
        // reuse this one executor.
        IQueryExecutor executor = statement.createDataEngine().prepare(
            "SELECT name, price FROM example_items WHERE id = ? OR name = ? ORDER BY id");
        List<String> lines = new ArrayList<String>();
        // (1, "none") matches row 1 by id; (0, "ruler; 30 cm") matches row 2 by name.
        lines.addAll(run(executor, Collections.singletonList(Arrays.<Object> asList(1, "none"))));
        lines.addAll(run(executor, Collections.singletonList(Arrays.<Object> asList(0, "ruler; 30 cm"))));
        executor.close();
        return lines;
    }

    /**
     * A batch of two statements run for three parameter sets, a row count per statement
     * and set.
     */
    public static List<String> batch(PGJDBCStatement statement) throws Exception
    {
        IQueryExecutor executor = statement.createDataEngine().prepare(
            "INSERT INTO example_items VALUES (?, ?, ?); UPDATE example_items SET price = price + ? WHERE id <= ?");
        // Each set has five values: the first three fill the INSERT and the last two the UPDATE.
        // Strings go as VARCHAR (see run), so "0.80" is sent as text.
        List<String> lines = run(executor, Arrays.asList(
            Arrays.<Object> asList(3, "eraser", "0.80", "0.10", 1),
            Arrays.<Object> asList(4, "glue", "1.20", "0.10", 2),
            Arrays.<Object> asList(5, "tape", "0.95", "0.10", 3)));
        // The batch executor is closed before the check query runs on a fresh executor.
        executor.close();
        lines.addAll(run(statement.createDataEngine().prepare(
            "SELECT id, price FROM example_items ORDER BY id"), null));
        return lines;
    }

    /**
     * A rolled-back insert is gone, a committed one stays; the connection follows the
     * transaction state.
     */
    public static List<String> transactions(PGJDBCConnection connection, PGJDBCStatement statement) throws Exception
    {
        List<String> lines = new ArrayList<String>();
        String[][] steps = {
            { "BEGIN", "INSERT INTO example_items VALUES (6, 'stapler', 3.10)", "ROLLBACK" },
            { "BEGIN", "INSERT INTO example_items VALUES (7, 'scissors', 4.00)", "COMMIT" } };
        for (String[] step : steps)
        {
            for (String sql : step)
            {
                // Each SQL text gets its own executor. The listener is read after each one, so the
                // line shows the state the connection holds at that step.
                run(statement.createDataEngine().prepare(sql), null);
                lines.add(sql + " -> in transaction: "
                    + connection.getTransactionStateListener().isInTransaction());
            }
        }
        // Reads ids 6 and up, showing which of the two inserts is still there.
        lines.addAll(run(statement.createDataEngine().prepare(
            "SELECT id, name FROM example_items WHERE id >= 6 ORDER BY id"), null));
        return lines;
    }

    /**
     * The JDBC 4.2 and 4.1 metadata read the server's name, version and sizing values into
     * the connection's properties.
     */
    public static List<String> metadata(PGJDBCConnection connection) throws Exception
    {
        List<String> lines = new ArrayList<String>();
        // The metadata objects are made only for what their constructors store on the connection;
        // they are not kept.
        SConnection jdbcConnection = new SConnection(connection);
        new PGJDBC42DatabaseMetaData(connection, jdbcConnection, null);
        lines.add("4.2: " + properties(connection));
        new PGJDBC41DatabaseMetaData(connection, jdbcConnection, null);
        lines.add("4.1: " + properties(connection));
        return lines;
    }

    private static String properties(PGJDBCConnection connection)
    {
        StringBuilder text = new StringBuilder();
        // The values are read back in this fixed key order. A Character is shown as its int code,
        // so 'A' prints as 65.
        for (int key : new int[] { 41, 42, 22, 69, 71, 72, 73, 66, 68, 75, 76, 81, 83, 85, 16 })
        {
            Variant value = connection.getProperty(key);
            Object shown = (null == value) ? null : value.getObject();
            text.append(key).append('=').append((shown instanceof Character) ? (int) (Character) shown : shown).append(' ');
        }
        return text.toString().trim();
    }

    /**
     * A function with an OUT parameter, and one returning a REF_CURSOR, called through
     * the callable statement.
     */
    public static List<String> callable(PGJDBCConnection connection) throws Exception
    {
        // A statement of its own runs the setup and the BEGIN and COMMIT around the cursor call.
        PGJDBCStatement statement = (PGJDBCStatement) connection.createStatement();
        // Two CREATE statements in one text. The ';' inside the $$ bodies must not split it, and
        // with no ? it runs directly as a batch.
        run(statement.createDataEngine().prepare(
            "CREATE OR REPLACE FUNCTION example_with_tax(IN price numeric, OUT total numeric)"
                + " AS $$ SELECT round(price * 1.2, 2) $$ LANGUAGE sql;\n"
                + "CREATE OR REPLACE FUNCTION example_cursor() RETURNS refcursor AS $$\n"
                + "DECLARE c refcursor := 'example_items_cursor';\n"
                + "BEGIN OPEN c FOR SELECT id, name FROM example_items ORDER BY id; RETURN c; END\n"
                + "$$ LANGUAGE plpgsql"), null);
        List<String> lines = new ArrayList<String>();
        SConnection jdbcConnection = new SConnection(connection);
        PGJDBC42CallableStatement call = new PGJDBC42CallableStatement("{call example_with_tax(?, ?)}",
            connection.createStatement(), jdbcConnection, ResultSet.TYPE_FORWARD_ONLY);
        // pg_proc lists the modes i and o for the two arguments, so the OUT ? is left out and the
        // executor sends SELECT * FROM example_with_tax($1). The function computes 2.50 * 1.2 =
        // 3.000, rounded to 3.00.
        call.setBigDecimal(1, new BigDecimal("2.50"));
        call.registerOutParameter(2, Types.NUMERIC, 2);
        call.execute();
        lines.add("example_with_tax(2.50) OUT total = " + call.getString(2));
        call.close();

        // The cursor lasts only inside a transaction, so BEGIN comes before the call and COMMIT
        // after its rows are read.
        run(statement.createDataEngine().prepare("BEGIN"), null);
        // The escape has no arguments, so the SELECT is SELECT * FROM example_cursor(), and its
        // single ? is the RETURN_VALUE.
        call = new PGJDBC42CallableStatement("{? = call example_cursor()}", connection.createStatement(),
            jdbcConnection, ResultSet.TYPE_FORWARD_ONLY);
        call.registerOutParameter(1, Types.REF_CURSOR, 0);
        call.execute();
        // The out value is cast to a ResultSet and read forward, one row per loop turn.
        ResultSet cursor = (ResultSet) call.getObject(1);
        while (cursor.next())
        {
            lines.add("cursor row: " + cursor.getInt(1) + " | " + cursor.getString(2));
        }
        call.close();
        run(statement.createDataEngine().prepare("COMMIT"), null);
        return lines;
    }

    /**
     * Runs the executor once with the parameter sets (none when null) and returns its results as
     * text: "rows: a | b" per row of a result set, "count: n" per row count.
     */
    public static List<String> run(IQueryExecutor executor, List<List<Object>> parameterSets) throws Exception
    {
        // The metadata is taken once; the i-th value of every set is bound to its i-th entry.
        List<ParameterMetadata> metadata = executor.getMetadataForParameters();
        ExecutionContexts contexts = new ExecutionContexts(metadata);
        // null runs once with no values. A list runs once per set, and all sets go to a single
        // execute call.
        for (List<Object> set : (null == parameterSets) ? Collections.<List<Object>> singletonList(
            Collections.emptyList()) : parameterSets)
        {
            List<ParameterInputValue> inputs = new ArrayList<ParameterInputValue>();
            for (int i = 0; i < set.size(); i++)
            {
                DataWrapper value = new DataWrapper();
                // Only Integer values are typed INTEGER. Everything else, including numbers
                // written as strings, goes as VARCHAR.
                value.setData((set.get(i) instanceof Integer) ? Types.INTEGER : Types.VARCHAR, set.get(i));
                inputs.add(new ParameterInputValue(metadata.get(i), value));
            }
            contexts.addContext(new ExecutionContext(inputs));
        }
        executor.execute(contexts, null);
        List<String> lines = new ArrayList<String>();
        Iterator<ExecutionResult> results = executor.getResults().getResultItr();
        while (results.hasNext())
        {
            ExecutionResult result = results.next();
            // Any result that is not a result set is printed as a row count.
            if (ExecutionResultType.RESULT_SET != result.getType())
            {
                lines.add("count: " + result.getRowCount());
                continue;
            }
            IResultSet rows = (IResultSet) result.getResult();
            // The column count is taken once, before any row is read.
            int columns = rows.getSelectColumns().size();
            while (rows.moveToNextRow())
            {
                StringBuilder row = new StringBuilder("row:");
                for (int i = 0; i < columns; i++)
                {
                    DataWrapper cell = new DataWrapper();
                    rows.getData(i, 0, -1, cell);
                    row.append((0 == i) ? " " : " | ").append(cell.getObject());
                }
                lines.add(row.toString());
            }
            // Closed after the loop has read every row, so the context's operation is ended before
            // the next result is read.
            rows.close();
        }
        return lines;
    }
}
