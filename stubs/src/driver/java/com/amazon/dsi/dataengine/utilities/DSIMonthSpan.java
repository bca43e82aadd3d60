package com.amazon.dsi.dataengine.utilities;

/**
 * Stand-in for the driver framework's DSIMonthSpan: a year-month interval as years and months
 * (both not negative) with a sign.
 */
public class DSIMonthSpan
{
    private final int m_year;
    private final int m_month;
    private final boolean m_isNegative;

    public DSIMonthSpan(int year, int month, boolean isNegative)
    {
        m_year = year;
        m_month = month;
        m_isNegative = isNegative;
    }

    public int getYear()
    {
        return m_year;
    }

    public int getMonth()
    {
        return m_month;
    }

    public boolean isNegative()
    {
        return m_isNegative;
    }

    @Override
    public boolean equals(Object other)
    {
        if (!(other instanceof DSIMonthSpan))
        {
            return false;
        }
        DSIMonthSpan span = (DSIMonthSpan) other;
        return m_year == span.m_year && m_month == span.m_month && m_isNegative == span.m_isNegative;
    }

    @Override
    public int hashCode()
    {
        return (m_year * 12 + m_month) * (m_isNegative ? -1 : 1);
    }

    @Override
    public String toString()
    {
        return (m_isNegative ? "-" : "") + m_year + "-" + m_month;
    }
}
