/*
 * Lists the database systems the tool knows, each with a display label, and maps labels back to
 * constants through a static map filled once when the enum initialises.
 */
package co.uk.torviro.testdataextractor.DatabaseSystems;

import java.util.HashMap;
import java.util.Map;

public enum DatabaseSystemType {

	oracleDB("Oracle"),

	mySqlDB("MySQL"),
	JavaDB("Derby"),
	Sqlite("SQLite"),
	H2("H2"),
	HSQLDB("HSQLDB"),
	PostgresSql("PostgresSql"),
	Redshift("Redshift"),
	OtherDB("Other");

	private String label;

	private static final Map<String, DatabaseSystemType> BY_LABEL = new HashMap<>();

	static {
		for (DatabaseSystemType e : values()) {
			BY_LABEL.put(e.label, e);
		}
	}

	private DatabaseSystemType(String label) {
		this.label = label;
	}

	/**
	 * Exact, case-sensitive match on the label; an unknown label returns null.
	 */
	public static DatabaseSystemType valueOfLabel(String label) {
		return BY_LABEL.get(label);
	}

	public static String[] getDatabaseSystemTypes() {

		// Sizing from the map matches the constant count only while every label stays distinct.
		String[] types = new String[BY_LABEL.size()];
		int i = 0;
		for (DatabaseSystemType e : values()) {
			types[i++] = e.label;
		}

		return types;
	}

	@Override
	public String toString() {
		return label;
	}

}
