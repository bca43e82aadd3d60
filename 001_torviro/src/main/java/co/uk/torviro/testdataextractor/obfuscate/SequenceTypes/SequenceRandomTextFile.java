package co.uk.torviro.testdataextractor.obfuscate.SequenceTypes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Opens a virtual text file that is compiled into the assembly. The code will
 * return a virtual JAR stream which can be read to provide lists of random text
 * phrases of all different lengths.
 *
 */
public class SequenceRandomTextFile extends TextFileReader implements Sequence {

    /**
     * Resource path handed to TextFileReader by the constructor. setStartingValue here does not
     * change it.
     */
    private static final String DEFAULT_STARTING_VALUE = "/ObfuscateFiles/RandomTextList.txt";

    /**
     * Name is required as part of the user interface
     *
     * @return As text string that can be used for the name of the sequencer see
     * getName()
     */
    public static String getSequenceName() {
        return "RandomTextFromFileList";
    }

    /**
     * Returns a text string representing the default starting value for this
     * sequence which is a path to the random text list file
     */
    public static String getDefaultStartingValue() {
        return DEFAULT_STARTING_VALUE;
    }

    /**
     * Default constructor that defaults the file read from to the default file
     * name
     */
    public SequenceRandomTextFile() {
        // Call TextFileReader constructor with the file name to read from
        super(DEFAULT_STARTING_VALUE);
    }

    @Override
    public String getName() {
        return getSequenceName();
    }

    @Override
    public String getDescription() {
        return "Obtain a list of random text from a file";
    }

    @Override
    public void initialise() {
        // Opens the path set by the constructor. Lines are then served by readNextLine.
        openFile();
    }

    BufferedReader fileReader;

    /**
     * Create a buffered reader to the resource pointed to by the file name
     */
    private void createFileAccess() {
        // Close any previously opened file to this sequencer
        if (fileReader != null) {
            try {
                // Close the previous file
                fileReader.close();
            } catch (IOException ex) {
                Logger.getLogger(SequenceRandomTextFile.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        InputStream is = this.getClass().getResourceAsStream("/ObfuscateFiles/RandomTextList.txt");
        InputStreamReader streamReader = new InputStreamReader(is);
        fileReader = new BufferedReader(streamReader);
    }

    @Override
    public String getNextSequence() {
        // Each call returns the next line read through TextFileReader.
        return readNextLine();
    }

    /**
     * The starting value is ignored, so instances made through SequenceTypeBuilder always read the
     * default resource.
     */
    @Override
    public void setStartingValue(Object startingValue) {
    }
}
