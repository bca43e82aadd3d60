package co.uk.torviro.testdataextractor.obfuscate;

import co.uk.torviro.testdataextractor.obfuscate.SequenceTypeConfiguration.ColumnSequenceConfigList;
import co.uk.torviro.testdataextractor.obfuscate.SequenceTypeConfiguration.TableColumnNameObfuscationSequence;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class ObfuscationOptions {

	public enum ObfuscationServiceTypes { none, basic, advanced }
	public enum ObfuscationDataMappingTypes { memory, database }

	private boolean enableObfuscation;
	private boolean performColumnMappingAnalysis;
	private boolean identifyNamedColumns ;
	private boolean identifyIdColumns ;
	private boolean scanAllDatabaseSources ;
	/**
	 * Getter for the scanOnlyPrimarySchema field declared below; the constructor defaults it to
	 * true.
	 */
	public boolean isScanOnlyPrimarySchema() {
		return scanOnlyPrimarySchema;
	}

	public void setScanOnlyPrimarySchema(boolean scanOnlyPrimarySchema) {
		this.scanOnlyPrimarySchema = scanOnlyPrimarySchema;
	}

	private boolean scanOnlyPrimarySchema;
	/**
	 * Field initialisers set the service and mapping types; the no-arg constructor leaves them at
	 * basic and memory.
	 */
	private ObfuscationServiceTypes obfuscationServiceType = ObfuscationServiceTypes.basic;
	private ObfuscationDataMappingTypes dataMappingType = ObfuscationDataMappingTypes.memory;
	/**
	 * Final, so the holder is never swapped; set and copy calls change its contents through
	 * updateConfig instead.
	 */
	private final ColumnSequenceConfigList columnSequenceConfig = new ColumnSequenceConfigList();

	public ObfuscationOptions() {
		super();
		this.enableObfuscation = false;
		this.performColumnMappingAnalysis = false;
		this.identifyNamedColumns = true;
		this.identifyIdColumns = true;
		this.scanAllDatabaseSources = false;
		this.scanOnlyPrimarySchema = true;
	}

	/**
	 * Runs copyFrom, so fromOptions must be non-null.
	 */
	public ObfuscationOptions(ObfuscationOptions fromOptions) {
		super();
		copyFrom(fromOptions);
	}

	public boolean isEnableObfuscation() {
		return enableObfuscation;
	}

	public void setEnableObfuscation(boolean enableObfuscation) {
		this.enableObfuscation = enableObfuscation;
	}

	@XmlElementWrapper(name = "ObfuscationColumnSequenceList")
	@XmlElement(name = "ColumnNameSequence")
	public ArrayList<TableColumnNameObfuscationSequence> getTableColumnSequences() {
		return columnSequenceConfig.getSequenceConfigList();
	}

	/**
	 * Passes the list to the existing holder's updateConfig rather than storing the list reference
	 * in a field.
	 */
	public void setTableColumnSequences(ArrayList<TableColumnNameObfuscationSequence> columnSequenceList) {
		this.columnSequenceConfig.updateConfig(columnSequenceList);
	}

	public void addTableColumnSequences(TableColumnNameObfuscationSequence columnSequence) {
		this.columnSequenceConfig.addTableColumnSequences(columnSequence);
	}

	public ObfuscationServiceTypes getObfuscationServiceType() {
		return obfuscationServiceType;
	}

	public void setObfuscationServiceType(ObfuscationServiceTypes obfuscationType) {
		this.obfuscationServiceType = obfuscationType;
	}

	public ObfuscationDataMappingTypes getDataMappingType() {
		return dataMappingType;
	}

	public void setDataMappingType(ObfuscationDataMappingTypes dataMappingType) {
		this.dataMappingType = dataMappingType;
	}

	/**
	 * Overwrites every setting on this instance, including both enum types, with the values from
	 * fromOptions.
	 */
	public void copyFrom(ObfuscationOptions fromOptions) {
		this.enableObfuscation = fromOptions.isEnableObfuscation();
		this.performColumnMappingAnalysis = fromOptions.isPerformColumnMappingAnalysis();
		this.identifyNamedColumns = fromOptions.isIdentifyNamedColumns();
		this.identifyIdColumns =fromOptions.isIdentifyIdColumns();
		this.scanAllDatabaseSources = fromOptions.isScanAllDatabaseSources();
		this.scanOnlyPrimarySchema = fromOptions.isScanOnlyPrimarySchema();
		this.obfuscationServiceType = fromOptions.getObfuscationServiceType();
		this.dataMappingType = fromOptions.getDataMappingType();
		// The sequence list goes through updateConfig on this object's own holder, so no holder
		// object is shared between the two instances.
		this.columnSequenceConfig.updateConfig(fromOptions.getTableColumnSequences());
	}

    public boolean isIdentifyNamedColumns() {
        return identifyNamedColumns;
    }

    public void setIdentifyNamedColumns(boolean identifyNamedColumns) {
        this.identifyNamedColumns = identifyNamedColumns;
    }

    public boolean isIdentifyIdColumns() {
        return identifyIdColumns;
    }

    public void setIdentifyIdColumns(boolean identifyIdColumns) {
        this.identifyIdColumns = identifyIdColumns;
    }

    public boolean isPerformColumnMappingAnalysis() {
        return performColumnMappingAnalysis;
    }

    public void setPerformColumnMappingAnalysis(boolean performColumnMappingAnalysis) {
        this.performColumnMappingAnalysis = performColumnMappingAnalysis;
    }

    public boolean isScanAllDatabaseSources() {
        return scanAllDatabaseSources;
    }

    public void setScanAllDatabaseSources(boolean scanAllDatabaseSources) {
        this.scanAllDatabaseSources = scanAllDatabaseSources;
    }
}
