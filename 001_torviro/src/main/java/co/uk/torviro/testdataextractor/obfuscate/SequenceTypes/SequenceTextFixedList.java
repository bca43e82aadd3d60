package co.uk.torviro.testdataextractor.obfuscate.SequenceTypes;

import java.util.ArrayList;

/**
 * Returns a fixed, limited set of same size text strings, each time called. Once
 * the set is exhausted, the first text string returned by the following call.
 *
 * The starting value defines the length of each of the text string values
 *
 */
public class SequenceTextFixedList implements Sequence {

    /**
     * Text size, then list size, matching textSize and requiredListSize below. setStartingValue
     * ignores its input, so these values always apply.
     */
    private static final String DEFAULT_STARTING_VALUE = "30,26";

    /**
     * Name is required as part of the user interface
     *
     * @return As text string that can be used for the name of the sequencer see
     * getName()
     */
    public static String getSequenceName() {
        return "FixedTextList";
    }

    /**
     * Returns a text string representing the default starting value for this
     * sequence; in this case a string of the text size and the list size.
     *
     * @return A text string of the default sequence starting value for this
     * sequence
     */
    public static String getDefaultStartingValue() {
        return DEFAULT_STARTING_VALUE;
    }

    private ArrayList<String> fixedTextArray = new ArrayList<>();
    private int currentIndex = 0;

    private int textSize = 30;
    private int requiredListSize = 26;

    @Override
    public String getName() {
        return getSequenceName();
    }

    @Override
    public String getDescription() {
        return "Text strings from a fixed list";
    }

    @Override
    public void initialise() {
        // Set the index pointer to the first item in the list
        currentIndex = 0;
        // Cleared so that repeated initialise calls do not grow the list. With the defaults this
        // builds 26 strings of 30 'A' characters.
        fixedTextArray.clear();
        for (int i = 0; i < requiredListSize; i++) {
            StringBuilder x = new StringBuilder(textSize);
            for (int j = 0; j < textSize; j++) {
                x.append('A');
            }
            fixedTextArray.add(x.toString());
        }
    }

    @Override
    public String getNextSequence() {

        // The index advances after reading and wraps to 0 at the list size, so with 26 items index
        // 25 is followed by index 0. Before initialise, or with a list size of 0, the list is
        // empty and get throws IndexOutOfBoundsException.
        int returnIdx = currentIndex;

        currentIndex++;
        if (currentIndex >= fixedTextArray.size()) {
            currentIndex = 0;
        }

        return fixedTextArray.get(returnIdx);
    }

    @Override
    public void setStartingValue(Object startingValue) {
    }
}
