package co.uk.torviro.testdataextractor.dataExtractor;

import co.uk.torviro.testdataextractor.databaseModels.DbForeignKey;
import co.uk.torviro.testdataextractor.databaseModels.DbForeignKeyReference;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.databaseModels.SimpleTableName;

import java.util.List;

/**
 * Decides, from the extractor options, which keys and tables the data traversal may follow.
 * <ul>
 * <li>A key is followed unless it is disabled for traversal, it is a logical key while logical
 * keys are ignored, or the table it points at is not known in the model.</li>
 * <li>A table is entered unless the include list is in force and does not name it, the exclude
 * list is in force and names it, or it is a static table while static tables are excluded.</li>
 * <li>A key reference (going from a referenced row to the rows pointing at it) needs both: its
 * key may be followed and the table owning the key may be entered.</li>
 * </ul>
 */
public class TraverserTableChecker {

    private final ExtractorOptions options;

    public TraverserTableChecker(ExtractorOptions options) {
        this.options = options;
    }

    public boolean isOkToTraverseForeignKey(DbForeignKey fk) {
        if (fk.isDisabledForTraversal() || fk.getForeignKeyTable() == null) {
            return false;
        }
        return !(fk.IsLogicalFK() && options.isIgnoreLogicalForeignKeys());
    }

    public boolean isOkToTraverseTable(DbTable table) {
        if (options.isOnlyExtractFromIncludeTables() && !isListed(options.getTablesToExtractFrom(), table)) {
            return false;
        }
        if (options.isUseExcludeTableList() && isListed(options.getTablesToIgnore(), table)) {
            return false;
        }
        return !(options.isExcludeStaticTables() && table.isIsStaticTable());
    }

    public boolean isOkToTraverseForeignKeyReference(DbForeignKeyReference fkRef) {
        DbForeignKey fk = fkRef.getForeignKey();
        return isOkToTraverseForeignKey(fk) && isOkToTraverseTable(fk.getSourceTable());
    }

    private static boolean isListed(List<SimpleTableName> tableList, DbTable table) {
        for (SimpleTableName t : tableList) {
            if (t.isSameTable(table.getSchemaName(), table.getTableName())) {
                return true;
            }
        }
        return false;
    }
}
