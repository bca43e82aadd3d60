package com.amazon.sqlengine.parser.type;

/**
 * Literal types.
 * 
 */
public enum PTLiteralType
{

    /** Approximate numeric values */
    APPROXNUM,

    /** Binary values */
    BINARY,

    /** Character string values */
    CHARSTR,

    /** Data type literals */
    DATATYPE,

    /** Date literal values */
    DATE,

    /** Unsigned decimal numeric values */
    DECIMAL,

    /** Time literal values */
    TIME,

    /** Timestamp literal values */
    TIMESTAMP,

    /** Unsigned integer values */
    USINT,

    /** Signed integer values */
    SINT,

    /** Null literal */
    NULL
}
