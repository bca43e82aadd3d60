package co.uk.torviro.testdataextractor.databaseModels;

import java.util.ArrayList;
import java.util.List;

/**
 * A primary key: its name and its columns in key order.
 */
public class DbPrimaryKey {
  private final String                        primaryKeyName;
  private final ArrayList<DbColumnReference>  pkColumnReferences = new ArrayList<>();

  public DbPrimaryKey(String primaryKeyName) {
    this.primaryKeyName = primaryKeyName;
  }

  public String getPrimaryKeyName() {
    return primaryKeyName;
  }

  public void addColumnReference(DbColumnReference columnRef) {
    pkColumnReferences.add(columnRef);
  }

  /**
   * The live list, in key order.
   */
  public List<DbColumnReference> getPkColumnReferences() {
    return pkColumnReferences;
  }

  /**
   * The resolved key columns in key order. References not yet resolved are left out.
   */
  public List<DbColumn> getPkColumns() {
    ArrayList<DbColumn> cols = new ArrayList<>();
    for (DbColumnReference cr : pkColumnReferences) {
      if (cr.getReferencedColumn() != null) {
        cols.add(cr.getReferencedColumn());
      }
    }
    return cols;
  }
}
