/*
 * Function1 with two behaviours chosen by kind. Kind 0 takes a new banner list, rebuilds the
 * navigation menu sections with the view model's current menu, header and footer, and posts them
 * to a LiveData. Any other kind parses the first string into an ApiPayload and returns a copy of
 * it whose content id falls back to the second string.
 */
package app.viewbinding;

import app.api.ApiPayload;
import app.api.MenuFooter;
import app.api.SearchInput;
import app.theme.NavigationMenu;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class StateMapper implements Function1 {
    /**
     * 0 selects the menu branch; every other value selects the payload branch, which requires
     * first and second to be strings.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public StateMapper(int value, Object object1, Object object2) {
        kind = value;
        first = object1;
        second = object2;
    }

    @Override
    public final Object invoke(Object object) {
        switch (kind) {
            case 0: {
                androidx.lifecycle.MutableLiveData liveData = (androidx.lifecycle.MutableLiveData) first;
                NavigationMenuViewModel viewModel = (NavigationMenuViewModel) second;
                // The received list fills the banner slot; menu, header and footer are read from
                // the view model when the call is made.
                List list = (List) object;
                NavigationMenu menu = (NavigationMenu) viewModel.navigationMenuData.getValue();
                SearchInput navigationHeader = (SearchInput) viewModel.navigationHeader.getValue();
                List navList = list;
                MenuFooter footer = (MenuFooter) viewModel.navigationFooter.getValue();
                // Posted through setValue, so this branch must run on the main thread.
                liveData.setValue(viewModel.buildMenuSections(menu, navigationHeader, navList, footer));
                return Unit.INSTANCE;
            }
            default: {
                String offerId = (String) first;
                String fallbackContentId = (String) second;
                String input = (String) object;
                // The first string is parsed; every field except the content id is copied
                // unchanged into the returned payload.
                ApiPayload apiPayload = ApiPayload.Parser.parse(offerId);
                // If the parsed id is null and second is "home", the result carries "home"; a
                // parsed "news" is kept and second is ignored.
                String contentId = apiPayload.contentId;
                // Keeps the parsed content id, otherwise falls back to the given one.
                String finalContentId = contentId == null ? fallbackContentId : contentId;
                ApiPayload.Kind payloadKind = apiPayload.kind;
                boolean includeDynamic = apiPayload.includeDynamic;
                String baseUrl = apiPayload.baseUrl;
                String baseUrlReplacement = apiPayload.baseUrlReplacement;
                Map<String, String> extraData = apiPayload.extraData;
                String session = apiPayload.session;
                Collection<String> keys = apiPayload.keys;
                String request = apiPayload.request;
                Long timestamp = apiPayload.timestamp;
                boolean includeStatic = apiPayload.includeStatic;
                boolean includeMenuData = apiPayload.includeMenuData;
                String contentVersion = apiPayload.contentVersion;
                // Arguments must follow the ApiPayload constructor order; the content id is sixth,
                // between extraData and session.
                return new ApiPayload(payloadKind, includeDynamic, baseUrl, baseUrlReplacement, extraData, finalContentId,
                        session, keys, request, timestamp, includeStatic, includeMenuData, contentVersion);
            }
        }
    }
}
