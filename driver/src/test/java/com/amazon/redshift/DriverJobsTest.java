/*
 * Runs the DriverExample steps in a fixed order against a PostgreSQL server and compares the lines
 * each step returns; one connection and one statement are shared by all tests. Later steps read
 * what earlier ones wrote, so the Order numbers matter. The batch rows of step 4 and the committed
 * row 7 of step 5 show up in the cursor of step 7, and the prices of step 4 are raised in step 11.
 * The functions and schema made in step 9 are used in step 10, so a test run on its own may fail.
 */
package com.amazon.redshift;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.dsi.dataengine.interfaces.IQueryExecutor;
import com.amazon.jdbc.common.SConnection;
import com.amazon.jdbc.jdbc42.future.S42PreparedStatement;
import com.amazon.redshift.core.PGJDBCConnection;
import com.amazon.redshift.core.PGJDBCDriver;
import com.amazon.redshift.core.PGJDBCPropertyKey;
import com.amazon.redshift.core.PGJDBCStatement;
import com.amazon.redshift.core.jdbc42.PGJDBC42CallableStatement;
import com.amazon.redshift.examples.DriverExample;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The driver's jobs against the PostgreSQL of .ci/postgres, joined as DriverExample joins them;
 * each job works on the table the earlier ones left.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DriverJobsTest
{
    /**
     * Settings come from DriverExample with no command-line arguments; test 10 copies and extends
     * them.
     */
    private static final Map<String, String> SETTINGS = DriverExample.settings(new String[0]);
    private static PGJDBCDriver s_driver;
    private static PGJDBCConnection s_connection;
    private static PGJDBCStatement s_statement;

    @BeforeAll
    static void connect() throws Exception
    {
        s_driver = new PGJDBCDriver();
        // One connection and one statement serve every test, and close() ends the connection after
        // the last.
        s_connection = DriverExample.open(s_driver, SETTINGS);
        s_statement = (PGJDBCStatement) s_connection.createStatement();
    }

    @AfterAll
    static void close()
    {
        s_connection.close();
    }

    @Test
    @Order(1)
    void connectsWithMd5AndCleartextAndReportsAWrongOrMissingPassword() throws Exception
    {
        // The lines come in a fixed order: the driver line, a successful login, a wrong password,
        // a missing password, then a second login that the lines call cleartext.
        List<String> lines = DriverExample.connect(s_driver, SETTINGS);
        assertEquals("driver RedshiftJDBC 01.01.13.1013", lines.get(0));
        // Server version text varies, so only the shape of the line is matched, and the line
        // itself is shown if it fails.
        assertTrue(lines.get(1).matches("connected as .*, server_version \\d+.*"), lines.get(1));
        assertEquals("wrong password: FATAL: password authentication failed for user \""
            + SETTINGS.get("UID") + "\"", lines.get(2));
        assertEquals("no password: [Amazon][RedshiftJDBC](101) Login failed: PWD is required.", lines.get(3));
        assertEquals("connected as cleartext: [row: cleartext]", lines.get(4));
    }

    @Test
    @Order(2)
    void runsAScriptOfStatementsWithCommentsAndQuotes() throws Exception
    {
        // The first two statements report -1 and the insert reports 2, while the quoted semicolon
        // and apostrophe survive the splitting of the script.
        assertEquals(Arrays.asList("count: -1", "count: -1", "count: 2", "row: 1 | it's a pen | 1.50",
            "row: 2 | ruler; 30 cm | 2.25"), DriverExample.directExecution(s_statement));
    }

    @Test
    @Order(3)
    void runsAPreparedQueryWithTwoSetsOfValues() throws Exception
    {
        // The same prepared query runs twice with different values and gives one row each time.
        assertEquals(Arrays.asList("row: it's a pen | 1.50", "row: ruler; 30 cm | 2.25"),
            DriverExample.preparedQuery(s_statement));
    }

    @Test
    @Order(4)
    void runsEveryParameterSetOfABatchWithACountEach() throws Exception
    {
        // Each parameter set gets its own count, six in all, before the resulting rows are listed.
        assertEquals(Arrays.asList("count: 1", "count: 1", "count: 1", "count: 1", "count: 2", "count: 3",
            "row: 1 | 1.80", "row: 2 | 2.45", "row: 3 | 0.90", "row: 4 | 1.20", "row: 5 | 0.95"),
            DriverExample.batch(s_statement));
    }

    @Test
    @Order(5)
    void keepsACommittedInsertAndDropsARolledBackOne() throws Exception
    {
        List<String> lines = DriverExample.transactions(s_connection, s_statement);
        // Only the last word of each of the first six lines is compared, so the wording before it
        // may change; after them only row 7 is listed, without the rolled-back insert.
        assertEquals(Arrays.asList("true", "true", "false", "true", "true", "false"),
            lines.subList(0, 6).stream().map(l -> l.substring(l.lastIndexOf(' ') + 1)).collect(
                java.util.stream.Collectors.toList()));
        assertEquals(Arrays.asList("row: 7 | scissors"), lines.subList(6, lines.size()));
    }

    @Test
    @Order(6)
    void readsServerNameVersionAndSizesIntoConnectionProperties() throws Exception
    {
        // Takes the first word of the server_version parameter, so any suffix after a space is
        // dropped, and each metadata line must report it.
        String version = s_connection.getPostgresqlClient().getParameterStatus("server_version").split(" ")[0];
        for (String line : DriverExample.metadata(s_connection))
        {
            // Every metadata line must hold the same numbered entries, compared as the text the
            // driver writes.
            assertTrue(line.contains(" 41=PostgreSQL 42=" + version), line);
            assertTrue(line.contains(" 22=public ") && line.endsWith(" 16=0"), line);
            assertTrue(line.contains(" 69=63 71=63 72=63 73=63 66=63 68=63 75=63 76=0 81=0 83=1664 85=1600 "), line);
        }
    }

    @Test
    @Order(7)
    void callsFunctionsWithAnOutParameterAndARefCursor() throws Exception
    {
        // An OUT value of 3.00 comes from 2.50; the cursor then lists rows 3 to 5 from the batch
        // step and row 7 from the committed transaction.
        assertEquals(Arrays.asList("example_with_tax(2.50) OUT total = 3.00", "cursor row: 1 | it's a pen",
            "cursor row: 2 | ruler; 30 cm", "cursor row: 3 | eraser", "cursor row: 4 | glue",
            "cursor row: 5 | tape", "cursor row: 7 | scissors"), DriverExample.callable(s_connection));
    }

    @Test
    @Order(8)
    void runsAScriptAgainWithOnlyThatRunsResults() throws Exception
    {
        // Running the same prepared script a second time must return only that run's lines, not
        // both runs' results piled up.
        IQueryExecutor script = s_statement.createDataEngine().prepare("SELECT 1; DO $$ BEGIN END $$");
        DriverExample.run(script, null);
        assertEquals(Arrays.asList("row: 1", "count: -1"), DriverExample.run(script, null));
    }

    @Test
    @Order(9)
    void callsTheFunctionOfTheSchemaTheCallNames() throws Exception
    {
        // Makes two functions named example_calc, one in the default schema and one in
        // example_schema that returns text; the call below names the schema, so the second must be
        // chosen.
        DriverExample.run(s_statement.createDataEngine().prepare(
            "CREATE OR REPLACE FUNCTION example_calc(a int, b int, OUT c int) AS $$ SELECT a + b $$ LANGUAGE sql;"
                + " CREATE SCHEMA IF NOT EXISTS example_schema; CREATE OR REPLACE FUNCTION example_schema.example_calc("
                + "a int, b numeric, sep text) RETURNS text AS $$ SELECT a || sep || b $$ LANGUAGE sql"), null);
        PGJDBC42CallableStatement call = new PGJDBC42CallableStatement("{? = call example_schema.example_calc(?, ?, ?)}",
            s_connection.createStatement(), new SConnection(s_connection), ResultSet.TYPE_FORWARD_ONLY);
        // Parameter 1 is the return value, registered as VARCHAR.
        call.registerOutParameter(1, Types.VARCHAR, 0);
        call.setInt(2, 1);
        call.setBigDecimal(3, new BigDecimal("2.5"));
        call.setString(4, "x");
        call.execute();
        // The inputs 1, 2.5 and "x" joined as a || sep || b give "1x2.5".
        assertEquals("1x2.5", call.getString(1));
        call.close();
    }

    @Test
    @Order(10)
    void worksInTheSchemaThatConnSchemaNames() throws Exception
    {
        Map<String, String> settings = new HashMap<String, String>(SETTINGS);
        // The schema is set through the connection settings, and current_schema() below shows that
        // it took effect for the unqualified call.
        settings.put(PGJDBCPropertyKey.SCHEMA_KEY, "example_schema");
        PGJDBCConnection connection = DriverExample.open(s_driver, settings);
        assertEquals(Arrays.asList("row: example_schema | 1x2.5"), DriverExample.run(connection.createStatement()
            .createDataEngine().prepare("SELECT current_schema(), example_calc(1, 2.5, 'x')"), null));
        connection.close();
    }

    @Test
    @Order(11)
    void runsEverySetOfAPreparedBatchWhoseLaterQueryHasParameters() throws Exception
    {
        // The text holds two statements, the second with a parameter of its own; the cast gives
        // access to executeLargeBatch and its long counts.
        S42PreparedStatement batch = (S42PreparedStatement) new SConnection(s_connection).prepareStatement(
            "INSERT INTO example_items VALUES (?, ?, 1.00); UPDATE example_items SET price = price + 1 WHERE id = ?");
        for (int id = 8; id <= 10; id++)
        {
            batch.setInt(1, id);
            batch.setString(2, "item " + id);
            batch.setInt(3, id - 7);
            batch.addBatch();
        }
        // Three parameter sets times two statements give six counts of 1.
        assertEquals("[1, 1, 1, 1, 1, 1]", Arrays.toString(batch.executeLargeBatch()));
        batch.close();
        // Rows 1 to 3 have their step-4 prices raised by 1, so 1.80 becomes 2.80, and the new rows
        // 8 to 10 show their names.
        assertEquals(Arrays.asList("row: 1 | 2.80", "row: 2 | 3.45", "row: 3 | 1.90", "row: 8 | item 8",
            "row: 9 | item 9", "row: 10 | item 10"), DriverExample.run(s_statement.createDataEngine().prepare(
                "SELECT id, CASE WHEN id < 8 THEN price::text ELSE name END FROM example_items"
                    + " WHERE id IN (1, 2, 3, 8, 9, 10) ORDER BY id"), null));
    }
}
