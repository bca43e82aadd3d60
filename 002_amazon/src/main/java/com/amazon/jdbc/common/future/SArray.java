package com.amazon.jdbc.common.future;

import com.amazon.dsi.dataengine.interfaces.IArray;
import com.amazon.jdbc.common.SConnection;
import com.amazon.jdbc.interfaces.IJDBCObjectFactory;
import com.amazon.jdbc.interfaces.IResultSetParent;
import com.amazon.support.ILogger;
import com.amazon.support.IWarningListener;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Array implementation based on our Connect API datastructures. 
 */
public class SArray extends com.amazon.jdbc.common.SArray implements IResultSetParent
{
	/**
	 * Create a new array.
	 * 
	 * @param dsiArray The underlying DSI array.
	 * @param parentConnection The connection.
	 * @param logger The driver logger.
	 * @param warningListener For pumping any warnings.
	 */
	public SArray (IArray dsiArray,
						  SConnection parentConnection,
						  ILogger logger,
						  IWarningListener warningListener)
	{
		// parentConnection must not be null, since it is dereferenced before the field is set.
		super (dsiArray, parentConnection.getDSIConnection(), logger, warningListener);

		m_parentConnection = parentConnection;
	}
	
	@Override
	protected ResultSet createResultSet(
			final long index,
			final int count) throws SQLException
	{
		// JDBC array indexes are 1-based, so zero or a negative index is rejected here as an
		// unchecked IndexOutOfBoundsException rather than an SQLException.
		if (index <= 0)
		{
			throw new IndexOutOfBoundsException (Long.toString (index));
		}
		
		return getObjectFactory().newResultSet (
				this,
				getDSIArray().createResultSet (index-1, count),
				false, // Not a result set from the datasource
				getLogger());
	}
	
	// IResultSetParent implementation
	
	@Override
	public void onResultSetClosed(ResultSet resultSet) throws SQLException
	{
		// nothing to do
	}
	
	@Override
	public String getCursorName(ResultSet resultSet) throws SQLException
	{
		// nothing to do, since this is not an open-ended result set from a statement execution
		return null;
	}

	@Override
	public SConnection getJDBCConnection() 
	{
		return m_parentConnection;
	}
	
	@Override
	public IJDBCObjectFactory getObjectFactory()
	{
		// The factory is looked up from the connection on every call rather than cached here.
		return m_parentConnection.getJDBCObjectFactory();
	}
	
	private final SConnection m_parentConnection;
}
