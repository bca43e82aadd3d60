/*
 * Opens one PostgreSQL connection for the whole class, with host, port and login read from
 * environment variables or local defaults. The connection is wrapped in an SConnection that each
 * S42Statement and S42PreparedStatement takes. Tests create temp tables on that session and check
 * the long counts that batches and updates return, what a failing batch reports, and which calls
 * are refused. close() ends the connection after all tests.
 */
package com.amazon.jdbc.jdbc42.future;

import com.amazon.jdbc.common.SConnection;
import com.amazon.redshift.core.PGJDBCConnection;
import com.amazon.redshift.core.PGJDBCDriver;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.sql.BatchUpdateException;
import java.sql.JDBCType;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * S42Statement and S42PreparedStatement give large batch and update counts, run against
 * the PostgreSQL that stands in for the server.
 */
class LargeUpdateCountsTest
{
    /**
     * Shared by both tests, so each test creates its own temp table under its own name.
     */
    private static PGJDBCConnection s_connection;
    private static SConnection s_jdbcConnection;

    /**
     * Falls back to the default when the variable is unset or empty.
     */
    private static String env(String name, String fallback)
    {
        String value = System.getenv(name);
        return (null == value || value.isEmpty()) ? fallback : value;
    }

    @BeforeAll
    static void connect() throws Exception
    {
        // The result of createConnection is cast to PGJDBCConnection so the test can connect it
        // with a plain settings map.
        s_connection = (PGJDBCConnection) new PGJDBCDriver().createEnvironment().createConnection();
        Map<String, String> settings = new HashMap<String, String>();
        settings.put("Host", env("TEDEX_PG_HOST", "127.0.0.1"));
        settings.put("Port", env("TEDEX_PG_PORT", "55432"));
        settings.put("UID", env("TEDEX_PG_USER", "tedex"));
        settings.put("PWD", env("TEDEX_PG_PASSWORD", "tedex"));
        settings.put("Database", env("TEDEX_PG_DATABASE", "tedex"));
        s_connection.connect(settings);
        // This wrapper is handed to every statement as its JDBC connection.
        s_jdbcConnection = new SConnection(s_connection);
    }

    @AfterAll
    static void close()
    {
        s_connection.close();
    }

    @Test
    void statementBatchGivesOneCountPerStatementAndStopsAtAFailure() throws Exception
    {
        S42Statement statement = new S42Statement(s_connection.createStatement(), s_jdbcConnection, 0);
        statement.executeLargeUpdate("CREATE TEMP TABLE job8_batch (id int PRIMARY KEY, name varchar(20))");
        statement.addBatch("INSERT INTO job8_batch VALUES (1, 'a')");
        statement.addBatch("INSERT INTO job8_batch VALUES (2, 'b'), (3, 'c')");
        statement.addBatch("UPDATE job8_batch SET name = 'z' WHERE id > 1");
        // Counts are per statement, not per batch: the second insert adds two rows and the update
        // hits ids 2 and 3, giving {1, 2, 2}.
        assertArrayEquals(new long[] { 1, 2, 2 }, statement.executeLargeBatch());

        // The earlier run left the batch empty, so only these three statements run.
        statement.addBatch("INSERT INTO job8_batch VALUES (4, 'd')");
        statement.addBatch("INSERT INTO job8_batch VALUES (1, 'again')");
        statement.addBatch("INSERT INTO job8_batch VALUES (5, 'e')");
        // Id 1 is already taken, so the second insert fails; the counts stop there with
        // EXECUTE_FAILED, the third insert never runs, and the exception carries the server's SQL
        // state.
        BatchUpdateException failed = assertThrows(BatchUpdateException.class, statement::executeLargeBatch);
        assertArrayEquals(new long[] { 1, Statement.EXECUTE_FAILED }, failed.getLargeUpdateCounts());
        assertEquals("23505", failed.getSQLState());

        // Ids 1, 3 and 4 remain besides 2, since id 5 was never inserted, so the delete removes 3
        // rows and getLargeUpdateCount repeats that count.
        assertEquals(3, statement.executeLargeUpdate("DELETE FROM job8_batch WHERE id <> 2"));
        assertEquals(3, statement.getLargeUpdateCount());
        // Asking for generated keys is refused on an insert, while the same flag on a delete that
        // matches nothing returns 0.
        assertThrows(SQLFeatureNotSupportedException.class, () -> statement.executeLargeUpdate(
            "INSERT INTO job8_batch VALUES (6, 'f')", Statement.RETURN_GENERATED_KEYS));
        assertEquals(0, statement.executeLargeUpdate("DELETE FROM job8_batch WHERE id = 6",
            Statement.RETURN_GENERATED_KEYS));

        // A limit above the int range is kept whole as a long, while a negative limit is refused.
        statement.setLargeMaxRows(5000000000L);
        assertEquals(5000000000L, statement.getLargeMaxRows());
        assertThrows(SQLException.class, () -> statement.setLargeMaxRows(-1));
        statement.close();
    }

    @Test
    void preparedBatchGivesOneCountPerParameterSet() throws Exception
    {
        S42Statement setup = new S42Statement(s_connection.createStatement(), s_jdbcConnection, 0);
        // This table has no key, so repeated ids would be accepted.
        setup.executeLargeUpdate("CREATE TEMP TABLE job8_prepared (id int, name varchar(20))");

        S42PreparedStatement insert = new S42PreparedStatement("INSERT INTO job8_prepared VALUES (?, ?)",
            s_connection.createStatement(), s_jdbcConnection, 0);
        // With nothing added, the batch returns an empty array rather than throwing.
        assertArrayEquals(new long[0], insert.executeLargeBatch());
        for (int id = 1; id <= 3; id++)
        {
            insert.setInt(1, id);
            insert.setString(2, "row " + id);
            insert.addBatch();
        }
        // Each parameter set inserts one row, so the result holds one count per set.
        assertArrayEquals(new long[] { 1, 1, 1 }, insert.executeLargeBatch());

        // setObject with a JDBCType fills the same two parameters that the loop filled.
        insert.setObject(1, 4, JDBCType.INTEGER);
        insert.setObject(2, "four", JDBCType.VARCHAR);
        assertEquals(1, insert.executeLargeUpdate());
        assertEquals(1, insert.getLargeUpdateCount());
        // A prepared statement refuses an SQL string passed to executeLargeUpdate, with state
        // HY010.
        assertEquals("HY010", assertThrows(SQLException.class,
            () -> insert.executeLargeUpdate("DELETE FROM job8_prepared")).getSQLState());

        S42PreparedStatement update = new S42PreparedStatement("UPDATE job8_prepared SET name = ? WHERE id >= ?",
            s_connection.createStatement(), s_jdbcConnection, 0);
        update.setString(1, "x");
        update.setInt(2, 3);
        // Ids 3 and 4 are both at least 3, so two rows change.
        assertEquals(2, update.executeLargeUpdate());
        // The table now holds ids 1 to 4, so the delete reports 4.
        assertEquals(4, setup.executeLargeUpdate("DELETE FROM job8_prepared"));
        insert.close();
        update.close();
        setup.close();
    }
}
