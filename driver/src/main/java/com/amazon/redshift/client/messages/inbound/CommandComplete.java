package com.amazon.redshift.client.messages.inbound;

import com.amazon.jdbc.communications.interfaces.IInboundMessage;
import com.amazon.redshift.api.PGDataTypeUtilities;
import com.amazon.redshift.core.IPGLogger;

import java.nio.ByteBuffer;

/**
 * CommandComplete ('C'): the command tag of a finished statement, such as "INSERT 0 3",
 * "UPDATE 2", "SELECT 5" or "BEGIN".
 */
public class CommandComplete implements IInboundMessage
{
    private final String m_tag;

    public CommandComplete(ByteBuffer buffer, int length, IPGLogger log)
    {
        m_tag = PGDataTypeUtilities.readCString(buffer);
    }

    public String getTag()
    {
        return m_tag;
    }

    /**
     * The row count at the end of the tag; -1 for a tag without one (BEGIN, CREATE TABLE, ...).
     */
    public long getRowCount()
    {
        int space = m_tag.lastIndexOf(' ');
        if (0 > space)
        {
            return -1;
        }
        try
        {
            return Long.parseLong(m_tag.substring(space + 1));
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }

    /**
     * True for statements that return rows (SELECT, FETCH, SHOW and such), whose count is not an
     * update count.
     */
    public boolean isQuery()
    {
        return m_tag.startsWith("SELECT") || m_tag.startsWith("FETCH") || m_tag.startsWith("SHOW");
    }

    @Override
    public String toString()
    {
        return "CommandComplete " + m_tag;
    }
}
