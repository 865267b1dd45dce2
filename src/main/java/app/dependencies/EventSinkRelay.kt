package app.dependencies

import content.Message
import tordelor.content.modal.ModalContentPresenter

/**
 * Same forwarding as EventSinkAdapter: every message goes to ModalContentPresenter.show.
 */
class EventSinkRelay(private val receiver: ModalContentPresenter) : (Message) -> Unit {
    override fun invoke(p1: Message) {
        receiver.show(p1)
    }
}
