package co.uk.torviro.testdataextractor.databaseModels;

import java.sql.Types;

/**
 * Source database data type of a column, as the JDBC metadata reports it: the database's own type
 * name, the java.sql.Types code, the size (length or precision) and the decimal digits (scale).
 */
public class DbDataType {
  private final String  typeName;
  private final int     sqlType;
  private final int     columnSize;
  private final int     decimalDigits;

  public DbDataType(String typeName, int sqlType, int columnSize, int decimalDigits) {
    this.typeName = typeName;
    this.sqlType = sqlType;
    this.columnSize = columnSize;
    this.decimalDigits = decimalDigits;
  }

  public String getTypeName() {
    return typeName;
  }

  public int getSqlType() {
    return sqlType;
  }

  public int getColumnSize() {
    return columnSize;
  }

  public int getDecimalDigits() {
    return decimalDigits;
  }

  /**
   * True for the character types whose size is a length.
   */
  public boolean isCharacterType() {
    switch (sqlType) {
      case Types.CHAR:
      case Types.VARCHAR:
      case Types.NCHAR:
      case Types.NVARCHAR:
        return true;
      default:
        return false;
    }
  }

  /**
   * True for the exact numeric types whose size is a precision and that have a scale.
   */
  public boolean isDecimalType() {
    return sqlType == Types.DECIMAL || sqlType == Types.NUMERIC;
  }

  /**
   * Type name with its size where the size means something, e.g. VARCHAR(40) or NUMERIC(10,2).
   */
  public String getSimpleDescription() {
    if (isCharacterType() && columnSize > 0) {
      return typeName + "(" + columnSize + ")";
    }
    if (isDecimalType() && columnSize > 0) {
      return decimalDigits > 0 ? typeName + "(" + columnSize + "," + decimalDigits + ")"
                               : typeName + "(" + columnSize + ")";
    }
    return typeName;
  }

  @Override
  public String toString() {
    return getSimpleDescription();
  }
}
