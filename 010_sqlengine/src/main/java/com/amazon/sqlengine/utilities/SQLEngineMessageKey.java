package com.amazon.sqlengine.utilities;

/**
 * Message key enumeration for SQLEngine exceptions.
 * 
 */
public enum SQLEngineMessageKey
{
    /**
     * The constant name is the key text that name() returns and valueOf() accepts. Renaming a
     * constant changes that text, and inserting one shifts every later ordinal.
     */
    CORR_SPEC_INVALID_NUM_COLS,
    /**
     * Separate from CORR_SPEC_INVALID_NUM_COLS, so a column list with the right count but a
     * repeated name gets this key, not that one.
     */
    CORR_SPEC_NON_UNIQUE_COLS,
    INVALID_ARGUMENT,
    /**
     * Distinct from SYNTAX_NOT_SUPPORTED below. A switch on one key does not catch the other.
     */
    SYNTAX_ERROR,
    
    /**
     * SQL parse tree nodes type mismatch
     */
    INVALID_SQL_TYPE,
    
    /**
     * Syntax not supported
     */
    SYNTAX_NOT_SUPPORTED,
    
    /**
     * The requested operation is invalid
     */
    INVALID_OPERATION,
    
    /**
     * Stack overflow occurs when there's too many recursive calls
     */
    STACK_OVERFLOW,
    
    /**
     * Failed to allocate memory
     */
    OUT_OF_MEMORY,
    
    /**
     * Not an alias of any other key. A branch testing only COLUMN_REF_NOT_UNIQUE or
     * COLUMN_NAME_DUPLICATED does not catch it.
     */
    COLUMN_NOT_FOUND,
    
    /**
     * Separate from TABLE_OR_VIEW_NOT_EXISTS further down. Code testing for one does not match the
     * other.
     */
    TABLE_NOT_FOUND,
    
    /**
     * Column Reference Not Unique
     */
    COLUMN_REF_NOT_UNIQUE,
    
    /**
     * The table counterpart of COLUMN_REF_NOT_UNIQUE. Each has its own key, so handlers for one do
     * not catch the other.
     */
    TABLE_NAME_NOT_UNIQUE,
    
    /**
     * Duplicated select item is derived  column list
     */
    COLUMN_NAME_DUPLICATED,
    
    /**
     * Complements COLUMN_NAME_DUPLICATED: one covers a missing name and the other a repeated name.
     * Each needs its own handling.
     */
    COLUMN_NAME_NOT_SPECIFIED,
    
    /**
     * The general form. Narrower keys such as CATALOG_NOT_SUPPORTED, SCHEMA_NOT_SUPPORTED and
     * DATA_TYPE_NOT_SUPPORTED are separate constants and are not covered by a check for this one.
     */
    FEATURE_NOT_SUPPORTED,
    
    /**
     * An invalid SQLSpace parse tree is formed
     */
    INVALID_PARSE_TREE,
    
    /**
     * Catalog not supported
     */
    CATALOG_NOT_SUPPORTED,
    
    /**
     * Schema not supported
     */
    SCHEMA_NOT_SUPPORTED,
    
    /**
     * Scalar function has the wrong number of arguments
     */
    INVALID_SCALAR_FN_ARG_COUNT,
    
    /**
     * Scalar function name is not recognized
     */
    INVALID_SCALAR_FN_NAME,
    
    /**
     * Scalar function has an invalid argument type
     */
    INCOMPATIBLE_ARG_TYPE_FOR_SCALAR_FN,
    
    /**
     * String type is required for LIKE
     */
    LIKE_PRED_NEEDS_CHAR_TYPE,
    
    /**
     * Data type not supported
     */
    DATA_TYPE_NOT_SUPPORTED,

    /**
     * Data types are incompatible
     */
    INCOMPATIBLE_TYPES,
    
    /**
     * The ORDER BY column or expression is invalid
     */
    INVALID_ORDER_BY_EXPR,

    /**
     * Invalid column in order by
     */
    INVALID_ORDER_BY_COLUMN,
    
    /**
     * Order By position is out of range.
     * Order By position number should be between 1 
     * and number columns in the query result. 
     */
    ORDER_BY_POS_NUM_OUT_OF_RANGE,
    
