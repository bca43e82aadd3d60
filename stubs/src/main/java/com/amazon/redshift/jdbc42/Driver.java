package com.amazon.redshift.jdbc42;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in for the Redshift JDBC 4.2 driver class that TedEx loads by name. It registers itself
 * with DriverManager, accepts jdbc:redshift://host:port/database URLs and hands each connection to
 * the PostgreSQL JDBC driver (jdbc:postgresql://host:port/database), so a PostgreSQL server stands
 * in for the Redshift server.
 */
public class Driver implements java.sql.Driver {

    private static final String REDSHIFT_PREFIX = "jdbc:redshift:";
    private static final String POSTGRESQL_PREFIX = "jdbc:postgresql:";

    private final java.sql.Driver postgresDriver = new org.postgresql.Driver();

    static {
        try {
            DriverManager.registerDriver(new Driver());
        } catch (SQLException ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(REDSHIFT_PREFIX);
    }

    /**
     * The PostgreSQL form of a Redshift URL: only the protocol changes.
     */
    static String toPostgresUrl(String url) {
        return POSTGRESQL_PREFIX + url.substring(REDSHIFT_PREFIX.length());
    }

    /**
     * Returns null for URLs of other drivers, as DriverManager expects.
     */
    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        return postgresDriver.connect(toPostgresUrl(url), info);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
        return acceptsURL(url) ? postgresDriver.getPropertyInfo(toPostgresUrl(url), info) : new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return postgresDriver.getMajorVersion();
    }

    @Override
    public int getMinorVersion() {
        return postgresDriver.getMinorVersion();
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return postgresDriver.getParentLogger();
    }
}
