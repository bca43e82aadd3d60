package co.uk.torviro.testdataextractor.obfuscate.SequenceTypes;

/**
 * Returns a fixed text string each time called
 *
 * The starting value defines the length of the text string to return.
 *
 */
public class SequenceFixedText implements Sequence {

    private static final int DEFAULT_STARTING_VALUE = 10;
    private static final String DEFAULT_TEXT_STRING = "werkwjnrkfkasndfljweojqorj wlk lwj wlr lwk lan alsndf";

    /**
     * Name is required as part of the user interface
     *
     * @return As text string that can be used for the name of the sequencer see
     * getName()
     */
    public static String getSequenceName() {
        return "FixedText";
    }

    /**
     * Returns a text string representing the default starting value for this
     * sequence; in this case the text size followed by a comma and the default
     * text.
     *
     * @return A text string of the default sequence starting value for this
     * sequence
     */
    public static String getDefaultStartingValue() {
        // The format is "size,text". setStartingValue splits on the first comma only, so the text
        // part may itself contain commas.
        return String.valueOf(DEFAULT_STARTING_VALUE) + "," + DEFAULT_TEXT_STRING;
    }

    private String fixedText = "";
    private int textSize = DEFAULT_STARTING_VALUE;
    private String textSequence = "";

    public SequenceFixedText() {
        textSize = DEFAULT_STARTING_VALUE;
        fixedText = DEFAULT_TEXT_STRING;
    }

    @Override
    public String getName() {
        return getSequenceName();
    }

    @Override
    public String getDescription() {
        return "Returns the same fixed text string";
    }

    /**
     * Builds a string containing the required number of sample text
     */
    private void buildSizedTextString() {
        // Truncates when the size fits. For example, text "abcdef" with size 4 gives "abcd", and
        // size 0 gives "". A negative size throws StringIndexOutOfBoundsException.
        if (textSize <= fixedText.length()) {
            textSequence = fixedText.substring(0, textSize);
        } else {
            // "%N.Ns" pads on the left with spaces up to N characters. For example, "abc" with
            // size 5 gives "  abc".
            textSequence = String.format("%" + textSize + "." + textSize + "s", fixedText);
        }
    }

    /**
     * Save the starting value for this sequence and initialise it.
     *
     * @param textSize The size of the test string to return
     */
    public void initialise(int textSize) {
        this.textSize = textSize;
        buildSizedTextString();
    }

    /**
     * Empty until initialise builds it, and unchanged between calls.
     */
    @Override
    public String getNextSequence() {
        // Return the current text sequence
        return textSequence;
    }

    @Override
    public void initialise() {
        buildSizedTextString();
    }

    @Override
    public void setStartingValue(Object startingValue) {
        if (startingValue != null) {
            // An Integer changes only the size and keeps the current text. The new size applies at
            // the next initialise.
            if (startingValue instanceof Integer) {
                textSize = (Integer) startingValue;
            }
        }
        if (startingValue != null) {
            if (startingValue instanceof String) {
                // The split is limited to 2 parts, so "5,a,b" gives size 5 and text "a,b",
                // producing "  a,b". A value with no comma restores the default text. A
                // non-numeric or space-padded size throws NumberFormatException.
                String[] params = ((String) startingValue).split(",", 2);
                textSize = Integer.parseInt(params[0]);
                if (params.length > 1) {
                    fixedText = params[1];
                } else {
                    fixedText = DEFAULT_TEXT_STRING;
                }
            }
        }
    }
}
