/*
 * Checks the rules the driver rests on, at three levels: parsing helpers that split scripts, strip
 * comments, number ? markers and classify transaction verbs; an InboundDataHandler fed hand-built
 * backend messages; and live connections opened through DriverExample. The byte tests build each
 * message with message() and bytes(), bind one statement context to a fresh handler with
 * addPipeline, feed it buffers, and read results back from that context. The live tests open
 * connections with DriverExample's settings for an empty argument array, so they need a reachable
 * server, and they close every connection in a finally block.
 */
package com.amazon.redshift;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.dsi.dataengine.interfaces.IQueryExecutor;
import com.amazon.dsi.dataengine.interfaces.IResultSet;
import com.amazon.dsi.dataengine.utilities.ExecutionContexts;
import com.amazon.dsi.dataengine.utilities.ParameterMetadata;
import com.amazon.jdbc.utils.ParseQueryUtils;
import com.amazon.jdbc.utils.ParsingException;
import com.amazon.redshift.client.InboundDataHandler;
import com.amazon.redshift.client.PGMessagingContext;
import com.amazon.redshift.core.IPGLogger;
import com.amazon.redshift.core.PGCoreUtils;
import com.amazon.redshift.core.PGCoreUtils.TransactionVerb;
import com.amazon.redshift.core.PGJDBCConnection;
import com.amazon.redshift.core.PGJDBCDriver;
import com.amazon.redshift.core.PGJDBCStatement;
import com.amazon.redshift.examples.DriverExample;
import com.amazon.support.Warning;
import com.amazon.support.exceptions.ErrorException;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rules the jobs rest on: splitting scripts and stripping comments, turning ? into $n,
 * cutting the server's byte stream into messages wherever the reads end, and passing on server
 * errors and notices.
 */
class DriverRulesTest
{
    /**
     * Reports itself disabled and is passed to every handler and context built here.
     */
    private static final IPGLogger LOG = new IPGLogger()
    {
        @Override
        public String getName()
        {
            return "test";
        }

        @Override
        public boolean isEnabled()
        {
            return false;
        }
    };

    @Test
    void splitsScriptsOutsideQuotesCommentsAndDollarBodies() throws Exception
    {
        // The doubled quote stays inside the literal, so the semicolon within it does not split.
        assertEquals(Arrays.asList("SELECT 'it''s; here'", "SELECT 2"),
            ParseQueryUtils.splitQueries("SELECT 'it''s; here'; SELECT 2"));
        // An unterminated literal must raise ParsingException, and the preemptive ten-second limit
        // turns a scan that never ends into a failure instead of a hung run.
        assertTimeoutPreemptively(Duration.ofSeconds(10),
            () -> assertThrows(ParsingException.class, () -> ParseQueryUtils.splitQueries("'it''s; SELECT 2")));
        // A semicolon inside a quoted identifier or after -- does not split, and the trailing
        // semicolon leaves no empty last statement.
        assertEquals(Arrays.asList("SELECT \"a;b\" FROM t", "SELECT 3"),
            ParseQueryUtils.splitQueries("SELECT \"a;b\" FROM t; -- c; d\nSELECT 3;"));
        // A leading block comment, the empty statement between ;; and a trailing line comment all
        // vanish from the result.
        assertEquals(Arrays.asList("SELECT 1", "SELECT 2"),
            ParseQueryUtils.splitQueries("/* a; b */SELECT 1;;SELECT 2 -- tail"));
        // With the extra true argument, the $$ body keeps its inner semicolon, and the script
        // splits only at the semicolon after LANGUAGE plpgsql.
        assertEquals(Arrays.asList("CREATE FUNCTION f() RETURNS int AS $$ BEGIN RETURN 1; END $$ LANGUAGE plpgsql",
            "SELECT f()"), ParseQueryUtils.splitQueries(
                "CREATE FUNCTION f() RETURNS int AS $$ BEGIN RETURN 1; END $$ LANGUAGE plpgsql; SELECT f()", true));
        // The comments go but the -- inside the literal stays. The space before each comment is
        // kept, which leaves "t WHERE" and the trailing blank after "1".
        assertEquals("SELECT a, '--x' FROM t WHERE b = 1 ",
            ParseQueryUtils.parseCommentsOnSingleQuery("SELECT a, '--x' FROM t /* c */WHERE b = 1 -- end"));
        // A semicolon inside a trailing comment never adds a statement, whether the comment is a
        // block, a -- line with or without a closing newline, or a # line.
        assertEquals(Arrays.asList("SELECT 1", "SELECT 2"),
            ParseQueryUtils.splitQueries("SELECT 1; SELECT 2 /* the last; */"));
        assertEquals(Arrays.asList("SELECT 1", "SELECT 2"),
            ParseQueryUtils.splitQueries("SELECT 1; SELECT 2 -- done;\n"));
        assertEquals(Arrays.asList("SELECT 1", "SELECT 2"),
            ParseQueryUtils.splitQueries("SELECT 1; SELECT 2 -- done; no newline"));
        assertEquals(Arrays.asList("SELECT 1", "SELECT 2"),
            ParseQueryUtils.splitQueries("SELECT 1; SELECT 2 # note;\n"));
        // A -- inside a literal or a quoted identifier is text, so each query comes back whole as
        // a single statement.
        assertEquals(Arrays.asList("SELECT 'call (555) -- ext 4'"),
            ParseQueryUtils.splitQueries("SELECT 'call (555) -- ext 4'"));
        assertEquals(Arrays.asList("SELECT 1 AS \"f(x) -- y\""),
            ParseQueryUtils.splitQueries("SELECT 1 AS \"f(x) -- y\""));
    }

