/*
 * Builds the JDBC 4.1 database metadata for a connection and, while doing so, fills that
 * connection's default properties from the server. The constructor passes the SConnection and
 * logger to the parent, then runs setDefaultProperties on the same connection cast to
 * PGJDBCConnection, and turns any ErrorException into an SQLException. setDefaultProperties
 * queries the server's implementation info and SQL sizing tables and stores the server name and
 * version in static fields of PGCoreUtils, which are shared across the class rather than held per
 * connection. It adjusts a session setting when the server's major version is 9 or higher. It then
 * writes the gathered values onto the connection as numbered properties.
 */
package com.amazon.redshift.core.jdbc41;

import com.amazon.dsi.core.interfaces.IConnection;
import com.amazon.dsi.core.utilities.Variant;
import com.amazon.dsi.dataengine.utilities.DataWrapper;
import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.exceptions.ExceptionConverter;
import com.amazon.jdbc.common.SConnection;
import com.amazon.jdbc.jdbc41.S41DatabaseMetaData;
import com.amazon.redshift.client.PGMessagingContext;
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
import java.util.List;

public class PGJDBC41DatabaseMetaData extends S41DatabaseMetaData
{
	public PGJDBC41DatabaseMetaData(IConnection connection, 
			SConnection sConnection, ILogger log) throws SQLException
	{
		super(sConnection, log);
		try
		{
			// The IConnection must be a PGJDBCConnection; any other type fails this cast with a
			// ClassCastException before any query is sent.
			setDefaultProperties((PGJDBCConnection)connection);
		} 
		catch (ErrorException e) 
		{
            throw ExceptionConverter.getInstance().
            		toSQLException(e, m_warningListener, m_logger);
		}
	}
    
