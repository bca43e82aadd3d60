package com.amazon.redshift.core;

import com.amazon.redshift.AuthMech;

/**
* This is a class which contains all the driver level getting fields for Branding
* driver.
* 
*/
public final class BrandingPreferences
{
  // The default driver name
  public static final String defaultDriverName = "RedshiftJDBC";

  // The default vendor name
  public static final String defaultVendorName = "Amazon";

  // Default driver version values
  public static final String defaultDriverMajorVersion = "1";
  /**
   * These must stay plain decimal digits. PGJDBCDriver parses them with Integer.valueOf in its
   * static fields, so a non-number fails class initialization.
   */
  public static final String defaultDriverMinorVersion = "1";
  public static final String defaultDriverHotFixVersion = "6";
  public static final String defaultDriverBuildNumber = "1006";

  // Default blocking rows mode
  public static final int defaultBlockingRowsMode = 0;

  // Default ssl option
  public static final AuthMech defaultSslOption = AuthMech.DISABLE;

  // Default enable savepoints
  public static final boolean defaultEnableSavepoints = true;
}
