package com.amazon.dsi.dataengine.interfaces.future;

import com.amazon.dsi.dataengine.utilities.MetadataSourceID;
import com.amazon.dsi.dataengine.utilities.OrderType;
import com.amazon.support.exceptions.ErrorException;

import java.util.List;

/**
 * Stand-in for the driver framework's (future) IDataEngine: makes catalog metadata results.
 */
public interface IDataEngine
{
    IResultSet makeNewMetadataResult(MetadataParameters parameters) throws ErrorException;

    void close();

    /**
     * What a metadata result is asked for: its source, search patterns, escape and quote strings.
     */
    public static final class MetadataParameters
    {
        private final MetadataSourceID m_id;
        private final List<String> m_patterns;
        private final String m_escape;
        private final String m_quote;
        private final boolean m_isODBC;
        private final OrderType m_orderType;

        public MetadataParameters(MetadataSourceID id, List<String> patterns, String escape, String quote,
            boolean isODBC, OrderType orderType)
        {
            m_id = id;
            m_patterns = patterns;
            m_escape = escape;
            m_quote = quote;
            m_isODBC = isODBC;
            m_orderType = orderType;
        }
    }
}
