package co.uk.torviro.testdataextractorclient;

import java.util.List;
import java.util.prefs.Preferences;

import javafx.geometry.Rectangle2D;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

/**
 * Restore the main window to the last position and size, with protection to
 * make sure it fits on a screen
 */
public class WindowRestorer {

    private WindowRestorer(){

    }

    /**
     * Call after the stage is shown. The handler is added beside any close-request handler on the
     * stage. Saving happens only on a close request for the window, and an exception while saving
     * is discarded.
     */
    public static void restoreWindowState(Stage stage) {
        listAvailableScreens(stage);
        loadWindowState(stage);

        stage.addEventHandler(WindowEvent.WINDOW_CLOSE_REQUEST, (WindowEvent event) -> {
            try {
                saveWindowState(stage);
            } catch (Exception e) {

            }
        });

    }

    private static void saveWindowState(Stage stage) {

        System.out.println("STAGE.getX:" + stage.getX());
        System.out.println("STAGE.getY:" + stage.getY());
        System.out.println("STAGE.getHeight:" + stage.getHeight());
        System.out.println("STAGE.getWidth:" + stage.getWidth());
        System.out.println("STAGE.isMaximized:" + stage.isMaximized());
        System.out.println("STAGE.isFullScreen:" + stage.isFullScreen());
        System.out.println("STAGE.isIconified:" + stage.isIconified());

        // Must be the same node and key names that loadWindowState reads.
        Preferences preferences = Preferences.userRoot().node("TedExWindowState");
        preferences.putDouble("Window_X", stage.getX());
        preferences.putDouble("Window_Y", stage.getY());
        preferences.putDouble("Window_Width", stage.getWidth());
        preferences.putDouble("Window_Height", stage.getHeight());
        preferences.putDouble("Window_Height", stage.getHeight());
        preferences.putBoolean("Window_Maximized", stage.isMaximized());
        preferences.putInt("Window_Screen", 0);

    }

    private static void loadWindowState(Stage stage) {
        Preferences preferences = Preferences.userRoot().node("TedExWindowState");
        // Look for the saved window state in the Preferences
        Double x = preferences.getDouble("Window_X", 20);
        Double y = preferences.getDouble("Window_Y", 20);
        Double width = preferences.getDouble("Window_Width", 400d);
        Double height = preferences.getDouble("Window_Height", 300d);
        Boolean isMaximized = preferences.getBoolean("Window_Maximized", false);

        // test if this screen layout exists!
        Screen screen = checkScreenExists(x, y, width, height);
        if (screen == null) {
            // for whatever reason, just choose the primary screen
            screen = Screen.getPrimary();
        }
        // A null screen is replaced above, so fixStageToScreen always gets a screen.
        fixStageToScreen(stage, screen, x, y, width, height, isMaximized);

    }

    private static void listAvailableScreens(Stage stage) {
        List<Screen> screens = Screen.getScreens();

        for (Screen screen : screens) {
            Rectangle2D bounds = screen.getVisualBounds();
            System.out.println("SCREEN:" + screen.toString());
            System.out.println("size:" + bounds.toString());
        }
    }

    /**
     * @param x - preferred window left-hand position
     * @param y - preferred window top position
     * @param w - preferred width
     * @param h - preferred height
     * @return the first screen intersecting the window, or null if none does
     */
    private static Screen checkScreenExists(Double x, Double y, Double w, Double h) {
        // The first screen in Screen.getScreens order that the window touches wins.
        Screen fitsToScreen = null;

        List<Screen> screens = Screen.getScreens();

        for (Screen screen : screens) {
            Rectangle2D bounds = screen.getVisualBounds();
            if (bounds.intersects(x, y, w, h)) {
                fitsToScreen = screen;
                break;
            }
        }
        return fitsToScreen;
    }

    /**
     * @param stage - stage to position and size
     * @param screen - screen to work out size and position for
     * @param x - preferred window left-hand position
     * @param y - preferred window top position
     * @param w - preferred width
     * @param h - preferred height
     * @param isMaximized - if window was last maximized
     */
    private static void fixStageToScreen(Stage stage, Screen screen, Double x, Double y, Double w, Double h, Boolean isMaximized) {
        Rectangle2D screenBounds = screen.getVisualBounds();
        // Only the top-left corner is pulled onto the screen. For example, x = -50 on a screen
        // whose minX is 0 gives useX = 0.
        double useX = Double.max(x, screenBounds.getMinX());
        double useY = Double.max(y, screenBounds.getMinY());
        // Capped at the screen's visual width. For example, w = 400 on a 1920-wide screen gives
        // min(400, 1920) = 400.
        double useWidth = Double.min(w, screenBounds.getWidth());
        double useHeight = Double.min(h, screenBounds.getHeight());
        // A maximized window ignores the saved bounds and takes the screen's full visual bounds.
        if (isMaximized) {
            useX = screenBounds.getMinX();
            useY = screenBounds.getMinY();
            useWidth = screenBounds.getWidth();
            useHeight = screenBounds.getHeight();
            stage.setMaximized(true);
        }
        stage.setX(useX);
        stage.setY(useY);
        stage.setWidth(useWidth);
        stage.setHeight(useHeight);
    }

}