    /**
     * Invalid format for literal
     */
    INVALID_FORMAT_FOR_LITERAL,
    
    /**
     * ORDER BY expression is not in SELECT DISTINCT
     */
    ORDERBY_EXPR_NOT_IN_SELECT_DISTINCT,
    
    /**
     * ORDER BY expression is not in SELECT list
     */
    ORDERBY_EXPR_NOT_IN_SELECTLIST,

    /**
     * Numeric Overflow
     */
    NUMERIC_OVERFLOW,
    
    /**
     * Maximum number of columns in a SELECT list exceeded
     */
    MAX_COLUMNS_IN_SELECT_EXCEEDED,
    
    /**
     * Invalid operand type for SUM, AVG etc aggregate 
     * functions (operand)
     */
    INVALID_OPERAND_TYPE_FOR_SET_FN,

    /**
     * Non-grouping column in SELECT list
     */
    NON_GROUPING_COLUMN_IN_SEL_LIST,
    
    /**
     * Group by position specified, 
     * but star was found in select list
     */
    GROUP_BY_POS_NUM_WITH_STAR,
    
    /**
     * Group by position is out of range.
     * Group By position number should be between 1 
     * and number columns in the query result. 
     */
    GROUP_BY_POS_NUM_OUT_OF_RANGE,

    /**
     * Dynamic parameter are not allowed in this position
     */
    DYN_PARAM_NOT_ALLOWED,

    /**
     * Expression in group by is not row-based
     */
    EXPR_IN_GROUP_BY_NOT_ROW_BASED,

    /**
     * Set function or non-scalar subquery has 
     * been detected inside the group by clause
     */
    AGGR_FN_N_SUBQUERY_IN_GROUPBY,
    
    /**
     * Set function within an ON clause
     */
    AGGR_FN_IN_ON,
    
    /**
     * Set function within a WHERE clause
     */
    AGGR_FN_IN_WHERE,
    
    /**
     * Set function must either appear in the select list
     * of the current query or an outer query
     */
    AGGR_FN_NOT_IN_SEL_LIST_OR_HAVING,
    
    /**
     * Aggregate function detected inside another agggregate function
     */
    NESTED_AGGR_FN_NOT_ALLOWED,
    
    /**
     * Aggregate function can only be applied to an expression 
     * referencing a single group
     */
    MULTI_COL_IN_AGGR_FN,
    
    /**
     * Group By creates multiple grouping columns and has at least
     * one fixed length column and one variable length column
     */
    CANT_PUSH_FIXED_IN_PARTS,
    
    /**
     * Parameter set is empty or invalid
     */
    INVALID_PARAM_SET,
    
    /**
     * Invalid number of arguments for the 
     * SQL prepared statement.
     */
    INVALID_PARAM_NUMBER,
    
    /**
     * Operation has been canceled.
     */
    OPERATION_CANCELED,
    
    /**
     * ORDER BY detected in a sub-query
     * without a TOP clause
     */
    ORDER_BY_IN_SUBQUERY_WITHOUT_TOP,
    
    /**
     * Invalid literal for CAST
     */
    INVALID_SECOND_ARG_FOR_CAST,
    
    /**
     * Invalid style argument for CONVERT
     */
    INVALID_SECOND_ARG_FOR_CONVERT,
    
    /**
     * Sub-queries can only return one result column
     */
    MULTI_EXPR_IN_SUB_QUERY,
    
    /**
     * The given driver operation cannot be supported by the
     * read-only driver.
     */
    INVALID_OP_DRIVER_READ_ONLY,
    
    /**
     * The SQL contains invalid AET. 
     */
    INVALID_AET,
    
    /**
     * Upsert table does not have a primary key defined. 
     */
    INVALID_UPSERT_QUERY,
    
    /**
     * Insert or upsert has mismatch between values
     * and number columns.
     */
    INVALID_NUMBER_INSERT_VALUES,
    
    /**
     * Insert or upsert has duplicate columns.
     */
    DUPLICATE_INSERT_COLUMN,
    
    /**
     * Insert or upsert has incompatible type.
     */
    INCOMPATIBLE_INSERT_TYPE,
   
