/*
 * Checks that a line logged with Logger.c and an exception recorded with Logger.u both reach
 * Crashlytics. It does this by polling the app's files directory until a single stored non-fatal
 * event file holds the exception class, its message and the logged line.
 */
package com.garnevik.backcountrynavigator.xe.share;

import static com.garnevik.backcountrynavigator.xe.ServerTestSupport.waitFor;

import com.garnevik.backcountrynavigator.xe.BCApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    /** Whether a non-fatal event Crashlytics keeps on the device holds all the parts. */
    private static boolean anEventHolds(String... parts) {
        // Walks the whole files directory and looks only at files whose names start with "event".
        try (Stream<Path> files = Files.walk(BCApp.getInstance().getFilesDir().toPath())) {
            for (Path f : (Iterable<Path>) files::iterator) {
                if (!f.getFileName().toString().startsWith("event")) continue;
                String event = new String(Files.readAllBytes(f));
                // All parts must be in the same file, so the line and the exception have to arrive
                // in one event.
                if (Stream.of(parts).allMatch(event::contains)) return true;
            }
        } catch (IOException | UncheckedIOException e) {
            // a file Crashlytics is still moving: look again
        }
        return false;
    }

    @Test
    public void aLoggedLineAndARecordedExceptionReachCrashlytics() throws Exception {
        Logger.c("LoggerTest", "line");
        Logger.u("LoggerTest", "failure", new IllegalStateException("boom"));
        // The event is written asynchronously, so waitFor keeps polling until it appears.
        waitFor(() -> anEventHolds("java.lang.IllegalStateException", "boom", "LoggerTest: line"));
    }
}
