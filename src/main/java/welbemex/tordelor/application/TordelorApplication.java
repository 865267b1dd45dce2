/*
 * Static fields hold the process-wide state: instance and the meta-data values are set at the
 * start of onCreate and stay null or empty before it. The order in onCreate matters. Meta-data is
 * read first because logging, the kgo URL creator and the plugins use it. The log tree is planted
 * before later steps can log. Koin starts before the plugins, so they run with the modules loaded.
 * onTerminate undoes Koin and the log tree.
 */
package welbemex.tordelor.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.webkit.WebSettings;

import java.util.HashMap;
import java.util.Map;

import androidx.work.Configuration;

import activity.ActivityLifecycleMonitor;
import app.dependencies.KoinModules;
import app.logging.DeviceInformation;
import app.logging.DeviceMetadataRepository;
import app.logging.PersistentLogTree;
import app.network.NetworkProvider;
import com.squareup.picasso.Picasso;
import events.EventRecorder;
import kotlin.Unit;
import logfiles.LogFileStore;
import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.context.DefaultContextExtKt;
import startup.AppStartPlugin;
import timber.log.Timber;
import url.KgoUrlCreator;

/**
 * The process root: reads the app's settings from the manifest meta-data, starts Koin with
 * {@link KoinModules#modules}, registers the activity lifecycle monitor, runs the app-start
 * plugins named in the meta-data "AppStartPlugins" and sets up the kgo URL creator; sets the app's
 * image loader ({@link NetworkProvider#createRequestQueue}) as Picasso's instance; plants the app's
 * log tree (PersistentLogTree over the log file). WorkManager
 * starts on first use with the default configuration.
 */
public class TordelorApplication extends Application implements Configuration.Provider {
    public static final String TAG = "TordelorApplication";

    /**
     * Null until onCreate runs.
     */
    public static TordelorApplication instance;

    /** The meta-data of the manifest's application element, key by key. */
    public static final Map<String, Object> config = new HashMap<>();

    /**
     * Null when the meta-data lacks the key or holds it as another type.
     */
    public static String tordelorUrl;
    public static String gcmSenderId;
    public static String buildIdentifier;
    public static String appVersionName;

    /**
     * Made with the application object, so it exists before registration.
     */
    public final ActivityLifecycleMonitor activityLifecycleMonitor = new ActivityLifecycleMonitor();

    /** The push payload entries the app records (the Firebase listener hands them on). */
    public final EventRecorder eventRecorder = new EventRecorder();

    public String userAgent;

    /** The app's log tree: each line to the log file while the settings' logging switch is on. */
    private PersistentLogTree logTree;

    public static TordelorApplication getInstance() {
        return instance;
    }

    /** Whether the active network is connected; false without one. */
    public static boolean isNetworkConnected(Context context) {
        // getActiveNetworkInfo gives null without a default network, and a missing service gives
        // null too.
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Bundle metaData = readMetaData();
        for (String key : metaData.keySet()) {
            // config only grows: a second onCreate in one process overwrites keys but keeps those
            // no longer present.
            config.put(key, metaData.get(key));
        }
        tordelorUrl = metaData.getString("TordelorURL");
        gcmSenderId = metaData.getString("GCMSenderId");
        buildIdentifier = metaData.getString("TelcharBuildIdentifier");
        appVersionName = metaData.getString("AppVersionName");
        userAgent = WebSettings.getDefaultUserAgent(this);
        // The default preferences file's name; the lambda defers opening the file to the
        // repository.
        DeviceMetadataRepository deviceMetadata = new DeviceMetadataRepository(
                () -> getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE), metaData);
        // Device information is built by the lambda when the tree asks for it, not here.
        logTree = new PersistentLogTree(this, () -> DeviceInformation.Factory.create(this, deviceMetadata), LogFileStore.INSTANCE);
        Timber.plant(logTree);
        // The app's private-data accesses go to its log with their stack traces (API 30 and later).
        if (android.os.Build.VERSION.SDK_INT >= 30) {
            getSystemService(android.app.AppOpsManager.class).setOnOpNotedCallback(getMainExecutor(), new app.integration.DataAccessAuditor(this).auditCallback.getValue());
        }

        // The app's image loader (its headers, the shared HTTP cache and the web views' cookies) before any image loads.
        Picasso.setSingletonInstance(new NetworkProvider().createRequestQueue());
        registerActivityLifecycleCallbacks(activityLifecycleMonitor);
        DefaultContextExtKt.startKoin(koin -> {
            KoinExtKt.androidContext(koin, this);
            koin.modules(KoinModules.modules);
            return Unit.INSTANCE;
        });
        // The same map object goes to KgoUrlCreator, so later puts into config show there; a null
        // tordelorUrl leaves URLs unchanged in parse.
        KgoUrlCreator.init(tordelorUrl, config);
        // Example: "a.B, ,c.D" starts a.B, then c.D. The empty default yields one empty name,
        // which is skipped.
        String plugins = metaData.getString("AppStartPlugins", "");
        for (String name : plugins.split(",")) {
            if (!name.trim().isEmpty()) {
                startPlugin(name.trim());
            }
        }
    }

    /** Koin is global to the process; a test process starts the application more than once. */
    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, never on a device.
        DefaultContextExtKt.stopKoin();
        Timber.uproot(logTree);
        super.onTerminate();
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        // Returns a new default configuration on each call, with no custom worker factory.
        return new Configuration.Builder().build();
    }

    public Activity getCurrentActivity() {
        // Null when no activity is current, as LifecycleMonitorTest shows after the last stop.
        return activityLifecycleMonitor.getCurrentActivityFlow().getValue();
    }

    /** The meta-data value under key as text (null when absent). */
    public String getValueFromMetadata(String key) {
        // Read from the package manager on each call, not from config.
        Object value = readMetaData().get(key);
        // A number gives its text: 5 becomes "5".
        return value == null ? null : value.toString();
    }

    /** The meta-data value under key as a boolean; null when absent or not a boolean. */
    public Boolean readMetaDataBoolean(String key) {
        Object value = readMetaData().get(key);
        // No parsing: a String value gives null.
        return value instanceof Boolean ? (Boolean) value : null;
    }

    private Bundle readMetaData() {
        try {
            Bundle metaData = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            // An application without meta-data gets an empty bundle, so callers never see null.
            return metaData == null ? new Bundle() : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    private void startPlugin(String className) {
        // A class that is missing, has no accessible no-argument constructor or whose constructor
        // throws ends onCreate here. One that is not an AppStartPlugin throws ClassCastException,
        // uncaught.
        try {
            ((AppStartPlugin) Class.forName(className).getDeclaredConstructor().newInstance()).start(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot start plugin " + className, e);
        }
    }
}
