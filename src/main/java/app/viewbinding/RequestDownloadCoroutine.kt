/*
 * Passes one url to the view model's download handler when run.
 */
package app.viewbinding

class RequestDownloadCoroutine(
    val viewModel: WebViewViewModel,
    val url: String
){
    suspend fun invokeSuspend(){
        viewModel.downloadHandler.invoke(url)
    }
}