    @Test
    void removesTheFirstCommentOfAQuery()
    {
        // The block comment goes but the spaces on both sides of it stay, hence the double space.
        assertEquals("SELECT 1  + 2", ParseQueryUtils.removeComments("SELECT 1 /* note */ + 2"));
        // A line comment is removed together with its newline, so the next line joins the space
        // kept before the comment; # lines behave the same way.
        assertEquals("SELECT 1\nFROM t WHERE x = 2", ParseQueryUtils.removeComments("SELECT 1\nFROM t -- note\nWHERE x = 2"));
        assertEquals("SELECT 1\nFROM t WHERE x = 2", ParseQueryUtils.removeComments("SELECT 1\nFROM t # note\nWHERE x = 2"));
    }

    @Test
    void numbersParameterMarkersOutsideQuotedTextAndComments()
    {
        // Filled by the formatter with one entry per marker it numbers.
        List<Integer> oids = new ArrayList<Integer>();
        // Only the three bare ? become $1, $2 and $3. A ? inside single, double, $$ or $t$ quotes,
        // inside E'\'?' (whose escaped quote must not end the literal early) or inside nested
        // block and line comments is left alone.
        assertEquals("SELECT $1, '?', \"?\", $$?$$, $t$ ? $t$, E'\\'?', $2 /* ? /* ? */ */ -- ?\n + $3",
            PGCoreUtils.parameterQueryFormatter(
                "SELECT ?, '?', \"?\", $$?$$, $t$ ? $t$, E'\\'?', ? /* ? /* ? */ */ -- ?\n + ?", oids));
        // Three markers give three entries, each entered as 0.
        assertEquals(Arrays.asList(0, 0, 0), oids);
        // 'it''s ?' stays one literal, so 2 markers count, not 3.
        assertEquals(2, PGCoreUtils.parameterCounter("INSERT INTO t VALUES (?, 'it''s ?', ?)"));
        // Leading comments and whitespace are skipped, and START TRANSACTION counts as BEGIN
        // whatever its case.
        assertEquals(TransactionVerb.BEGIN, PGCoreUtils.parseTransactionVerb("-- go\n start transaction"));
        assertEquals(TransactionVerb.COMMIT, PGCoreUtils.parseTransactionVerb("END;"));
        assertEquals(TransactionVerb.ROLLBACK, PGCoreUtils.parseTransactionVerb("/* undo */ abort"));
        // A savepoint rollback, COMMIT PREPARED and a keyword inside a literal are not treated as
        // transaction verbs.
        assertEquals(TransactionVerb.NONE, PGCoreUtils.parseTransactionVerb("ROLLBACK TO SAVEPOINT s"));
        assertEquals(TransactionVerb.NONE, PGCoreUtils.parseTransactionVerb("COMMIT PREPARED 'x'"));
        assertEquals(TransactionVerb.NONE, PGCoreUtils.parseTransactionVerb("SELECT 'BEGIN'"));
    }

