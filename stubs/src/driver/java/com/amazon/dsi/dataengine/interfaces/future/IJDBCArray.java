package com.amazon.dsi.dataengine.interfaces.future;

import com.amazon.dsi.dataengine.interfaces.IArray;

/**
 * Stand-in for the driver framework's IJDBCArray: a JDBC array that wraps a driver array.
 */
public interface IJDBCArray
{
    IArray getDSIArray();
}
