/*
 * Turns a UrlHolder's URL into a content request and adds it to the menu repository's pipeline. No
 * request is made when the URL is null, the parser returns null, or the parsed URL has no string
 * form. Unit is returned in every case.
 */
package app.dependencies;

import app.network.HttpRequestParams;
import content.ContentRequest;
import content.PreferenceWriter;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import link.ParsedUrl;
import link.UrlHolder;
import link.UrlParser;

public final class PlaceRouteHandler implements Function1 {
    public final EntryPointDependenciesImpl receiver;

    public PlaceRouteHandler(EntryPointDependenciesImpl entryPointDependenciesImpl) {
        this.receiver = entryPointDependenciesImpl;
    }

    @Override
    public final Object invoke(Object obj) {
        String string = ((UrlHolder) obj).getUrl();
        if (string != null) {
            ParsedUrl parsedUrl = UrlParser.parse(string);
            ContentRequest contentRequest = null;
            if (parsedUrl != null) {
                String string2 = parsedUrl.getUrl();
                if (string2 != null) {
                    contentRequest = new ContentRequest(parsedUrl, new HttpRequestParams(string2, null, null, 30), null, null, null, 124);
                }
            }
            if (contentRequest != null) {
                // The request is added through PreferenceWriter's static helper, with the menu
                // repository as the target.
                PreferenceWriter.addContentRequest(receiver.getMenuRepository(), contentRequest);
            }
        }
        return Unit.INSTANCE;
    }
}
