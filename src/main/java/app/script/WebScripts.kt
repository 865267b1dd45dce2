package app.script

/**
 * Scripts that the web page client runs in loaded pages.
 */
object WebScripts {
    /**
     * Reports each form submission of the page (url, method, fields as JSON, encoding, whether a
     * file is attached) to the "interception" interface, once per page and only where it exists.
     */
    @JvmStatic
    fun getInterceptHeader(): String = """
        (function() {
            if (window.__interceptInstalled || !window.interception) return;
            window.__interceptInstalled = true;
            document.addEventListener('submit', function(event) {
                var form = event.target, fields = {}, hasFile = false;
                for (var i = 0; i < form.elements.length; i++) {
                    var el = form.elements[i];
                    if (!el.name) continue;
                    if (el.type === 'file') { hasFile = hasFile || el.files.length > 0; continue; }
                    if ((el.type === 'checkbox' || el.type === 'radio') && !el.checked) continue;
                    fields[el.name] = el.value;
                }
                window.interception.onRequest(form.action, (form.method || 'GET').toUpperCase(),
                    JSON.stringify(fields), form.enctype, hasFile);
            }, true);
        })();
    """.trimIndent()
}
