/*
 * Holds one server session per connection. connect checks the required keys, parses the properties
 * into ConnectionSettings, opens a PGClient and sets the session's search_path. After that,
 * createStatement hands the client and the socket timeout to each new statement. The settings
 * object, the transaction lock and the transaction state listener are made once with the
 * connection, and their getters return the same objects on every call. connect must run before
 * createStatement, because m_client stays null until then. close ends the client and clears it.
 */
package com.amazon.redshift.core;

import com.amazon.dsi.core.impl.DSIConnection;
import com.amazon.dsi.core.interfaces.IStatement;
import com.amazon.redshift.client.PGClient;
import com.amazon.support.LogUtilities;
import com.amazon.support.exceptions.ErrorException;

import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A connection of the driver: reads its settings, opens the protocol client and makes
 * statements. Transaction commands of its statements run under its transaction lock and report to
 * its transaction state listener.
 */
public class PGJDBCConnection extends DSIConnection
{
    /**
     * The connection's settings, read from the connection properties.
     */
    public static class ConnectionSettings
    {
        /**
         * Defaults that connect keeps when the properties have no Host or Port key.
         */
        public String m_host = "localhost";
        public int m_port = 5439;
        public String m_database;
        public String m_user;
        public String m_password;
        public String m_Schema;
        public boolean m_readonly;
        /**
         * Kept by connect when no FilterLevel key is given.
         */
        public int m_filterLevel = 3;
        /**
         * Both timeouts are in milliseconds, converted by connect from seconds. They are 0 when
         * the key is absent.
         */
        public int m_loginTimeoutMS;
        public int m_socketTimeoutMS;
    }

    /**
     * Follows BEGIN, COMMIT and ROLLBACK, so the connection knows whether a transaction is open.
     */
    public static class TransactionStateListener
    {
        /**
         * volatile, so a change made by one thread is seen by another thread that calls
         * isInTransaction without taking a lock.
         */
        private volatile boolean m_inTransaction;

        public void notifyBeginTransaction()
        {
            m_inTransaction = true;
        }

        public void notifyCommit()
        {
            m_inTransaction = false;
        }

        public void notifyRollback()
        {
            m_inTransaction = false;
        }

        public boolean isInTransaction()
        {
            return m_inTransaction;
        }
    }

    /**
     * Final and filled in place by connect, so getConnectionSettings returns the same object
     * before and after connecting.
     */
    private final ConnectionSettings m_settings = new ConnectionSettings();
    private final TransactionStateListener m_transactionStateListener = new TransactionStateListener();
    /**
     * A ReentrantLock, so a thread that already holds it can take it again without blocking
     * itself.
     */
    private final Lock m_transactionLock = new ReentrantLock();
    private final IPGLogger m_log;
    /**
     * Null until connect builds the client, and null again after close.
     */
    private PGClient m_client;

    public PGJDBCConnection(PGJDBCEnvironment environment) throws ErrorException
    {
        super(environment);
        // The class name is captured as a final local for the anonymous logger. The logger counts
        // as enabled only while the java.util.logging logger of that name allows FINE.
        final String name = getClass().getName();
        m_log = new IPGLogger()
        {
            @Override
            public String getName()
            {
                return name;
            }

            @Override
            public boolean isEnabled()
            {
                return java.util.logging.Logger.getLogger(name).isLoggable(java.util.logging.Level.FINE);
            }
        };
    }

    /**
     * Connects with the settings named by PGJDBCPropertyKey (Host, Port, UID, PWD, ConnSchema,
     * FilterLevel, loginTimeout in seconds, socketTimeout in seconds) and Database. UID and PWD
     * are required.
     */
    public void connect(Map<String, String> properties) throws ErrorException
    {
        // Every required key must map to a non-null value. A missing one fails with INVALID_LOGIN
        // naming the key, before any setting is changed.
        for (String key : PGJDBCPropertyKey.getRequiredKeys())
        {
            if (null == properties.get(key))
            {
                throw PGJDBCDriver.s_PostgreSQLMessages.createGeneralException(
                    com.amazon.redshift.exceptions.PGJDBCMessageKey.INVALID_LOGIN.name(), key + " is required");
            }
        }
        try
        {
            // A bad number in any of these lines throws NumberFormatException, which becomes
            // CONN_INVALID_PROPERTY_VALUE below. Settings parsed before the bad value keep their
            // new values.
            m_settings.m_host = properties.getOrDefault(PGJDBCPropertyKey.HOST_KEY, m_settings.m_host);
            m_settings.m_port = Integer.parseInt(properties.getOrDefault(PGJDBCPropertyKey.PORT_KEY, "" + m_settings.m_port));
            m_settings.m_user = properties.get(PGJDBCPropertyKey.USERNAME);
            m_settings.m_password = properties.get(PGJDBCPropertyKey.PASSWORD);
            // Without a Database key, the database is named after the user. For example, UID=sales
            // gives database sales.
            m_settings.m_database = properties.getOrDefault("Database", m_settings.m_user);
            // The schema falls back to public on every call, not to the value from an earlier
            // connect.
            m_settings.m_Schema = properties.getOrDefault(PGJDBCPropertyKey.SCHEMA_KEY, "public");
            m_settings.m_filterLevel = Integer.parseInt(properties.getOrDefault(PGJDBCPropertyKey.FILTER_LEVEL, "" + m_settings.m_filterLevel));
            // Seconds become milliseconds: loginTimeout=30 gives 30000.
            m_settings.m_loginTimeoutMS = 1000 * Integer.parseInt(properties.getOrDefault(PGJDBCPropertyKey.LOGIN_TIMEOUT_KEY, "0"));
            m_settings.m_socketTimeoutMS = 1000 * Integer.parseInt(properties.getOrDefault(PGJDBCPropertyKey.SOCKET_TIMEOUT, "0"));
        }
        catch (NumberFormatException e)
        {
            throw PGJDBCDriver.s_PostgreSQLMessages.createGeneralException(
                com.amazon.redshift.exceptions.PGJDBCMessageKey.CONN_INVALID_PROPERTY_VALUE.name(), e);
        }
        // Only the host, port and database are logged, not the user or password.
        LogUtilities.logInfo("Connecting to " + m_settings.m_host + ":" + m_settings.m_port + "/" + m_settings.m_database, m_log);
        // If building the client throws, m_client keeps its previous value and the search_path is
        // not set.
        m_client = new PGClient(m_settings.m_host, m_settings.m_port, m_settings.m_database, m_settings.m_user,
            m_settings.m_password, m_settings.m_filterLevel, m_settings.m_loginTimeoutMS, m_settings.m_socketTimeoutMS,
            m_log, getWarningListener());
        // The session works in the ConnSchema schema, its name quoted as an identifier.
        m_client.directExecuteImmediately("SET search_path TO \"" + m_settings.m_Schema.replace("\"", "\"\"") + "\"",
            getWarningListener());
    }

    @Override
    public IStatement createStatement() throws ErrorException
    {
        // Each statement gets the client current at this moment, so a statement made before
        // connect gets null.
        return new PGJDBCStatement(this, m_client, m_settings.m_socketTimeoutMS);
    }

    public PGClient getPostgresqlClient()
    {
        return m_client;
    }

    public Lock getTransactionLock()
    {
        return m_transactionLock;
    }

    public TransactionStateListener getTransactionStateListener()
    {
        return m_transactionStateListener;
    }

    public ConnectionSettings getConnectionSettings()
    {
        return m_settings;
    }

    @Override
    public void close()
    {
        // The null check makes close do nothing before connect and on a second call.
        if (null != m_client)
        {
            m_client.close();
            m_client = null;
        }
    }
}
