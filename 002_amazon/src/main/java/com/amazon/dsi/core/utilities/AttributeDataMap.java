package com.amazon.dsi.core.utilities;

import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.dsi.exceptions.NumericOverflowException;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 
 * This class will contain a generic Map implementation for storing 
 * information that is stored as an attribute of the object, such as the 
 * sizes and negotiated values, typically an int. Each value is paired with a
 * key, which is also included in the map. This will allow the object to associate
 * this key with a literal for reference later or for extending library functionality
 * 
 *
 */
public class AttributeDataMap 
{
    /**
     * The synchronized wrapper locks each single call. Walking the key set, entry set, iterator or
     * enumeration is not covered by that lock, so a concurrent write can break an ongoing walk.
     */
    private Map<Integer, Variant> m_map = Collections.synchronizedMap(new HashMap<Integer, Variant>());

    // ------------------------------------------------------------------------
    //  Scope: public
    // ------------------------------------------------------------------------

    public Enumeration<Integer> getKeysEnum()
    {
        return Collections.enumeration(m_map.keySet());
    }

    /**
     * The returned set is live, so removing or changing entries through it alters this map.
     */
    public Set<Map.Entry<Integer, Variant> > getEntrySet()
    {
        return m_map.entrySet();
    }

    public Iterator<Integer> getKeysIterator()
    {
        return m_map.keySet().iterator();
    }

    public Variant getProperty(int key)
    {
        return m_map.get(key);
    }

    public boolean isProperty(int key)
    {
        return m_map.containsKey(key);
    }

    /**
     * Keys already present here are overwritten by those in the given map. The Variant objects are
     * shared between both maps, not copied.
     */
    public void putAll(AttributeDataMap in)
    {
        m_map.putAll(in.m_map);
    }

    /**
     * The Variant is built before the put, so if its constructor throws, the map is left
     * unchanged.
     */
    public void setProperty(int key, int type, Object value) throws IncorrectTypeException, NumericOverflowException 
    {       
        Variant var = new Variant(type, value);     
        m_map.put(key, var);
    }

    public void setProperty(int key, Variant value)
    {
        m_map.put(key, value);
    }

    public boolean isEmpty()
    {
        return m_map.isEmpty();  
    }

    public void clear()
    {
        m_map.clear();  
    }

    public boolean contains(int key)
    {
        return m_map.containsKey(key);  
    }
}
