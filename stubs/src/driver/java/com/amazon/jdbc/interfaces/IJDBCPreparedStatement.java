package com.amazon.jdbc.interfaces;

/**
 * Stand-in for the driver framework's IJDBCPreparedStatement: the JDBC layer's prepared statement
 * as a connection hands it out.
 */
public interface IJDBCPreparedStatement
{
}
