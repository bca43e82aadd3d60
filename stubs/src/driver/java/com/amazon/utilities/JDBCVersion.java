package com.amazon.utilities;

/**
 * Stand-in for the driver framework's JDBCVersion: the JDBC level a statement serves.
 */
public enum JDBCVersion
{
    JDBC42
}
