/*
 * Feeds three locations into LocationService through a hand-written MPLocationSource, waits on the
 * location thread, then runs a text query with a floor filter. The source only records its
 * observers. The test itself calls each observer with the list, as a source would after fetching.
 * Storage and the default library are set up before the service is made.
 */
package com.quadarix.core;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A text query with a floor filter, through the SDK's location service and its search engine.
 * The SDK turns the engine on once its native library loads: the package is instrumented here, so
 * System.loadLibrary is Robolectric's no-op, as it is for Android's own classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.quadarix.core")
public class SdkLocationQueryTest {

    @Test
    public void queryKeepsOnlyMatchingLocationsOnTheFilteredFloor() throws Exception {
        FileStorage.initialize(ApplicationProvider.getApplicationContext());
        FeatureFlags.loadDefaultLibrary();
        LocationService service = new LocationService();
        List<MPLocation> locations = List.of(location("a", "Coffee Bar", 1),
                location("b", "Coffee Stand", 0), location("c", "Library", 1));
        List<MPLocationsObserver> observers = new ArrayList<>();
        // getLocations and the observer call below hand out the same fixed list. fetchLocations
        // does nothing, so data arrives only through that observer call.
        MPLocationSource source = new MPLocationSource() {
            public List<MPLocation> getLocations() { return locations; }
            public void addLocationsObserver(MPLocationsObserver o) { if (o != null) observers.add(o); }
            public void removeLocationsObserver(MPLocationsObserver o) { observers.remove(o); }
            public MPLocationSourceStatus getStatus() { return MPLocationSourceStatus.AVAILABLE; }
            public int getSourceId() { return 7; }
            public void fetchLocations(OnResultReadyListener listener) { }
            public void clearCache() { }
            public void terminate() { }
            public void setInternalOnStatusChangeListener(MPLocationSourceOnStatusChangedListener l) { }
        };
        // Registering the source is what adds the service's observers to the list kept above.
        service.setSources(Collections.singletonList(source), null, null, error -> { });
        // Loops over a copy, so an observer that adds or removes itself during the callback can't
        // break the loop.
        for (MPLocationsObserver o : new ArrayList<>(observers)) {
            o.onLocationsUpdated(locations, source);
        }
        CountDownLatch indexed = new CountDownLatch(1);
        // The latch opens once the location thread runs this task. The test relies on it being
        // queued behind the work the update started there.
        ThreadManager.runOnLocationThread(indexed::countDown);
        // The boolean result is ignored: after five seconds the test goes on regardless.
        indexed.await(5, TimeUnit.SECONDS);

        AtomicReference<List<MPLocation>> found = new AtomicReference<>();
        // The query runs on its own thread, and its result is handed back through the
        // AtomicReference.
        Thread query = new Thread(() -> found.set(service.queryLocations(
                new MPQuery.Builder().setQuery("coffee").build(),
                new MPFilter.Builder().setFloorIndex(1).build())));
        query.start();
        // If the query doesn't finish within five seconds, found is still null and the size check
        // fails with a NullPointerException.
        query.join(5000);

        // "coffee" matches a and b. The floor-1 filter drops b, which is on floor 0. c is on floor
        // 1 but doesn't match the text, so only a is left.
        assertEquals(1, found.get().size());
        assertEquals("a", found.get().get(0).getLocationId());
    }

    /**
     * All three share building and position, so only name and floor set them apart.
     */
    private static MPLocation location(String id, String name, int floor) {
        return new MPLocation.Builder(id).setName(name).setBuilding("HQ").setFloorIndex(floor).setPosition(55.0, 12.0).build();
    }
}
