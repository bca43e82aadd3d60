package co.uk.torviro.testdataextractor.obfuscate.services;

import co.uk.torviro.testdataextractor.obfuscate.ObfuscationOptions;
import co.uk.torviro.testdataextractor.obfuscate.ObfuscationService;
import co.uk.torviro.testdataextractor.obfuscate.SequenceTypeConfiguration.TableColumnNameObfuscationSequence;
import co.uk.torviro.testdataextractor.obfuscate.SequenceTypes.Sequence;
import co.uk.torviro.testdataextractor.obfuscate.SequenceTypes.SequenceTypeBuilder;
import co.uk.torviro.testdataextractor.obfuscate.SimpleSchemaTableColumnName;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * In-memory obfuscation. Each enabled column sequence in the options gets its own Sequence; the
 * first time an original value is met in that column the sequence's next value is taken, and the
 * same original value is given the same replacement for the rest of the extraction. NULL stays
 * NULL. Columns are keyed by the text "database|schema|table|column", since
 * SimpleSchemaTableColumnName has no equals of its own.
 */
public class SimpleObfuscationService implements ObfuscationService {

    private final Map<String, TableColumnNameObfuscationSequence> columnSequences = new HashMap<>();
    private final Map<String, Sequence> sequences = new HashMap<>();
    private final Map<String, Map<Object, Object>> mappedValues = new HashMap<>();

    @Override
    public void initialise(ObfuscationOptions options) {
        columnSequences.clear();
        for (TableColumnNameObfuscationSequence seq : options.getTableColumnSequences()) {
            // Only the sequences ticked for use in the obfuscation list are applied.
            if (seq.isEnabled) {
                columnSequences.put(buildKey(seq.databaseName, seq.schemaName, seq.tableName, seq.columnName), seq);
            }
        }
        resetForDataExtraction();
    }

    /**
     * Starts every sequence again and forgets the values mapped so far.
     */
    @Override
    public void resetForDataExtraction() {
        sequences.clear();
        mappedValues.clear();
        columnSequences.forEach((key, seq) -> {
            Sequence sequence = SequenceTypeBuilder.buildSequence(seq.obfuscationSequenceName, seq.sequenceStartingValue);
            if (sequence != null) {
                sequences.put(key, sequence);
                mappedValues.put(key, new HashMap<>());
            } else {
                Logger.getLogger(SimpleObfuscationService.class.getName()).log(Level.WARNING,
                        "Sequence {0} could not be built, column {1} is not obfuscated", new Object[]{seq.obfuscationSequenceName, key});
            }
        });
    }

    @Override
    public Object lookUpMappedDataValue(SimpleSchemaTableColumnName column, Object obj) {
        String key = buildKey(column);
        Sequence sequence = sequences.get(key);
        if (sequence == null || obj == null) {
            return obj;
        }
        return mappedValues.get(key).computeIfAbsent(obj, o -> sequence.getNextSequence());
    }

    @Override
    public boolean isColumnMapped(SimpleSchemaTableColumnName column) {
        return sequences.containsKey(buildKey(column));
    }

    private static String buildKey(SimpleSchemaTableColumnName column) {
        return buildKey(column.databaseInstanceName, column.schemaName, column.tableName, column.columnName);
    }

    private static String buildKey(String database, String schema, String table, String column) {
        return database + "|" + schema + "|" + table + "|" + column;
    }
}
