/*
 * Starts the JavaFX desktop client. start reads build details from the jar manifest into static
 * fields, gets the shared ApplicationController, and loads the main FXML layout with its
 * stylesheet. It hands the stage and that controller to the loaded GUI controller, then shows the
 * window, restores its saved size and position, and starts watching the stylesheet. stop forces
 * the controller's exit and closes the stylesheet monitor. The static version getters return null
 * until start has run getManifestAttributes.
 */
package co.uk.torviro.testdataextractorclient;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class TedEx extends Application {

    private static String buildVersion;
    private static String buildDate;
    private static String ApplicationVersion;
    private static ApplicationController applicationController;

    @Override
    public void start(Stage stage) throws Exception {
        // Runs first so the version getters are already set when the GUI is built.
        getManifestAttributes();

        // Kept in a static field so stop can reach it later; it must be set before buildMainGui,
        // which passes it to the GUI controller.
        applicationController = ApplicationController.getInstance();
        
        Scene scene = buildMainGui(stage);

        // The stage is shown before the restore call, which expects a visible stage and then moves
        // and resizes it.
        stage.show();
        // restore last Window size and position
        WindowRestorer.restoreWindowState(stage);

        // Needs the scene returned by buildMainGui, so it must come after that call.
        CSSRefresher.monitorCSSFile(scene);
    }

    /**
     * Builds the scene and links the GUI controller and the application controller both ways
     * before the stage gets its title, icon and scene.
     */
    private Scene buildMainGui(Stage stage) throws IOException {
        // Declare the main GUI variables.
        FXMLLoader loader;
        Scene scene;
        
        loader = new FXMLLoader(this.getClass().getResource("/fxml/mainClient.fxml"));
        // load throws IOException if the layout is missing or cannot be parsed, and start then
        // fails.
        final Parent root = loader.load();
        scene = new Scene(root);
        scene.getStylesheets().add("/styles/TedEx.css");
        
        // The cast holds only when the FXML names MainClientFXMLController as its controller; any
        // other controller type throws ClassCastException.
        MainClientFXMLController guiController = (MainClientFXMLController) loader.getController();
        guiController.setStage(stage);
        guiController.setApplicationController(applicationController);
        
        // The application controller gets the GUI back, so each side holds a reference to the
        // other.
        applicationController.setMainGui(guiController);
        
        stage.setTitle("TedEx");
        stage.getIcons().add(new Image(this.getClass().getResource(getApplicationIcon()).toString()));
        stage.setScene(scene);

        return (scene);
    }

    @Override
    public void stop() {
        System.out.println("Stage is closing");
        // JavaFX calls stop on the application thread when the application exits.
        applicationController.forcedApplicationExit();

        CSSRefresher.closeMonitor();
    }

    /**
     * Attributes are read only when this class was loaded by a URLClassLoader whose locations hold
     * a manifest. With any other loader, or none found (a classes folder), all three values stay
     * "Unknown".
     */
    private void getManifestAttributes() throws Exception {
        if (this.getClass().getClassLoader() != null
                && this.getClass().getClassLoader() instanceof URLClassLoader) {
            URLClassLoader cl = (URLClassLoader) this.getClass().getClassLoader();
            // findResource searches only this loader's own URLs, not its parent's, so the manifest
            // used is the first one among those locations.
            URL url = cl.findResource("META-INF/MANIFEST.MF");
            if (url != null) {
                Manifest manifest = new Manifest(url.openStream());
                Attributes mainAttributes = manifest.getMainAttributes();
                ApplicationVersion = mainAttributes.getValue("Application-Version");
                buildVersion = mainAttributes.getValue("Build-Number");
                buildDate = mainAttributes.getValue("Build-Date");
            }
        }

        if (buildVersion == null) {
            buildVersion = "Unknown";
        }

        if (buildDate == null) {
            buildDate = "Unknown";
        }

        if (ApplicationVersion == null) {
            ApplicationVersion = "Unknown";
        }

    }

    public static void main(String[] args) {
        // launch creates a TedEx instance and calls start on the JavaFX application thread.
        launch(args);
    }

    public static String getBuildVersion() {
        return buildVersion;
    }

    public static String getBuildDate() {
        return buildDate;
    }

    public static String getApplicationVersion() {
        return ApplicationVersion;
    }

    public static String getJavaVersion() {
        // Read from the running JVM on each call, not from the manifest.
        return System.getProperty("java.runtime.version");
    }

    public static String getApplicationIcon() {
        return "/images/icon.png";
    }

}
