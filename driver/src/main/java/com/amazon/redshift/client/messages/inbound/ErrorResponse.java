package com.amazon.redshift.client.messages.inbound;

import com.amazon.jdbc.communications.interfaces.IInboundMessage;
import com.amazon.redshift.api.PGDataTypeUtilities;
import com.amazon.redshift.core.IPGLogger;
import com.amazon.support.Warning;
import com.amazon.support.exceptions.ErrorException;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ErrorResponse ('E'): the fields of a server error, each a one-letter code and a text (S
 * severity, V severity not localized, C SQL state, M message, D detail, H hint, ...).
 */
public class ErrorResponse implements IInboundMessage
{
    /**
     * Server severities, with their rank from least to most severe.
     */
    public enum Severity
    {
        FATAL(6), PANIC(7), ERROR(5), WARNING(4), DEBUG(0), INFO(2), LOG(1), NOTICE(3);

        private final int m_rank;

        Severity(int rank)
        {
            m_rank = rank;
        }

        public int getRank()
        {
            return m_rank;
        }
    }

    protected final Map<Character, String> m_fields = new LinkedHashMap<Character, String>();

    public ErrorResponse(ByteBuffer buffer, int length, IPGLogger log)
    {
        byte code;
        while (0 != (code = buffer.get()))
        {
            m_fields.put((char) code, PGDataTypeUtilities.readCString(buffer));
        }
    }

    /**
     * The severity as sent, preferring the text that is never localized.
     */
    public String getSeverity()
    {
        String severity = m_fields.get('V');
        return (null != severity) ? severity : m_fields.get('S');
    }

    /**
     * The severity as a Severity; DEBUG1 to DEBUG5 count as DEBUG, unknown text as ERROR.
     */
    public Severity getTranslateSeverity()
    {
        String severity = String.valueOf(getSeverity());
        if (severity.startsWith("DEBUG"))
        {
            return Severity.DEBUG;
        }
        try
        {
            return Severity.valueOf(severity);
        }
        catch (IllegalArgumentException e)
        {
            return Severity.ERROR;
        }
    }

    public String getSQLState()
    {
        return m_fields.get('C');
    }

    public String getMessage()
    {
        return m_fields.get('M');
    }

    public ErrorException toErrorException()
    {
        return new ErrorException(getSQLState(), 0, toString());
    }

    public Warning toWarning()
    {
        return new Warning(getSQLState(), 0, toString());
    }

    /**
     * "SEVERITY: message", with the detail and hint when sent.
     */
    @Override
    public String toString()
    {
        StringBuilder text = new StringBuilder();
        text.append(getSeverity()).append(": ").append(getMessage());
        if (m_fields.containsKey('D'))
        {
            text.append("\n  Detail: ").append(m_fields.get('D'));
        }
        if (m_fields.containsKey('H'))
        {
            text.append("\n  Hint: ").append(m_fields.get('H'));
        }
        return text.toString();
    }
}
