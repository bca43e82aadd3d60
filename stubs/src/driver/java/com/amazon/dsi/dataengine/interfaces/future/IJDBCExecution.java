package com.amazon.dsi.dataengine.interfaces.future;

/**
 * Stand-in for the driver framework's IJDBCExecution: holds how an output parameter was
 * registered.
 */
public interface IJDBCExecution
{
    /**
     * The SQL type (java.sql.Types) and scale an output parameter was registered with.
     */
    public static final class OutputParameterRegistration
    {
        private final int m_sqlType;
        private final int m_scale;

        public OutputParameterRegistration(int sqlType, int scale)
        {
            m_sqlType = sqlType;
            m_scale = scale;
        }

        public int getSqlType()
        {
            return m_sqlType;
        }

        public int getScale()
        {
            return m_scale;
        }
    }
}
