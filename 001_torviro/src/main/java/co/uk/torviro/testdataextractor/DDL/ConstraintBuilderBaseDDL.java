package co.uk.torviro.testdataextractor.DDL;

import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSupportedFeatures;
import co.uk.torviro.testdataextractor.TableNameUtil;
import co.uk.torviro.testdataextractor.databaseModels.DbForeignKey;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;

import java.util.ArrayList;

/**
 * Base class for creating DDL relating to constraints.
 */
public class ConstraintBuilderBaseDDL {


    private final CreateTableOptions createOptions;

    private final DatabaseSupportedFeatures targetDbFeatures;

    private final PrimaryKeyDDL primaryKeyBuilder;

    private final ForeignKeyDDL foreignKeyBuilder;
    /**
     * Return an instance of this object.
     *
     * return The Object builder.
     */
    public static ConstraintBuilderBaseDDL buildConstraintBuilderDDL(DatabaseSupportedFeatures targetDbtype, CreateTableOptions createOptions) {
        return new ConstraintBuilderBaseDDL(createOptions, targetDbtype);
    }

    /**
     * Constructor.
     *
     * @param createOptions
     * @param targetDbtype
     */
    public ConstraintBuilderBaseDDL(CreateTableOptions createOptions, DatabaseSupportedFeatures targetDbtype) {
        this.createOptions = createOptions;
        this.targetDbFeatures = targetDbtype;
        primaryKeyBuilder = new PrimaryKeyDDL(targetDbtype, createOptions);
        foreignKeyBuilder = new ForeignKeyDDL(targetDbtype, createOptions);
    }

    /**
     * The schema prefix is added only when addSchemaNameToObjects is set. Otherwise the bare table
     * name is used.
     */
    private String buildPrefixedTableName(DbTable table){
        if(createOptions.isAddSchemaNameToObjects()){
            return TableNameUtil.getFullyQualifiedTableName(table);

        } else {
            return table.getTableName();
        }
    }

    /**
     * Returns null, not an empty string, when the table has no primary key.
     */
    public String buildPkConstraint(DbTable table){
        String pkConstraint = null;
        if(table.getPrimaryKey() != null){
            pkConstraint = primaryKeyBuilder.buildPKDDL(table.getPrimaryKey());
        }
        return pkConstraint;
    }

    /**
     * Joins the primary key clause and every foreign key clause with commas. The length check adds
     * a comma only between entries, so an empty primary key clause leaves no leading comma.
     */
    public String buildTableConstraints(DbTable table){
        StringBuilder fkSQL = new StringBuilder();

        //create the SQL statement.
        String pkConstraint = primaryKeyBuilder.buildPKDDL(table.getPrimaryKey());
        if(!pkConstraint.isEmpty()){
            fkSQL.append(pkConstraint);
        }

        for(DbForeignKey fk: table.getForeignKeys()){
            if(fkSQL.length() > 0){
                fkSQL.append(',');
            }
            fkSQL.append(foreignKeyBuilder.buildFKDDL(fk));
        }
        return fkSQL.toString();
    }

    /**
     * Build a list of the foreign key constraint DDL of a table.
     * @param table
     * @return
     */
    public ArrayList<String> buildFKTableConstraintsDDLList(DbTable table) {
        ArrayList<String>  ddlList = new ArrayList<>();


        for(DbForeignKey fk: table.getForeignKeys()){
            ddlList.add(foreignKeyBuilder.buildFKDDL(fk));
        }
        return ddlList;
    }

    /**
     * Build the ALTER TABLE aded constraint SQL.
     * @param table The table whose foreign key constraints are added.
     * @return
     */
    public String buildAlterTableConstraints(DbTable table){
        StringBuilder fkSQL = new StringBuilder();

        //create the SQL statement.
        for(DbForeignKey fk: table.getForeignKeys()){
            if(fkSQL.length() > 0){
                fkSQL.append(", ");
            } else {
                fkSQL.append("ALTER TABLE " + buildPrefixedTableName(table));
                fkSQL.append(" ADD (");
            }
            fkSQL.append(foreignKeyBuilder.buildFKDDL(fk));

        }
        if(fkSQL.length() > 0){
            fkSQL.append(")");
        }
        return fkSQL.toString();
    }

    /**
     * Build a java SQL that will turn on the disabled table level constraints in a table.
     * @param table
     * @return
     */
    public String buildEnableConstraints(DbTable table){
        StringBuilder fkSQL = new StringBuilder();

        //create the SQL statement.
        if(createOptions.isBuildConstraintsDisabled()){
            for(DbForeignKey fk: table.getForeignKeys()){
                if(fkSQL.length() > 0){
                    fkSQL.append(System.lineSeparator());
                } else {
                    fkSQL.append("ALTER TABLE " + buildPrefixedTableName(table));
                }
                if(targetDbFeatures.createConstraintSupportsDisabled()){
                    fkSQL.append(" ENABLE ");
                }
                if(targetDbFeatures.createConstraintSupportsNoValidate() && !createOptions.isValidateEnabledContrainsts()){
                    fkSQL.append(" NOVALIDATE ");
                }
                fkSQL.append("CONSTRAINT ").append(fk.getForeignKeyName());
            }
        }
        return fkSQL.toString();
    }
}
