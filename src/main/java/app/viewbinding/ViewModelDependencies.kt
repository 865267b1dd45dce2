/*
 * Holds in one object the dependencies handed to view models: a coroutine scope, resources,
 * activity tracking and results, transient messages, theme and page-update flows, optional
 * navigation and loading helpers, and accessibility.
 */
package app.viewbinding

import activity.ActivityLifecycleMonitor
import activity.ActivityResult
import app.dependencies.EntryPointDependenciesImpl.DownloadUrlCollector
import app.dependencies.SearchQueryHandler
import app.content.ContentLoader
import app.network.PageRefreshOptions
import app.network.UpdatedContentMessageRequest
import resources.ResourceProvider
import app.theme.ScreenState
import accessibility.AccessibilityInteractor
import app.message.TransientMessageHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Every property is a val, so the references are fixed once constructed. Three members are
 * nullable, and users must handle their absence. Only contentLoader is exposed as a plain field;
 * the others go through getters.
 */
internal class ViewModelDependencies(
    val coroutineScope: CoroutineScope,
    val resourceProvider: ResourceProvider,
    val activityLifecycleMonitor: ActivityLifecycleMonitor,
    val activityResult: Flow<ActivityResult>,
    val transientMessageHelper: TransientMessageHelper,
    val siteTheme: Flow<ScreenState>,
    val cachedPageUpdates: Flow<PageRefreshOptions>,
    val updatedContentMessageRequests: Flow<UpdatedContentMessageRequest>,
    val navigation: DownloadUrlCollector?,
    @JvmField val contentLoader: ContentLoader?,
    val messageNavigation: SearchQueryHandler?,
    val accessibilityInteractor: AccessibilityInteractor
)
