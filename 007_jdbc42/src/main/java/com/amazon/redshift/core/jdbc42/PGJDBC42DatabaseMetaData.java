/*
 * Metadata object that, during construction, queries the server through the connection's client.
 * It records the server name and version and whether the version text matches a pattern, storing
 * these in static PGCoreUtils fields shared by every connection. It then issues session SET
 * commands and writes eleven sizing values, several fixed strings and the read-only flag into
 * numbered connection properties. The first query fills strs, where index 0 is the name and index
 * 1 is the version. The second fills sizes, whose list positions decide which property each value
 * goes to.
 */
package com.amazon.redshift.core.jdbc42;

import com.amazon.dsi.core.interfaces.IConnection;
import com.amazon.dsi.core.utilities.Variant;
import com.amazon.dsi.dataengine.utilities.DataWrapper;
import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.exceptions.ExceptionConverter;
import com.amazon.jdbc.common.SConnection;
import com.amazon.jdbc.jdbc42.S42DatabaseMetaData;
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
 * The class is to setup default properties. 
 */

public class PGJDBC42DatabaseMetaData extends S42DatabaseMetaData 
{
    /**
     * The base constructor runs first. The IConnection is cast to PGJDBCConnection, and any
     * ErrorException raised while setting properties is converted to SQLException.
     */
    public PGJDBC42DatabaseMetaData(IConnection connection, SConnection sConnection, ILogger logger) throws SQLException{
        super(sConnection, logger);

        try{
            setDefaultProperties((PGJDBCConnection) connection);
        }
        catch(ErrorException e){
            throw ExceptionConverter.getInstance().toSQLException(
                e, 
                m_warningListener, 
                m_logger);
        }
    }

