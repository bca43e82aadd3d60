package co.uk.torviro.testdataextractor.obfuscate.SequenceTypes;

import java.util.Random;

/**
 * Returns random integer values
 *
 */
public class SequenceRandom implements Sequence {

    private static final int DEFAULT_STARTING_VALUE = 3332222;

    /**
     * Name is required as part of the user interface
     *
     * @return As text string that can be used for the name of the sequencer see
     * getName()
     */
    public static String getSequenceName() {
        return "RandomInteger";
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

    /**
     * Until a seed is set, java.util.Random seeds itself differently per instance, so output is
     * not repeatable.
     */
    private Random randomiser = new Random();

    // Seed applied when the sequence is initialised
    private long seed = DEFAULT_STARTING_VALUE;

    @Override
    public String getName() {
        return getSequenceName();
    }

    @Override
    public String getDescription() {
        return "Random integer";
    }

    @Override
    public void initialise() {
        // Initialise the randomiser with a known set of values so that the same
        // output is reproduced with the same input each time.
        randomiser.setSeed(seed);
    }

    @Override
    public Integer getNextSequence() {
        int nextValue = 2;
        // Any int, negatives included. The same seed always yields the same series from
        // java.util.Random.
        nextValue = randomiser.nextInt();
        return nextValue;
    }

    /**
     * Set a user defined random generator seed value
     *
     * @param startingValue
     */
    @Override
    public void setStartingValue(Object startingValue) {
        if (startingValue instanceof Integer) {
            // Seeds immediately as well as in initialise, so output is reproducible whether or not
            // initialise follows.
            seed = (Integer) startingValue;
            randomiser.setSeed(seed);
        }
        if (startingValue instanceof String) {
            // Parsed as a long, so seeds beyond the int range are accepted. A non-numeric string
            // throws NumberFormatException.
            seed = Long.parseLong((String) startingValue);
            randomiser.setSeed(seed);
        }
    }
}
