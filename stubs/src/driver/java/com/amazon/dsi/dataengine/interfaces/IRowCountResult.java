package com.amazon.dsi.dataengine.interfaces;

import com.amazon.support.exceptions.ErrorException;

/**
 * Stand-in for the driver framework's IRowCountResult: the number of rows a statement changed.
 */
public interface IRowCountResult
{
    long getRowCount() throws ErrorException;
}
