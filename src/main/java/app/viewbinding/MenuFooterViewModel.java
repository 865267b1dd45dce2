/*
 * Works out a menu footer's display values once, at construction: the footer HTML as styled text,
 * whether a site link exists, and the text color chosen from the theme. All fields are final, so a
 * changed footer needs a new view model.
 */
package app.viewbinding;

import android.text.Html;
import android.text.Spanned;

import androidx.lifecycle.ViewModel;

import app.api.MenuFooter;
import link.ParsedUrl;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MenuFooterViewModel extends ViewModel {

    /**
     * Receives the parsed link when the footer link is opened.
     */
    public final Function1<ParsedUrl, Unit> onOpenLink;

    public final MenuFooter item;

    public final FooterTheme colors;

    public final Spanned htmlText;

    public final boolean hasLink;

    public final int textColor;

    public MenuFooterViewModel(ThemedMenuFooter themedMenuFooter, Function1<? super ParsedUrl, Unit> function1) {
        MenuFooter menuFooter;
        this.onOpenLink = (Function1<ParsedUrl, Unit>) function1;
        menuFooter = themedMenuFooter.getMenuFooter();
        this.item = menuFooter;
        this.colors = themedMenuFooter.getTheme();
        // Null HTML leaves htmlText null rather than being parsed.
        this.htmlText = menuFooter.getHtml() != null ? Html.fromHtml(menuFooter.getHtml(), 63) : null;
        boolean z = menuFooter.getSiteTextUrl() != null;
        this.hasLink = z;
        // A footer with a site URL uses the theme's link color, otherwise its text color; for
        // example, a null getSiteTextUrl gives colors.textColor.
        this.textColor = z ? this.colors.linkColor : this.colors.textColor;
    }
}
