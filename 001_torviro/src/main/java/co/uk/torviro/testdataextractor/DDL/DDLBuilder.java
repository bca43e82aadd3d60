package co.uk.torviro.testdataextractor.DDL;

import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSupportedFeatures;
import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSystemType;
import co.uk.torviro.testdataextractor.dataTarget.DataExtractTarget;
import co.uk.torviro.testdataextractor.databaseModels.DbForeignKey;
import co.uk.torviro.testdataextractor.databaseModels.DbIndex;
import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;

import java.util.ArrayList;

/**
 * Class responsible for building database DDL from meta data
 * retrieve from a source Database.
 */
@SuppressWarnings("ClassWithoutLogger")
public class DDLBuilder {

    private final DatabaseInstance dbInstance;

    private final CreateTableOptions createOptions;

    private final DatabaseSupportedFeatures dsf;

    private final TableDDL tableBuilder;
    private final IndexDDL indexBuilder;
    private final SchemaDDL schemaBuilder;
    private final PrimaryKeyDDL primaryKeyBuilder;
    private final ForeignKeyDDL foreignKeyBuilder;

    private final TableComment commentBuilder;

    /**
     * Constructor.
     */
    public DDLBuilder(DatabaseInstance dbInstance, DatabaseSupportedFeatures dsf, CreateTableOptions createOptions, DatabaseSystemType targetDatabaseType){
        this.dbInstance = dbInstance;
        this.createOptions = createOptions;
        this.dsf = dsf;
        // The comment builder is created first because the table builder receives this same
        // instance.
        this.commentBuilder = new TableComment(dsf,createOptions);
        this.tableBuilder = new TableDDL(this.dbInstance, dsf, createOptions, targetDatabaseType, this.commentBuilder);
        this.indexBuilder = new IndexDDL(this.dbInstance, dsf, createOptions);
        this.schemaBuilder = new SchemaDDL(this.dbInstance, dsf, createOptions);
        primaryKeyBuilder = new PrimaryKeyDDL(dsf, createOptions);
        foreignKeyBuilder = new ForeignKeyDDL(dsf, createOptions);

    }

    /**
     * Create the DDL to create the database.
     * @return A String object containing the DDL.
     */
    public String createDatabaseDDL(){
        return "";
    }

    /**
     * Return the DDL to create a database schema.
     * @param schema The schema object to build DDL on.
     * @return  The SQL DDl to create the schema.
     */
    public String createSchemaDDL(DbSchema schema){
        return schemaBuilder.createSchema(schema);
    }

    public String createSetSchema(DbSchema schema){
        return schemaBuilder.createSetSchema(schema);
    }

    /**
     *
     * @param table
     * @return Return the DDL to build a table as a String.
     */
    public String createTableDDL(DbTable table){
        return tableBuilder.buildTableDDL(table);
    }

    /**
     * Build a list of DDL to create the table.
     * @param table
     * @return
     */
    public ArrayList<String> createListTableDDL(DbTable table){
        ArrayList<String> tableSqlList = new ArrayList<>();
        String preformattedSQL = tableBuilder.buildTableDDL(table);
        tableSqlList.add(preformattedSQL);
        if(createOptions.isCreateComments() && dsf.commentsSupported()){

            //create the table comment.
            preformattedSQL = commentBuilder.buildTableComments(table);
            if(preformattedSQL != null && !preformattedSQL.isEmpty()){
                tableSqlList.add(preformattedSQL);}

            //create the column comments.
            tableSqlList.addAll(commentBuilder.buildAllColumnCommentsList(table));

        }

        return tableSqlList;
    }

    /**
     * Add all the table level constraint Enabled DDL.
     * This includes Primary Key and Foreign Key constraints.
     * @param table
     * @return
     */
    public ArrayList<String> buildAllTableConstraintDDL(DbTable table){
        ArrayList<String> ddlList = new ArrayList<>();
        if(table.getPrimaryKey() != null){
            ddlList.add(buildAlterTableAddPKDDL(table));
        }

        if(createOptions.isCreateTableKeyConstraints()){
            ddlList.addAll(buildAddKeyConstraintsAsAlterTableDDL(table));
        }

        return ddlList;
    }

    /**
     * Build the Alter table to add all the tables foreign key constraints as DDL.
     *
     * @param table
     * @return
     */
    public ArrayList<String> buildAllFkConstraintAlterTableDDL(DbTable table) {
        ArrayList<String> ddlList = new ArrayList<>();

        if (createOptions.isCreateTableKeyConstraints()) {
            ddlList.addAll(buildAddKeyConstraintsAsAlterTableDDL(table));
        }

        return ddlList;
    }

