package co.uk.torviro.testdataextractor;

import co.uk.torviro.testdataextractor.databaseModels.DbTable;

/**
 * Utility for building fully qualified table names.
 */
public class TableNameUtil {

    /**
     * Prevent instance creation.
     */
    private TableNameUtil() {
    }

    /**
     * Build a fully qualified table name from a table instance.
     * @param table
     * @return
     */
    public static String getFullyQualifiedTableName(DbTable table) {
        StringBuilder tableName = new StringBuilder(80);
        String schemaName = null;
        //if table has a schema Object.
        if(table.getSchema()!= null){
            // if schema object is not dummy.
            if(!table.getSchema().isDummy()){
                schemaName = table.getSchema().getSchemaName();
            }
        } else if(table.getSchemaName() != null && !table.getSchemaName().equals("NoSchema")){
            //use the table schemaName attribute
            schemaName = table.getSchemaName();
        }

        if(schemaName != null){
            tableName.append(schemaName);
            tableName.append('.');
        }
        tableName.append(table.getTableName());
        return tableName.toString();
    }

    /**
     * Examples: ("HR","EMP") gives "HR.EMP", while ("NoSchema","EMP") and (null,"EMP") both give
     * "EMP". The table name is appended as given, so a null table name yields "null".
     */
    public static String getFullyQualifiedTableName(String schemaName, String tableName){
        StringBuilder prefixedTableName = new StringBuilder(80);
        String useSchemaName = null;

        if(schemaName != null && !schemaName.equals("NoSchema")){
            useSchemaName = schemaName;
        }

        if(useSchemaName != null){
            prefixedTableName.append(useSchemaName);
            prefixedTableName.append('.');
        }
        prefixedTableName.append(tableName);
        return prefixedTableName.toString();
    }
}
