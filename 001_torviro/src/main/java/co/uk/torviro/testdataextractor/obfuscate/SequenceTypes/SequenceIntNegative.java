package co.uk.torviro.testdataextractor.obfuscate.SequenceTypes;

/**
 * Successively returns decrementing negative integer values.
 *
 */
public class SequenceIntNegative implements Sequence {

    private static final int DEFAULT_STARTING_VALUE = 0;

    /**
     * Name is required as part of the user interface
     *
     * @return As text string that can be used for the name of the sequencer see
     * getName()
     */
    public static String getSequenceName() {
        return "NegativeInteger";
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

    private int startingValue = DEFAULT_STARTING_VALUE;
    private int increment = -1;
    private int currentValue = 0;

    @Override
    public String getName() {
        return getSequenceName();
    }

    @Override
    public String getDescription() {
        return "Decrementing Integer";
    }

    @Override
    public void initialise() {
        // Resets the counter, so rebuilding the sequence replays the same numbers.
        this.currentValue = this.startingValue;
    }

    @Override
    public Integer getNextSequence() {
        // Decrements before returning, so a start of 0 gives -1, -2, -3. Below Integer.MIN_VALUE
        // the value wraps to Integer.MAX_VALUE.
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
