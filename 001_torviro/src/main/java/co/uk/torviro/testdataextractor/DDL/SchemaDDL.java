/*
 * Produces the create-schema and set-schema statements for one schema. Both return an empty string
 * for a dummy schema, and each optional clause or command is emitted only where the target
 * database's features support it.
 */
package co.uk.torviro.testdataextractor.DDL;

import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSupportedFeatures;
import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;

public class SchemaDDL {
    private final DatabaseInstance dbInstance;
    private final CreateTableOptions createOptions;
    private final DatabaseSupportedFeatures dsf;
    
    public SchemaDDL(DatabaseInstance dbInstance, DatabaseSupportedFeatures dsf, CreateTableOptions createOptions) {
        this.dbInstance = dbInstance;
        this.createOptions=createOptions;
        this.dsf = dsf;
    }  
    
    public String createSchema(DbSchema schema) {
        StringBuilder sqlStatement = new StringBuilder(200);
        // A dummy schema gives an empty statement.
        if (!schema.isDummy()){
            sqlStatement.append("create schema ");
            // With the option on and the target supporting it, schema SALES gives "create schema
            // IF NOT EXISTS SALES"; otherwise "create schema SALES".
            if (createOptions.isCreateSchemaIfNotExists() && dsf.createSchemaSupportsNotExists()){
                sqlStatement.append("IF NOT EXISTS ");
            }
            sqlStatement.append(schema.getSchemaName());
        }
        return sqlStatement.toString();
     }  
    
    public String createSetSchema(DbSchema schema) {
        String setSchemaCmd="";
        // Empty when the schema is a dummy or the target has no set schema command.
        if (!schema.isDummy() && dsf.supportsSetSchema()){
            setSchemaCmd="set schema " + schema.getSchemaName();
        }
   
        return setSchemaCmd;
    }
}
