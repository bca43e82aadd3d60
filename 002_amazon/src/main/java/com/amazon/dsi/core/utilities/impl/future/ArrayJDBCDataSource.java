/*
 * Abstract source for array values in which subclasses supply get() and the string and array
 * getters are built on it. getString returns the array's own string representation, and
 * supportsConversionToRegisteredType decides which registered output parameter types an array
 * value can be read as.
 */
package com.amazon.dsi.core.utilities.impl.future;

import com.amazon.dsi.dataengine.interfaces.IArray;
import com.amazon.dsi.dataengine.interfaces.future.IJDBCExecution;
import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.dsi.exceptions.future.UnsupportedException;
import com.amazon.support.IWarningListener;
import com.amazon.support.exceptions.ErrorException;

import java.sql.SQLException;
import java.sql.Types;

public abstract class ArrayJDBCDataSource extends ConvertingJDBCDataSource
{
    public ArrayJDBCDataSource(IWarningListener warningListener)
    {
        super(warningListener);
    }

    @Override
    public abstract IArray get() throws ErrorException;

    @Override
    public String getString() throws ErrorException, IncorrectTypeException, SQLException
    {
        IArray base = get();
        // A null array yields a null string rather than throwing.
        if (base == null)
        {
            return null;
        } else {
            return base.getStringRepresentation();
        }
    }

    @Override
    public IArray getArray() throws ErrorException, IncorrectTypeException, SQLException, UnsupportedException
    {
        return get();
    }

    @Override
    protected boolean supportsConversionToRegisteredType(IJDBCExecution.OutputParameterRegistration registeredType)
    {
        final int sqlType = getSqlTypeFromRegistration(registeredType);
        // JAVA_OBJECT and ARRAY are accepted directly; any other code is accepted only when
        // isCharType reports a character type, which getString serves.
        switch (sqlType)
        {
        case Types.JAVA_OBJECT:
        case Types.ARRAY:
            return true;
        default:
            return isCharType(sqlType);
        }
    }
}
