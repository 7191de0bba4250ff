package cn.renlario.aonicardv;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the program under Robolectric, its host here: runs {@link StartScreen}, which launches the manifest's
 * launcher activity, prints what the screen shows and writes a PNG of it.
 */
public final class StartMain {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartScreen.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
