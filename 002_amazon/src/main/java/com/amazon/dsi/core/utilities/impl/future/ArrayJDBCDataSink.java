/*
 * Abstract sink that sends every supported way of writing an array value to the single abstract
 * doSet(IArray). set accepts null or an IJDBCArray, setNull accepts three SQL type codes, and
 * setArray unwraps the array before passing it on, so subclasses only decide where the IArray
 * goes.
 */
package com.amazon.dsi.core.utilities.impl.future;

import com.amazon.dsi.dataengine.interfaces.IArray;
import com.amazon.dsi.dataengine.interfaces.future.IJDBCArray;
import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.support.IWarningListener;
import com.amazon.support.exceptions.ErrorException;

import java.sql.SQLException;
import java.sql.Types;

public abstract class ArrayJDBCDataSink extends ConvertingJDBCDataSink
{
    public ArrayJDBCDataSink(IWarningListener warningListener)
    {
        super(warningListener);
    }

    protected abstract void doSet(IArray value) throws ErrorException;

    @Override
    public void set(Object value) throws IncorrectTypeException, ErrorException
    {
        if (value == null)
        {
            doSet(null);
        } else if (value instanceof IJDBCArray) {
            // The IJDBCArray itself is not stored; its underlying DSI array is taken with
            // getDSIArray and handed on.
            doSet(((IJDBCArray)value).getDSIArray());
        } else {
            throw new IncorrectTypeException();
        }
    }

    @Override
    public void setNull(int sqlType) throws IncorrectTypeException, SQLException, ErrorException
    {
        // Only NULL, JAVA_OBJECT and ARRAY count as null array types; any other code, such as
        // VARCHAR, throws IncorrectTypeException without calling doSet.
        switch (sqlType)
        {
        case Types.NULL:
        case Types.JAVA_OBJECT:
        case Types.ARRAY:
            doSet(null);
            break;
 
        default:
            throw new IncorrectTypeException();
        }
    }

    @Override
    public void setArray(IJDBCArray value) throws IncorrectTypeException, SQLException, ErrorException
    {
        if (value == null)
        {
            // A null array goes through setNull with ARRAY, so it takes the same path as an
            // explicit setNull(Types.ARRAY).
            setNull(Types.ARRAY);
        } else {
            doSet(value.getDSIArray());
        }
    }
}
