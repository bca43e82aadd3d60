/*
 * Decodes a notification into the sending process id, channel and payload, read in that order, and
 * can turn it into a Warning that carries those values.
 */
package com.amazon.redshift.client.messages.inbound;

import com.amazon.jdbc.communications.interfaces.IInboundMessage;
import com.amazon.redshift.api.PGDataTypeUtilities;
import com.amazon.redshift.core.IPGLogger;
import com.amazon.support.Warning;

import java.nio.ByteBuffer;

/**
 * NotificationResponse ('A'): a NOTIFY on a channel this session listens to.
 */
public class NotificationResponse implements IInboundMessage
{
    private final int m_processId;
    private final String m_channel;
    private final String m_payload;

    public NotificationResponse(ByteBuffer buffer, IPGLogger log)
    {
        m_processId = buffer.getInt();
        m_channel = PGDataTypeUtilities.readCString(buffer);
        m_payload = PGDataTypeUtilities.readCString(buffer);
    }

    public Warning toWarning()
    {
        // The process id becomes the warning's numeric code, and the channel and payload are
        // joined into its text.
        return new Warning("01000", m_processId, "Notification on " + m_channel + ": " + m_payload);
    }

    @Override
    public String toString()
    {
        return "NotificationResponse " + m_channel + " from " + m_processId + ": " + m_payload;
    }
}
