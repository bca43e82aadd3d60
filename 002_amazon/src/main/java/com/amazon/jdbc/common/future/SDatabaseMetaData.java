package com.amazon.jdbc.common.future;

import com.amazon.dsi.core.interfaces.IStatement;
import com.amazon.dsi.dataengine.interfaces.future.IDataEngine;
import com.amazon.dsi.dataengine.interfaces.future.IResultSet;
import com.amazon.dsi.dataengine.utilities.MetadataSourceID;
import com.amazon.dsi.dataengine.utilities.OrderType;
import com.amazon.exceptions.ExceptionConverter;
import com.amazon.jdbc.common.BaseDatabaseMetaData;
import com.amazon.jdbc.common.SConnection;
import com.amazon.jdbc.common.utilities.future.ClientInfoPropertiesMetadataSource;
import com.amazon.support.ILogger;
import com.amazon.support.exceptions.ErrorException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Abstract superclass for database metadata implementations based on our Connect
 * API datastructures.
 */
public abstract class SDatabaseMetaData extends BaseDatabaseMetaData<IDataEngine>
{
	/**
	 * Create the metadata object.
	 * 
	 * @throws SQLException On error.
	 */
	protected SDatabaseMetaData (SConnection connection, ILogger logger) throws SQLException
	{
		super (connection, logger);
	}

    /**
     * The statement argument is ignored; the engine comes from m_parentStatement. The cast throws
     * ClassCastException if that engine is not the future IDataEngine type.
     */
    @Override
	protected IDataEngine createDataEngine(IStatement statement) throws ErrorException
	{
		// We ignore/disregard this statement, as we are going to use the parent connection's statment
		// (m_parentStatement), which was set in BaseDatabaseMetaData.
		
		return (IDataEngine) m_parentStatement.createDataEngine();	
	}
    
    @Override
    protected void closeDataEngine(IDataEngine dataEngine)
    {
        dataEngine.close();    	
    }
	
    /**
     * Retrieve V2 metadata result set
     *    
     * @param id the type of metadata requested
     * @param searchPatterns the searchPatterns
     * @param orderType The type of ordering required.
     * 
     * @return The V2 metadata result set
     */
	protected IResultSet createDSIMetadataResult(
			MetadataSourceID id,
			List<String> searchPatterns, 
			OrderType orderType) throws ErrorException, SQLException
	{
		// The parameters carry this connection's search escape and identifier quote string, so
		// patterns are read with the same escaping the driver reports to callers.
		return m_dataEngine.makeNewMetadataResult(new IDataEngine.MetadataParameters(id, searchPatterns, 
            getSearchStringEscape(), getIdentifierQuoteString(), false, orderType));		
	}

	protected abstract ResultSet wrapDSIMetadataResultSet (IResultSet resultSet, MetadataSourceID dsiMetaDataInfo)
			throws SQLException;

	protected abstract ResultSet wrapDSIResultSet (IResultSet resultSet) throws SQLException;
    
	/**
	 * Get the order type used for JDBC metadata results.
	 * @return JDBC order type
	 */
	protected abstract OrderType getJDBCOrderType();

	/**
	 * Helper for creating metadata.
	 * 
	 * @param id The type of metadata to build
	 * @param searchPatterns Pattern to use during the query.
	 * @param orderType The type of ordering required.
	 * @return The wrapped metadata result set.
	 * @throws SQLException
	 */
	protected ResultSet doCreateMetadataResult(
			MetadataSourceID id, 
			List<String> searchPatterns,
			OrderType orderType) throws SQLException
	{
        try
        {
        	return wrapDSIMetadataResultSet(createDSIMetadataResult(id, searchPatterns, orderType), id);         
        }
        catch (ErrorException e)
        {
           	// Only ErrorException is converted here, reporting through the parent statement's
           	// warning listener. SQLExceptions thrown while building the parameters pass through
           	// unchanged.
           	throw ExceptionConverter.getInstance().toSQLException(e, m_parentStatement.getWarningListener());
        }
	}

	@Override
	protected ResultSet createMetaDataResult(MetadataSourceID id, List<String> patterns) throws SQLException
	{
		// Ordered results take their order from the subclass through getJDBCOrderType().
		return doCreateMetadataResult(id, patterns, getJDBCOrderType());
	}
	
	@Override
	protected ResultSet createUnorderedMetaDataResult(MetadataSourceID id, List<String> patterns) throws SQLException
	{
		// Used where the result needs no ordering, so OrderType.NONE is passed.
		return doCreateMetadataResult(id, patterns, OrderType.NONE);
	}  

	@Override
	protected ResultSet createNullMetaDataResult (MetadataSourceID id) throws SQLException
	{
		// No DSI result exists here, so wrapDSIMetadataResultSet must accept a null result set for
		// this id.
		return wrapDSIMetadataResultSet (null, id);
    }
	
	@Override
	public ResultSet getClientInfoProperties() throws SQLException 
	{
		// Client info properties come straight from the connection, not from the data engine, so
		// no ErrorException conversion is needed.
		return wrapDSIResultSet(new ClientInfoPropertiesMetadataSource(m_parentConnection
				.getConnection().getClientInfoProperties(), m_parentConnection.getWarningListener()));
	}
}
