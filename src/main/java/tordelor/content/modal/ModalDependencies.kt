package tordelor.content.modal

import app.api.SiteConfigApiResponse
import content.ContentRequestRunner
import errors.ContentRequestErrorHandler
import kotlinx.coroutines.flow.Flow
import content.pipeline.ContentRequestPipeline
import content.stack.ContentStackLookup

/**
 * Dependency container handed to a modal dialog through [ModalDependenciesRegistry].
 *
 * @property siteConfig Flow of [SiteConfigApiResponse].
 * @property contentRequestPipeline Pipeline for requests made from the modal.
 * @property contentRequestErrorHandler Handler for navigation errors.
 * @property onAttached Called when the modal's fragment has attached.
 * @property onDismiss Called when the modal is dismissed.
 * @property onDismissWithBack Called when the modal is dismissed with back.
 * @property contentRequestRunner Runner for content requests.
 * @property contentRequestViewModelLookup Lookup of content view models.
 * @property shouldObscureContents Whether the modal's contents should be obscured.
 */
data class ModalDependencies(
    val siteConfig: Flow<SiteConfigApiResponse>,
    val contentRequestPipeline: ContentRequestPipeline,
    val contentRequestErrorHandler: ContentRequestErrorHandler,
    val onAttached: () -> Unit,
    val onDismiss: () -> Unit,
    val onDismissWithBack: () -> Unit,
    val contentRequestRunner: ContentRequestRunner,
    val contentRequestViewModelLookup: ContentStackLookup,
    val shouldObscureContents: () -> Boolean,
)
