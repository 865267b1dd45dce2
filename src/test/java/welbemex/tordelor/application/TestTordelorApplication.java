/*
 * Extends the real application only to reset Picasso's process-wide instance when Robolectric
 * terminates the application after a test.
 */
package welbemex.tordelor.application;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

/**
 * The application of the tests (Robolectric takes "Test" + the manifest's application class): the
 * tests start the application once a test in one process, so each test's end clears the Picasso
 * instance that its start set (and shuts it down), and the next start can set its own.
 */
public class TestTordelorApplication extends TordelorApplication {
    @Override
    public void onTerminate() {
        try {
            // Passing null to get and set works because singleton is a static field, so no Picasso
            // object is needed to reach it.
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            Picasso last = (Picasso) singleton.get(null);
            singleton.set(null, null);
            if (last != null) {
                last.shutdown();
            }
        } catch (ReflectiveOperationException e) {
            // A reflection failure stops the run at once, so the next test never starts with the
            // old instance still set.
            throw new IllegalStateException(e);
        }
        super.onTerminate();
    }
}
