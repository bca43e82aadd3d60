package co.uk.torviro.testdataextractor.dataExtractor.TargetWriters;

import co.uk.torviro.testdataextractor.DDL.DDLBuilder;
import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSupportedFeatures;
import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSystemType;
import co.uk.torviro.testdataextractor.dataTarget.DataExtractTarget;
import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.project.DataTargetOptions;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;

import java.util.ArrayList;

/**
 * Static-only writer of DDL for a target. The shared ddlBuilder is set by buildTargetSystem, so
 * that must run before buildPostDataDDL. Each call replaces the builder used by every later call.
 */
public class DDLTargetWriter {
    /**
     * DDL builder object
     */
    private static DDLBuilder ddlBuilder = null;

    /**
     * private constructor of a "static" class
     */
    private DDLTargetWriter() {
    }

    /**
     * Build Target System
     * @param dbInstance - Database instance object
     * @param dataTargetOptions - DataTarget options
     * @param dET - data extract target object
     * @param schema - schema object
     */
    public static void buildTargetSystem(DatabaseInstance dbInstance, DataTargetOptions dataTargetOptions, DataExtractTarget dET, DbSchema schema) {
        DatabaseSupportedFeatures dsf = null;
        DatabaseSystemType targetDatabaseType = null;
        // determine database type details
        if (dataTargetOptions.getTargetType() == DataTargetOptions.DataTargetType.database && dataTargetOptions.getDatabaseTarget() != null) {
            targetDatabaseType = dataTargetOptions.getDatabaseTarget().getDatabaseSystemType();
        }
        // A database target decides the type. For a file target, the SQL format type is used
        // for both the features lookup and the builder.
        if (targetDatabaseType != null) {
            dsf = DatabaseSupportedFeatures.SupportedFeaturesFactory(dataTargetOptions.getDatabaseTarget().getDatabaseSystemType());
        } else {
            targetDatabaseType = dataTargetOptions.getSqlFormatDatabaseType();
            dsf = DatabaseSupportedFeatures.SupportedFeaturesFactory(dataTargetOptions.getSqlFormatDatabaseType());
        }
        // Must be assigned before any helper below runs, since they all read this static field.
        ddlBuilder = new DDLBuilder(dbInstance, dsf, dataTargetOptions.getTableDDLOptions(), targetDatabaseType);
        dET.outputComment(String.format("Generating DDL in format for database type: %s", dataTargetOptions.getSqlFormatDatabaseType().toString()));
        // Output order is database, then schema, then tables, so each statement can refer to
        // objects created by the ones before it.
        if (dataTargetOptions.getTableDDLOptions().isCreateDatabase()) {
            // create database ddl
            String databaseSQL = ddlBuilder.createDatabaseDDL();
            dET.outputDDLSql(databaseSQL);
        }
        if (dataTargetOptions.getTableDDLOptions().isCreateSchema()) {
            // create schema ddl
            String schemaSQL = ddlBuilder.createSchemaDDL(schema);
            dET.outputDDLSql(schemaSQL);
        }
        // build table DDL
        outputTableDDL(dataTargetOptions, schema, dET, dbInstance, dsf);
    }

    /**
     * Output Table DDL
     * @param dataTargetOptions - Data target options
     * @param schema - schema object
     * @param dET - Database extract target object
     * @param dbInstance - Database instance object
     * @param dsf - Database supported features object
     */
    private static void outputTableDDL(DataTargetOptions dataTargetOptions, DbSchema schema, DataExtractTarget dET, DatabaseInstance dbInstance, DatabaseSupportedFeatures dsf) {
        // When not emitting SQL, table structures go to the target as objects. No schema command,
        // keys or constraints are produced on that path.
        if (dataTargetOptions.outputTableDDLasSql()) {
            if (dataTargetOptions.getTableDDLOptions().isCreateTables()) {
                // Emitted ahead of the table DDL so that it applies to those statements.
                outputSetSchemaCommand(dsf, schema, dET);

                // create tables DDL first
                for (DbTable table : schema.getSchemaTables()) {
                    ArrayList<String> tableSqlList = ddlBuilder.createListTableDDL(table);
                    outputDDL(tableSqlList, dET);
                }
                // build constraints after the tables if build contraints after table option is enabled
                // and if table build key constraints are enabled and if build constraint is not disabled
                if (dataTargetOptions.getTableDDLOptions().isCreateContraintsAfterTable() && dataTargetOptions.getTableDDLOptions().isCreateTableKeyConstraints()
                        && !dataTargetOptions.getTableDDLOptions().isBuildConstraintsDisabled()) {
                    // build keys and constraints after tables
                    buildTableKeyConstraints(dbInstance, dataTargetOptions, dET, schema);
                }
            }
        } else {
            // return table structures to output
            for (DbTable table : schema.getSchemaTables()) {
                dET.outputTableDDL(table);
            }
        }
    }

