/*
 * Passes every content request straight to the modal presenter's show call, without launching a
 * coroutine.
 */
package app.dependencies

import content.ContentRequest
import tordelor.content.modal.ModalContentPresenter

class EventSinkRelay(private val receiver: ModalContentPresenter) : (ContentRequest) -> Unit {
    override fun invoke(p1: ContentRequest) {
        receiver.show(p1)
    }
}
