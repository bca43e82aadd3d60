package com.amazon.dsi.dataengine.interfaces;

import com.amazon.support.exceptions.ErrorException;

/**
 * Stand-in for the driver framework's IArray: an SQL array value.
 */
public interface IArray
{
    String getStringRepresentation() throws ErrorException;

    IResultSet createResultSet(long index, int count);
}