    /**
     * Writes the type byte, then a big-endian four-byte length that counts itself but not the type
     * byte, then the body, so an empty body gives length 4 and five bytes in all.
     */
    private static void message(ByteArrayOutputStream out, char type, byte[] body)
    {
        out.write(type);
        out.writeBytes(ByteBuffer.allocate(4).putInt(body.length + 4).array());
        out.writeBytes(body);
    }

    /**
     * Concatenates protocol fields: a String becomes UTF-8 plus a zero terminator, a Short or
     * Integer becomes 2 or 4 big-endian bytes, and anything else is cast to byte[] and copied as
     * is.
     */
    private static byte[] bytes(Object... parts)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts)
        {
            if (part instanceof String)
            {
                out.writeBytes(((String) part).getBytes(StandardCharsets.UTF_8));
                out.write(0);
            }
            else if (part instanceof Short)
            {
                out.writeBytes(ByteBuffer.allocate(2).putShort((Short) part).array());
            }
            else if (part instanceof Integer)
            {
                out.writeBytes(ByteBuffer.allocate(4).putInt((Integer) part).array());
            }
            else
            {
                out.writeBytes((byte[]) part);
            }
        }
        return out.toByteArray();
    }

    /**
     * A prepared execution's reply, cut into two reads at every byte: after the first read the
     * pipeline holds exactly the messages that read completed, and after both the reader gets
     * the row, the count and the end.
     */
    @Test
    void cutsMessagesWhereverReadsEnd() throws Exception
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Stream offsets at which the context's message count must go up. No offset follows the
        // 'S' message, so the test expects ParameterStatus to reach only the handler's parameter
        // map and not this count.
        List<Integer> ends = new ArrayList<Integer>();
        message(stream, '1', new byte[0]);
        ends.add(stream.size());
        message(stream, 'S', bytes("TimeZone", "UTC"));
        // RowDescription fields in protocol order: field count, name, table OID, column number,
        // type OID, size, modifier, format.
        message(stream, 'T', bytes((short) 1, "n", 0, (short) 0, 23, (short) 4, -1, (short) 0));
        ends.add(stream.size());
        // DataRow with two columns: a length of 2 followed by "42", then a length of -1, which the
        // protocol uses for NULL.
        message(stream, 'D', bytes((short) 2, 2, "42".getBytes(StandardCharsets.UTF_8), -1));
        ends.add(stream.size());
        message(stream, 'n', new byte[0]);
        ends.add(stream.size());
        message(stream, 'C', bytes("SELECT 1"));
        ends.add(stream.size());
        message(stream, 'Z', new byte[] { 'I' });
        ends.add(stream.size());
        // The messages are ParseComplete, ParameterStatus, RowDescription, DataRow, NoData,
        // CommandComplete and ReadyForQuery('I'), for 92 bytes in all, with ends at 5, 50, 67, 72,
        // 86 and 92.
        byte[] reply = stream.toByteArray();
        // Every split from 1 to 91 is tried, so each message is cut at its type byte, inside its
        // length and inside its body.
        for (int cut = 1; cut < reply.length; cut++)
        {
            // A fresh handler and context for each cut, so nothing one cut leaves behind can hide
            // a failure at the next.
            InboundDataHandler handler = new InboundDataHandler(LOG, 0, 3);
            PGMessagingContext ctx = PGMessagingContext.createStatementContext(null, "q", 0, 0, LOG, null, null);
            handler.addPipeline(ctx);
            ByteBuffer buffer = ByteBuffer.allocate(256);
            // flip() limits the read to the first cut bytes.
            buffer.put(reply, 0, cut).flip();
            handler.read(buffer);
            // Counts the ends at or before the cut; for example a cut at 49 gives 1 and a cut at
            // 50 gives 2.
            int complete = 0;
            for (int end : ends)
            {
                complete += (end <= cut) ? 1 : 0;
            }
            assertEquals(complete, ctx.m_totalMessageCount, "messages complete after " + cut + " bytes");
            // The rest of the reply arrives through the same buffer, so the handler must join the
            // unfinished tail of the first read to these bytes.
            buffer.put(reply, cut, reply.length - cut).flip();
            handler.read(buffer);
            assertEquals("UTC", handler.m_parameterStatus.get("TimeZone"));
            assertEquals(1, ctx.getRowDescription().getFieldDescriptions().length);
            assertTrue(ctx.doMoveToNextRow());
            assertEquals("42", new String(ctx.m_currentDataRow.getColumn(0), StandardCharsets.UTF_8));
            // The -1 length comes back as a null column, not an empty array.
            assertNull(ctx.m_currentDataRow.getColumn(1));
            // The row count is taken from the "SELECT 1" command tag.
            assertEquals(1, ctx.getCommandCompleteMessage().getRowCount());
            assertFalse(ctx.doMoveToNextRow());
            // After ReadyForQuery the context has no open operation, whichever cut was used.
            assertFalse(ctx.hasOpenOperation());
        }
    }

    /**
     * A context that closes on its CommandComplete gets the error and the ReadyForQuery that end
     * it, though no other context waits after it.
     */
    @Test
    void endsAFailedCommandWithNoContextAfterIt() throws Exception
    {
        InboundDataHandler handler = new InboundDataHandler(LOG, 0, 3);
        PGMessagingContext ctx = PGMessagingContext.createStatementContext(null, "q", 0, 0, LOG, null, null);
        ctx.setFinalCommandInBatch(false);
        // Reflection looks up the nested CloseMode enum by its binary name and passes its
        // CommandComplete constant, a message this reply never sends.
        Class<?> closeMode = Class.forName(PGMessagingContext.class.getName() + "$CloseMode");
        PGMessagingContext.class.getMethod("setCloseMode", closeMode).invoke(ctx,
            Enum.valueOf(closeMode.asSubclass(Enum.class), "CommandComplete"));
        handler.addPipeline(ctx);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // ErrorResponse fields, each a code letter and its text: severity twice, SQLSTATE and
        // message. The single zero byte ends the field list.
        message(stream, 'E', bytes("SERROR", "VERROR", "C42601", "Msyntax error", new byte[1]));
        message(stream, 'Z', new byte[] { 'I' });
        ByteBuffer buffer = ByteBuffer.allocate(256);
        buffer.put(stream.toByteArray()).flip();
        handler.read(buffer);
        // The SQLSTATE from the C field reaches the caller as the ErrorException thrown when the
        // command result is asked for.
        assertEquals("42601", assertThrows(ErrorException.class, () -> ctx.getCommandCompleteMessage()).getSQLState());
        // The ReadyForQuery still closes the handler's operation, though no context waits after
        // this one.
        assertFalse(handler.isOpenOperation());
    }

    @Test
    void reportsServerErrorsNoticesAndCancelsAndKeepsTheConnectionInStep() throws Exception
    {
        PGJDBCConnection connection = DriverExample.open(new PGJDBCDriver(), DriverExample.settings(new String[0]));
        try
        {
            PGJDBCStatement statement = (PGJDBCStatement) connection.createStatement();
            ErrorException direct = assertThrows(ErrorException.class,
                () -> DriverExample.run(statement.createDataEngine().prepare("SELECT 1/0"), null));
            assertEquals("22012", direct.getSQLState());
            assertEquals("ERROR: division by zero", direct.getMessage());
            ErrorException prepare = assertThrows(ErrorException.class,
                () -> statement.createDataEngine().prepare("SELEC ?"));
            assertEquals("42601", prepare.getSQLState());
            DriverExample.run(statement.createDataEngine().prepare(
                "CREATE TEMP TABLE rules_keys (k int PRIMARY KEY)"), null);
            ErrorException batch = assertThrows(ErrorException.class, () -> DriverExample.run(
                statement.createDataEngine().prepare("INSERT INTO rules_keys VALUES (?); SELECT 1 WHERE ? > 0"),
                Arrays.asList(Arrays.<Object> asList(1, 1), Arrays.<Object> asList(1, 1))));
            assertEquals("23505", batch.getSQLState());
            // count(*) is 0, so the first row's insert did not survive the failed batch, and the
            // row reads 2 + 1 = 3.
            assertEquals(Arrays.asList("row: 0 | 3"), DriverExample.run(statement.createDataEngine().prepare(
                "SELECT count(*), ? + 1 FROM rules_keys"), Collections.singletonList(Arrays.<Object> asList(2))));

            DriverExample.run(statement.createDataEngine().prepare(
                "DO $$ BEGIN RAISE NOTICE 'careful'; RAISE DEBUG 'hidden'; END $$"), null);
            List<String> warnings = new ArrayList<String>();
            for (Warning warning : statement.getWarnings())
            {
                warnings.add(warning.getSqlState() + " " + warning.getMessage());
            }
            // Only the notice arrives, with SQLSTATE 00000 and its severity prefix.
            assertEquals(Arrays.asList("00000 NOTICE: careful"), warnings);

            IQueryExecutor sleep = statement.createDataEngine().prepare("SELECT pg_sleep(30)");
            sleep.execute(new ExecutionContexts(Collections.<ParameterMetadata> emptyList()), null);
            // Gives the query 300 ms to start on the server before the cancel is sent.
            Thread.sleep(300);
            sleep.cancelExecute();
            IResultSet rows = (IResultSet) sleep.getResults().getResultItr().next().getResult();
            // The cancel reaches the caller when rows are read, as SQLSTATE 57014.
            assertEquals("57014", assertThrows(ErrorException.class, () -> rows.moveToNextRow()).getSQLState());
            // A plain query right after the cancel must still work, which shows the connection is
            // back in step with the server.
            assertEquals(Arrays.asList("row: 1"), DriverExample.run(statement.createDataEngine().prepare("SELECT 1"), null));

            DriverExample.run(statement.createDataEngine().prepare("LISTEN rules_channel; NOTIFY rules_channel, 'ping'"), null);
            // The notification is posted to the connection's warnings, not the statement's, and is
            // expected to be the first of them.
            assertEquals("Notification on rules_channel: ping", connection.getWarnings().get(0).getMessage());
        }
        finally
        {
            connection.close();
        }
    }

    @Test
    void reportsALostConnectionToTheExecutorsOnIt() throws Exception
    {
        PGJDBCDriver driver = new PGJDBCDriver();
        PGJDBCConnection connection = DriverExample.open(driver, DriverExample.settings(new String[0]));
        // A second connection from the same driver, used to end the first one's backend.
        PGJDBCConnection other = DriverExample.open(driver, DriverExample.settings(new String[0]));
        try
        {
            PGJDBCStatement statement = (PGJDBCStatement) connection.createStatement();
            // Prepared before the backend is killed, so the test covers an executor that already
            // exists when the connection is lost.
            IQueryExecutor query = statement.createDataEngine().prepare("SELECT ? + 1");
            // Each result row reads "row: <pid>", so substring(5) drops the five-character prefix.
            List<List<Object>> pid = Collections.singletonList(Arrays.<Object> asList(Integer.valueOf(DriverExample.run(
                statement.createDataEngine().prepare("SELECT pg_backend_pid()"), null).get(0).substring(5))));
            PGJDBCStatement otherStatement = (PGJDBCStatement) other.createStatement();
            DriverExample.run(otherStatement.createDataEngine().prepare("SELECT pg_terminate_backend(?)"), pid);
            // Polls pg_stat_activity up to 50 times at 100 ms, about 5 seconds, until the killed
            // backend is gone.
            for (int wait = 0; wait < 50 && !DriverExample.run(otherStatement.createDataEngine().prepare(
                "SELECT 1 FROM pg_stat_activity WHERE pid = ?"), pid).isEmpty(); wait++)
            {
                Thread.sleep(100);
            }
            ErrorException fatal = assertThrows(ErrorException.class,
                () -> DriverExample.run(query, Collections.singletonList(Arrays.<Object> asList(1))));
            // The server's termination notice reaches the caller as SQLSTATE 57P01.
            assertEquals("57P01", fatal.getSQLState());
            assertThrows(ErrorException.class,
                () -> DriverExample.run(query, Collections.singletonList(Arrays.<Object> asList(1))));
            // After the loss, cancelExecute on the same executor fails with 08006 rather than
            // sending a cancel.
            assertEquals("08006", assertThrows(ErrorException.class, () -> query.cancelExecute()).getSQLState());
        }
        finally
        {
            other.close();
            connection.close();
        }
    }
}
