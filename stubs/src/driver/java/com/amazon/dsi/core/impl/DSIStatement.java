/*
 * Imitates a statement base that stores properties in an attribute map, sets keys 2 and 6 to zero
 * when built, names its logger after the concrete class, and adds each posted warning to a
 * synchronized list.
 */
package com.amazon.dsi.core.impl;

import com.amazon.dsi.core.interfaces.IConnection;
import com.amazon.dsi.core.interfaces.IStatement;
import com.amazon.dsi.core.utilities.AttributeDataMap;
import com.amazon.dsi.core.utilities.Variant;
import com.amazon.dsi.dataengine.interfaces.IDataEngine;
import com.amazon.support.ILogger;
import com.amazon.support.IWarningListener;
import com.amazon.support.Warning;
import com.amazon.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the driver framework's DSIStatement: the statement base, bound to its connection,
 * with numbered properties (2 maximum rows, default 0 = no limit; 6 rows per fetch, default 0 =
 * all) and a warning listener that collects warnings.
 */
public abstract class DSIStatement implements IStatement
{
    private final IConnection m_connection;
    private final AttributeDataMap m_properties = new AttributeDataMap();
    private final ILogger m_log;
    private final List<Warning> m_warnings = Collections.synchronizedList(new ArrayList<Warning>());
    private final IWarningListener m_warningListener = new IWarningListener()
    {
        @Override
        public void postWarning(Warning warning)
        {
            m_warnings.add(warning);
        }
    };

    protected DSIStatement(IConnection connection) throws ErrorException
    {
        m_connection = connection;
        m_log = new DSILogger(getClass().getName());
        try
        {
            m_properties.setProperty(2, new Variant(Variant.TYPE_INT64, 0L));
            m_properties.setProperty(6, new Variant(Variant.TYPE_INT32, 0));
        }
        catch (Exception e)
        {
            throw new ErrorException(e.getMessage());
        }
    }

    public ILogger getLog()
    {
        return m_log;
    }

    @Override
    public IConnection getParentConnection()
    {
        return m_connection;
    }

    @Override
    public IWarningListener getWarningListener()
    {
        return m_warningListener;
    }

    public List<Warning> getWarnings()
    {
        return m_warnings;
    }

    @Override
    public Variant getProperty(int key)
    {
        return m_properties.getProperty(key);
    }

    @Override
    public void setProperty(int key, Variant value) throws ErrorException
    {
        m_properties.setProperty(key, value);
    }

    @Override
    public abstract IDataEngine createDataEngine() throws ErrorException;

    @Override
    public void close()
    {
    }
}
