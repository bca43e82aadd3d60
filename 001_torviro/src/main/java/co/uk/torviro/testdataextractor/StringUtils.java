package co.uk.torviro.testdataextractor;

/**
 * Small string tests used across the extractor.
 */
public class StringUtils {

  /**
   * True when the string is neither null nor empty.
   */
  public static boolean IsNotNull(String value) {
    return value != null && !value.isEmpty();
  }

  /**
   * True when the string is null or empty.
   */
  public static boolean isEmpty(String value) {
    return value == null || value.isEmpty();
  }
}
