package co.uk.torviro.testdataextractor.obfuscate;

import co.uk.torviro.testdataextractor.obfuscate.SequenceTypeConfiguration.TableColumnNameObfuscationSequence;
import co.uk.torviro.testdataextractor.obfuscate.SequenceTypes.ColumnMapping.ColumnMapping;
import co.uk.torviro.testdataextractor.obfuscate.SequenceTypes.ColumnMapping.ColumnMappingBuilder;

import java.util.Map;

public class TableColumnNameObfuscateCheck {

	/**
	 * Created at class load, so getCheckerInstance always returns this one object.
	 */
	private static TableColumnNameObfuscateCheck instance = new TableColumnNameObfuscateCheck();

	private TableColumnNameObfuscateCheck() {
	}

	public static TableColumnNameObfuscateCheck getCheckerInstance() {
		return TableColumnNameObfuscateCheck.instance;
	}

	public TableColumnNameObfuscationSequence identifyColumnObfuscationMapping(SimpleSchemaTableColumnName column, ObfuscationOptions options) {
		TableColumnNameObfuscationSequence columnObfuscationMapping = null;
		// The ID check runs first; the named check runs only if the ID check is off or returned
		// null, so a non-null ID result is kept.
		if (options.isIdentifyIdColumns()) { columnObfuscationMapping = identifyIdColumn(column, options); }
		if (options.isIdentifyNamedColumns() && columnObfuscationMapping == null) { columnObfuscationMapping = identifyNamedColumn(column, options); }
		return columnObfuscationMapping;
	}

	public TableColumnNameObfuscationSequence identifyPkColumnObfuscationMapping(SimpleSchemaTableColumnName column, ObfuscationOptions options) {
		TableColumnNameObfuscationSequence columnObfuscationMapping = null;
		if (options.isIdentifyIdColumns()) { columnObfuscationMapping = identifyIdColumn(column, options); }
		return columnObfuscationMapping;
	}

	public TableColumnNameObfuscationSequence identifyNamedColumnObfuscationMapping(SimpleSchemaTableColumnName column, ObfuscationOptions options) {
		TableColumnNameObfuscationSequence columnObfuscationMapping = null;
		if (options.isIdentifyNamedColumns()) { columnObfuscationMapping = identifyNamedColumn(column, options); }
		return columnObfuscationMapping;
	}

	/**
	 * Every registered entry is checked with no early exit. Each match overwrites e, so the last
	 * matching entry in the map's iteration order wins. For example, if two entries match, the one
	 * iterated second is returned. If nothing matches, the result is null.
	 */
	private TableColumnNameObfuscationSequence identifyIdColumn(SimpleSchemaTableColumnName column, ObfuscationOptions options) {
		ColumnMapping cm;
		boolean matched;
		TableColumnNameObfuscationSequence e = null;
		matched = false;
		for (Map.Entry<String, Class> entry : ColumnMappingBuilder.getSequenceColumnMappingList().entrySet()) {
			// Builds a new ColumnMapping instance from the registered class on every pass.
			cm = ColumnMappingBuilder.buildColumnMapping(entry.getValue());
			matched = cm.matchableColumnName(column.columnName, column.columnValueDomain);
			if (matched)  { e = createColumnSequence(column, cm.sequenceName(), cm.getDefaultStartingValue()); }			
		}
		return e;
	}

	/**
	 * Scans the same registered mapping list in the same way as identifyIdColumn, so the last
	 * match in iteration order is returned, or null if none match.
	 */
	private TableColumnNameObfuscationSequence identifyNamedColumn(SimpleSchemaTableColumnName column, ObfuscationOptions options) {
		ColumnMapping cm;
		boolean matched;
		TableColumnNameObfuscationSequence e = null;
		matched = false;
		for (Map.Entry<String, Class> entry : ColumnMappingBuilder.getSequenceColumnMappingList().entrySet()) {
			cm = ColumnMappingBuilder.buildColumnMapping(entry.getValue());
			matched = cm.matchableColumnName(column.columnName, column.columnValueDomain);
			if (matched)  { e = createColumnSequence(column, cm.sequenceName(), cm.getDefaultStartingValue()); }
		}
		return e;
	}

	/**
	 * Copies the column's identifying names into the new sequence and also keeps the column object
	 * itself as columnNameDetails, so later changes to that column's public fields show through
	 * it.
	 */
	private TableColumnNameObfuscationSequence createColumnSequence(SimpleSchemaTableColumnName column, String sequenceName, String startingValue) {
		TableColumnNameObfuscationSequence e = new TableColumnNameObfuscationSequence();
		e.databaseName = column.databaseInstanceName;
		e.columnName = column.columnName;
		e.tableName = column.tableName;
		e.schemaName = column.schemaName;
		e.columnNameDetails = column;
		e.obfuscationSequenceName = sequenceName ;
		e.sequenceStartingValue = startingValue;
		return e;
	}

}