    /**
     * Returns "" rather than null when the table has no primary key.
     */
    public String buildAlterTablePkConstraintDDL(DbTable table) {
        String preformattedSQL = "";
        if (table.getPrimaryKey() != null) {
            preformattedSQL = buildAlterTableAddPKDDL(table);
        }

        return preformattedSQL;
    }
    /**
     * Add all the table level constraint DDL.
     * This includes Primary Key and Foreign Key constraints.
     * @param table
     * @return
     */
    public ArrayList<String> buildAllTableConstraintDDLDisabled(DbTable table){
        ArrayList<String> ddlList = new ArrayList<>();

        String preformattedSQL = tableBuilder.buildAddPrimaryKeyConstraint(table);
        if(preformattedSQL != null && !preformattedSQL.isEmpty()){
            ddlList.add(preformattedSQL);
        }

        ddlList.addAll(buildAddKeyConstraintsAsAlterTableDDL(table));

        return ddlList;
    }

    /**
     * Produces the ALTER TABLE command for the table, then " add ", then the primary key clause.
     * The caller must make sure the table has a primary key.
     */
    private String buildAlterTableAddPKDDL(DbTable table) {
        StringBuilder ddl = new StringBuilder(200);
        ddl.append(tableBuilder.getAlterTableCmd(table));
        ddl.append( " add ");
        ddl.append(primaryKeyBuilder.buildPKDDL(table.getPrimaryKey(), table));
        return ddl.toString();
    }
    /**
     * Each foreign key becomes its own statement, so three keys give three ALTER TABLE ... add
     * statements.
     */
    private ArrayList<String> buildAddKeyConstraintsAsAlterTableDDL(DbTable table) {
        ArrayList<String> alterTableDDL = new ArrayList<>();
        ArrayList<String> ddlList = buildAllFKConstraintDDL(table);

        ddlList.forEach((String t) -> {
            StringBuilder sb = new StringBuilder(200);
            sb.append(tableBuilder.getAlterTableCmd(table));
            sb.append(" add ");
            sb.append(t);
            alterTableDDL.add(sb.toString());
        });
        return alterTableDDL;
    }
    private ArrayList<String> buildAllFKConstraintDDL(DbTable table){
        ArrayList<String>  ddlList = new ArrayList<>();
        for(DbForeignKey fk: table.getForeignKeys()){
            String preformattedSQL = foreignKeyBuilder.buildFKDDL(fk);
            ddlList.add(preformattedSQL);
        }
        return ddlList;
    }

    /**
     * Build the enable table level constraint DDL.
     * Currently returns an empty list.
     * @param table
     * @return
     */
    public ArrayList<String> buildAllEnableTableConstraintDDL(DbTable table){
        ArrayList<String>  ddlList = new ArrayList<>();
        String preformattedSQL = null;

        return ddlList;
    }


    /**
     * Build a list of index Create index DDL to create the indexes.
     * @param table
     * @return
     */
    public ArrayList<String> buildTableIndexDDL(DbTable table) {
        ArrayList<String>  ddlList = new ArrayList<>();
        for(DbIndex index: table.getIndexes()) {
            // The index backing the primary key is made by the key's own constraint.
            if (isPrimaryKeyIndex(index, table)) {
                continue;
            }
            String preformattedSQL = indexBuilder.buildIndex(index, table);
            ddlList.add(preformattedSQL);
        }
        return ddlList;
    }

    private boolean isPrimaryKeyIndex(DbIndex index, DbTable table) {
        if (table.getPrimaryKey() == null) {
            return false;
        }
        ArrayList<String> pkColumns = new ArrayList<>();
        table.getPrimaryKey().getPkColumnReferences().forEach(c -> pkColumns.add(c.getColumnName()));
        ArrayList<String> indexColumns = new ArrayList<>();
        index.getColumnList().forEach(c -> indexColumns.add(c.getColumnName()));
        return pkColumns.equals(indexColumns);
    }

    /**
     * Output the enable constraint DDL for every table in the database model.
     * @param dbInstance
     * @param dET
     * @param tableDDL
     */
    @Deprecated
    private static void buildEnableConstraints(DatabaseInstance dbInstance, DataExtractTarget dET, TableDDL tableDDL) {
        for(DbSchema schema: dbInstance.getDbModel().getSchemaList()) {
            for (DbTable table : schema.getSchemaTables()) {
                String preformattedSQL = tableDDL.buildAlterEnableConstraints(table);
                if(!preformattedSQL.isEmpty()){
                    dET.outputDDLSql(preformattedSQL);
                }
            }
        }
    }

}
