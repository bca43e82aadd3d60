/*
 * Holds a product version string and, when the class loads, parses its first two dot-separated
 * numbers into major and minor constants.
 */
package com.amazon.dsi;

public class ProductVersion
{
  public static final int VER_MAJOR;
  public static final int VER_MINOR;
  public static final String VER_PRODUCTVERSION = "9.5.1.1001";

  static {
    // The dot is escaped because split takes a regex; for "9.5.1.1001" this gives major 9, minor
    // 5.
    String productVersion[] = VER_PRODUCTVERSION.split("\\.");
    VER_MAJOR = Integer.parseInt(productVersion[0]);
    VER_MINOR = Integer.parseInt(productVersion[1]);
  }
}