    /**
     * Reads server information and sizing values and sets the default connection properties.
     *
     * @throws ErrorException if the server information cannot be read or a property cannot be set.
     */
    private void setDefaultProperties(PGJDBCConnection conn) throws ErrorException
    {
        //Get the name and version number.
        // Get the value of implementation_info_ids 17 and 18 (INFORMATION_SCHEMA.SQL_IMPLEMENTATION_INFO) 
        String query = "SELECT character_value, version() FROM " 
            + "INFORMATION_SCHEMA.SQL_IMPLEMENTATION_INFO WHERE implementation_info_id = '17' or implementation_info_id = '18'";
        
        PGResultSet rs = new PGResultSet(
            conn.getPostgresqlClient().directExecute(query, false, 0, 0, null, true), m_logger);
        // Collects column 0 of each row in row order. A null is stored as an empty string so that
        // positions 0 and 1 stay aligned.
        ArrayList<String> strs = new ArrayList<String>();
        boolean redshiftServer = false;
        
        while(rs.hasMoreRows())
        {
            DataWrapper wrapper = new DataWrapper();
            // Columns are read only when the move to the next row succeeds.
            if(rs.moveToNextRow())
            {
                // The same wrapper is reused for column 1 below, overwriting this value once it
                // has been copied into strs.
                rs.getData(0, 0, -1, wrapper);
            
                try
                {
                    String value = wrapper.getVarChar();
                    if(null != value)
                        strs.add(value);
                    else
                        strs.add("");
                }
                catch(IncorrectTypeException e)
                {
                    throw PGJDBCDriver.s_PostgreSQLMessages.createGeneralException(PGJDBCMessageKey.CONN_DEFAULT_PROP_ERR.name(), e);
                }
                
                // Gets server type.
                rs.getData(1, 0, -1, wrapper);
                try
                {
                    String value = wrapper.getVarChar();
                    // Kept for this connection; the static REDSHIFT_SERVER below is shared by
                    // every connection in the JVM and only tells of the latest one.
                    if(null != value && value.matches("(?i:.*redshift.*)"))
                        redshiftServer = true;
                }
                catch(IncorrectTypeException e)
                {
                    LogUtilities.logError(e, m_logger);
                    throw PGJDBCDriver.s_PostgreSQLMessages.createGeneralException(
                        PGJDBCMessageKey.CONN_GENERAL_ERR.name(), e.getCause());
                }
                
            }
        }
        
        rs.close();
        // Requires at least two rows. With fewer, get throws IndexOutOfBoundsException before any
        // property is set.
        PGCoreUtils.SERVER_NAME = strs.get(0);
        PGCoreUtils.SERVER_VERSION = strs.get(1);
        PGCoreUtils.REDSHIFT_SERVER = redshiftServer;
        
        // For server major version 9 and above, set extra_float_digits.
        String serverVersion = strs.get(1).split("\\.")[0];
        // The major version is the text before the first dot of the version string. For example,
        // "9.6" gives 9, which meets the threshold, so the SET runs, while "8.4" skips it. A
        // non-numeric prefix throws NumberFormatException.
        if(Integer.parseInt(serverVersion) >= 9)
            conn.getPostgresqlClient().directExecuteImmediately("SET extra_float_digits = 3",null);
        if(redshiftServer)
        {
            String setApplicationName = "SET application_name = 'JDBC-" + 
                    PGJDBCDriver.DRIVER_MAJOR_VERSION + '.' + PGJDBCDriver.DRIVER_MINOR_VERSION + '.'
                    + PGJDBCDriver.DRIVER_HOT_FIX_VERSION + '.' + PGJDBCDriver.DRIVER_BUILD_NUMBER + '\'';
            
            // Ignore failure to set the application name.
            try 
            {
                conn.getPostgresqlClient().directExecuteImmediately(setApplicationName,null);
            } 
            catch (ErrorException e) 
            {
                // ignore
            }
        }

        // Get the value from INFORMATION_SCHEMA.SQL_SIZING with sizing_id:
        //          34, 30, 31, 10005, 32, 35, 107, 97, 99, 100, 101.
        ArrayList<Integer> sizes = new ArrayList<Integer>();
        // The CASE in ORDER BY puts each sizing_id at a fixed position from 0 to 10, matching the
        // order of the list.
        query = "SELECT supported_value FROM " 
            + "INFORMATION_SCHEMA.SQL_SIZING WHERE sizing_id = 34 or sizing_id = 30 or sizing_id = 31 or sizing_id = 10005 or sizing_id = 32 "
            + "or sizing_id = 35 or sizing_id = 107 or sizing_id = 97 or sizing_id = 99 or sizing_id = 100 or sizing_id = 101 "
            + "ORDER BY CASE sizing_id WHEN 34 THEN 0 WHEN 30 THEN 1 WHEN 31 THEN 2 WHEN 10005 THEN 3 WHEN 32 THEN 4 "
            + "WHEN 35 THEN 5 WHEN 107 THEN 6 WHEN 97 THEN 7 WHEN 99 THEN 8 WHEN 100 THEN 9 WHEN 101 THEN 10 END";

        // The rows are ordered as the ids are listed above, and values are mapped to properties
        // by that row position. Fewer than 11 rows makes a get below throw, and the catch at the
        // end turns that into the default-property error.
        rs = new PGResultSet(
            conn.getPostgresqlClient().directExecute(query, false, 0, 0, null, false), m_logger);
        while(rs.hasMoreRows())
        {
            DataWrapper wrapper = new DataWrapper();
            // Unlike the first loop, the result of the move is not checked before reading.
            rs.moveToNextRow();
            rs.getData(0, 0, -1, wrapper);
            
            try
            {
                // Stays -1 when the value is SQL NULL. Otherwise the long is narrowed to int by
                // safeLongToInt.
                int size = -1;
                if(null != wrapper.getInteger())
                    size = PGCoreUtils.safeLongToInt(wrapper.getInteger());

                sizes.add(size);
            }
            catch(IncorrectTypeException e)
            {
                throw PGJDBCDriver.s_PostgreSQLMessages.createGeneralException(PGJDBCMessageKey.CONN_DEFAULT_PROP_ERR.name(), e);
            }
        }
        
        rs.close();

        try
        {   
            // Set the default properties.
            conn.setProperty(101, new Variant(0, "PostgreSQLJDBCDriver"));
            conn.setProperty(139, new Variant(0, "User"));
            // Schema is taken from the connection settings.
            conn.setProperty(22, new Variant(0, conn.getConnectionSettings().m_Schema));
            conn.setProperty(58, new Variant(0, "\""));
            conn.setProperty(80, new Variant(0, "N"));            
            // Each size is cast to char for a type-2 Variant. For example, 128 becomes char 128,
            // and -1 becomes char 65535.
            conn.setProperty(69, new Variant(2, (char)sizes.get(0).intValue()));
            conn.setProperty(71, new Variant(2, (char)sizes.get(1).intValue()));
            conn.setProperty(72, new Variant(2, (char)sizes.get(2).intValue()));
            conn.setProperty(73, new Variant(2, (char)sizes.get(3).intValue()));
            conn.setProperty(66, new Variant(2, (char)sizes.get(4).intValue()));
            conn.setProperty(68, new Variant(2, (char)sizes.get(5).intValue()));
            conn.setProperty(75, new Variant(2, (char)sizes.get(6).intValue()));
            conn.setProperty(76, new Variant(2, (char)sizes.get(7).intValue()));
            conn.setProperty(81, new Variant(2, (char)sizes.get(8).intValue()));
            conn.setProperty(83, new Variant(2, (char)sizes.get(9).intValue()));
            conn.setProperty(85, new Variant(2, (char)sizes.get(10).intValue()));
            
            // Server name and version from the first query, in strs positions 0 and 1.
            conn.setProperty(41, new Variant(0, strs.get(0)));    
            conn.setProperty(42, new Variant(0, strs.get(1)));
            conn.setProperty(74, new Variant(2, (char)1)); 
            
            // Read-only setting is encoded as a long, 1 or 0, and stored in a type-3 Variant.
            long isReadOnly = 0;
            if(conn.getConnectionSettings().m_readonly)
                isReadOnly = 1;
            conn.setProperty(16, new Variant(3, isReadOnly));
        }
        catch(Exception e)
        {
            // Any failure in the block, including a missing sizes entry, becomes the
            // default-property error, which wraps the cause of the caught exception.
            throw PGJDBCDriver.s_PostgreSQLMessages.createGeneralException(
                PGJDBCMessageKey.CONN_DEFAULT_PROP_ERR.name(), e.getCause());
        }
    }

}
