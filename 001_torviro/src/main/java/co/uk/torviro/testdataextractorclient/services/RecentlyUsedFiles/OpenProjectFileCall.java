package co.uk.torviro.testdataextractorclient.services.RecentlyUsedFiles;

import java.io.File;

/**
 * Opens a project file chosen from the recently used files menu.
 */
public interface OpenProjectFileCall {
    void callOpenProjectFile(File file);
}
