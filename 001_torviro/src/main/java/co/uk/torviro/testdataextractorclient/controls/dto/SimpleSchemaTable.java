package co.uk.torviro.testdataextractorclient.controls.dto;

/**
 * A schema name and table name pair as the display passes it around.
 */
public class SimpleSchemaTable {
    private final String schemaName;
    private final String tableName;

    public SimpleSchemaTable(String schemaName, String tableName) {
        this.schemaName = schemaName;
        this.tableName = tableName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * True when a table name is present.
     */
    public boolean isTableDefined() {
        return tableName != null && !tableName.isEmpty();
    }
}
