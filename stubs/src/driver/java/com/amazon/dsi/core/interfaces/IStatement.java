package com.amazon.dsi.core.interfaces;

import com.amazon.dsi.core.utilities.Variant;
import com.amazon.dsi.dataengine.interfaces.IDataEngine;
import com.amazon.support.IWarningListener;
import com.amazon.support.exceptions.ErrorException;

/**
 * Stand-in for the driver framework's IStatement: a driver statement with numbered properties
 * (2 maximum rows, 6 rows fetched per round trip) that makes data engines.
 */
public interface IStatement
{
    Variant getProperty(int key);

    void setProperty(int key, Variant value) throws ErrorException;

    IDataEngine createDataEngine() throws ErrorException;

    IWarningListener getWarningListener();

    IConnection getParentConnection();

    void close();
}
