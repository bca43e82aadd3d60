package com.amazon.redshift.core.jdbc42;

import com.amazon.dsi.dataengine.interfaces.IResultSet;
import com.amazon.jdbc.interfaces.IResultSetParent;
import com.amazon.jdbc.jdbc42.S42ForwardResultSet;
import com.amazon.support.ILogger;

import java.sql.SQLException;

/**
 * The driver's JDBC 4.2 forward-only result set, such as the rows of a REF_CURSOR output
 * parameter.
 */
public class PGJDBCS42ForwardResultSet extends S42ForwardResultSet
{
    public PGJDBCS42ForwardResultSet(IResultSetParent parent, IResultSet resultSet, ILogger logger)
        throws SQLException
    {
        super(parent, resultSet, logger);
    }
}
