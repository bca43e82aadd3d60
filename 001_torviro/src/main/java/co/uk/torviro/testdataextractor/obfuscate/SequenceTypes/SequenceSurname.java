package co.uk.torviro.testdataextractor.obfuscate.SequenceTypes;

import java.util.Arrays;
import java.util.List;

/**
 * Read successive lines from a virtual text file that is compiled into the
 * assembly. The code will return a virtual JAR stream which can be read to
 * provide sample surnames for use in obfuscate sequences.
 *
 * When an instance of this class is created it's input starting value should be
 * the name of the file within the assembly resources to use. The default is
 * "/ObfuscateFiles/SurnameList.txt".
 *
 */
public class SequenceSurname extends TextFileReader implements Sequence {

    /**
     * Resource path handed to TextFileReader. A String passed to setStartingValue replaces it.
     */
    private static final String DEFAULT_STARTING_VALUE = "/ObfuscateFiles/SurnameList.txt";

    /**
     * Name is required as part of the user interface
     *
     * @return As text string that can be used for the name of the sequencer.
     */
    public static String getSequenceName() {
        return "SurnameFromFileList";
    }

    /**
     * Returns a text string representing the default starting value for this
     * sequence
     *
     * @return
     */
    public static String getDefaultStartingValue() {
        return DEFAULT_STARTING_VALUE;
    }

    /**
     * Constructor that defaults the file name to read from to the default
     * surname file name.
     */
    public SequenceSurname() {
        // Call TextFileReader constructor with the file name to read from
        super(DEFAULT_STARTING_VALUE);
    }

    @Override
    public String getName() {
        return getSequenceName();
    }

    @Override
    public String getDescription() {
        return "Obtain a surname from a file based list";
    }

    /**
     * Create a buffered reader to the resource pointed to by the file name
     */
    @Override
    public void initialise() {
        // Opens whatever file name is current, so setStartingValue must run before this for a new
        // path to take effect.
        openFile();
    }

    @Override
    public String getNextSequence() {
        return readNextLine();
    }

    @Override
    public void setStartingValue(Object startingValue) {
        // Null or non-String values are ignored and the current resource path is kept.
        if (startingValue != null) {
            if (startingValue instanceof String) {
                setFileName(startingValue.toString());
            }
        }
    }

    // List of column names that suggest a surname column
    private static final List<String> columnNamesSoundingSurname = Arrays.asList("surname", "last_name", "lastname", "familyname", "family_name");

    @Override
    public boolean matchableColumnName(String columnName) {
        // Whole-name, case-insensitive match. For example "Family_Name" matches but "surname2"
        // does not. A null columnName throws NullPointerException.
        return columnNamesSoundingSurname.contains(columnName.toLowerCase());
    }
}
