/*
 * Starts the JavaFX platform at most once per JVM and runs work on its application thread, passing
 * the result or exception back to the waiting test thread through a CompletableFuture.
 */
package co.uk.torviro.testdataextractorclient;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

/**
 * Starts the JavaFX toolkit once per test run and runs code on its thread.
 */
public final class FxTestSupport {

    private static boolean started;

    private FxTestSupport() {
    }

    public static synchronized void startToolkit() throws InterruptedException {
        if (!started) {
            CountDownLatch latch = new CountDownLatch(1);
            try {
                // Platform.startup throws IllegalStateException if the toolkit is already running;
                // the catch releases the latch instead.
                Platform.startup(latch::countDown);
            } catch (IllegalStateException alreadyRunning) {
                latch.countDown();
            }
            // Keeps the toolkit alive after the last test window closes, so later tests can still
            // use it.
            Platform.setImplicitExit(false);
            latch.await(30, TimeUnit.SECONDS);
            started = true;
        }
    }

    public static <T> T onFxThread(Callable<T> work) throws Exception {
        startToolkit();
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(work.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        try {
            return result.get(60, TimeUnit.SECONDS);
        } catch (ExecutionException ex) {
            // Errors, including JUnit assertion failures, are not Exceptions and stay wrapped in
            // the ExecutionException.
            if (ex.getCause() instanceof Exception) {
                throw (Exception) ex.getCause();
            }
            throw ex;
        }
    }
}
