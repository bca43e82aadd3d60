package co.uk.torviro.testdataextractor.obfuscate.SequenceTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides a static builder that can be used to get a list of sequence names
 * and to instantiate them based on their name.
 *
 */
public class SequenceTypeBuilder {

    /**
     * Keyed by each class's getSequenceName, so two classes with the same name would leave only
     * the last one registered. Every class here needs a public no-argument constructor for
     * buildSequence.
     */
    static final Map<String, Class> sequenceTypeList = new HashMap<>();

    static {
        // Get the user facing name of the Sequences and add them to the list
        sequenceTypeList.put(SequenceInt.getSequenceName(), SequenceInt.class);
        sequenceTypeList.put(SequenceRandom.getSequenceName(), SequenceRandom.class);
        sequenceTypeList.put(SequenceSurname.getSequenceName(), SequenceSurname.class);
        sequenceTypeList.put(SequenceFirstName.getSequenceName(), SequenceFirstName.class);
        sequenceTypeList.put(SequenceFixedText.getSequenceName(), SequenceFixedText.class);
        sequenceTypeList.put(SequenceRandomTextFile.getSequenceName(), SequenceRandomTextFile.class);
        sequenceTypeList.put(SequenceTextFixedList.getSequenceName(), SequenceTextFixedList.class);
        sequenceTypeList.put(SequenceFileText.getSequenceName(), SequenceFileText.class);
        sequenceTypeList.put(SequenceFixedTelephone.getSequenceName(), SequenceFixedTelephone.class);
        sequenceTypeList.put(SequenceFixedPostCode.getSequenceName(), SequenceFixedPostCode.class);
        sequenceTypeList.put(SequenceIntNegative.getSequenceName(), SequenceIntNegative.class);
        sequenceTypeList.put(SequenceFixedEmail.getSequenceName(), SequenceFixedEmail.class);
    }

    /**
     * Returns the sorted list of sequence names
     *
     * @return
     */
    public static ArrayList<String> getSequenceTypeNames() {
        // A new list is built on every call. It is sorted because HashMap key order is
        // unspecified, and the sort is case sensitive.
        ArrayList<String> sequenceNames = new ArrayList<>(sequenceTypeList.keySet());
        Collections.sort(sequenceNames);
        return sequenceNames;
    }

    /**
     * Returns the class definition of the input sequence name
     *
     * @param sequenceName
     *
     * @return The class definition for this sequence type
     */
    public static Class getSequenceClass(String sequenceName) {
        // Returns null for an unregistered name.
        return sequenceTypeList.get(sequenceName);
    }

    /**
     * Builds a sequence object ready for use
     *
     * @param sequenceName The name of the sequence to build
     * @param startingValue The starting value of the sequence returned. The
     * format of the input value will be matched to the sequence type.
     *
     * @return
     */
    public static Sequence buildSequence(String sequenceName, String startingValue) {
        Sequence sequenceInstance = null;
        // Get the class of this input name
        Class c = sequenceTypeList.get(sequenceName);
        try {
            // sequenceName must be registered, otherwise c is null and a NullPointerException
            // escapes. The starting value is always a String, so a malformed number throws
            // NumberFormatException from setStartingValue, which is not caught here either.
            sequenceInstance = ((Sequence) c.newInstance());
            // Set the sequence initial state
            sequenceInstance.setStartingValue(startingValue);
            // Must follow setStartingValue. For example, SequenceInt copies its start into the
            // counter here, and SequenceFixedText builds its string at the new size.
            sequenceInstance.initialise();
        } catch (InstantiationException ex) {
            // If construction fails, the error is logged and null is returned.
            Logger.getLogger(SequenceTypeBuilder.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(SequenceTypeBuilder.class.getName()).log(Level.SEVERE, null, ex);
        }
        return sequenceInstance;
    }
}
