package co.uk.torviro.testdataextractor.obfuscate.SequenceTypes.ColumnMapping;

import co.uk.torviro.testdataextractor.obfuscate.SequenceTypes.Sequence;
import co.uk.torviro.testdataextractor.obfuscate.SequenceTypes.SequenceTypeBuilder;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds column mappings over the sequence types registered in SequenceTypeBuilder. Each mapping
 * reads the class's static getSequenceName and getDefaultStartingValue and asks an instance of the
 * class whether a column name and value domain match.
 */
public class ColumnMappingBuilder {

    private ColumnMappingBuilder() {
    }

    /**
     * The registered sequence classes keyed by sequence name, in sorted name order, so the result
     * of a match over them does not depend on hash order.
     */
    public static Map<String, Class> getSequenceColumnMappingList() {
        Map<String, Class> mappingList = new LinkedHashMap<>();
        for (String sequenceName : SequenceTypeBuilder.getSequenceTypeNames()) {
            mappingList.put(sequenceName, SequenceTypeBuilder.getSequenceClass(sequenceName));
        }
        return mappingList;
    }

    public static ColumnMapping buildColumnMapping(Class sequenceClass) {
        try {
            final Sequence sequence = (Sequence) sequenceClass.getDeclaredConstructor().newInstance();
            final String sequenceName = callStatic(sequenceClass, "getSequenceName");
            final String defaultStartingValue = callStatic(sequenceClass, "getDefaultStartingValue");
            return new ColumnMapping() {
                @Override
                public boolean matchableColumnName(String columnName, String valueDomain) {
                    return sequence.matchableColumnName(columnName)
                            && (valueDomain == null || valueDomain.equals(sequence.getValueDomainType()));
                }

                @Override
                public String sequenceName() {
                    return sequenceName;
                }

                @Override
                public String getDefaultStartingValue() {
                    return defaultStartingValue;
                }
            };
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException("Not a usable sequence class: " + sequenceClass, ex);
        }
    }

    /**
     * A class without the static method (SequenceFileText has no default starting value) gives "".
     */
    private static String callStatic(Class sequenceClass, String methodName) throws ReflectiveOperationException {
        Method m;
        try {
            m = sequenceClass.getMethod(methodName);
        } catch (NoSuchMethodException ex) {
            return "";
        }
        Object value = m.invoke(null);
        return value == null ? null : value.toString();
    }
}
