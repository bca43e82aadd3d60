/*
 * Streams the rows of one messaging context. hasMoreRows pulls the next DataRow from the context
 * and parks it as pending; moveToNextRow makes the pending row current and counts it. getData
 * decodes a cell of the current row from UTF-8 text by its column's type OID. A maxRows cap stops
 * reading after that many rows, and close drains whatever the context still holds. getData needs a
 * current row set by a successful moveToNextRow.
 */
package com.amazon.redshift.dataengine;

import com.amazon.dsi.dataengine.interfaces.IColumn;
import com.amazon.dsi.dataengine.interfaces.IResultSet;
import com.amazon.dsi.dataengine.utilities.DataWrapper;
import com.amazon.dsi.dataengine.utilities.TypeMetadata;
import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.redshift.api.PGDataTypeUtilities;
import com.amazon.redshift.client.PGMessagingContext;
import com.amazon.redshift.client.messages.inbound.DataRow;
import com.amazon.redshift.client.messages.inbound.RowDescription;
import com.amazon.redshift.core.PGJDBCDriver;
import com.amazon.redshift.exceptions.PGJDBCMessageKey;
import com.amazon.support.ILogger;
import com.amazon.support.LogUtilities;
import com.amazon.support.exceptions.ErrorException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A forward cursor over the rows of one messaging context, read from the socket as the cursor
 * moves. Cells are decoded from the server's text by their column's type.
 */
public class PGResultSet implements IResultSet
{
    private final PGMessagingContext m_context;
    private final ILogger m_log;
    /**
     * Read once at construction. Null means the context returns no rows, so the set has no columns
     * and no rows.
     */
    private final RowDescription m_rowDescription;
    private final int m_maxRows;
    private DataRow m_currentRow;
    /**
     * A row already read from the context by hasMoreRows but not yet handed out. Holding it means
     * repeated hasMoreRows calls read at most one row.
     */
    private DataRow m_pendingRow;
    /**
     * Counts the rows handed out by moveToNextRow; it is compared with m_maxRows.
     */
    private long m_rowsRead;

    public PGResultSet(PGMessagingContext context, ILogger log) throws ErrorException
    {
        // 0 means no row limit.
        this(context, 0, log);
    }

    /**
     * @param maxRows The most rows handed out; 0 for all.
     */
    public PGResultSet(PGMessagingContext context, int maxRows, ILogger log) throws ErrorException
    {
        m_context = context;
        m_log = log;
        m_maxRows = maxRows;
        m_rowDescription = context.getRowDescription();
    }

    @Override
    public List<? extends IColumn> getSelectColumns()
    {
        List<IColumn> columns = new ArrayList<IColumn>();
        if (null != m_rowDescription)
        {
            for (RowDescription.FieldDescription field : m_rowDescription.getFieldDescriptions())
            {
                final String name = field.getName();
                // Each column's JDBC type is mapped from its type OID when the list is built. A
                // new list is made on every call.
                final TypeMetadata type = new TypeMetadata(PGDataTypeUtilities.oidToSQLType(field.getDataTypeObjectID()));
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
                        return type;
                    }
                });
            }
        }
        return columns;
    }

    @Override
    public boolean hasMoreRows() throws ErrorException
    {
        if (null != m_pendingRow)
        {
            return true;
        }
        // For example, with maxRows 2, after two moves this returns false without reading the
        // context, leaving the rest of the rows for close to drain.
        if (null == m_rowDescription || (0 < m_maxRows && m_rowsRead >= m_maxRows))
        {
            return false;
        }
        if (m_context.doMoveToNextRow())
        {
            // The context's current row is taken into the pending slot at once, before a later
            // read of the context replaces it.
            m_pendingRow = m_context.m_currentDataRow;
            return true;
        }
        return false;
    }

    @Override
    public boolean moveToNextRow() throws ErrorException
    {
        if (!hasMoreRows())
        {
            // At the end the current row is cleared, so no earlier row stays current.
            m_currentRow = null;
            return false;
        }
        m_currentRow = m_pendingRow;
        m_pendingRow = null;
        // Counted only when a row is actually handed out.
        m_rowsRead++;
        return true;
    }

    /**
     * Puts the cell (0-based column) of the current row into out; never has more to give.
     */
    @Override
    public boolean getData(int column, long offset, long maxSize, DataWrapper out) throws ErrorException
    {
        // column is 0-based and indexes both the field descriptions and the row's cells. offset
        // and maxSize are not used, so the whole value comes back in one call.
        int oid = m_rowDescription.getFieldDescriptions()[column].getDataTypeObjectID();
        byte[] bytes = m_currentRow.getColumn(column);
        if (null == bytes)
        {
            // A null cell is stored as a null of the column's type rather than being decoded.
            out.setNull(PGDataTypeUtilities.oidToSQLType(oid));
        }
        else
        {
            try
            {
                // The bytes become UTF-8 text first and are then converted by the OID. A
                // conversion failure is rethrown as PG_QUERY_DATA_RETRIEVE_ERR.
                out.setData(PGDataTypeUtilities.oidToSQLType(oid),
                    PGDataTypeUtilities.fromText(oid, new String(bytes, StandardCharsets.UTF_8)));
            }
            catch (IncorrectTypeException e)
            {
                throw PGJDBCDriver.s_PostgreSQLMessages.createGeneralException(
                    PGJDBCMessageKey.PG_QUERY_DATA_RETRIEVE_ERR.name(), e);
            }
        }
        return false;
    }

    /**
     * Not known for rows still being read: -1.
     */
    @Override
    public long getRowCount()
    {
        return -1;
    }

    /**
     * Reads past the rows not taken, so the context's operation ends.
     */
    @Override
    public void close()
    {
        try
        {
            // Drains only when the set has rows and the context still has an open operation.
            // hasOpenOperation is checked before each read.
            while (null != m_rowDescription && m_context.hasOpenOperation() && m_context.doMoveToNextRow())
            {
            }
        }
        catch (ErrorException e)
        {
            // A read error during close is logged, not thrown, and the row slots below are still
            // cleared.
            LogUtilities.logError(e, m_log);
        }
        m_pendingRow = null;
        m_currentRow = null;
    }
}
