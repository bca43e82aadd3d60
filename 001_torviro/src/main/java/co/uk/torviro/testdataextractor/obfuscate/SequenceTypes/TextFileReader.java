package co.uk.torviro.testdataextractor.obfuscate.SequenceTypes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads successive lines from a text file held as a class path resource, such as
 * "/ObfuscateFiles/FirstNameList.txt". This is the class path counterpart of SequenceFileText: at
 * the end of the file it starts again from the first line. A name that is not a resource is tried
 * as a path on the file system.
 */
public class TextFileReader {

    /**
     * Resource path (or file path) read by openFile.
     */
    private String fileName;

    private BufferedReader fileReader;

    public TextFileReader(String resourcePath) {
        this.fileName = resourcePath;
    }

    /**
     * Takes effect at the next openFile.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Opens (or reopens at the first line) the current file. Failures are logged, and readNextLine
     * then returns null.
     */
    public void openFile() {
        closeFile();
        try {
            InputStream is = TextFileReader.class.getResourceAsStream(fileName);
            if (is == null && new File(fileName).isFile()) {
                is = new FileInputStream(fileName);
            }
            if (is == null) {
                throw new IOException("Text file not found: " + fileName);
            }
            fileReader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
        } catch (IOException ex) {
            Logger.getLogger(TextFileReader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Returns the next line, wrapping to the first line at the end of the file. An empty or
     * missing file gives null.
     */
    public String readNextLine() {
        if (fileReader == null) {
            openFile();
        }
        String textLine = null;
        try {
            if (fileReader != null) {
                textLine = fileReader.readLine();
                if (textLine == null) {
                    openFile();
                    textLine = fileReader != null ? fileReader.readLine() : null;
                }
            }
        } catch (IOException ex) {
            Logger.getLogger(TextFileReader.class.getName()).log(Level.SEVERE, null, ex);
        }
        return textLine;
    }

    private void closeFile() {
        if (fileReader != null) {
            try {
                fileReader.close();
            } catch (IOException ex) {
                Logger.getLogger(TextFileReader.class.getName()).log(Level.SEVERE, null, ex);
            }
            fileReader = null;
        }
    }
}
