package com.amazon.redshift.dataengine;

/**
 * What the caller of a statement expects back: rows (executeQuery), a row count
 * (executeUpdate) or either (execute).
 */
public enum ExpectedResult
{
    ANY,
    RESULT_SET,
    ROW_COUNT
}