    /**
     * Update has duplicate columns.
     */
    DUPLICATE_UPDATE_COLUMN,
    
    /**
     * Set operation number of columns different 
     * between operands
     */
    SET_OP_INVALID_NUM_COLUMNS,
    
    /**
     * Covers the whole CREATE statement. The keys that follow cover single columns or constraints
     * inside it.
     */
    CREATE_TABLE_NOT_SUPPORTED,
    
    /**
     * Table column is unsupported type. 
     */
    INVALID_SQL_TYPE_SPECIFIED,
    
    /**
     * Table column type precision/scale/length has invalid specification. 
     */
    INVALID_TYPE_PARAMS,
    
    /**
     * Table constraints are not supported. 
     */
    TABLE_CONSTRAINTS_NOT_SUPPORTED,

    /**
     * Invalid specification of table constraints. 
     */
    INVALID_TABLE_CONSTRAINT_SPECIFICATION,
    
    
    /**
     * Table already exists. 
     */
    TABLE_OR_VIEW_ALREADY_EXISTS,
    
    /**
     * Pairs with CREATE_TABLE_NOT_SUPPORTED. It is separate from TABLE_OR_VIEW_NOT_EXISTS, which
     * covers a missing table rather than an unsupported statement.
     */
    DROP_TABLE_NOT_SUPPORTED,
    
    /**
     * Table doesn't exist. 
     */
    TABLE_OR_VIEW_NOT_EXISTS,
    
    /**
     * Limit on binary literal has been exceeded.
     */
    MAX_BINARY_LITERAL_LEN_EXCEEDED,

    /**
     * Limit on catalog name has been exceeded.
     */
    MAX_CATALOG_NAME_LEN_EXCEEDED,
    
     /**
     * Limit on char literal has been exceeded.
     */
    MAX_CHAR_LITERAL_LEN_EXCEEDED,
    
     /**
     * Limit on Column name has been exceeded.
     */
    MAX_COLUMN_NAME_LEN_EXCEEDED,
    
     /**
     * Limit on cursor name has been exceeded.
     */
    MAX_CURSOR_NAME_LEN_EXCEEDED,

    /**
     * Limit on identifier name has been exceeded.
     */
    MAX_IDENTIFIER_LEN_EXCEEDED,
    
     /**
     * Limit on procedure name has been exceeded.
     */
    MAX_PROCEDURE_NAME_LEN_EXCEEDED,
    
     /**
     * Reserved keywords can't be used
     */
    RESERVED_KEYWORD_USED,
    
     /**
     * Limit on schema name has been exceeded.
     */
    MAX_SCHEMA_NAME_LEN_EXCEEDED,

     /**
     * Limit on statement length has been exceeded.
     */
    MAX_STATEMENT_LEN_EXCEEDED,

    /**
     * Limit on table name has been exceeded.
     */
    MAX_TABLE_NAME_LEN_EXCEEDED,

    /**
     * Limit on username length has been exceeded.
     */
    MAX_USERNAME_LEN_EXCEEDED,

    /**
     * Limit on columns in GROUP BY clause has been exceeded.
     */
    MAX_COLUMNS_IN_GROUP_BY_EXCEEDED,

    /**
     * Limit on columns in index has been exceeded.
     */
    MAX_COLUMNS_IN_INDEX_EXCEEDED,

    /**
     * Limit on columns in ORDER BY clause has been exceeded.
     */
    MAX_COLUMNS_IN_ORDER_BY_EXCEEDED,

    /**
     * Limit on columns in a table has been exceeded.
     */
    MAX_COLUMNS_IN_TABLE_EXCEEDED,

    /**
     * Index size limit has been exceeded.
     */
    MAX_INDEX_SIZE_EXCEEDED,

    /**
     * Row size limit has been exceeded.
     */
    MAX_ROW_SIZE_EXCEEDED,

    /**
     * Limit on tables in select has been exceeded.
     */
    MAX_TABLES_IN_SELECT_EXCEEDED,

    /**
     * Unexpected arithmetic error.
     */
    ARITHMETIC_ERROR,

    /**
     * Arithmetic operation  is not supported.
     */
    UNSUPPORT_ARITH_OP,

    
    /**
     * SQL Type and C tye do not match requirements of wrapper. 
     */
    INVALID_SQL_TYPE_FOR_WRAPPER,
    
