/*
 * Renders a primary key as a CONSTRAINT clause that can sit inside CREATE TABLE or follow an ALTER
 * TABLE add. The constraint name comes from the key itself or, when that is missing, is generated
 * from the table name or a sequence number. Columns are listed in the key's reference order, and a
 * " disable" suffix is added when both the target and the options allow it.
 */
package co.uk.torviro.testdataextractor.DDL;

import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSupportedFeatures;
import co.uk.torviro.testdataextractor.databaseModels.DbColumnReference;
import co.uk.torviro.testdataextractor.databaseModels.DbPrimaryKey;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;

public class PrimaryKeyDDL {

    private final DatabaseSupportedFeatures targetDbtype;
    private final CreateTableOptions createOptions;
    static boolean applyConstraintsDisabled = false;
    /**
     * Static, so every instance shares one counter; it advances only when an unnamed key is built
     * without a table.
     */
    static int pkSequence = 1;

    public PrimaryKeyDDL(DatabaseSupportedFeatures targetDbtype, CreateTableOptions createOptions) {
        this.targetDbtype = targetDbtype;
        this.createOptions = createOptions;

    }

    /**
     * Passing no table means an unnamed key gets a sequence-based name such as PK_1 rather than
     * one built from a table.
     */
    public String buildPKDDL(DbPrimaryKey pk) {
        return buildPKDDL(pk, null);
    }

    public String buildPKDDL(DbPrimaryKey pk, DbTable table) {
        StringBuilder sb = new StringBuilder();
        // A null key gives an empty string rather than an exception.
        if (pk != null) {
            /* 
        # Primary Key constraints should look like:
        #
        #    CREATE TABLE B2 (
        #  B2 integer NOT NULL,
        #  CONSTRAINT PK_B2 PRIMARY KEY (B2)
        #) ;        
             */
            sb.append("CONSTRAINT ").append(buildPKName(pk, table));
            sb.append(" PRIMARY KEY (");
            sb.append(buildPKColumns(pk));
            sb.append(')');

            if (targetDbtype.createConstraintSupportsDisabled() && createOptions.isBuildConstraintsDisabled()) {
                sb.append(" disable");
            }
        }
        return sb.toString();
    }

    private String buildPKName(DbPrimaryKey pk, DbTable table) {
        String name = pk.getPrimaryKeyName();

        if (name == null || name.isEmpty()) {
            // Generate a primary key name based on the table name, or if none exists, on a sequence number.
            if (table != null) {
                name = "PK_" + table.getTableName();
            } else {
                // Post-increment uses the current value then advances it: with pkSequence at 3 the
                // name is PK_3 and the next unnamed key gets PK_4.
                name = "PK_" + pkSequence++;
            }
        }
        return name;
    }

    private String buildPKColumns(DbPrimaryKey pk) {
        StringBuilder sb = new StringBuilder();
        // Columns are joined with commas and no spaces, for example ID,REGION.
        for (DbColumnReference cr : pk.getPkColumnReferences()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(cr.getColumnName());
        }
        return sb.toString();
    }

}
