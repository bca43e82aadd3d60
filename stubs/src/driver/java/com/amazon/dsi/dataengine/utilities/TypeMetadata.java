package com.amazon.dsi.dataengine.utilities;

/**
 * Stand-in for the driver framework's TypeMetadata: an SQL type code (java.sql.Types, or 101/102/
 * 107 for the year, month and year-to-month intervals) with its interval leading-field precision.
 */
public class TypeMetadata
{
    private final int m_type;
    private int m_intervalPrecision = 2;

    public TypeMetadata(int type)
    {
        m_type = type;
    }

    public TypeMetadata(int type, int intervalPrecision)
    {
        m_type = type;
        m_intervalPrecision = intervalPrecision;
    }

    public int getType()
    {
        return m_type;
    }

    public int getIntervalPrecision()
    {
        return m_intervalPrecision;
    }
}
