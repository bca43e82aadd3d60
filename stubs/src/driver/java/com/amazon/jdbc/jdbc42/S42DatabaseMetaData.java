package com.amazon.jdbc.jdbc42;

import com.amazon.jdbc.common.SConnection;
import com.amazon.jdbc.jdbc41.S41DatabaseMetaData;
import com.amazon.support.ILogger;

import java.sql.SQLException;

/**
 * Stand-in for the driver framework's S42DatabaseMetaData: the JDBC 4.2 database metadata.
 */
public class S42DatabaseMetaData extends S41DatabaseMetaData
{
    public S42DatabaseMetaData(SConnection connection, ILogger logger) throws SQLException
    {
        super(connection, logger);
    }
}
