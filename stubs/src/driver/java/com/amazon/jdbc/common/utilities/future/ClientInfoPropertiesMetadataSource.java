/*
 * Builds one row per map key, in case-sensitive string order, each holding the name, -1, the map's
 * value and an empty string. moveToNextRow advances a cursor that starts at -1 and stops one past
 * the last row. getSqlDataSource reads a 0-based column of the current row and fails when no row
 * is current. close and closeCursor move the cursor past the end.
 */
package com.amazon.jdbc.common.utilities.future;

import com.amazon.dsi.dataengine.interfaces.IColumn;
import com.amazon.dsi.dataengine.interfaces.future.IResultSet;
import com.amazon.dsi.dataengine.interfaces.future.ISqlDataSource;
import com.amazon.dsi.dataengine.interfaces.future.ISqlDataSourceVector;
import com.amazon.dsi.dataengine.utilities.CursorType;
import com.amazon.dsi.dataengine.utilities.TypeMetadata;
import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.support.IWarningListener;
import com.amazon.support.exceptions.ErrorException;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the driver framework's ClientInfoPropertiesMetadataSource: the rows of
 * DatabaseMetaData.getClientInfoProperties (NAME, MAX_LEN, DEFAULT_VALUE, DESCRIPTION), one per
 * client-info property, sorted by name.
 */
public class ClientInfoPropertiesMetadataSource implements IResultSet, ISqlDataSourceVector
{
    private static final String[] COLUMNS = { "NAME", "MAX_LEN", "DEFAULT_VALUE", "DESCRIPTION" };

    private final List<Object[]> m_rows = new ArrayList<Object[]>();
    private int m_current = -1;
    private int m_fetchSize;

    public ClientInfoPropertiesMetadataSource(Map<String, String> properties, IWarningListener warningListener)
    {
        List<String> names = new ArrayList<String>(properties.keySet());
        Collections.sort(names);
        for (String name : names)
        {
            m_rows.add(new Object[] { name, Integer.valueOf(-1), properties.get(name), "" });
        }
    }

    @Override
    public void registerWarningListener(IWarningListener listener)
    {
    }

    @Override
    public List<? extends IColumn> getSelectColumns()
    {
        List<IColumn> columns = new ArrayList<IColumn>();
        for (final String name : COLUMNS)
        {
            columns.add(new IColumn()
            {
                @Override
                public String getName()
                {
                    return name;
                }

                @Override
                public TypeMetadata getTypeMetadata()
                {
                    return new TypeMetadata("MAX_LEN".equals(name) ? Types.INTEGER : Types.VARCHAR);
                }
            });
        }
        return columns;
    }

    @Override
    public ISqlDataSource getSqlDataSource(final int index) throws ErrorException
    {
        if (m_current < 0 || m_current >= m_rows.size())
        {
            throw new ErrorException("No current row");
        }
        final Object value = m_rows.get(m_current)[index];
        return new ISqlDataSource()
        {
            @Override
            public Object get()
            {
                return value;
            }

            @Override
            public Reader getAsReader() throws IncorrectTypeException
            {
                throw new IncorrectTypeException();
            }

            @Override
            public InputStream getAsInputStream() throws IncorrectTypeException
            {
                throw new IncorrectTypeException();
            }
        };
    }

    @Override
    public boolean rowDeleted()
    {
        return false;
    }

    @Override
    public boolean rowInserted()
    {
        return false;
    }

    @Override
    public boolean rowUpdated()
    {
        return false;
    }

    @Override
    public boolean hasMoreRows()
    {
        return m_current + 1 < m_rows.size();
    }

    @Override
    public boolean moveToNextRow()
    {
        if (m_current < m_rows.size())
        {
            m_current++;
        }
        return m_current < m_rows.size();
    }

    @Override
    public long getRowCount()
    {
        return m_rows.size();
    }

    @Override
    public boolean hasRowCount()
    {
        return true;
    }

    @Override
    public boolean supportsHasMoreRows()
    {
        return true;
    }

    @Override
    public void closeCursor()
    {
        m_current = m_rows.size();
    }

    @Override
    public boolean getDataNeeded(int index)
    {
        return true;
    }

    @Override
    public void setDataNeeded(int index, boolean neededByResultSets)
    {
    }

    @Override
    public int getFetchSize()
    {
        return m_fetchSize;
    }

    @Override
    public void setFetchSize(int numRows)
    {
        m_fetchSize = numRows;
    }

    @Override
    public void setCursorType(CursorType cursorType)
    {
    }

    @Override
    public void close()
    {
        closeCursor();
    }
}
