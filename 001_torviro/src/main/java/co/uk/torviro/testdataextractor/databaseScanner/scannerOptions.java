/*
 * Global scanner switches; the static block turns per-table scanning on only when system property
 * TedExTableColumnScan is "Y", in either case.
 */
package co.uk.torviro.testdataextractor.databaseScanner;

public class scannerOptions {
  static public boolean individualTableColumnScan;
  static public boolean getFullTableDetails;
 
  static {
    individualTableColumnScan = false;
    getFullTableDetails       = true;
    
    String property = System.getProperty("TedExTableColumnScan", "N");
    individualTableColumnScan = property.equalsIgnoreCase("Y") ? true : false;  
  }
  
}
