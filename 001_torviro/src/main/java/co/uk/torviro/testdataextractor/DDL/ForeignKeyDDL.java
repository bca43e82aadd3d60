package co.uk.torviro.testdataextractor.DDL;

import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSupportedFeatures;
import co.uk.torviro.testdataextractor.TableNameUtil;
import co.uk.torviro.testdataextractor.dataTarget.DataExtractTarget;
import co.uk.torviro.testdataextractor.databaseModels.DbForeignKey;
import co.uk.torviro.testdataextractor.databaseModels.DbMatchedColumns;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;

/**
 * Builds foreign key constraint clauses, and ALTER TABLE statements that add them to existing
 * tables.
 */
public class ForeignKeyDDL {

    private final DatabaseSupportedFeatures targetDbtype;
    private final CreateTableOptions createOptions;
    static boolean applyConstraintsDisabled = false;
    /**
     * Static, so every instance shares one counter for the life of the JVM. Two unnamed keys built
     * without a table become FK_1_X, then FK_2_Y.
     */
    static int fkSequence = 1;

    public ForeignKeyDDL(DatabaseSupportedFeatures targetDbtype, CreateTableOptions createOptions) {
        this.targetDbtype = targetDbtype;
        this.createOptions=createOptions;
    }
    
    private String buildPrefixedTableName(DbTable table) {
        
        if (createOptions.isAddSchemaNameToObjects())
        {
            return TableNameUtil.getFullyQualifiedTableName(table);
        } else {
            return table.getTableName();
        }
        
    }    

    public void buildAllTableFKs(DbTable table, DataExtractTarget dET) {

        // Emits one ALTER TABLE statement per key. A table without foreign keys emits nothing.
        for (DbForeignKey fk : table.getForeignKeys()) {
            StringBuilder fkSQL=new StringBuilder();
            fkSQL.append("ALTER TABLE ").append(buildPrefixedTableName(table)).append(" ADD ");
            // No table is passed here, so an unnamed key takes a sequence number instead of the
            // table name.
            fkSQL.append(buildFKDDL(fk));
            
            dET.outputDDLSql(fkSQL.toString());
        }
    }

    public String buildFKDDL(DbForeignKey fk) {
        return buildFKDDL(fk, null);
    }

    public String buildFKDDL(DbForeignKey fk, DbTable fromTable) {
        StringBuilder sb = new StringBuilder();
        /* # Foreign Key constraints should look like:
        #
        #    CREATE TABLE B2 (
        #  B2 integer NOT NULL,
        #  CONSTRAINT PK_B2 PRIMARY KEY (B2)
        #) ;
        #
        #CREATE TABLE A2 (
        #   A2 integer NOT NULL,
        #   B2 integer NOT NULL,
        #   CONSTRAINT PK_A2 PRIMARY KEY (A2),
        #   CONSTRAINT FK_B2 FOREIGN KEY (B2) REFERENCES B2(B2)
        #) ;       
        */
        
        sb.append("CONSTRAINT ").append(buildFkName(fk, fromTable));
        sb.append(" FOREIGN KEY (");
        // Both column lists are read from the same matched pairs in the same order, so the nth
        // local column pairs with the nth referenced column.
        sb.append(buildFKColumns(fk, true));
        sb.append(") REFERENCES ");
        // Prefix the referenced table name with its schema if configured.
        sb.append(buildPrefixedTableName(fk.getForeignKeyTable()));
        sb.append(" (").append(buildFKColumns(fk, false)).append(')');

        // Both conditions must hold: the target must support disabled constraints and the create
        // options must ask for them, as for the primary key.
        if (targetDbtype.createConstraintSupportsDisabled() && createOptions.isBuildConstraintsDisabled()) {
            sb.append(" disable");
        }
        return sb.toString();
    }
    
    public String buildFKDDLDisabled(DbForeignKey fk){
        // Disabled where the target supports it, whether or not the create options ask for it.
        String fkDDL = buildFKDDL(fk,null);
        if (targetDbtype.createConstraintSupportsDisabled() && !createOptions.isBuildConstraintsDisabled()) {
            fkDDL += " disable";
        }
        return fkDDL;
        
    }

    private String buildFkName(DbForeignKey fk, DbTable fromTable) {
        String name = fk.getForeignKeyName();

        if (name == null || name.isEmpty()) {
            // The counter advances only when fromTable is null. Example: an unnamed key from
            // ORDERS to CUSTOMER becomes FK_ORDERS_CUSTOMER.
            name = "FK_" + (fromTable == null ? fkSequence++ : fromTable.getTableName()) + "_" + fk.getForeignKeyTableName();
        }
        return name;
    }

    /**
     * Names are joined with commas and no spaces. An empty pair list gives an empty string and so
     * "()" in the clause.
     */
    private String buildFKColumns(DbForeignKey fk, boolean useLocalColumnNames) {

        StringBuilder sb = new StringBuilder();

        for (DbMatchedColumns mc : fk.getFkColumnList()) {
            if (sb.length() > 0) {
                sb.append(',');
            }

            if (useLocalColumnNames) {
                sb.append(mc.getLocalColumnName());
            } else {
                sb.append(mc.getForeignColumnName());
            }

        }

        return sb.toString();
    }
}
