package app.dependencies

import android.content.pm.PackageManager
import androidx.preference.PreferenceManager
import app.network.LaunchUrlProvider
import toolbar.usermenu.MenuLinkRouter
import content.ConnectivityMessageViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.plus
import util.ChannelUtils

/**
 * kind picks the value: 0 connectivity model, 1 splash screen, 2 launch URL provider, anything
 * else the selected tab's page.
 */
internal class EntryPointLazyProvider(
    private val owner: EntryPointDependenciesImpl,
    private val kind: Int,
) : () -> Any? {

    override operator fun invoke(): Any? {
        return when (kind) {
            0 -> ConnectivityMessageViewModel(owner.networkStatusFlow, owner.splashPresenter, owner.coroutineScope + Dispatchers.Main)
            // Throws ClassCastException if permissionChecker's value is not a MenuLinkRouter.
            1 -> owner.createSplashScreen((owner.permissionChecker.value as MenuLinkRouter)::onClickMenuLink)
            2 -> {
                val appContext = owner.appContext
                // The default preferences, where the settings keep "TordelorURL".
                LaunchUrlProvider(appContext.packageManager.getApplicationInfo(appContext.packageName, PackageManager.GET_META_DATA).metaData, PreferenceManager.getDefaultSharedPreferences(appContext))
            }
            else -> ChannelUtils.selectedTab(owner.menuRepository.tabs.state.value)?.page
        }
    }
}
