/*
 * Runs AppConfigCache with downloads switched off through the static NetworkAvailability flag, and
 * with FileStorage set up on the app context, so the load can only look on disk, where nothing is
 * cached. The callback's values are read right after startLoad returns.
 */
package com.quadarix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.quadarix.core.errors.MIError;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A sync load with no network and nothing cached on disk fails with the loader's offline error,
 * and a cancelled loader starts no load.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkLoaderErrorTest {

    /**
     * The download flag is static, so it is turned back on for later tests.
     */
    @After
    public void allowDownloads() {
        NetworkAvailability.setAllowedToDownload(true);
    }

    @Test
    public void offlineAppConfigLoadWithoutCacheReportsOfflineDataNotFound() {
        Context context = ApplicationProvider.getApplicationContext();
        FileStorage.initialize(context);
        NetworkAvailability.setAllowedToDownload(false);

        // Starts as a non-null marker, so reading null afterwards shows the callback ran and gave
        // no data.
        AtomicReference<Object> data = new AtomicReference<>("unset");
        AtomicReference<MIError> error = new AtomicReference<>();
        new AppConfigCache(new WeakReference<>(context), "demo1234", "en")
                .startLoad((result, e) -> {
                    data.set(result);
                    error.set(e);
                });

        assertNull(data.get());
        assertNotNull(error.get());
        assertEquals(MIError.DATALOADER_APPCONFIG_OFFLINE_DATA_NOT_FOUND, error.get().code);
    }

    @Test
    public void aCancelledLoaderStartsNoLoad() {
        Context context = ApplicationProvider.getApplicationContext();
        FileStorage.initialize(context);
        NetworkAvailability.setAllowedToDownload(false);
        AppConfigCache loader = new AppConfigCache(new WeakReference<>(context), "demo1234", "en");

        // Cancelled before startLoad; the error staying null shows no error was reported.
        loader.cancel();
        AtomicReference<MIError> error = new AtomicReference<>();
        loader.startLoad((result, e) -> error.set(e));

        assertNull(error.get());
    }
}
