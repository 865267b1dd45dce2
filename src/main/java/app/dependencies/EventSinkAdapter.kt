package app.dependencies

import content.Message
import tordelor.content.modal.ModalContentPresenter

/**
 * Bridges Message callbacks to the modal presenter; each message is shown immediately.
 */
class EventSinkAdapter(private val receiver: ModalContentPresenter) : (Message) -> Unit {
    override fun invoke(p1: Message) {
        receiver.show(p1)
    }
}
