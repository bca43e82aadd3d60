/*
 * Returns an empty array of database system names to every caller.
 */
package co.uk.torviro.testdataextractor.DatabaseSystems;

public class SupportedDatabaseSystems {

	public static String[] getDatabaseSystemTypes() {
		
		return new String[0];
	}
	
	
}
