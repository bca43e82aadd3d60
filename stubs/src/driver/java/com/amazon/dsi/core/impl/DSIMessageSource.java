package com.amazon.dsi.core.impl;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the driver framework's message source: maps a component id to the resource bundle
 * registered for it and formats messages as "[vendor][component](id) text". A key without a text
 * (or a component without a bundle) gives the key and its parameters.
 */
public class DSIMessageSource
{
    private final Map<Integer, String> m_resources = new ConcurrentHashMap<Integer, String>();
    private final Map<Integer, String> m_componentNames = new ConcurrentHashMap<Integer, String>();
    private volatile String m_vendorName = "";

    public void registerMessages(String resourceName, int componentId, String componentName)
    {
        m_resources.put(componentId, resourceName);
        m_componentNames.put(componentId, (null == componentName) ? "" : componentName);
    }

    public void setVendorName(String vendorName)
    {
        m_vendorName = vendorName;
    }

    public String loadMessage(int componentId, String key, String... parameters)
    {
        String text = null;
        String resource = m_resources.get(componentId);
        if (null != resource)
        {
            try
            {
                ResourceBundle bundle = ResourceBundle.getBundle(resource, Locale.ROOT);
                if (bundle.containsKey(key))
                {
                    text = new MessageFormat(bundle.getString(key), Locale.ROOT).format(parameters);
                }
            }
            catch (MissingResourceException e)
            {
                // no bundle: fall back to the key below
            }
        }
        if (null == text)
        {
            return formatWithoutSource(componentId, key, parameters)
                .replaceFirst("^", "[" + m_vendorName + "]");
        }
        String component = m_componentNames.get(componentId);
        return "[" + m_vendorName + "]" + ((null == component || component.isEmpty()) ? "" : "[" + component + "]")
            + "(" + componentId + ") " + text;
    }

    public static String formatWithoutSource(int componentId, String key, String... parameters)
    {
        StringBuilder text = new StringBuilder("(").append(componentId).append(") ").append(key);
        if (null != parameters && parameters.length > 0)
        {
            text.append(": ").append(String.join(", ", parameters));
        }
        return text.toString();
    }
}
