package co.uk.torviro.testdataextractor.obfuscate.SequenceTypes;

/**
 * Returns a fixed telephone number value
 *
 */
public class SequenceFixedTelephone implements Sequence {

    private static String DEFAULT_STARTING_VALUE = "0000-000000";

    /**
     * Name is required as part of the user interface
     *
     * @return As text string that can be used for the name of the sequencer see
     * getName()
     */
    public static String getSequenceName() {
        return "FixedTelephoneNumber";
    }

    /**
     * Returns a text string representing the default starting value for this
     * sequence
     *
     * @return A text string of the default sequence starting value for this
     * sequence
     */
    public static String getDefaultStartingValue() {
        return DEFAULT_STARTING_VALUE;
    }

    /**
     * Starts with the same text as DEFAULT_STARTING_VALUE. It is returned unchanged on every call,
     * so every row gets the same number.
     */
    private String fixedTelephoneNumber = "0000-000000";

    @Override
    public String getName() {
        return getSequenceName();
    }

    @Override
    public String getDescription() {
        return "Provides a fixed telephone number";
    }

    @Override
    public void setStartingValue(Object startingValue) {
        // Only a non-null String replaces the value, and an empty string is accepted as is. Any
        // other input keeps the previous number.
        if (startingValue != null) {
            if (startingValue instanceof String) {
                fixedTelephoneNumber = startingValue.toString();
            }
        }
    }

    /**
     * No real initialisation required as the output is fixed
     */
    @Override
    public void initialise() {
    }

    @Override
    public Object getNextSequence() {
        return fixedTelephoneNumber;
    }
}
