/*
 * Builds, for the entry-point component, one of three objects by kind: the content presenter, the
 * login token handler, or device information. All their inputs come from the component at call
 * time, and each call builds a new object.
 */
package app.dependencies

import app.content.ContentPresenter
import app.integration.GlobalPreferences
import app.logging.DeviceInformation
import login.LoginTokenHandler
import kotlin.jvm.functions.Function0

/** Lazy providers of [component] selected by [kind]. */
internal class PresenterProvider(
    @JvmField val component: EntryPointDependenciesImpl,
    @JvmField val kind: Int
) : Function0<Any> {

    override fun invoke(): Any {
        return when (kind) {
            // The download entry is passed as a method reference, so downloads start only when the
            // presenter calls it.
            0 -> ContentPresenter(
                component.coroutineScope,
                component.getSplashPresenter(),
                component.cookieStore.value,
                component.analyticsTracker.value,
                component.viewModelDependencies.value,
                component.getRepository(),
                component.contentDownloader.value::startDownload,
                component.appLinkResolver.value,
            )
            // getActivity is bound to the monitor fetched now, so the handler asks that monitor
            // for the current activity each time it needs one.
            1 -> LoginTokenHandler(
                component.appContext,
                component.coroutineScope,
                GlobalPreferences.getGlobalPreferences(),
                component.getActivityLifecycleMonitor()::getActivity,
            )
            else -> DeviceInformation.Factory.create(
                component.appContext,
                component.getItemDetails(),
            )
        }
    }
}
