/*
 * Supplies one of three results from the shared entry-point dependency graph, selected by the kind
 * fixed at construction. Kinds 0 and 1 build a settings store and a login referrer repository. Any
 * other kind clears app-wide configuration after an app switch, in this order: static response
 * caches, the app cache, stored JSON responses and both launch URL keys. It then publishes the
 * switch, clears the current response, flags a refresh and launches a coroutine to continue.
 */
package app.dependencies;

import android.content.SharedPreferences;

import app.api.ApiSequencer2;
import app.api.JsonPreferenceStore;
import app.integration.GlobalPreferences;
import app.login.LoginReferrerRepository;
import app.network.AppSwitch;
import app.network.LaunchUrlProvider;
import cache.AppCache;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.jvm.functions.Function0;
import welbemex.tordelor.application.TordelorApplication;
import settings.SettingsStore;

public final class AppConfigResetter implements Function0 {
    public final int kind;
    public final EntryPointDependenciesImpl dependencies;

    public AppConfigResetter(EntryPointDependenciesImpl entryPointDependenciesImpl, int kind) {
        this.kind = kind;
        this.dependencies = entryPointDependenciesImpl;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                EntryPointDependenciesImpl entryPointDependenciesImpl = dependencies;
                return new SettingsStore(entryPointDependenciesImpl.appContext);
            }
            case 1: {
                EntryPointDependenciesImpl entryPointDependenciesImpl = dependencies;
                return new LoginReferrerRepository(GlobalPreferencesProvider.INSTANCE);
            }
            default: {
                EntryPointDependenciesImpl entryPointDependenciesImpl = dependencies;
                // i indexes the seven preference keys below. It starts at 0 here because the loop
                // that uses it has no initializer.
                int i = 0;
                Object[] arrobject = new Object[0];
                timber.log.Timber.d("Clearing app-wide config due to app switch", arrobject);
                GlobalPreferences.cachedHelloResponse = null;
                GlobalPreferences.cachedMenus = null;
                GlobalPreferences.cachedSites = null;
                GlobalPreferences.cachedSiteConfig = null;
                AppCache.reset(TordelorApplication.instance);
                JsonPreferenceStore jsonPreferenceStore = entryPointDependenciesImpl.jsonPreferenceStore.getValue();
                String[] arrstring = {"generalApiResponseKey", "helloResponseJson", "menusResponseJson",
                        "messagingRegistrationResponseJson", "siteConfigResponseJson", "sitesResponseJson",
                        "locateSiteResponseJson"};
                // All seven removals go through one editor and are committed together by the
                // single apply below. The loop bound 7 must match the array length.
                SharedPreferences.Editor editor = jsonPreferenceStore.prefsProvider.invoke().edit();
                for (; i < 7; i++) {
                    editor.remove(arrstring[i]);
                }
                editor.apply();
                LaunchUrlProvider launchUrlProvider = entryPointDependenciesImpl.appSettings.getValue();
                // The two URL keys are written through separate editors, each applied on its own.
                // In SharedPreferences, putString with a null value removes the key.
                SharedPreferences.Editor urlEditor = launchUrlProvider.preferences.edit();
                urlEditor.putString("TordelorURL", null);
                urlEditor.apply();
                SharedPreferences.Editor launchUrlEditor = launchUrlProvider.preferences.edit();
                launchUrlEditor.putString("launch_url", null);
                launchUrlEditor.apply();
                // The switch event uses the current URL read after both keys were cleared, and
                // passes it as both of its fields.
                launchUrlProvider.appSwitches.publish(new AppSwitch(launchUrlProvider.getCurrentUrl(), launchUrlProvider.getCurrentUrl()));
                ApiSequencer2 apiSequencer = entryPointDependenciesImpl.getAppConfig();
                apiSequencer.currentResponse.setValue(null);
                MutableStateFlow<Boolean> refreshRequested = apiSequencer.refreshRequested;
                Boolean bl = Boolean.TRUE;
                // compareAndSet(null, TRUE) only takes effect while the flag still holds null. A
                // flag already holding true or false is left unchanged.
                refreshRequested.compareAndSet(null, bl);
                // The follow-up runs asynchronously in the graph's coroutine scope, so invoke
                // returns Unit before that work finishes.
                BuildersKt.launch(entryPointDependenciesImpl.coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AppSwitchCoroutine(entryPointDependenciesImpl, null));
                return Unit.INSTANCE;
            }
        }
    }
}
