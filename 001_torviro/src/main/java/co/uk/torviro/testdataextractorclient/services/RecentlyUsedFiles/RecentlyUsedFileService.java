package co.uk.torviro.testdataextractorclient.services.RecentlyUsedFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

/**
 * Keeps the list of recently used project files, most recent first and without repeats, in the
 * user preferences, and shows it as the items of the given menu.
 */
public class RecentlyUsedFileService {

    static final String PREFERENCES_NODE = "TedExRecentFiles";
    static final int MAX_FILES = 10;
    private static final String KEY_PREFIX = "file";

    private final OpenProjectFileCall openProjectFileCall;
    private final Menu recentFileMenu;
    private final List<File> recentFiles = new ArrayList<>();

    public RecentlyUsedFileService(OpenProjectFileCall openProjectFileCall, Menu recentFileMenu) {
        this.openProjectFileCall = openProjectFileCall;
        this.recentFileMenu = recentFileMenu;
        Preferences prefs = Preferences.userRoot().node(PREFERENCES_NODE);
        for (int i = 0; i < MAX_FILES; i++) {
            String path = prefs.get(KEY_PREFIX + i, null);
            if (path != null && !path.isEmpty()) {
                recentFiles.add(new File(path));
            }
        }
        rebuildMenu();
    }

    /**
     * Puts the file at the top of the list. An earlier entry for the same file is dropped, and
     * the oldest entry goes once the list is full.
     */
    public void addFile(File file) {
        File absoluteFile = file.getAbsoluteFile();
        recentFiles.remove(absoluteFile);
        recentFiles.add(0, absoluteFile);
        while (recentFiles.size() > MAX_FILES) {
            recentFiles.remove(recentFiles.size() - 1);
        }
        rebuildMenu();
    }

    public void saveRecentlyUsefFileList() {
        Preferences prefs = Preferences.userRoot().node(PREFERENCES_NODE);
        for (int i = 0; i < MAX_FILES; i++) {
            if (i < recentFiles.size()) {
                prefs.put(KEY_PREFIX + i, recentFiles.get(i).getPath());
            } else {
                prefs.remove(KEY_PREFIX + i);
            }
        }
        try {
            prefs.flush();
        } catch (BackingStoreException ex) {
            throw new IllegalStateException("Cannot save the recently used file list", ex);
        }
    }

    private void rebuildMenu() {
        recentFileMenu.getItems().clear();
        for (File file : recentFiles) {
            MenuItem item = new MenuItem(file.getPath());
            item.setOnAction(event -> openProjectFileCall.callOpenProjectFile(file));
            recentFileMenu.getItems().add(item);
        }
        recentFileMenu.setDisable(recentFiles.isEmpty());
    }
}
