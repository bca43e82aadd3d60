package com.amazon.redshift.client;

import com.amazon.redshift.client.messages.inbound.Authentication;
import com.amazon.redshift.core.IPGLogger;
import com.amazon.redshift.core.PGJDBCDriver;
import com.amazon.redshift.exceptions.PGJDBCMessageKey;
import com.amazon.support.IWarningListener;
import com.amazon.support.LogUtilities;
import com.amazon.support.exceptions.ErrorException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The driver's client of the PostgreSQL v3 protocol on one socket: startup and password
 * authentication (cleartext or MD5), simple queries, statements prepared on the server and run
 * once or as a batch, and cancel. Each request registers its messaging context with the data
 * handler before it is sent, so the replies, read on demand by the context's reader, reach the
 * contexts in the order the requests went out.
 */
public class PGClient implements PGConstants
{
    private final IPGLogger m_log;
    private final String m_host;
    private final int m_port;
    private final Socket m_socket;
    private final OutputStream m_out;
    private final InboundDataHandler m_handler;
    private final IWarningListener m_warningListener;
    private final AtomicInteger m_statementCounter = new AtomicInteger();

    /**
     * Connects, authenticates and waits until the server is ready for queries.
     *
     * @param filterLevel The least severity rank of server notices passed on (see
     *            FilterUtilities).
     * @param loginTimeoutMS Time allowed to connect; 0 waits as long as the system does.
     * @param socketTimeoutMS Time allowed for each read; 0 waits forever.
     */
    public PGClient(String host, int port, String database, String user, String password, int filterLevel,
                    int loginTimeoutMS, int socketTimeoutMS, IPGLogger log,
                    IWarningListener connectionWarningListener) throws ErrorException
    {
        m_log = log;
        m_host = host;
        m_port = port;
        m_warningListener = connectionWarningListener;
        try
        {
            m_socket = new Socket();
            m_socket.connect(new InetSocketAddress(host, port), loginTimeoutMS);
            m_socket.setTcpNoDelay(true);
            m_socket.setSoTimeout(socketTimeoutMS);
            m_out = new BufferedOutputStream(m_socket.getOutputStream(), 8192);
            m_handler = new InboundDataHandler(log, 0, filterLevel);
            m_handler.setChannel(Channels.newChannel(m_socket.getInputStream()));
            m_handler.registerWarningListener(connectionWarningListener);
        }
        catch (IOException e)
        {
            throw PGJDBCDriver.s_PostgreSQLMessages.createGeneralException(
                PGJDBCMessageKey.CONN_GENERAL_ERR.name(), e);
        }
        startup(database, user, password, loginTimeoutMS);
    }

    private void startup(String database, String user, String password, int loginTimeoutMS) throws ErrorException
    {
        PGMessagingContext ctx = PGMessagingContext.createStatementContext(this, null, 0, 0, m_log,
            m_warningListener, null);
        Packet startup = new Packet().int32(PROTOCOL_VERSION_3)
            .cstring("user").cstring(user)
            .cstring("database").cstring(database)
            .cstring("client_encoding").cstring("UTF8")
            .cstring("DateStyle").cstring("ISO");
        startup.m_bytes.write(0);
        send(ctx, startup.toMessage((char) 0));
        while (true)
        {
            Authentication auth = ctx.getAuthentication(loginTimeoutMS);
            if (null == auth)
            {
                throw PGJDBCDriver.s_PostgreSQLMessages.createGeneralException(
                    PGJDBCMessageKey.CONN_GENERAL_ERR.name(), "The server sent no authentication request");
            }
            switch (auth.getType())
            {
                case AUTH_OK:
                    ctx.getReadyForQuery();
                    return;
                case AUTH_CLEARTEXT_PASSWORD:
                    write(new Packet().cstring(password).toMessage('p'), true);
                    break;
                case AUTH_MD5_PASSWORD:
                    String inner = md5Hex(password.getBytes(StandardCharsets.UTF_8), user.getBytes(StandardCharsets.UTF_8));
                    String outer = md5Hex(inner.getBytes(StandardCharsets.US_ASCII), auth.getSalt());
                    write(new Packet().cstring("md5" + outer).toMessage('p'), true);
                    break;
                default:
                    throw PGJDBCDriver.s_PostgreSQLMessages.createGeneralException(
                        PGJDBCMessageKey.CONN_AUTH_MECH_UNSUPPORTED.name(), String.valueOf(auth.getType()));
            }
        }
    }

