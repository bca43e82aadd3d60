/*
 * Builds a one-line "create index" statement for a table index, listing the index's columns in the
 * order the index holds them. The table name is schema-qualified only when the create options ask
 * for it, and no statement terminator is added.
 */
package co.uk.torviro.testdataextractor.DDL;

import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSupportedFeatures;
import co.uk.torviro.testdataextractor.TableNameUtil;
import co.uk.torviro.testdataextractor.databaseModels.DbColumnReference;
import co.uk.torviro.testdataextractor.databaseModels.DbIndex;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;

public class IndexDDL {

    private final DatabaseInstance dbInstance;
    private final CreateTableOptions createOptions;
    private final DatabaseSupportedFeatures dsf;

    public IndexDDL(DatabaseInstance dbInstance, DatabaseSupportedFeatures dsf, CreateTableOptions createOptions) {
        this.dbInstance = dbInstance;
        this.createOptions = createOptions;
        this.dsf = dsf;
    }
    
    private String buildPrefixedTableName(DbTable table) {
        
        if (createOptions.isAddSchemaNameToObjects())
        {
            return TableNameUtil.getFullyQualifiedTableName(table);
        } else {
            return table.getTableName();
        }
        
        
    } 
    
    /**
     * For an index IX_ORD on table ORDERS over columns CUST and DT this yields "create index
     * IX_ORD on ORDERS(CUST,DT)", with no space before the parenthesis; an index with no columns
     * yields empty parentheses.
     */
    public String buildIndex(DbIndex index, DbTable table)
    {
        StringBuilder sb=new StringBuilder();
        sb.append("create index ");
        sb.append(index.getIndexName());
        sb.append(" on ");
        sb.append(buildPrefixedTableName(table));
        sb.append("(");
        sb.append(buildIndexColumns(index));
        sb.append(")");
        return sb.toString();
        
    }
    
    private String buildIndexColumns(DbIndex index) {
        StringBuilder sb = new StringBuilder();
        for (DbColumnReference cr : index.getColumnList()) {
            // The comma is written only once something is already in the buffer, so there is no
            // leading or trailing separator.
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(cr.getColumnName());
        }
        return sb.toString();
    }
    
}