    private void setDefaultProperties(PGJDBCConnection connection) 
            throws ErrorException 
    {
        // The two info ids give two rows, and each row carries its character_value together with
        // the version() text, which is the same in every row of one query.
        List<PGMessagingContext> list = connection.getPostgresqlClient().
                directExecute("SELECT character_value, version() FROM " +
                        "INFORMATION_SCHEMA.SQL_IMPLEMENTATION_INFO WHERE " +
                        "implementation_info_id = '17' or " +
                         "implementation_info_id = '18'", 0, null);
         PGResultSet resultSet 
                    = new PGResultSet(list.get(0), 0, m_logger);
         ArrayList<String> infoList = new ArrayList<String>();
         while (resultSet.hasMoreRows())
         {
             DataWrapper dataWrapper = new DataWrapper();
             if (resultSet.moveToNextRow())
             {
                 resultSet.getData(0, 0, -1, dataWrapper);
                 try
                 {
					String tmp = dataWrapper.getVarChar();
					// A null value is kept as an empty string, so each row still takes one slot
					// and the name and version positions do not shift.
					if(null != tmp) infoList.add(tmp);
					else infoList.add("");
				}
                 catch (IncorrectTypeException e)
                 {
     				throw PGJDBCDriver.s_PostgreSQLMessages.createGeneralException(
			    			PGJDBCMessageKey.CONN_DEFAULT_PROP_ERR.name(), e);
     			}
                 resultSet.getData(1, 0, -1, dataWrapper);
                 try 
                 {
                	 String tmp = dataWrapper.getVarChar();
                	 if(null != tmp) 
                	 {
                		 // The match is case-insensitive and may occur anywhere in the text, so a
                		 // version string containing "Redshift" sets the static flag; this method
                		 // never resets it to false.
                		 if(tmp.matches("(?i:.*redshift.*)"))
                		 {
                			 PGCoreUtils.REDSHIFT_SERVER = true;
                		 }
                	 }
                 } 
                 catch (IncorrectTypeException e) 
                 {
                	LogUtilities.logError(e, m_logger);
 					throw PGJDBCDriver.s_PostgreSQLMessages.createGeneralException(
 			    			PGJDBCMessageKey.CONN_GENERAL_ERR.name(), 
 			    				e.getCause());
                 }
             }
         }
         resultSet.close();
        // The first collected value becomes SERVER_NAME and the second SERVER_VERSION; if fewer
        // than two rows came back, get throws IndexOutOfBoundsException.
        PGCoreUtils.SERVER_NAME = infoList.get(0);
        PGCoreUtils.SERVER_VERSION = infoList.get(1);             
 	
        // The major version is the text before the first dot: "9.6" gives 9 and turns on
        // extra_float_digits = 3, while "8.0.2" gives 8 and skips it. A first piece that is not a
        // number throws NumberFormatException out of this method.
        if (Integer.parseInt(PGCoreUtils.SERVER_VERSION.split("\\.")[0]) >= 9) {
            connection.getPostgresqlClient().directExecuteImmediately(
                    "SET extra_float_digits = 3", null);
        }
        
         // Holds one int per sizing row, in the CASE order of the query, so index 0 is sizing_id
         // 34 and index 10 is sizing_id 101.
         ArrayList<Integer> sqlSizingList = new ArrayList<Integer>();
         // The rows are ordered as the ids are listed, the order in which the properties below
         // read them.
         list = connection.getPostgresqlClient().directExecute("SELECT " +
                        "supported_value FROM INFORMATION_SCHEMA.SQL_SIZING " +
                                  "WHERE sizing_id = 34 or " +
                                  "sizing_id = 30 or " +
                                  "sizing_id = 31 or " +
                                  "sizing_id = 10005 or " +
                                  "sizing_id = 32 or " +
                                  "sizing_id = 35 or " +
                                  "sizing_id = 107 or " +
                                  "sizing_id = 97 or " +
                                  "sizing_id = 99 or " +
                                  "sizing_id = 100 or " +
                                  "sizing_id = 101 " +
                                  "ORDER BY CASE sizing_id WHEN 34 THEN 0 WHEN 30 THEN 1 " +
                                  "WHEN 31 THEN 2 WHEN 10005 THEN 3 WHEN 32 THEN 4 " +
                                  "WHEN 35 THEN 5 WHEN 107 THEN 6 WHEN 97 THEN 7 " +
                                  "WHEN 99 THEN 8 WHEN 100 THEN 9 WHEN 101 THEN 10 END", 0, null);
         resultSet = new PGResultSet(list.get(0), 0, m_logger);
         while (resultSet.hasMoreRows())
         {
             DataWrapper dataWrapper = new DataWrapper();
             resultSet.moveToNextRow();
             resultSet.getData(0, 0, -1, dataWrapper);
             try
             {
				int tmp = -1;
                //If NULL no value was returned, so -1 is used.
             	if (null != dataWrapper.getInteger()) 
             	{
            		// A present value is narrowed from long to int by safeLongToInt before it is
            		// stored.
            		tmp = PGCoreUtils.safeLongToInt((dataWrapper.getInteger()));
            	} 
				sqlSizingList.add(tmp);
			} 
             catch (IncorrectTypeException e)
             {
 				throw PGJDBCDriver.s_PostgreSQLMessages.createGeneralException(
 			    			PGJDBCMessageKey.CONN_DEFAULT_PROP_ERR.name(), e);
 			}
         }
         resultSet.close();

        try
        {
	        // String properties are wrapped as Variant type 0; all of the values are fixed
	        // literals except the schema, which comes from the connection settings.
	        connection.setProperty(101, new Variant(0, 
	        		"PostgreSQLJDBCDriver"));
	        connection.setProperty(139,
	        		new Variant(0, "User"));
	        connection.setProperty(22,
	        		new Variant(0, connection.
	        				getConnectionSettings().m_Schema));
	        connection.setProperty(58,
	        		new Variant(0, "\""));
	        connection.setProperty(80,
	        		new Variant(0, "N"));
	        
	        //Set the SQL_SIZING values
	        connection.setProperty(69,
	        		new Variant(2, (char)(int)(sqlSizingList.get(0))));
	        // Each sizing int is cast to char and wrapped as Variant type 2, so a -1 placeholder
	        // becomes char 65535 while 128 stays 128. Index i of sqlSizingList feeds the i-th
	        // sizing setProperty here, so the query's CASE order and this order must change
	        // together.
	        connection.setProperty(71, 
	        		new Variant(2, (char)(int) (sqlSizingList.get(1))));
	        connection.setProperty(72, 
	        	new Variant(2, (char)(int) (sqlSizingList.get(2))));
	        connection.setProperty(73,
	        		new Variant(2, (char)(int)(sqlSizingList.get(3))));
	        connection.setProperty(66,
	        		new Variant(2, (char)(int)(sqlSizingList.get(4))));
	        connection.setProperty(68,
	        		new Variant(2, (char)(int)(sqlSizingList.get(5))));
	        connection.setProperty(75,
	        		new Variant(2, (char)(int)(sqlSizingList.get(6))));
	        connection.setProperty(76, 
	        		new Variant(2, (char)(int)(sqlSizingList.get(7))));
	        connection.setProperty(81, 
	        		new Variant(2, (char)(int)(sqlSizingList.get(8))));
	        connection.setProperty(83,
	        	new Variant(2, (char)(int)(sqlSizingList.get(9))));
	        connection.setProperty(85,
	        		new Variant(2, (char)(int)(sqlSizingList.get(10))));
	        // The static name and version read above are also stored on this connection as
	        // properties.
	        connection.setProperty(41, 
	        		new Variant(0, PGCoreUtils.SERVER_NAME));
	        connection.setProperty(42,
	        		new Variant(0, PGCoreUtils.SERVER_VERSION));
        } catch (Exception e) {
			// Any failure in this block is reported as CONN_DEFAULT_PROP_ERR, including an
			// IndexOutOfBoundsException when fewer than eleven sizing rows came back. Only
			// e.getCause() is attached, and it is null for exceptions raised without a cause.
			throw PGJDBCDriver.s_PostgreSQLMessages.createGeneralException(
		    			PGJDBCMessageKey.CONN_DEFAULT_PROP_ERR.name(), 
		    				e.getCause());
		} 
    }

}
