package co.uk.torviro.testdataextractor.obfuscate;

import co.uk.torviro.testdataextractor.obfuscate.SequenceTypeConfiguration.TableColumnNameObfuscationSequence;
import co.uk.torviro.testdataextractor.obfuscate.SequenceTypes.SequenceTypeBuilder;
import co.uk.torviro.testdataextractor.obfuscate.services.NullObfuscationService;
import co.uk.torviro.testdataextractor.obfuscate.services.SimpleObfuscationService;

import java.util.ArrayList;

public class Obfuscate {

	private static ObfuscationService obfuscatorService = null;
    private static boolean outputDetails = "Y".equalsIgnoreCase(System.getProperty("OutputObfuscationDetails", "Y"));

    private Obfuscate() {}
    
    public static ArrayList<String> getSequenceTypeNames() {
		return SequenceTypeBuilder.getSequenceTypeNames();
	}
	
	/**
	 * Replaces any earlier service, so a second call discards the first service's state.
	 */
	public static void initialiseObfuscationService(ObfuscationOptions options) {
		obfuscatorService = buildObfuscationService(options.getObfuscationServiceType());
		obfuscatorService.initialise(options);
	}
	
    public static Object lookUpMappedDataValue(SimpleSchemaTableColumnName column, Object columnValue) {
    	Object mappedValue = obfuscatorService.lookUpMappedDataValue(column, columnValue);
		// Printing is controlled only by outputDetails; the mapped value is returned whether or
		// not it prints.
		if (Obfuscate.outputDetails)  System.out.println("Mapping from :" + columnValue +" to:" + mappedValue);
        return mappedValue;
    }

    public static boolean isColumnMapped(SimpleSchemaTableColumnName column) {
    	return obfuscatorService.isColumnMapped(column);
	}

    public static void resetForDataExtraction() {
    	obfuscatorService.resetForDataExtraction();
	}

    public static ObfuscationService getObfuscationService() {
        if (Obfuscate.obfuscatorService == null) {
        }
        return Obfuscate.obfuscatorService;
    }
    
    public static TableColumnNameObfuscationSequence identifyColumnObfuscationMapping(SimpleSchemaTableColumnName column, ObfuscationOptions options) {
		TableColumnNameObfuscationSequence s = null;
		// Null here means analysis is switched off, not that the column failed to match.
		if (options.isPerformColumnMappingAnalysis()) {
			TableColumnNameObfuscateCheck checker = TableColumnNameObfuscateCheck.getCheckerInstance();
			s = checker.identifyColumnObfuscationMapping(column, options);
		}
		return s;
	}

	public static TableColumnNameObfuscationSequence identifyPkColumnObfuscationMapping(SimpleSchemaTableColumnName column, ObfuscationOptions options) {
		TableColumnNameObfuscationSequence s = null;
		// Both flags must be true; with identifyIdColumns false this returns null even when
		// analysis is on.
		if (options.isPerformColumnMappingAnalysis() && options.isIdentifyIdColumns()) {
			TableColumnNameObfuscateCheck checker = TableColumnNameObfuscateCheck.getCheckerInstance();
			s = checker.identifyPkColumnObfuscationMapping(column, options);
		}
		return s;
	}

	public static TableColumnNameObfuscationSequence identifyNamedColumnObfuscationMapping(SimpleSchemaTableColumnName column, ObfuscationOptions options) {
		TableColumnNameObfuscationSequence s = null;
		if (options.isPerformColumnMappingAnalysis() && options.isIdentifyNamedColumns()) {
			TableColumnNameObfuscateCheck checker = TableColumnNameObfuscateCheck.getCheckerInstance();
			s = checker.identifyNamedColumnObfuscationMapping(column, options);
		}
		return s;
	}

	private static ObfuscationService buildObfuscationService(ObfuscationOptions.ObfuscationServiceTypes type) {
		ObfuscationService service;
		switch (type) {
			case basic:
				service = new SimpleObfuscationService();
				break;
			case advanced:
				service = new SimpleObfuscationService();
				break;
			case none:
			default:
				service = new NullObfuscationService();
		}
		return service;
	}

}
