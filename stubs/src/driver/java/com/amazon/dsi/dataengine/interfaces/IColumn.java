package com.amazon.dsi.dataengine.interfaces;

import com.amazon.dsi.dataengine.utilities.TypeMetadata;

/**
 * Stand-in for the driver framework's IColumn: a result column's name and type.
 */
public interface IColumn
{
    String getName();

    TypeMetadata getTypeMetadata();
}
