package co.uk.torviro.testdataextractor.databaseModels;

/**
 * A table column: name, data type, nullability, remarks and its 1-based position in the table.
 */
public class DbColumn {
  private final String      columnName;
  private final DbDataType  dataType;
  private final boolean     isNullable;
  private final String      columnDescription;
  private final int         columnOrder;

  public DbColumn(String columnName, DbDataType dataType, boolean isNullable, String columnDescription, int columnOrder) {
    this.columnName = columnName;
    this.dataType = dataType;
    this.isNullable = isNullable;
    this.columnDescription = columnDescription;
    this.columnOrder = columnOrder;
  }

  public String getColumnName() {
    return columnName;
  }

  public DbDataType getDataType() {
    return dataType;
  }

  public boolean isIsNullable() {
    return isNullable;
  }

  /**
   * Never null; a column without remarks gives "".
   */
  public String getColumnDescription() {
    return columnDescription != null ? columnDescription : "";
  }

  /**
   * Position of the column in the table, counted from 1.
   */
  public int getColumnOrder() {
    return columnOrder;
  }

  @Override
  public String toString() {
    return columnName;
  }
}
