/*
 * Decodes the body of an authentication request into its request code plus, depending on that
 * code, a 4-byte salt or a list of mechanism names, which the getters return for the caller to
 * choose its reply.
 */
package com.amazon.redshift.client.messages.inbound;

import com.amazon.jdbc.communications.interfaces.IInboundMessage;
import com.amazon.redshift.api.PGDataTypeUtilities;
import com.amazon.redshift.core.IPGLogger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Authentication ('R'): what the server asks for (0 done, 3 cleartext password, 5 MD5 password
 * with a 4-byte salt, 10 SASL with its mechanism names).
 */
public class Authentication implements IInboundMessage
{
    private final int m_type;
    /**
     * Left null unless the code is 5; getSalt returns this array itself, not a copy.
     */
    private byte[] m_salt;
    private final List<String> m_mechanisms = new ArrayList<String>();

    public Authentication(ByteBuffer buffer, IPGLogger log)
    {
        m_type = buffer.getInt();
        if (5 == m_type)
        {
            m_salt = new byte[4];
            buffer.get(m_salt);
        }
        else if (10 == m_type)
        {
            String mechanism;
            // Reads null-terminated names until an empty one ends the list, so two names followed
            // by an empty string give a two-element list.
            while (!(mechanism = PGDataTypeUtilities.readCString(buffer)).isEmpty())
            {
                m_mechanisms.add(mechanism);
            }
        }
    }

    public int getType()
    {
        return m_type;
    }

    public byte[] getSalt()
    {
        return m_salt;
    }

    public List<String> getMechanisms()
    {
        return m_mechanisms;
    }

    @Override
    public String toString()
    {
        return "Authentication(" + m_type + ")";
    }
}
