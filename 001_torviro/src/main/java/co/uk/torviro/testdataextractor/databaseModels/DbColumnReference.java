package co.uk.torviro.testdataextractor.databaseModels;

/**
 * A column named by a key or index. The column object is resolved by name once the table's
 * columns are loaded.
 */
public class DbColumnReference {
  private final String  columnName;
  private DbColumn      referencedColumn;

  public DbColumnReference(String columnName) {
    this.columnName = columnName;
  }

  public String getColumnName() {
    return columnName;
  }

  public DbColumn getReferencedColumn() {
    return referencedColumn;
  }

  public void setReferencedColumn(DbColumn referencedColumn) {
    this.referencedColumn = referencedColumn;
  }
}
