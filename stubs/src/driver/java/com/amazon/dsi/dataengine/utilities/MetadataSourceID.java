package com.amazon.dsi.dataengine.utilities;

/**
 * Stand-in for the driver framework's MetadataSourceID: which catalog list a metadata result is.
 */
public enum MetadataSourceID
{
    CATALOG_ONLY,
    SCHEMA_ONLY,
    TABLES,
    COLUMNS,
    PROCEDURES,
    TYPE_INFO
}
