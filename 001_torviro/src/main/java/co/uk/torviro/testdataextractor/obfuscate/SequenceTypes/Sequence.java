package co.uk.torviro.testdataextractor.obfuscate.SequenceTypes;

/**
 * Provides a set of stateful sequence generators. Each call to the
 * getNextSequence method should return the next element in the sequence.
 *
 * The type of value to use in the sequence will be determined at run time; but
 * the calling routines calls will be constrained through their interface to
 * ensure they are consistent with the value types required by the targeted
 * database column.
 *
 */
public interface Sequence<T> {

    /**
     * Returns a human readable name for this sequencer
     *
     * @return The name of this sequencer
     */
    public String getName();

    /**
     * Returns a human readable description of this sequencer
     *
     * @return The description for this sequencer
     */
    public String getDescription();

    /**
     * Set the input value as the starting point for this sequence.
     *
     * Then int or long values will initially return as zero; the next number
     * will be one.
     *
     * @param startingValue
     */
    public void setStartingValue(T startingValue);

    /**
     * Initialise this sequence ready for use.
     *
     * Implementations will differ, some may open an obfuscation file others may
     * count up from the starting value set in an earlier use case.
     *
     * This method does not accept a starting point as this is included in the
     * call: setStartingValue(startingValue).
     *
     */
    public void initialise();

    /**
     * Return the next value in this sequence.
     *
     * This method will be as efficient as possible as it will be called for
     * each data row a table at time.
     *
     * @return The next value in the sequence
     */
    public T getNextSequence();

    /**
     * Returns true, if the passed column name could be used with this sequence
     *
     * @param columnName
     *
     * @return
     */
    public default boolean matchableColumnName(String columnName) {
        // Defaults to no match. Only implementations that override this recognise column names,
        // for example the surname and first name sequences.
        return false;
    }

    /**
     * Indicates whether this sequence provides string or integer values from
     * the getNextSequence method.
     *
     * The default is String values are assumed.
     *
     * @return
     */
    public default String getValueDomainType() {
        // This is a type label, not a Java type. Integer-producing implementations such as
        // SequenceInt and SequenceIntNegative override it to return "Integer".
        return "String";
    }
}
