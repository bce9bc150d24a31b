// Backend stand-in for the tests and the start (not the real server). The JUnit listener that
// surefire registers: it starts the stand-in before any test runs and points the app at it through
// the system property api.host.
package server;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class BackendListener extends RunListener {

    public BackendListener() {
        System.setProperty("api.host", Backend.start());
    }

    @Override
    public void testRunStarted(Description description) {
        System.setProperty("api.host", Backend.start());
    }
}
