/*
 * Links the saved project to the loaded database model. For each source instance of an extraction
 * it first adds the logical keys missing from their tables, then walks every foreign key of every
 * table and sets its disabled-for-traversal flag: logical keys take it from their saved entry,
 * declared keys from the project's disabled list. Reading the project lists this way creates empty
 * lists in the project for a connection that has none yet.
 */
package co.uk.torviro.testdataextractor.project;

import co.uk.torviro.testdataextractor.databaseModels.DbForeignKey;
import co.uk.torviro.testdataextractor.databaseModels.DbMatchedColumns;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;

import java.util.List;

/**
 * Puts the project's saved key settings onto the loaded tables: each logical foreign key becomes a
 * DbForeignKey on its table, and keys on the disabled list are marked disabled for traversal.
 */
public class LogicalForeignKeyHelper {

  private LogicalForeignKeyHelper() {
  }

  public static void applyLogicalForeignKeys(TestDataExtractorProject project, ExtractionProjectInstance epi) {
    for (DatabaseInstance di : epi.getSourceDatabaseInstances()) {
      for (LogicalForeignKey lfk : project.getLogicalForeignKeys(di.getSourceDbConnectionDets())) {
        DbTable table = di.lookupTable(lfk.getFromSchemaName(), lfk.getFromTableName());
        // A table not found in the model is skipped, and a key already present is not added again,
        // so a second call leaves one copy.
        if (table != null && findLogicalKey(table, lfk) == null) {
          table.addForeignKey(buildForeignKey(lfk, table));
        }
      }
      List<String> disabled = project.getDisabledForeignKeys(di.getSourceDbConnectionDets());
      di.getSchemaList().forEach(s -> s.getSchemaTables().forEach(t -> t.getForeignKeys().forEach(fk -> {
        if (fk.IsLogicalFK()) {
          LogicalForeignKey lfk = findSavedKey(project.getLogicalForeignKeys(di.getSourceDbConnectionDets()), fk);
          // A logical key with no matching saved entry ends up enabled.
          fk.setDisabledForTraversal(lfk != null && lfk.isIsDisabled());
        } else {
          fk.setDisabledForTraversal(disabled.contains(TestDataExtractorProject.disabledForeignKeyName(fk)));
        }
      })));
    }
  }

  public static DbForeignKey buildForeignKey(LogicalForeignKey lfk, DbTable table) {
    DbForeignKey fk = new DbForeignKey(lfk.getKeyName(), table, lfk.getToSchemaName(), lfk.getToTableName(), true);
    // Needs the to list to be at least as long as the from list; extra to columns are ignored.
    for (int i = 0; i < lfk.getFromColumnNames().size(); i++) {
      fk.addMatchedColumns(new DbMatchedColumns(lfk.getFromColumnNames().get(i), lfk.getToColumnNames().get(i)));
    }
    fk.setDisabledForTraversal(lfk.isIsDisabled());
    return fk;
  }

  private static DbForeignKey findLogicalKey(DbTable table, LogicalForeignKey lfk) {
    for (DbForeignKey fk : table.getForeignKeys()) {
      if (fk.IsLogicalFK() && isSameKey(lfk, fk)) {
        return fk;
      }
    }
    return null;
  }

  /**
   * The saved logical key a logical DbForeignKey was built from, or null.
   */
  public static LogicalForeignKey findSavedKey(List<LogicalForeignKey> lfks, DbForeignKey fk) {
    for (LogicalForeignKey lfk : lfks) {
      if (isSameKey(lfk, fk)) {
        return lfk;
      }
    }
    return null;
  }

  private static boolean isSameKey(LogicalForeignKey lfk, DbForeignKey fk) {
    // Keys match on key name and owning table and schema; a null saved key name is compared as "",
    // and a null schema matches only a null schema. The referenced table is not compared.
    return fk.getForeignKeyName().equals(lfk.getKeyName() != null ? lfk.getKeyName() : "")
            && fk.getSourceTable().getTableName().equals(lfk.getFromTableName())
            && java.util.Objects.equals(fk.getSourceTable().getSchemaName(), lfk.getFromSchemaName());
  }
}
