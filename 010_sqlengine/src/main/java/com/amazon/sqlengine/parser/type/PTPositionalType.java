/*
 * Declares a fixed set of enum constants with no fields, constructors or methods, so each constant
 * is told apart only by its name and its place in the declaration order.
 */
package com.amazon.sqlengine.parser.type;

/**
 * Types of Positional Nonterminals in ParseTreeType.
 * 
 */
public enum PTPositionalType
{

    /**
     * Inserting, removing or reordering constants shifts the ordinal() of every constant after
     * that point and their positions in values(), so any stored or compared ordinals would change.
     */
    AS, 
    BINARY_LEFT, 
    BINARY_RIGHT, 
    CATALOG_IDENT,

    COALESCE_LIST, 
    COLUMN_CONSTRAINT, 
    COLUMN_NAME, 
    COLUMN_TYPE, 
    COLUMN_LIST,

    // table-name "(" table-element-list ")"
    COLUMN_DEFINITION_LIST, 
    
    COMPARISON_OP,
    COLUMN_CONSTRAINT_FLAG, 
    CORRELATION_IDENT, 
    DATA_TYPE_IDENTIFIER, 
    DATA_TYPE_ATTRIBUTE_LIST, 
    DATETIME_VALUE,
    DERIVED_COLUMN_LIST, 
    ELSE, 
    EXPRESSION_FST, 
    EXPRESSION_SND, 
    ESCAPE_CHAR, 
    GROUP_BY, 
    GROUP_BY_EXPRESSION_LIST, 
    HAVING,
    INSERT_LIST, 
    IS_OR_IS_NOT, 
    JOIN, 
    LOWER_LIMIT, 
    NAME, 
    ORDER_BY, 
    ORDER_SPEC, 
    PARAM_LIST,
    PREDICATE, 
    PREDICATE_VALUE, 
    PROCEDURE, 
    PROCEDURE_IDENT, 
    PROCEDURE_NAME, 
    QUANTIFIER, 
    QUERY_EXPRESSION, 
    RESULT, 
    RETURN_VALUE, 
    ROW_VALUE_CONSTRUCTOR,  

    // oj-scalar-fn: (escape <this position> or odbc_...)
    SCALAR_FN, 
    SCHEMA_IDENT, 
    SEARCH_COND, 
    SELECT,
    SELECT_LIMIT, 
    SELECT_LIST,    
    SET_CLAUSE_LIST, 
    SET_QUANTIFIER,

    SINGLE_CHILD, 
    
    SORT_KEY,
    SORT_SPEC_LIST, 
    // * character (select *..)
    STAR,

    SUBQUERY,
    
    // CREATE TABLE -> table element list
    TABLE_CONSTRAINT_DEFINITION_LIST, 
    
    TABLE_IDENT, 
    TABLE_NAME, 
    
    // Table Reference List
    TABLE_REF_LEFT, 
    TABLE_REF_LIST, 
    TABLE_REF_RIGHT,
    
    TOP_VALUE_SPEC,
    UPPER_LIMIT, 
    // UNIQUE subquery
    UNIQUE_SPECIFICATION, 
    
    VALUE_EXPRESSION, 
    WHEN_CLAUSE_LIST, 
    /**
     * The trailing comma after the last constant is legal Java, and appending a new constant here
     * keeps every existing ordinal unchanged.
     */
    WHERE,
}
