/*
 * Reads server metadata when the metadata object is built and stores it both as connection
 * properties and in static PGCoreUtils fields. The constructor hands off to the superclass and
 * then to setDefaultProperties, which runs two direct queries in a fixed order. The first query
 * reads SQL_IMPLEMENTATION_INFO for the server name and version strings and detects a Redshift
 * server. If the major version is at least 9, the method then sets extra_float_digits. The second
 * query reads eleven SQL_SIZING values by position, and all results are finally written to the
 * connection. The PGCoreUtils fields are static, so the most recently built instance determines
 * their values.
 */
package com.amazon.redshift.core.jdbc41;

import com.amazon.dsi.core.interfaces.IConnection;
import com.amazon.dsi.core.utilities.Variant;
import com.amazon.dsi.dataengine.utilities.DataWrapper;
import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.exceptions.ExceptionConverter;
import com.amazon.jdbc.common.SConnection;
import com.amazon.jdbc.jdbc41.S41DatabaseMetaData;
import com.amazon.redshift.core.PGCoreUtils;
import com.amazon.redshift.core.PGJDBCConnection;
import com.amazon.redshift.core.PGJDBCDriver;
import com.amazon.redshift.dataengine.PGResultSet;
import com.amazon.redshift.exceptions.PGJDBCMessageKey;
import com.amazon.support.ILogger;
import com.amazon.support.LogUtilities;
import com.amazon.support.exceptions.ErrorException;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * JDBC 4.1 database metadata implementation for the PostgreSQL.
 */
public class PGJDBC41DatabaseMetaData extends S41DatabaseMetaData
{
    /**
     * Constructs a PGJDBC41DatabaseMetaData.
     *
     * @param iconn    The internal PostgreSQL connection object.
     * @param sconn    The SQLEngine superclass connection object.
     * @param logger   The logger.
     *
     */
    public PGJDBC41DatabaseMetaData(
        IConnection iconn,
        SConnection sconn,
        ILogger logger)
        throws SQLException
    {
        super(
            sconn,
            logger);

        try
        {
            // The cast requires the internal connection to be a PGJDBCConnection. Any other
            // IConnection type fails with ClassCastException before a query runs.
            setDefaultProperties((PGJDBCConnection)iconn);

        }
        catch (ErrorException ex)
        {
            // Every ErrorException from the queries or property writes becomes a SQLException
            // through the inherited warning listener and logger, so callers of the constructor
            // only see SQLException.
            throw ExceptionConverter.getInstance().toSQLException(ex, m_warningListener, m_logger);
        }
    }

