package co.uk.torviro.testdataextractor.databaseModels;

/**
 * A name/value pair describing how a table is stored (row count, pages, etc).
 */
public class DbTablePhysicalAttribute {
  private final String attributeName;
  private final String attributeValue;

  public DbTablePhysicalAttribute(String attributeName, String attributeValue) {
    this.attributeName = attributeName;
    this.attributeValue = attributeValue;
  }

  public String getAttributeName() {
    return attributeName;
  }

  public String getAttributeValue() {
    return attributeValue;
  }
}
