package com.amazon.dsi.core.interfaces;

import com.amazon.dsi.core.utilities.Variant;
import com.amazon.support.IWarningListener;
import com.amazon.support.exceptions.ErrorException;

import java.util.Map;

/**
 * Stand-in for the driver framework's IConnection: a driver connection with numbered properties
 * that makes statements.
 */
public interface IConnection
{
    IStatement createStatement() throws ErrorException;

    Variant getProperty(int key);

    void setProperty(int key, Variant value) throws ErrorException;

    /**
     * Client-info property names mapped to their default values.
     */
    Map<String, String> getClientInfoProperties();

    IWarningListener getWarningListener();

    void close();
}
