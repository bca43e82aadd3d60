package com.amazon.redshift.client.messages.inbound;

import com.amazon.jdbc.communications.interfaces.IInboundMessage;
import com.amazon.redshift.core.IPGLogger;

import java.nio.ByteBuffer;

/**
 * DataRow ('D'): one row, as a column count and, per column, a length (-1 for NULL) and that
 * many bytes of text. A row may arrive over several reads: read() takes the rest as it comes.
 */
public class DataRow implements IInboundMessage
{
    private final byte[] m_body;
    private int m_filled;
    private int[] m_offsets;

    /**
     * @param length The message length from the header, which counts its own 4 bytes.
     */
    public DataRow(ByteBuffer buffer, IPGLogger log, int length)
    {
        m_body = new byte[length - 4];
        read(buffer);
    }

    /**
     * The bytes a buffer must hold before a row can be started: its column count.
     */
    public static int getUniqueMessageSize()
    {
        return 2;
    }

    /**
     * Takes as many of the row's remaining bytes as the buffer holds.
     */
    public void read(ByteBuffer buffer)
    {
        int count = Math.min(buffer.remaining(), m_body.length - m_filled);
        buffer.get(m_body, m_filled, count);
        m_filled += count;
    }

    public boolean isRowComplete()
    {
        return m_filled == m_body.length;
    }

    public int getNumberOfColumns()
    {
        return ((m_body[0] & 0xFF) << 8) | (m_body[1] & 0xFF);
    }

    /**
     * The column's bytes (0-based), or null for NULL. The row must be complete.
     */
    public byte[] getColumn(int column)
    {
        if (null == m_offsets)
        {
            ByteBuffer body = ByteBuffer.wrap(m_body);
            m_offsets = new int[body.getShort() & 0xFFFF];
            for (int i = 0; i < m_offsets.length; i++)
            {
                m_offsets[i] = body.position();
                int size = body.getInt();
                body.position(body.position() + Math.max(size, 0));
            }
        }
        ByteBuffer body = ByteBuffer.wrap(m_body, m_offsets[column], m_body.length - m_offsets[column]);
        int size = body.getInt();
        if (0 > size)
        {
            return null;
        }
        byte[] value = new byte[size];
        body.get(value);
        return value;
    }
}