    private static String md5Hex(byte[] first, byte[] second)
    {
        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(first);
            md5.update(second);
            StringBuilder hex = new StringBuilder(32);
            for (byte b : md5.digest())
            {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends the query text as one simple query.
     *
     * @return The one context its replies go to.
     */
    public List<PGMessagingContext> directExecute(String query, int nRowMode, IWarningListener warningListener)
        throws ErrorException
    {
        List<PGMessagingContext> contexts = new ArrayList<PGMessagingContext>(1);
        contexts.add(directExecute(query, false, nRowMode, 0, warningListener, false));
        return contexts;
    }

    /**
     * Sends the query text as a simple query or, with extendedQuery, through the unnamed
     * statement and portal (Parse, Bind, Describe, Execute limited to maxRows, Sync).
     *
     * @param readAll Read the whole reply off the socket before returning.
     */
    public PGMessagingContext directExecute(String query, boolean extendedQuery, int nRowMode, int maxRows,
                                            IWarningListener warningListener, boolean readAll) throws ErrorException
    {
        PGMessagingContext ctx = PGMessagingContext.createStatementContext(this, query, nRowMode, maxRows, m_log,
            m_warningListener, warningListener);
        if (extendedQuery)
        {
            ByteArrayOutputStream request = new ByteArrayOutputStream();
            request.writeBytes(parse("", query, null));
            request.writeBytes(bind("", null));
            request.writeBytes(new Packet().int8('P').cstring("").toMessage('D'));
            request.writeBytes(new Packet().cstring("").int32(maxRows).toMessage('E'));
            request.writeBytes(SYNC);
            send(ctx, request.toByteArray());
        }
        else
        {
            send(ctx, new Packet().cstring(query).toMessage('Q'));
        }
        while (readAll && !ctx.getCurrentMessagesContainer().isComplete())
        {
            m_handler.fill();
        }
        return ctx;
    }

    /**
     * Sends the query as a simple query and reads its whole reply, so that a transaction command
     * has taken effect (or thrown its error) on return.
     */
    public PGMessagingContext directExecuteImmediately(String query, IWarningListener warningListener)
        throws ErrorException
    {
        PGMessagingContext ctx = directExecute(query, false, 0, 0, warningListener, false);
        ctx.getReadyForQuery();
        return ctx;
    }

    /**
     * Prepares the query (with $n parameters) as a named statement on the server and reads the
     * reply: its parameter types and row description, or its error.
     */
    public PGMessagingContext prepareStatement(String query, List<Integer> parameterOids,
                                               IWarningListener warningListener) throws ErrorException
    {
        PGMessagingContext ctx = PGMessagingContext.createPreparedStatementContext(this, query, 0, 0, m_log,
            m_warningListener, warningListener);
        String name = "S_" + m_statementCounter.incrementAndGet();
        ctx.m_serverStatementName = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        request.writeBytes(parse(name, query, parameterOids));
        request.writeBytes(new Packet().int8('S').cstring(name).toMessage('D'));
        request.writeBytes(SYNC);
        send(ctx, request.toByteArray());
        ctx.getReadyForQuery();
        return ctx;
    }

    /**
     * Runs the prepared statement once with the parameters (text, null for NULL).
     *
     * @param describePortal Also ask for the row description of this execution.
     * @param waitForCompletion Read the whole reply before returning.
     */
    public void executePreparedStatement(PGMessagingContext ctx, byte[][] parameters, boolean describePortal,
                                         boolean waitForCompletion) throws ErrorException
    {
        ctx.openCurrentOperation(ctx.m_maxRow, true);
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        request.writeBytes(bind(statementName(ctx), parameters));
        if (describePortal)
        {
            request.writeBytes(new Packet().int8('P').cstring("").toMessage('D'));
        }
        request.writeBytes(new Packet().cstring("").int32(ctx.m_maxRow).toMessage('E'));
        request.writeBytes(SYNC);
        send(ctx, request.toByteArray());
        if (waitForCompletion)
        {
            ctx.getReadyForQuery();
        }
    }

    /**
     * Runs the prepared statement once per parameter set, all before one Sync, so the context
     * collects one CommandComplete per set.
     */
    public void executePreparedStatementBatch(PGMessagingContext ctx, int executeIndex, byte[][][] parameters,
                                              boolean waitForCompletion) throws ErrorException
    {
        LogUtilities.logDebug("Batch execution " + executeIndex + " with " + parameters.length + " sets", m_log);
        ctx.openCurrentOperationBatchMode(parameters.length);
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        for (byte[][] set : parameters)
        {
            request.writeBytes(bind(statementName(ctx), set));
            request.writeBytes(new Packet().cstring("").int32(0).toMessage('E'));
        }
        request.writeBytes(SYNC);
        send(ctx, request.toByteArray());
        if (waitForCompletion)
        {
            ctx.getReadyForQuery();
        }
    }

    /**
     * Closes the context's statement on the server.
     */
    public void closePreparedStatement(PGMessagingContext ctx, IWarningListener warningListener)
        throws ErrorException
    {
        ctx.openCurrentOperation(0, false);
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        request.writeBytes(new Packet().int8('S').cstring(statementName(ctx)).toMessage('C'));
        request.writeBytes(SYNC);
        send(ctx, request.toByteArray());
        ctx.getReadyForQuery();
    }

    /**
     * Asks the server, on a second connection, to cancel what this session is running.
     */
    public void cancelQuery() throws ErrorException
    {
        if (null == m_handler.m_keyData)
        {
            return;
        }
        try (Socket cancel = new Socket(m_host, m_port))
        {
            cancel.getOutputStream().write(new Packet().int32(16).int32(CANCEL_REQUEST_CODE)
                .int32(m_handler.m_keyData.getProcessId()).int32(m_handler.m_keyData.getSecretKey())
                .m_bytes.toByteArray());
            cancel.getOutputStream().flush();
            cancel.getInputStream().read();
        }
        catch (IOException e)
        {
            throw PGJDBCDriver.s_PostgreSQLMessages.createGeneralException(
                PGJDBCMessageKey.CONN_GENERAL_ERR.name(), e);
        }
    }

    /**
     * Sends a Sync, so the server ends any extended-query exchange in progress; its
     * ReadyForQuery goes to a context of its own. Does nothing once the socket is closed.
     */
    public void sync() throws ErrorException
    {
        if (m_socket.isClosed())
        {
            return;
        }
        send(PGMessagingContext.createStatementContext(this, null, 0, 0, m_log, m_warningListener, null), SYNC);
    }

    /**
     * The latest value of a server setting the server reported (server_version, ...).
     */
    public String getParameterStatus(String name)
    {
        return m_handler.m_parameterStatus.get(name);
    }

    public void close()
    {
        try
        {
            write(new Packet().toMessage('X'), true);
        }
        catch (ErrorException e)
        {
            LogUtilities.logDebug(e, m_log);
        }
        try
        {
            m_socket.close();
        }
        catch (IOException e)
        {
            LogUtilities.logDebug(e, m_log);
        }
    }

    private static String statementName(PGMessagingContext ctx)
    {
        return (null == ctx.m_serverStatementName) ? "" : new String(ctx.m_serverStatementName, StandardCharsets.UTF_8);
    }

    private static final byte[] SYNC = new Packet().toMessage('S');

    private static byte[] parse(String name, String query, List<Integer> parameterOids)
    {
        Packet parse = new Packet().cstring(name).cstring(query);
        parse.int16((null == parameterOids) ? 0 : parameterOids.size());
        if (null != parameterOids)
        {
            for (Integer oid : parameterOids)
            {
                parse.int32(oid);
            }
        }
        return parse.toMessage('P');
    }

    /**
     * Bind to the unnamed portal, all parameters and results in text format.
     */
    private static byte[] bind(String statement, byte[][] parameters)
    {
        Packet bind = new Packet().cstring("").cstring(statement).int16(0);
        bind.int16((null == parameters) ? 0 : parameters.length);
        if (null != parameters)
        {
            for (byte[] value : parameters)
            {
                if (null == value)
                {
                    bind.int32(-1);
                }
                else
                {
                    bind.int32(value.length);
                    bind.m_bytes.writeBytes(value);
                }
            }
        }
        return bind.int16(0).toMessage('B');
    }

    /**
     * Registers the context for the replies and sends the request, as one step.
     */
    private synchronized void send(PGMessagingContext ctx, byte[] request) throws ErrorException
    {
        m_handler.addPipeline(ctx);
        write(request, true);
    }

    private synchronized void write(byte[] request, boolean flush) throws ErrorException
    {
        try
        {
            m_out.write(request);
            if (flush)
            {
                m_out.flush();
            }
        }
        catch (IOException e)
        {
            // The socket is broken: closed, a read ends the waiting contexts and tells their
            // socket-close listeners.
            try
            {
                m_socket.close();
            }
            catch (IOException closing)
            {
                LogUtilities.logDebug(closing, m_log);
            }
            m_handler.fill();
            throw PGJDBCDriver.s_PostgreSQLMessages.createGeneralException(
                PGJDBCMessageKey.CONN_GENERAL_ERR.name(), e);
        }
    }

    /**
     * An outbound message under construction.
     */
    private static final class Packet
    {
        private final ByteArrayOutputStream m_bytes = new ByteArrayOutputStream();

        Packet int32(int value)
        {
            m_bytes.writeBytes(ByteBuffer.allocate(4).putInt(value).array());
            return this;
        }

        Packet int16(int value)
        {
            m_bytes.writeBytes(ByteBuffer.allocate(2).putShort((short) value).array());
            return this;
        }

        Packet int8(int value)
        {
            m_bytes.write(value);
            return this;
        }

        Packet cstring(String value)
        {
            m_bytes.writeBytes(value.getBytes(StandardCharsets.UTF_8));
            m_bytes.write(0);
            return this;
        }

        /**
         * The message with its type byte (none when type is 0) and length.
         */
        byte[] toMessage(char type)
        {
            byte[] body = m_bytes.toByteArray();
            ByteBuffer message = ByteBuffer.allocate(body.length + ((0 == type) ? 4 : 5));
            if (0 != type)
            {
                message.put((byte) type);
            }
            return message.putInt(body.length + 4).put(body).array();
        }
    }
}
