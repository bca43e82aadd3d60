package co.uk.torviro.testdataextractor.obfuscate.SequenceTypes;

/**
 * Returns a fixed email value
 *
 */
public class SequenceFixedEmail extends SequenceBase {

    private static final String DEFAULT_STARTING_VALUE = "x.y@axxxyyyzzz.com";

    /**
     * Name is required as part of the user interface
     *
     * @return As text string that can be used for the name of the sequencer see
     * getName()
     */
    public static String getSequenceName() {
        return "FixedEmail";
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
     * Returned unchanged on every call, so every row gets the same email.
     */
    private String fixedEmail = DEFAULT_STARTING_VALUE;

    @Override
    public String getName() {
        return getSequenceName();
    }

    @Override
    public String getDescription() {
        return "Return a fixed email value";
    }

    @Override
    public void setStartingValue(Object startingValue) {
        // Only a non-null String replaces the value, and an empty string is accepted as is. Any
        // other input keeps the previous email.
        if (startingValue != null) {
            if (startingValue instanceof String) {
                fixedEmail = startingValue.toString();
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
        return fixedEmail;
    }
}
