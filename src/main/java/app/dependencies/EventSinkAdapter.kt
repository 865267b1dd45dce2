/*
 * Forwards each content request to the modal presenter's show, synchronously within the
 * invocation.
 */
package app.dependencies

import content.ContentRequest
import tordelor.content.modal.ModalContentPresenter

class EventSinkAdapter(private val receiver: ModalContentPresenter) : (ContentRequest) -> Unit {
    override fun invoke(p1: ContentRequest) {
        receiver.show(p1)
    }
}
