package com.amazon.dsi.core.utilities.impl.future;

import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.support.IWarningListener;
import com.amazon.support.exceptions.ErrorException;

import java.sql.SQLException;
import java.util.UUID;

/**
 * Abstract base class suitable for representing c_guid column automation extensions (also
 * known as 'variables' in CoreJDBC). Subclasses only have to implement the
 * {@link #doSet(UUID)} method.
 */
public abstract class GuidJDBCDataSink extends ConvertingJDBCDataSink
{
    public GuidJDBCDataSink(final IWarningListener warningListener)
    {
        super(warningListener);
    }

    /* (non-Javadoc)
     * @see com.amazon.dsi.core.utilities.impl.future.ConvertingJDBCDataSink#set(java.lang.Object) */
    @Override
    public void set(final Object object) throws IncorrectTypeException, ErrorException
    {
    	// Null is allowed through and reaches doSet as null. Any type other than UUID is rejected
    	// without conversion.
    	if (null == object || object instanceof UUID)
		{
			doSet((UUID) object);
		}
		else
		{
			throw new IncorrectTypeException();
		}
    }

    protected abstract void doSet(final UUID value) throws ErrorException;

    @Override
    public void setNull(final int sqlType) throws IncorrectTypeException, SQLException, ErrorException
    {
        // Character, GUID, NULL and Java object types
        switch (sqlType)
        {
            // Only these codes clear the value. Any other code throws instead of storing null.
            case -11:
            case -10:
            case java.sql.Types.NVARCHAR:
            case -8:
            case java.sql.Types.LONGVARCHAR:
            case java.sql.Types.NULL:
            case java.sql.Types.CHAR:
            case java.sql.Types.VARCHAR:
            case java.sql.Types.JAVA_OBJECT:
                doSet(null);
                break;
            default:
                throw new IncorrectTypeException();
        }
    }

    @Override
    public void setString(final String value) throws IncorrectTypeException, SQLException, ErrorException
    {
        if (null == value)
        {
            // CHAR is among the codes setNull accepts, so a null string always ends in
            // doSet(null).
            setNull(java.sql.Types.CHAR);
        }
        else
        {
            // Malformed text makes UUID.fromString throw IllegalArgumentException, which is
            // reported as an IncorrectTypeException.
            try
            {
                doSet(UUID.fromString(value));
            }
            catch (IllegalArgumentException e)
            {
                throw new IncorrectTypeException();
            }
        }
    }
}
