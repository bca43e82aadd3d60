package co.uk.torviro.testdataextractor.databaseModels;

/**
 * One column pair of a foreign key: the column in the key's own table and the column it points
 * to in the referenced table.
 */
public class DbMatchedColumns {
  private final String localColumnName;
  private final String foreignColumnName;

  public DbMatchedColumns(String localColumnName, String foreignColumnName) {
    this.localColumnName = localColumnName;
    this.foreignColumnName = foreignColumnName;
  }

  public String getLocalColumnName() {
    return localColumnName;
  }

  public String getForeignColumnName() {
    return foreignColumnName;
  }
}
