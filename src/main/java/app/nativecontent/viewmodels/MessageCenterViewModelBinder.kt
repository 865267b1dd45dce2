/*
 * Binds the message center's LiveData-backed view model to a plain LinearLayout. Each new messages
 * list clears the rows and inflates a fresh row per message, while each row's age keeps updating
 * from its own flow. A body's text is copied into a spannable whose URL spans are swapped for
 * spans that send taps through the app's URL parser and navigation dependencies instead of
 * URLSpan's default click.
 */
package app.nativecontent.viewmodels

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.asFlow
import androidx.viewbinding.ViewBinding
import app.R
import app.binding.ViewModelBinding
import app.dependencies.EntryPointDependenciesHolder
import app.network.HttpRequestParams
import content.ContentRequest
import link.ParsedUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import navigation.NavigationRequest
import url.KgoUrlCreator
import welbemex.tordelor.application.TordelorApplication

/** The message center's views (message_center_view_model): the list of rows and the empty text. */
internal class MessageCenterBinding(private val root: View, val list: LinearLayout, val empty: TextView) : ViewBinding {
    override fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): MessageCenterBinding {
            val root = inflater.inflate(R.layout.message_center_view_model, parent, attachToParent)
            // With attachToParent, inflate returns the parent, so the new layout is taken as the
            // parent's last child; otherwise the returned view is the layout's root.
            val view = if (attachToParent) parent.getChildAt(parent.childCount - 1) else root
            // findViewById gives null for a missing id, and the non-null parameters then fail at
            // construction, so the layout must contain both ids.
            return MessageCenterBinding(view, view.findViewById(R.id.message_list), view.findViewById(R.id.message_center_empty))
        }
    }
}

/**
 * Shows the message center's messages, a row each (title, HTML body, age); the empty text until a
 * list with rows (a failed request gives none). A link in a body opens in the messaging tab, as a
 * tapped notification's page does (in the active tab where the hello has none).
 */
internal class MessageCenterViewModelBinder : ViewModelBinding<MessageCenterBinding, MessageCenterViewModel> {
    /**
     * Starts one collector in the given scope; cancelling that scope stops both the list updates
     * and every row's age updates.
     */
    override fun bind(scope: CoroutineScope, binding: MessageCenterBinding, viewModel: MessageCenterViewModel) {
        scope.launch {
            // collectLatest cancels the previous list's block, with its age collectors, when a
            // newer list arrives, so removed rows are no longer written to.
            viewModel.messages.asFlow().collectLatest { rows ->
                binding.list.removeAllViews()
                // An empty list shows the empty text and no rows; a list of three rows hides it
                // (GONE) and inflates three rows.
                binding.empty.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
                // coroutineScope keeps this block alive while the age collectors run, so it only
                // ends when the next list cancels it.
                coroutineScope {
                    rows.forEach { row ->
                        val view = LayoutInflater.from(binding.list.context).inflate(R.layout.message_item_view_model, binding.list, false)
                        view.findViewById<TextView>(R.id.message_title).text = row.communicateMessage.message.title
                        view.findViewById<TextView>(R.id.message_body).apply {
                            text = linked(row.htmlText)
                            // LinkMovementMethod is what lets the replaced spans receive taps;
                            // without it the links show but a tap does nothing.
                            movementMethod = LinkMovementMethod.getInstance()
                        }
                        // Each row collects its own age flow and writes only its own view, for as
                        // long as this list is current.
                        launch { row.timeAgo.asFlow().collect { view.findViewById<TextView>(R.id.message_time_ago).text = it } }
                        // Rows are inflated unattached and added here in list order, so the first
                        // message sits at the top.
                        binding.list.addView(view)
                    }
                }
            }
        }
    }

    /** [text] with each link's tap sent to the module (a kgo URL or one on the server goes to the messaging tab). */
    private fun linked(text: Spanned): Spanned = SpannableString(text).apply {
        // Each URL span is replaced by one with the same range and flags, so a link looks and
        // spans as the HTML gave it; only the click changes.
        getSpans(0, length, URLSpan::class.java).forEach { span ->
            setSpan(object : URLSpan(span.url) {
                override fun onClick(widget: View) {
                    // url is the one passed to the replacement's constructor, copied from the
                    // original span.
                    val parsed = KgoUrlCreator.parse(url)
                    // The request's parameters carry the parsed title, or an empty title when the
                    // URL has none.
                    val request = NavigationRequest(parsed, HttpRequestParams(parsed.title().orEmpty()))
                    // The dependencies come from the application object, so the widget's context
                    // must belong to the app's application class.
                    val dependencies = EntryPointDependenciesHolder.getDependencies(widget.context.applicationContext as TordelorApplication)
                    // A message's page opens in the messaging tab; a page outside the app leaves it through the dispatch.
                    if (parsed.isExternal()) dependencies.urlDispatcher().dispatch(parsed, request)
                    else dependencies.openMessage(request.copy(parentRequest = ContentRequest(ParsedUrl(""))))
                }
            }, getSpanStart(span), getSpanEnd(span), getSpanFlags(span))
            // The original span is removed after its replacement is set, so one URL span, not two,
            // covers the text.
            removeSpan(span)
        }
    }
}
