/*
 * Holds the three parts of the starting table filter as plain strings, saved with the starting
 * table details.
 */
package co.uk.torviro.testdataextractor.project;

/**
 * The starting table filter "column function value", e.g. ID = 5. An empty clause has no column.
 */
public class StartingTableWhereClause {
  private String columnName;
  private String comparisonFunction;
  private String comparisonValue;

  public String getColumnName() {
    return columnName;
  }

  public void setColumnName(String columnName) {
    this.columnName = columnName;
  }

  public String getComparisonFunction() {
    return comparisonFunction;
  }

  public void setComparisonFunction(String comparisonFunction) {
    this.comparisonFunction = comparisonFunction;
  }

  public String getComparisonValue() {
    return comparisonValue;
  }

  public void setComparisonValue(String comparisonValue) {
    this.comparisonValue = comparisonValue;
  }

  @Override
  public String toString() {
    // A null column gives "" whatever the other parts hold; otherwise the parts join with single
    // spaces, so ID, = and 5 give "ID = 5", and a missing function or value prints as null.
    return columnName == null ? "" : columnName + " " + comparisonFunction + " " + comparisonValue;
  }
}
