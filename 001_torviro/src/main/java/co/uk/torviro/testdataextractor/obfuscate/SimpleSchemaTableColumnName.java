/*
 * Mutable holder naming one column by database instance, schema, table and column. It also carries
 * a value-domain tag that column matchers check along with the name.
 */
package co.uk.torviro.testdataextractor.obfuscate;

public class SimpleSchemaTableColumnName {

	/**
	 * Value-domain tags; shorter constructors default the domain to DomainTypeString.
	 */
	public static final String DomainTypeString = "String";
	public static final String DomainTypeInteger = "Integer";

	public String databaseInstanceName;
	public String schemaName;
	public String tableName;
	public String columnName;
	public String columnValueDomain;

	/**
	 * Every name field starts as an empty string and the domain as String; the public fields are
	 * expected to be set afterwards.
	 */
	public SimpleSchemaTableColumnName() {
		this("", "", "", "");
	}

	public SimpleSchemaTableColumnName(String databaseInstanceName, String schemaName, String tableName, String columnName) {
		this(databaseInstanceName, schemaName, tableName, columnName, SimpleSchemaTableColumnName.DomainTypeString);
	}

	public SimpleSchemaTableColumnName(String databaseInstanceName, String schemaName, String tableName, String columnName, String valueDomain) {
		super();
		this.databaseInstanceName = databaseInstanceName;
		this.schemaName = schemaName;
		this.tableName = tableName;
		this.columnName = columnName;
		this.columnValueDomain = valueDomain;
	}

}
