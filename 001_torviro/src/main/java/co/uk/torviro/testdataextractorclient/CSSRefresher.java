/*
 * Watches a stylesheet file named tedex.css in the user's home directory on one background thread
 * and, when that file is created, modified or deleted, swaps the scene's stylesheet on the JavaFX
 * thread. All state is static and shared between threads: monitorCSSFile must run first, because
 * it sets the scene and file that the watcher thread and the update methods read. The watcher
 * registers the home directory with a WatchService, keeps only events for tedex.css, and passes
 * each event kind's name to fileChangeNotication, which picks the new sheet URL and calls
 * updateCssFile. The closed flag ends the watch loop, and watching reports whether the directory
 * registration is live.
 */
package co.uk.torviro.testdataextractorclient;

import com.sun.nio.file.SensitivityWatchEventModifier;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.scene.Scene;

public class CSSRefresher {

	
    /**
     * Set by stopRunning or when the watcher is interrupted, but it is only checked after take()
     * returns, so a blocked watcher ends through an interrupt rather than through this flag.
     */
    private static final AtomicBoolean closed = new AtomicBoolean(false);
    private static final AtomicBoolean watching = new AtomicBoolean(false);
    private static File cssFile = null;
    private static Scene mainScene = null;
    /**
     * Last chosen sheet URL: written on the watcher thread and read later inside the queued FX
     * lambda.
     */
    private static String newStyleSheet = null;
    private static Runnable fileCheckerRunnable = null;
    private static ExecutorService executor;

	
    /**
     * Only static members, so no instances are needed.
     */
    private CSSRefresher(){
    }
	
	
	public static void monitorCSSFile(Scene scene) {
        mainScene = scene;

        Path userHomePath = Paths.get(System.getProperty("user.home"));
        try {
            cssFile = new File(userHomePath.toString(), "tedex.css");

            //*****************************************
            // Listen for changes made to the main css file.
            // If they are detected update the scene stylesheet.
            //*****************************************   
            fileCheckerRunnable = new Runnable() {
                @Override
                public void run() {
                    watchForCssFile(cssFile.toPath());
                }
            };
            // A separate thread runs the blocking watch loop so the FX thread is never held up
            // waiting for file events.
            executor = Executors.newSingleThreadExecutor();
            executor.submit(fileCheckerRunnable);

            try {
                // Shut down processes to check for css file on exit
                Platform.runLater(() -> mainScene.getWindow().setOnCloseRequest(event -> {
                    executor.shutdown();
                    stopRunning();
                }));
            } catch (Exception e) {
                System.out.println("Exception in monitorCSSFile setting up shutdown:" + e.toString());
            }

            scene.getWindow().setOnCloseRequest(event -> {
                closeMonitor();

            });
        } catch (Exception ex) {
            Logger.getLogger(CSSRefresher.class.getName()).log(Level.SEVERE, null, ex);
        }

        System.out.println("User Home dir:" + userHomePath.toString());
		
	}
    
    public static void closeMonitor(){
        System.out.println("Shutting down CSSRefresher");
        if (executor != null) {
            // shutdownNow interrupts the worker blocked in take(), which sends watchForCssFile
            // into its InterruptedException branch.
            executor.shutdownNow();
        }
    }
	private static void updateCssFile() {
		// The scene must already hold at least one stylesheet, or get(0) throws
		// IndexOutOfBoundsException.
		System.out.println("Main CSS was:" + mainScene.getStylesheets().get(0));

			// Scene changes must happen on the FX thread, and the lambda reads newStyleSheet when
			// it runs, not when it is queued.
			Platform.runLater(() -> {
				mainScene.getStylesheets().clear();
				mainScene.getStylesheets().addAll(newStyleSheet);
			});

	}
	private static void fileChangeNotication(String event) {
        // On delete, fall back to the bundled stylesheet. An empty file leaves the previous sheet
        // in place and just reapplies it; before any sheet was chosen it changes nothing.
        if (event.equals("ENTRY_DELETE")) {
            newStyleSheet = TedEx.class.getResource("/styles/TedEx.css").toExternalForm();
        } else if (cssFile.length() > 0) {
            newStyleSheet = "file:///" + cssFile.getAbsolutePath().replace("\\", "/");
        }
        if (newStyleSheet != null) {
            updateCssFile();
        }

    }
	
	
	/**
	 * Listen for changes made to the css file.
	 * If they are detected run the method 'fileChangeNotication' to update the scene stylesheet.
	 * @param path The path to the main css file.
	 */
	private static void watchForCssFile(Path path) {

		System.out.println("File watcher Thread started: " + path);
		WatchKey watchKey = null;
		try {
			try (WatchService watchService = FileSystems.getDefault().newWatchService()) {
				// A WatchService can only watch directories, so the parent is registered, and the
				// HIGH modifier asks for faster change detection.
				watchKey = path.getParent().register(watchService,
						new WatchEvent.Kind[] {
								StandardWatchEventKinds.ENTRY_MODIFY,
								StandardWatchEventKinds.ENTRY_CREATE,
								StandardWatchEventKinds.ENTRY_DELETE },
						SensitivityWatchEventModifier.HIGH);

				watching.set(true);
				while (isClosed() == false) {
					// Blocks until the registered key has pending events, or throws
					// InterruptedException if the thread is interrupted.
					WatchKey wk = watchService.take();
					if (wk != null) {
						// Events for path
						for (WatchEvent<?> event : wk.pollEvents()) {
							// Path changed
							Path changed = (Path) event.context();
							// The event context is a name relative to the directory, so events for
							// other files in the home directory are skipped.
							if (path.getFileName().equals(changed.getFileName())) {
								System.out.println("Found css file with event:"+event.kind().name());
								fileChangeNotication(event.kind().name());
							}
						}
						// The key has to be reset before it can report more events, and it returns
						// false once the directory is no longer watchable.
						boolean valid = wk.reset();
						if (!valid) {
							System.out
									.println("Key has been unregistered! File watcher cannot watch file  until it is created again: " + path);
							watching.set(false);
						}
					}
				}
			}
		} catch (InterruptedException e) {
			System.out.println("Interrupted watching file " + path);
			closed.set(true);
		} catch (IOException e) {
			System.out.println("Problem watching file :" + path + "::" + e);
		} finally {
			// Runs however the loop ends, clearing the flag and cancelling the registration.
			watching.set(false);
			if (watchKey != null) {
				watchKey.cancel();
			}
		}
	}
	
	public static boolean isWatching() {
		return watching.get();
	}
	
	public static boolean isClosed() {
		return closed.get();
	}
	
	
	public static void stopRunning() {
		closed.set(true);
	}
	
	
}
