/*
 * Database metadata whose engine hooks create and close the driver statement's data engine; each
 * catalog-metadata request (ordered, unordered or null) throws SQLFeatureNotSupportedException
 * naming its source.
 */
package com.amazon.jdbc.jdbc41;

import com.amazon.dsi.core.interfaces.IStatement;
import com.amazon.dsi.dataengine.interfaces.IDataEngine;
import com.amazon.dsi.dataengine.utilities.MetadataSourceID;
import com.amazon.jdbc.common.BaseDatabaseMetaData;
import com.amazon.jdbc.common.SConnection;
import com.amazon.support.ILogger;
import com.amazon.support.exceptions.ErrorException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.List;

/**
 * Stand-in for the driver framework's S41DatabaseMetaData: the JDBC 4.1 database metadata over
 * the statement's (classic) data engine. Catalog lists are not served by this stand-in.
 */
public class S41DatabaseMetaData extends BaseDatabaseMetaData<IDataEngine>
{
    public S41DatabaseMetaData(SConnection connection, ILogger logger) throws SQLException
    {
        super(connection, logger);
    }

    @Override
    protected IDataEngine createDataEngine(IStatement statement) throws ErrorException
    {
        return statement.createDataEngine();
    }

    @Override
    protected void closeDataEngine(IDataEngine dataEngine)
    {
        dataEngine.close();
    }

    @Override
    protected ResultSet createMetaDataResult(MetadataSourceID id, List<String> patterns) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("Catalog metadata: " + id);
    }

    @Override
    protected ResultSet createUnorderedMetaDataResult(MetadataSourceID id, List<String> patterns) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("Catalog metadata: " + id);
    }

    @Override
    protected ResultSet createNullMetaDataResult(MetadataSourceID id) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("Catalog metadata: " + id);
    }
}