    /**
     * Output set schema command if applicable
     * @param dsf - DatabaseSupportedFeatures object
     * @param schema - schema object
     * @param dET - data extract target object
     */
    private static void outputSetSchemaCommand(DatabaseSupportedFeatures dsf, DbSchema schema, DataExtractTarget dET) {
        // Only for target types whose features report support for setting the schema. The single
        // statement is wrapped in a list so it can share outputDDL.
        if (dsf.supportsSetSchema()) {
            ArrayList<String> ddlList = new ArrayList<>();
            ddlList.add(ddlBuilder.createSetSchema(schema));
            outputDDL(ddlList, dET);
        }
    }

    /**
     * Build DDL required after data generated
     * @param dbInstance - Database instance object
     * @param dataTargetOptions - DataTarget options
     * @param dET - data extract target object
     * @param schema - schema object
     */
    public static void buildPostDataDDL(DatabaseInstance dbInstance, DataTargetOptions dataTargetOptions, DataExtractTarget dET, DbSchema schema) {
        // Create Keys and constraints at end if build contraints after table option is disabled
        // and if table build key constraints are not disabled
        if (dataTargetOptions.getTableDDLOptions().isCreateTables()) {
            // Runs only when the after-table option is off, the counterpart of the check in
            // outputTableDDL, and like it not when constraints are built disabled. Keys and foreign
            // keys are then added after the rows are written, so the inserts are not checked
            // against them.
            if (dataTargetOptions.getTableDDLOptions().isCreateTableKeyConstraints() && !dataTargetOptions.getTableDDLOptions().isCreateContraintsAfterTable()
                    && !dataTargetOptions.getTableDDLOptions().isBuildConstraintsDisabled()) {
                dET.outputComment("prompt Generating Key Constraints");
                buildTableKeyConstraints(dbInstance, dataTargetOptions, dET, schema);
            }
        }
    }

    /**
     * Build Table Keys and Constraints
     * @param dbInstance - Database instance object
     * @param dataTargetOptions - Data target options
     * @param dET - data extract target object
     * @param schema - schema object
     */
    private static void buildTableKeyConstraints(DatabaseInstance dbInstance, DataTargetOptions dataTargetOptions, DataExtractTarget dET, DbSchema schema) {
        // Primary keys for every table are written before any foreign key, because a foreign key
        // in SQL must reference an existing key on the referenced table.
        buildTablePKs(schema, dataTargetOptions, dET);
        for (DbTable table : schema.getSchemaTables()) {
            if (dataTargetOptions.getTableDDLOptions().isCreateIndexes()) {
                // create table indexes
                ArrayList<String> tableSqlList = ddlBuilder.buildTableIndexDDL(table);
                outputDDL(tableSqlList, dET);
            }
            if (dataTargetOptions.getTableDDLOptions().isCreateTableKeyConstraints()) {
                // create foreign key constraints
                ArrayList<String> tableSqlList = ddlBuilder.buildAllFkConstraintAlterTableDDL(table);
                outputDDL(tableSqlList, dET);
            }
        }
    }

    /**
     * Build Table Primary Key constraints
     * @param schema - schema object
     * @param dataTargetOptions - DataTargetOptions object
     * @param dET - DataExtractTarget object
     */
    private static void buildTablePKs(DbSchema schema, DataTargetOptions dataTargetOptions, DataExtractTarget dET) {
        if (dataTargetOptions.getTableDDLOptions().isCreateTableKeyConstraints()) {
            // for each known table
            for (DbTable table : schema.getSchemaTables()) {
                // generate sql to alter primary key table constraint
                String pkDDL = ddlBuilder.buildAlterTablePkConstraintDDL(table);
                // output alter table sql
                dET.outputDDLSql(pkDDL);
            }
        }
    }

    /**
     * Output DDL SQL to data extract target
     * @param ddlList - List of DDL sql statements
     * @param dET - DataExtractTarget object
     */
    private static void outputDDL(ArrayList<String> ddlList, DataExtractTarget dET) {
        // A null list is skipped. Each statement is echoed to standard output as well as sent to
        // the target.
        if (ddlList != null) {
            ddlList.forEach((t) -> {
                System.out.println("DDL to execute:" + t);
                dET.outputDDLSql(t);
            });
        }
    }
    
}
