/*
 * Assembles a CREATE TABLE statement from a table's columns, turning each source datatype into a
 * target definition through a mapper chosen for the target database type. Inline NOT NULL and
 * COMMENT clauses depend on the create options and the target's feature flags. Constraint text is
 * delegated to a constraint builder made from the same features and options, and separate methods
 * wrap it as ALTER TABLE statements. The table can thus be created first and its primary key,
 * other constraints and their enabling applied as later steps.
 */
package co.uk.torviro.testdataextractor.DDL;

import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSupportedFeatures;
import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSystemType;
import co.uk.torviro.testdataextractor.TableNameUtil;
import co.uk.torviro.testdataextractor.dataTypeMapper.DataTypeMapper;
import co.uk.torviro.testdataextractor.databaseModels.DbColumn;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;

public class TableDDL {

    private final DatabaseInstance dbInstance;
    private final DatabaseSupportedFeatures targetDbFeatures;
    private final CreateTableOptions createOptions;
    private final ConstraintBuilderBaseDDL constraintBuilder;
    private final DataTypeMapper dBDataTypeMapper;
    private final TableComment commentBuilder;

    public TableDDL(DatabaseInstance dbInstance, DatabaseSupportedFeatures dsf, CreateTableOptions createOptions,
            DatabaseSystemType targetDatabaseType, TableComment commentBuilder) {
        this.dbInstance = dbInstance;
        this.createOptions = createOptions;
        this.targetDbFeatures = dsf;
        // The mapper is chosen once per instance from the target database type and used for every
        // column.
        this.dBDataTypeMapper = DataTypeMapper.DataTypeMapperFactory(targetDatabaseType);
        // The constraint builder is made from the same features and options that govern the rest
        // of the statement.
        this.constraintBuilder = ConstraintBuilderBaseDDL.buildConstraintBuilderDDL(dsf, createOptions);
        this.commentBuilder = commentBuilder;
    }

    private String buildPrefixedTableName(DbTable table) {

        if (createOptions.isAddSchemaNameToObjects()) {
            return TableNameUtil.getFullyQualifiedTableName(table);
        } else {
            return table.getTableName();
        }

    }

    /**
     * For table ORDERS with columns ID and STATUS this gives CREATE TABLE ORDERS(ID <type>, then a
     * line break, then STATUS <type>); the statement carries no constraint clauses.
     */
    public String buildTableDDL(DbTable table) {

        StringBuilder sqlStatement = new StringBuilder(400);
        sqlStatement.append("CREATE TABLE ");
        sqlStatement.append(buildPrefixedTableName(table));
        sqlStatement.append('(');

        sqlStatement.append(buildColumns(table));
        sqlStatement.append(')');

        // This uses the same three conditions as the column comments. An empty table comment
        // leaves only a trailing space.
        if (createOptions.isCreateComments() && targetDbFeatures.commentsSupported() && targetDbFeatures.useCommentOnColumn()) {
            sqlStatement.append(' ').append(commentBuilder.buildInLineTableComment(table));
        }

        return sqlStatement.toString();
    }

    public String buildAddPrimaryKeyConstraint(DbTable table) {
        StringBuilder sqlStatement = new StringBuilder(200);

        String pkConstraint = constraintBuilder.buildPkConstraint(table);

        // When there is no primary key clause the result is an empty string, not a bare alter
        // table command.
        if (pkConstraint != null && !pkConstraint.isEmpty()) {

            // The result has the form "alter table ORDERS add <constraint clause>".
            sqlStatement.append(getAlterTableCmd(table));
            sqlStatement.append(" add ");
            sqlStatement.append(pkConstraint);

        }

        return sqlStatement.toString();
    }

    /**
     * The constraint builder's text is returned as it is, so its format and its handling of empty
     * cases decide the result.
     */
    public String buildAlterAddConstraints(DbTable table) {
        StringBuilder sqlStatement = new StringBuilder(200);

        sqlStatement.append(constraintBuilder.buildAlterTableConstraints(table));

        return sqlStatement.toString();
    }

    /**
     * The enabling statements come wholly from the constraint builder.
     */
    public String buildAlterEnableConstraints(DbTable table) {
        StringBuilder sqlStatement = new StringBuilder(200);

        sqlStatement.append(constraintBuilder.buildEnableConstraints(table));

        return sqlStatement.toString();
    }

    private String buildColumns(DbTable table) {
        StringBuilder sb = new StringBuilder();

        for (DbColumn col : table.getColumns()) {
            // Columns after the first are preceded by a comma, a space and the platform line
            // separator.
            if (sb.length() > 0) {
                sb.append(", ").append(System.lineSeparator());
            }
            sb.append(buildColumnDetails(col));
        }
        return sb.toString();
    }

    private String buildColumnDetails(DbColumn column) {

        StringBuilder sb = new StringBuilder();
        sb.append(column.getColumnName());
        sb.append(' ');

        // Get target database datatype for source database datatype
        sb.append(dBDataTypeMapper.getDataTypeDefinition(column.getDataType(), targetDbFeatures));

        // A column that is not nullable gets NOT NULL only when inline NOT NULL constraints are
        // enabled; otherwise nullability is left to the target's default.
        if (createOptions.isCreateNotNullConstraintsInline() && column.isIsNullable() == false) {
            sb.append(" NOT NULL");
        }

        // A column with no description still gets a single space appended, because the inline
        // comment is empty.
        if (createOptions.isCreateComments() && targetDbFeatures.commentsSupported() && targetDbFeatures.useCommentOnColumn()) {
            sb.append(' ').append(commentBuilder.buildInLineColumnComment(column));
        }

        return sb.toString();
    }

    private String buildConstraints(DbTable table) {
        String constraintDDL = constraintBuilder.buildTableConstraints(table);
        // A comma and a line break are added in front so the clauses can follow the last column;
        // empty constraint text stays empty.
        if (!constraintDDL.isEmpty()) {
            constraintDDL = "," + System.lineSeparator() + constraintDDL;
        }
        return constraintDDL;
    }

    /**
     * Gives the lower-case alter prefix, for example "alter table SALES.ORDERS" when schema
     * prefixing is on.
     */
    public String getAlterTableCmd(DbTable table) {
        return "alter table " + buildPrefixedTableName(table);

    }

}
