package com.amazon.sqlengine.parser.type;

/**
 * Constants are kept in alphabetical order. Ordinals follow declaration order, so inserting a
 * constant shifts the ordinal of every later one.
 */
public enum PTNonterminalType
{
    // Logical
    AND,
    
    // Aggregate fn
    AVG,
    
    BETWEEN,
    BINARY_MINUS_SIGN,
    BINARY_PLUS_SIGN,
    
    // Scalar fn
    COALESCE,
    
    // create statement
    COLUMN_CONSTRAINT_DEFINITION,
    COLUMN_DEFINITION,
    
    // simple column
    COLUMN_REFERENCE,
    
    CONCAT_SIGN,
    
    COUNT,
    
    CREATE_TABLE_STATEMENT,
    CROSS_JOIN,
    
    DATA_TYPE,
    
    // DELETE statement
    DELETE_STATEMENT_SEARCHED,
    
    DERIVED_COLUMN,
    DIVISION_SIGN,
    
    // DROP statement
    DROP_TABLE_STATEMENT,
    
    ELSE_CLAUSE,
    // Comparison predicate
    EQUALS_OP,
    EXCEPT,
    EXCEPT_ALL,
    
    // Special predicate
    EXISTS,
    
    FULL_OUTER_JOIN,
    
    // Scalar or aggregate fn
    FUNC,
    
    // Comparison predicate
    GREATER_THAN_OP,
    GREATER_THAN_OR_EQUALS_OP,
    
    GROUP_BY,
    HAVING,
    
    // Row value predicate
    IN,
    
    INNER_JOIN,
    INSERT_LIST,
    
    // insert statement
    INSERT_STATEMENT,
    JOIN_ESCAPE,
    
    LEFT_OUTER_JOIN,
    
    // Comparison predicate
    LESS_THAN_OP,
    LESS_THAN_OR_EQUALS_OP,
    
    // Character string predicate
    LIKE,
    
    LIMIT,
    
    // aggregate fn
    MAX,
    MIN,
    
    MULTIPLICATION_SIGN,
    
    // logical
    NOT,
    
    // Comparison predicate
    NOT_EQUALS_OP,
    
    /**
     * Shares its name with PTLiteralType.NULL. A static import of both enums makes the bare name
     * NULL ambiguous.
     */
    NULL,
    // scalar fn
    NULLIF,
    
    OR,
    ORDER_BY,
    
    // parameter (dynamic)
    PARAMETER,
    PROCEDURE,
    PROCEDURE_CALL,
    
    // ODBC Procedure call spec.
    PROCEDURE_NAME,
        
    // Comparison predicate
    QUANTIFIED_COMPARISON_PREDICATE,

    RIGHT_OUTER_JOIN,

    SEARCHED_CASE,
    SEARCHED_WHEN_CLAUSE,
    
    SELECT_LIMIT,
    SELECT_STATEMENT,
    SET_CLAUSE,
    SIMPLE_CASE,
    
    SIMPLE_WHEN_CLAUSE,    
    SORT_SPECIFICATION,
    
    SORTED_SELECT_STATEMENT,

    STDDEV,
    STDDEV_POP,
    
    SUBQUERY,
    
    SUM,
    
    TABLE_CONSTRAINT_DEFINITION,
    // table name
    TABLE_NAME,
    
    TABLE_REFERENCE,
    
    
    TOP_EXPR,
    TOP_LEVEL_SELECT_STATEMENT,
    
    /**
     * Pairs with BINARY_MINUS_SIGN. The same minus token maps to a different constant depending on
     * whether it has one operand or two.
     */
    UNARY_MINUS_SIGN,
    
    /**
     * The ALL form is its own constant rather than a flag, as with EXCEPT and EXCEPT_ALL, so code
     * handling set operations must match both constants.
     */
    UNION,
    UNION_ALL,
    
    // UPDATE statement
    UPDATE_STATEMENT_SEARCHED,
    
    // Non-standard syntax,
    UPSERT_STATEMENT,
    
    VAR,
    VAR_POP,    
    WHERE_CLAUSE
}
