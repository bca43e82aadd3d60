/*
 * Decodes a column list as an unsigned column count followed by one FieldDescription per column.
 * Each one is read in turn from the shared buffer, so each starts where the previous one ended.
 * Only the name, type OID, type size and type modifier are kept, and the other wire fields are
 * read and dropped.
 */
package com.amazon.redshift.client.messages.inbound;

import com.amazon.jdbc.communications.interfaces.IInboundMessage;
import com.amazon.redshift.api.PGDataTypeUtilities;
import com.amazon.redshift.core.IPGLogger;

import java.nio.ByteBuffer;

/**
 * RowDescription ('T'): the name, type and size of each column of the rows that follow.
 */
public class RowDescription implements IInboundMessage
{
    /**
     * One column of a RowDescription.
     */
    public static class FieldDescription
    {
        private final String m_name;
        private final int m_dataTypeObjectID;
        private final short m_dataTypeSize;
        private final int m_typeModifier;

        /**
         * Reads the fields in wire order. Every read, kept or not, advances the buffer, so
         * removing a discarded read would misalign every later column.
         */
        FieldDescription(ByteBuffer buffer)
        {
            m_name = PGDataTypeUtilities.readCString(buffer);
            // These are the table OID and the column number, which are skipped.
            buffer.getInt();
            buffer.getShort();
            m_dataTypeObjectID = buffer.getInt();
            m_dataTypeSize = buffer.getShort();
            m_typeModifier = buffer.getInt();
            // This is the format code, which is skipped.
            buffer.getShort();
        }

        public String getName()
        {
            return m_name;
        }

        public int getDataTypeObjectID()
        {
            return m_dataTypeObjectID;
        }

        public short getDataTypeSize()
        {
            return m_dataTypeSize;
        }

        public int getTypeModifier()
        {
            return m_typeModifier;
        }
    }

    private final FieldDescription[] m_fieldDescriptions;

    public RowDescription(ByteBuffer buffer, IPGLogger log)
    {
        // Masking keeps a count above 32767 from turning negative.
        m_fieldDescriptions = new FieldDescription[buffer.getShort() & 0xFFFF];
        for (int i = 0; i < m_fieldDescriptions.length; i++)
        {
            m_fieldDescriptions[i] = new FieldDescription(buffer);
        }
    }

    public FieldDescription[] getFieldDescriptions()
    {
        return m_fieldDescriptions;
    }

    @Override
    public String toString()
    {
        return "RowDescription(" + m_fieldDescriptions.length + ")";
    }
}
