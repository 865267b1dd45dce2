package app.viewbinding

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import app.web.PageData
import app.web.WebPageClient

/**
 * The page data that the client reports; null while there is no client or the page is loading.
 */
internal fun updatePageInfo(client: WebPageClient?): LiveData<PageData?> =
    client?.pageData?.asLiveData() ?: MutableLiveData(null)
