package com.amazon.redshift.dataengine.metadata;

/**
 * The slot a messaging context keeps for a catalog result whose columns are all NULL; the driver
 * parts built here declare the slot but never fill it.
 */
public class ColumnsIsNullResultSet
{
}
