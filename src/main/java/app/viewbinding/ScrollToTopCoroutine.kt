/*
 * Sends one scroll request through the view model's scrollEvents.
 */
package app.viewbinding

class ScrollToTopCoroutine(
    val viewModel: WebViewViewModel
){
    suspend fun invokeSuspend(){
        viewModel.scrollEvents.emit(Unit)
    }
}