    /**
     * SQL conversion is not supported. 
     */
    CONVERSION_NOT_SUPPORTED,
    
    /**
     * Fraction truncation on conversion could not be allowed.
     */
    FRAC_TRUNCATION, 

    /**
     * Interval Field could not fit into the range. 
     */
    INTERVAL_FIELD_OVERFLOW, 

    /**
     * Invalid character for numeric could not be converted.
     */
    INVALID_CHAR_FOR_CAST, 

    /**
     * Date/time overflow causes exception. 
     */
    DATETIME_OVERFLOW, 

    /**
     * conversion get unexpected logic error exception. 
     */
    CONV_LOGIC_ERROR, 

    /**
     * The target type couldn't hold numeric. 
     */
    CONV_NUMERIC_OUT_OF_RANGE, 
    
    /**
     * Memory allocation error on conversion. 
     */
    CONV_OUT_OF_MEMORY, 

    /**
     * Invalid conversion from multi-field
     * interval type not supported.
     */
    INVALID_MULTI_FIELD_INTERVAL_CONV, 
    
    /**
     * Character string value truncation occurred while retrieving data. 
     */
    STRING_RIGHT_TRUNCATION, 

    /**
     * Character string value truncation error on function calls.
     */
    STRING_RIGHT_TRUNCATION_ERR, 
    
    /**
     * Function sequence error
     */
    REQUESTED_DATA_NOT_SET,
    
    /**
     * Invalid top clause limit value.
     */
    INVALID_TOP_LIMIT_VALUE,

    /**
     * Unsupported comparison op
     */
    UNSUPPORT_COMP_OP, 

    /**
     * unsuportted parameter data found in odbc level access.
     */
    ILLEGAL_ACCESS_PARAMETER_DATA, 

    /**
     * Invalid escape character found in LIKE expression.
     */
    INVALID_ESC_CHAR, 
    
    /**
     * Right data truncation.
     */
    RIGHT_DATA_TRUNCATION, 
    
    /**
     * Invalid escape sequence found in LIKE expression.
     */
    INVALID_ESC_SQNCE,

    /**
     * Invalid scalar function parameter detected.
     */
    INVALID_SCALAR_FN_DATA,
    
    /**
     * On-disk storage file creation error.
     */
    FILE_CREATION_ERROR,
    
    /**
     * On-disk storage file deletion error.
     */
    FILE_DELETION_ERROR,
    
    /**
     * On-disk storage failed to read data back.
     */
    READ_DATA_ERROR,
    
    /**
     * Attempt to sort on incorrect/long data.
     */
    ATTEMPT_TO_SORT_ON_LONG_DATA, 
    
    /**
     * Failed to allocate necessary memory
     */
    FAILED_TO_ALLOC_MEM, 
    
    /**
     * On-disk storage failed to write data.
     */
    WRITE_DATA_ERROR,
    
    /**
     * Integral precision loss
     */
    INTEGRAL_PRECISION_LOSS,
    
    /**
     * General error without a more specific message.
     */
    GENERAL_ERROR, 
    
    /**
     * An attempt to do a join on long data
     */
    ATTEMPT_TO_JOIN_ON_LONG_DATA,
    
    /**
     * An attempt to aggregation on long data
     */
    ATTEMPT_TO_AGGR_ON_LONG_DATA,   
    
    /**
     * Our configuration file is somehow not what it should be
     */
    INVALID_CONFIG,
    
    /**
     * A query that is of type READ with a subquery
     * that is of type UPDATE
     */
    INVALID_AET_PASSDOWN,

    /**
     * Invalid subquery used as value.
     */
    INVALID_VALUE_SUBQUERY,

    /**
     * Invalid custom scalar function. 
     */
    INVALID_CUSTOM_SCALAR_FN_METADATA,
    
    /**
     * Invalid coercion
     */
    INVALID_COERCION,
    
    /**
     * TOP switch and LIMIT clause simultaneously
     */
    TOP_AND_LIMIT,

    /**
     * Invalid hex binary string length
     */
    ODD_NUMBER_HEX
    
}
