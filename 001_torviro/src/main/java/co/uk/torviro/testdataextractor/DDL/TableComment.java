/*
 * Builds comment SQL for a table and its columns in two forms: standalone COMMENT ON statements
 * that name the table or column, and inline COMMENT clauses meant to be appended to a table or
 * column definition. Every form doubles single quotes in the text and returns an empty string when
 * there is no text. The standalone table name is schema-qualified only when the create options ask
 * for it.
 */
package co.uk.torviro.testdataextractor.DDL;

import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSupportedFeatures;
import co.uk.torviro.testdataextractor.TableNameUtil;
import co.uk.torviro.testdataextractor.databaseModels.DbColumn;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;

import java.util.ArrayList;

public class TableComment {

    private final DatabaseSupportedFeatures targetDbtype;
    private final CreateTableOptions createOptions;

    public TableComment(DatabaseSupportedFeatures targetDbtype, CreateTableOptions createOptions) {
        this.targetDbtype = targetDbtype;
        this.createOptions = createOptions;

    }

    private String buildPrefixedTableName(DbTable table) {

        if (createOptions.isAddSchemaNameToObjects()) {
            return TableNameUtil.getFullyQualifiedTableName(table);
        } else {
            return table.getTableName();
        }

    }

    // Doubles single quotes so the text is safe inside a SQL string literal.
    private String escapeQuotes(String text) {
        // For example, it's becomes it''s.
        return text.replace("'", "''");
    }

    public String buildTableComments(DbTable table) {

        StringBuilder sb = new StringBuilder();
        // The table comment must be non-null here; only an empty string suppresses output.
        if (!table.getTableComments().isEmpty()) {
            sb.append("COMMENT ON TABLE ");
            sb.append(buildPrefixedTableName(table));
            // With schema prefixing on, table SALES.ORDERS commented Order header gives COMMENT ON
            // TABLE SALES.ORDERS IS 'Order header'.
            sb.append(" IS '").append(escapeQuotes(table.getTableComments())).append("'");
        }
        return sb.toString();
    }

    /**
     * Carries no table name, for example COMMENT 'Order header'.
     */
    public String buildInLineTableComment(DbTable table) {
        StringBuilder sb = new StringBuilder();
        if (!table.getTableComments().isEmpty()) {
            sb.append("COMMENT ");
            sb.append("'").append(escapeQuotes(table.getTableComments())).append("'");
        }
        return sb.toString();
    }

    /**
     * Statements are joined with no separator or terminator, and columns without a description add
     * nothing.
     */
    public String buildAllColumnComments(DbTable table) {

        StringBuilder sb = new StringBuilder();
        for (DbColumn col : table.getColumns()) {
            sb.append(buildColumnComments(table, col));
        }
        return sb.toString();
    }

    /**
     * Holds one entry per column in column order, including empty strings for columns without a
     * description, so the list size equals the column count.
     */
    public ArrayList<String> buildAllColumnCommentsList(DbTable table) {

        ArrayList<String> commentList = new ArrayList<>();
        for (DbColumn col : table.getColumns()) {
            commentList.add(buildColumnComments(table, col));
        }
        return commentList;
    }

    public String buildInLineColumnComment(DbColumn column) {
        StringBuilder sb = new StringBuilder();
        String colDesc = column.getColumnDescription();
        // A null or empty description gives an empty string.
        if (colDesc != null && !colDesc.isEmpty()) {
            sb.append("COMMENT ");
            sb.append("'").append(escapeQuotes(column.getColumnDescription())).append("'");
        }
        return sb.toString();
    }

    private String buildColumnComments(DbTable table, DbColumn column) {
        StringBuilder sb = new StringBuilder();
        String colDesc = column.getColumnDescription();
        if (colDesc != null && !colDesc.isEmpty()) {
            sb.append("COMMENT ON COLUMN ");
            sb.append(buildPrefixedTableName(table));
            // For example COMMENT ON COLUMN ORDERS.STATUS IS 'Open or closed'.
            sb.append('.').append(column.getColumnName());
            sb.append(" IS '").append(escapeQuotes(colDesc)).append("'");
        }
        return sb.toString();
    }

}
