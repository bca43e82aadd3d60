package co.uk.torviro.testdataextractor.obfuscate.SequenceTypes;

/**
 * Successively returns incrementing integer values.
 *
 */
public class SequenceInt extends SequenceBase implements Sequence {

    private static final int DEFAULT_STARTING_VALUE = 0;

    /**
     * Name is required as part of the user interface
     *
     * @return As text string that can be used for the name of the sequencer see
     * getName()
     */
    public static String getSequenceName() {
        return "IncrementingInteger";
    }

    /**
     * Returns a text string representing the default starting value for this
     * sequence; in this case a string representing an integer is returned.
     *
     * @return A text string of the default sequence starting value for this
     * sequence
     */
    public static String getDefaultStartingValue() {
        return String.valueOf(DEFAULT_STARTING_VALUE);
    }

    int startingValue = DEFAULT_STARTING_VALUE;
    int increment = 1;
    int currentValue = 0;

    @Override
    public String getName() {
        return getSequenceName();
    }

    @Override
    public String getDescription() {
        return "Incrementing Integer";
    }

    @Override
    public void initialise() {
        // Resets the counter, so rebuilding the sequence replays the same numbers.
        this.currentValue = this.startingValue;
    }

    @Override
    public Integer getNextSequence() {
        // Increments before returning, so a start of 0 gives 1, 2, 3. Past Integer.MAX_VALUE the
        // value wraps to Integer.MIN_VALUE.
        currentValue += increment;
        return currentValue;
    }

    @Override
    public void setStartingValue(Object startingValue) {
        if (startingValue instanceof Integer) {
            this.startingValue = (Integer) startingValue;
        }
        if (startingValue instanceof String) {
            // A non-numeric string throws NumberFormatException, and other types are ignored. The
            // new value is used only at the next initialise.
            this.startingValue = Integer.parseInt((String) startingValue);
        }
    }

    @Override
    public String getValueDomainType() {
        return "Integer";
    }
}
