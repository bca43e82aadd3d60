package co.uk.torviro.testdataextractor.obfuscate.SequenceTypes;

/**
 * Returns a fixed postcode value
 *
 */
public class SequenceFixedPostCode implements Sequence {

    private static final String DEFAULT_STARTING_VALUE = "XX00 0XX";

    /**
     * Name is required as part of the user interface
     *
     * @return As text string that can be used for the name of the sequencer see
     * getName()
     */
    public static String getSequenceName() {
        return "FixedPostCode";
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
     * Returned unchanged on every call, so every row gets the same postcode.
     */
    private String fixedPostCode = DEFAULT_STARTING_VALUE;

    @Override
    public String getName() {
        return getSequenceName();
    }

    @Override
    public String getDescription() {
        return "Return a fixed postcode value";
    }

    @Override
    public void setStartingValue(Object startingValue) {
        // Only a non-null String replaces the value, and an empty string is accepted as is. Any
        // other input keeps the previous postcode.
        if (startingValue != null) {
            if (startingValue instanceof String) {
                fixedPostCode = startingValue.toString();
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
        return fixedPostCode;
    }
}
