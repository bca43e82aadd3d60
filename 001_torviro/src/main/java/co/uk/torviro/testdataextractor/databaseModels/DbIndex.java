package co.uk.torviro.testdataextractor.databaseModels;

import java.util.ArrayList;
import java.util.List;

/**
 * A table index: its name, whether it is unique, and its columns in index order.
 */
public class DbIndex {
  private final String                        indexName;
  private final boolean                       unique;
  private final ArrayList<DbColumnReference>  columnList = new ArrayList<>();

  public DbIndex(String indexName, boolean unique) {
    this.indexName = indexName;
    this.unique = unique;
  }

  public String getIndexName() {
    return indexName;
  }

  public boolean isUnique() {
    return unique;
  }

  public void addColumn(DbColumnReference column) {
    columnList.add(column);
  }

  public List<DbColumnReference> getColumnList() {
    return columnList;
  }
}
