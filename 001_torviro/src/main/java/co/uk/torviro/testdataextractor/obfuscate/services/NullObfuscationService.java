package co.uk.torviro.testdataextractor.obfuscate.services;

import co.uk.torviro.testdataextractor.obfuscate.ObfuscationOptions;
import co.uk.torviro.testdataextractor.obfuscate.ObfuscationService;
import co.uk.torviro.testdataextractor.obfuscate.SimpleSchemaTableColumnName;

/**
 * Obfuscation switched off: no column is mapped and every value passes through unchanged.
 */
public class NullObfuscationService implements ObfuscationService {

    @Override
    public void initialise(ObfuscationOptions options) {
    }

    @Override
    public void resetForDataExtraction() {
    }

    @Override
    public Object lookUpMappedDataValue(SimpleSchemaTableColumnName column, Object obj) {
        // The value comes back as the same object, null included, whatever the column.
        return obj;
    }

    @Override
    public boolean isColumnMapped(SimpleSchemaTableColumnName column) {
        // Stays false after initialise, since the options are never read.
        return false;
    }
}