    /**********************************************************************************
     * This method obtains some metadata about the connected database and stores it
     * as properties of the connection.
     *
     * @param connection is the PGJDBCConnection for which the metadata is queried.
     * @throws ErrorException 
     ***********************************************************************************/
    private void setDefaultProperties(PGJDBCConnection connection) throws ErrorException
    {
        // Runs the query directly on the client. Rows with ids 17 and 18 each carry a
        // character_value and the same version() text. The code treats the first row read as the
        // server name and the second as the version string.
        PGResultSet dbmsInfoResultSet = new PGResultSet(connection.getPostgresqlClient().directExecute(
                "SELECT character_value, version() FROM INFORMATION_SCHEMA.SQL_IMPLEMENTATION_INFO"
                + " WHERE implementation_info_id = '17' or implementation_info_id = '18'",
                false, 0, 0, null, true)
                , m_logger);

        // Collects the first column of each row in read order, one entry per row, so list
        // positions match row positions.
        ArrayList<String> dbmsValueList = new ArrayList<String>();

        final int COLUMN_SUPPORTED_VALUE_DRIVER_PERPERTY = 0;
        final int COLUMN_VERSION = 1;
        final String ERROR_VALUE_COLUMN_DRIVER_PERPERTY = "";

        while (dbmsInfoResultSet.hasMoreRows())
        {
            DataWrapper tempDataWrapper = new DataWrapper();
            // Data is read only when the cursor actually advanced; otherwise the loop condition is
            // checked again.
            if(dbmsInfoResultSet.moveToNextRow())
            {
                // Reads column 0 from offset 0, with -1 as the length, into the wrapper made fresh
                // for this row.
                dbmsInfoResultSet.getData(COLUMN_SUPPORTED_VALUE_DRIVER_PERPERTY, 0L, -1L, tempDataWrapper);
                try
                {
                    String value = tempDataWrapper.getVarChar();
                    if(null != value)
                    {
                        dbmsValueList.add(value);
                    }
                    else
                    {
                        // A null value still adds an entry, the placeholder constant, so the
                        // second row's value stays at index 1.
                        dbmsValueList.add(ERROR_VALUE_COLUMN_DRIVER_PERPERTY);
                    }
                }
                catch (IncorrectTypeException e)
                {
                    throw PGJDBCDriver.s_PostgreSQLMessages.createGeneralException(PGJDBCMessageKey.CONN_DEFAULT_PROP_ERR.name(), e);
                }

                // The same wrapper is reused for column 1 and overwrites the first column's value,
                // which has already been copied into the list.
                dbmsInfoResultSet.getData(COLUMN_VERSION, 0L, -1L, tempDataWrapper);
                try
                {
                    String value = tempDataWrapper.getVarChar();
                    //detect Redshift server
                    if (null != value && value.matches("(?i:.*redshift.*)")) {
                        // The match ignores case and may occur anywhere in the text, so "Redshift"
                        // or "REDSHIFT" inside version() both set the flag. The field is static
                        // and shared across connections, and this code only ever sets it to true.
                        PGCoreUtils.REDSHIFT_SERVER = true;
                    }
                }
                catch (IncorrectTypeException e)
                {
                    // Unlike the first column's failure, this one is logged before it is rethrown,
                    // and it passes the exception's cause rather than the exception itself.
                    LogUtilities.logError(e, m_logger);
                    throw PGJDBCDriver.s_PostgreSQLMessages.createGeneralException(
                            PGJDBCMessageKey.CONN_GENERAL_ERR.name(), e.getCause());
                }
            }
        }
        // The first result set is closed before any further statement runs on the same client.
        dbmsInfoResultSet.close();

        // Both reads need at least two rows; with fewer, get throws IndexOutOfBoundsException,
        // which nothing in this method catches.
        PGCoreUtils.SERVER_NAME = dbmsValueList.get(0);
        PGCoreUtils.SERVER_VERSION = dbmsValueList.get(1);

        //set extra_float_digits
        int majorVersionNumber = Integer.parseInt(dbmsValueList.get(1).split("\\.")[0]);
        // The major version is the text before the first dot of the second row's value: "9.6"
        // gives 9 and runs the SET, while "8.0.2" gives 8 and skips it. If that first part is not
        // an integer, parseInt throws NumberFormatException.
        if(majorVersionNumber >= 9){
        	connection.getPostgresqlClient().directExecuteImmediately("SET extra_float_digits = 3", null);
        }

        //take care of parameter values
        ArrayList<Integer> propertyValueList = new ArrayList<Integer>();

        // The rows are ordered as the ids are listed, the order in which the properties below
        // read them.
        PGResultSet propertyInfoResultSet = new PGResultSet(connection.getPostgresqlClient().directExecute(
                "SELECT supported_value FROM INFORMATION_SCHEMA.SQL_SIZING "
                + "WHERE sizing_id = 34 or sizing_id = 30 or sizing_id = 31 or sizing_id = 10005 or sizing_id = 32"
                + " or sizing_id = 35 or sizing_id = 107 or sizing_id = 97 or sizing_id = 99"
                + " or sizing_id = 100 or sizing_id = 101"
                + " ORDER BY CASE sizing_id WHEN 34 THEN 0 WHEN 30 THEN 1 WHEN 31 THEN 2 WHEN 10005 THEN 3"
                + " WHEN 32 THEN 4 WHEN 35 THEN 5 WHEN 107 THEN 6 WHEN 97 THEN 7 WHEN 99 THEN 8"
                + " WHEN 100 THEN 9 WHEN 101 THEN 10 END",
                false, 0, 0, null, false)
                , m_logger);

        final int SUPPORTED_VALUE_COLUMN_CONN_PROPERTY = 0;
        // A null supported_value is stored as -1, so each sizing row still occupies its own
        // position.
        final int ERROR_VALUE_COLUMN_CONN_PROPERTY = -1;

        while (propertyInfoResultSet.hasMoreRows())
        {
            DataWrapper tempDataWrapper = new DataWrapper();
            propertyInfoResultSet.moveToNextRow();
            propertyInfoResultSet.getData(SUPPORTED_VALUE_COLUMN_CONN_PROPERTY, 0L, -1L, tempDataWrapper);

            try
            {
                int tempPropertyValue;

                if(null != tempDataWrapper.getInteger() )
                {
                    // Non-null values are narrowed from long to int by PGCoreUtils.safeLongToInt
                    // before storing.
                    tempPropertyValue = PGCoreUtils.safeLongToInt(tempDataWrapper.getInteger());
                }
                else
                {
                    tempPropertyValue = ERROR_VALUE_COLUMN_CONN_PROPERTY;
                }

                // Entries follow the ORDER BY, so index i holds the sizing id that the CASE
                // expression maps to position i; for example, index 3 is sizing_id 10005.
                propertyValueList.add(tempPropertyValue);
            }
            catch (IncorrectTypeException e)
            {
                throw PGJDBCDriver.s_PostgreSQLMessages.createGeneralException(PGJDBCMessageKey.CONN_DEFAULT_PROP_ERR.name(), e);
            }
        }
        propertyInfoResultSet.close();

        // Any exception in this block is rethrown as a default-property ErrorException carrying
        // the original exception's cause. This includes IndexOutOfBoundsException when the sizing
        // query returned fewer than eleven rows.
        try
        {
            connection.setProperty(101, new Variant(0,
                    "PostgreSQLJDBCDriver"));
            connection.setProperty(139, new Variant(0,
                    "User"));
            // The schema value comes from the connection settings rather than from either query.
            connection.setProperty(22, new Variant(0,
                    connection.getConnectionSettings().m_Schema));
            connection.setProperty(58, new Variant(0,
                    "\""));
            connection.setProperty(80, new Variant(0,
                    "N"));

            // Properties filled from the SQL_SIZING query results, in result order
            connection.setProperty(69, new Variant(2,
                    (char)propertyValueList.get(0).intValue()));
            // Each int is cast to char, which keeps only its low 16 bits. So the -1 placeholder
            // becomes 65535, and a value of 70000 becomes 4464.
            connection.setProperty(71, new Variant(2,
                    (char)propertyValueList.get(1).intValue()));
            connection.setProperty(72, new Variant(2,
                    (char)propertyValueList.get(2).intValue()));
            connection.setProperty(73, new Variant(2,
                    (char)propertyValueList.get(3).intValue()));
            connection.setProperty(66, new Variant(2,
		            (char)propertyValueList.get(4).intValue()));
            connection.setProperty(68, new Variant(2,
		            (char)propertyValueList.get(5).intValue()));
            connection.setProperty(75, new Variant(2,
                    (char)propertyValueList.get(6).intValue()));
            connection.setProperty(76, new Variant(2,
                    (char)propertyValueList.get(7).intValue()));
            connection.setProperty(81, new Variant(2,
                    (char)propertyValueList.get(8).intValue()));
            connection.setProperty(83, new Variant(2,
                    (char)propertyValueList.get(9).intValue()));
            connection.setProperty(85, new Variant(2,
                    (char)propertyValueList.get(10).intValue()));


            //database name and version
            connection.setProperty(41,
                    new Variant(0,dbmsValueList.get(0)));
            // Indexes 0 and 1 reuse the first query's rows, the same strings already stored in
            // PGCoreUtils.
            connection.setProperty(42,
                    new Variant(0,dbmsValueList.get(1)));

            // A fixed value of 1, not a query result, unlike the sizing-based properties above.
            connection.setProperty(74, new Variant(2,
                    (char)1));
        }
        catch (Exception e)
        {
            throw PGJDBCDriver.s_PostgreSQLMessages.createGeneralException(PGJDBCMessageKey.CONN_DEFAULT_PROP_ERR.name(),
                    e.getCause());
        }
    }
}
