package co.uk.torviro.testdataextractor.obfuscate.SequenceTypes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads successive items from a text file and returns the text from the file
 *
 */
public class SequenceFileText implements Sequence {

    /**
     * Kept so the reader can be reopened at the start of the file, both on wrap-around and on
     * initialise().
     */
    File textFile;

    /**
     * Name is required as part of the user interface
     *
     * @return As text string that can be used to save and restore name,
     * starting pair
     */
    public static String getSequenceName() {
        return "FileText";
    }

    BufferedReader fileReader;

    /**
     * Initialise the sequencer reading the input file
     *
     * The file name is a string value representing the path of the file on
     * the file system.
     *
     * @param fileName
     */
    public void initialise(String fileName) {
        // Failures are logged, not thrown. If the first open fails, fileReader stays null and a
        // later getNextSequence call throws NullPointerException.
        try {
            textFile = new File(fileName);
            fileReader = new BufferedReader(new FileReader(textFile));
        } catch (FileNotFoundException ex) {
            Logger.getLogger(SequenceFileText.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(SequenceFileText.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public String getName() {
        return getSequenceName();
    }

    @Override
    public String getDescription() {
        return "Text string read in from a file";
    }

    /**
     * The starting value is ignored. The file is chosen only through initialise(String).
     */
    @Override
    public void setStartingValue(Object startingValue) {
    }

    @Override
    public String getNextSequence() {
        String textLine = "";
        try {
            textLine = fileReader.readLine();
            // At end of file the reader is reopened, so the sequence wraps back to the first line.
            // An empty file still returns null after the retry.
            if (textLine == null) {
                // Restart the file read from the beginning
                fileReader.close();
                fileReader = new BufferedReader(new FileReader(textFile));
                // Read the first line again
                textLine = fileReader.readLine();
            }
        } catch (IOException ex) {
            Logger.getLogger(SequenceFileText.class.getName()).log(Level.SEVERE, null, ex);
        }
        return textLine;
    }

    @Override
    public void initialise() {
        // Rewinds only when a file has already been opened through initialise(String). Otherwise
        // this does nothing.
        if (fileReader != null) {
            try {
                fileReader.close();
                fileReader = new BufferedReader(new FileReader(textFile));
            } catch (IOException ex) {
                Logger.getLogger(SequenceFileText.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
