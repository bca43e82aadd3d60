package co.uk.torviro.testdataextractor.databaseModelLinker;

import co.uk.torviro.testdataextractor.databaseModels.DbForeignKey;
import co.uk.torviro.testdataextractor.databaseModels.DbForeignKeyReference;
import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;

import java.util.List;

/**
 * Links the loaded models: each foreign key gets its referenced table object, the referenced
 * table gets a back reference, and keys whose target is in another schema are marked external.
 */
public class ModelLinkerHelper {

  private ModelLinkerHelper() {
  }

  /**
   * Rebuilds every back reference from scratch, so it can run again after tables or keys change.
   * Targets are looked up first in the key's own database, then in the others.
   */
  public static void buildAllLinks(List<DatabaseInstance> instances) {
    for (DatabaseInstance di : instances) {
      for (DbSchema s : di.getSchemaList()) {
        for (DbTable t : s.getSchemaTables()) {
          t.getForeignKeyRefs().clear();
        }
      }
    }
    for (DatabaseInstance di : instances) {
      for (DbSchema s : di.getSchemaList()) {
        for (DbTable t : s.getSchemaTables()) {
          for (DbForeignKey fk : t.getForeignKeys()) {
            linkForeignKey(fk, di, instances);
          }
        }
      }
    }
  }

  private static void linkForeignKey(DbForeignKey fk, DatabaseInstance owner, List<DatabaseInstance> instances) {
    DbTable target = owner.lookupTable(fk.getforeignKeyTableSchema(), fk.getForeignKeyTableName());
    for (int i = 0; target == null && i < instances.size(); i++) {
      if (instances.get(i) != owner) {
        target = instances.get(i).lookupTable(fk.getforeignKeyTableSchema(), fk.getForeignKeyTableName());
      }
    }
    fk.setForeignKeyTable(target);
    fk.setTargetIsExternal(target != null && target.getSchema() != fk.getSourceTable().getSchema());
    if (target != null) {
      if (target.getPrimaryKey() != null) {
        fk.setTargetPKName(target.getPrimaryKey().getPrimaryKeyName());
      }
      target.addForeignKeyReference(new DbForeignKeyReference(fk));
    }
  }
}
