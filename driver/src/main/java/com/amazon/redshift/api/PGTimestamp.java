package com.amazon.redshift.api;

import java.sql.Timestamp;

/**
 * A timestamp read from the server that keeps the server's own text for it (with its time zone
 * offset, if any), since a Timestamp alone loses that offset.
 */
public class PGTimestamp extends Timestamp
{
    private static final long serialVersionUID = 1L;

    private final String m_postgresqlString;

    public PGTimestamp(Timestamp value, String postgresqlString)
    {
        super(value.getTime());
        setNanos(value.getNanos());
        m_postgresqlString = postgresqlString;
    }

    public String getPostgresqlString()
    {
        return m_postgresqlString;
    }
}
