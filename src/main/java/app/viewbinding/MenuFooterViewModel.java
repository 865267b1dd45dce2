package app.viewbinding;

import android.text.Html;
import android.text.Spanned;

import androidx.lifecycle.ViewModel;

import app.api.MenuFooter;
import app.link.LinkTarget;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Precomputes the footer's display values once from a themed footer so the binder only reads
 * fields.
 */
public final class MenuFooterViewModel extends ViewModel {

    public final Function1<LinkTarget, Unit> onOpenLink;

    public final MenuFooter item;

    public final FooterTheme colors;

    public final Spanned htmlText;

    public final boolean hasLink;

    public final int textColor;

    public MenuFooterViewModel(ThemedMenuFooter themedMenuFooter, Function1<? super LinkTarget, Unit> function1) {
        MenuFooter menuFooter;
        this.onOpenLink = (Function1<LinkTarget, Unit>) function1;
        menuFooter = themedMenuFooter.menuFooter;
        this.item = menuFooter;
        this.colors = themedMenuFooter.theme;
        // A null text gives null htmlText rather than an empty span; flag 63 is passed to
        // Html.fromHtml as given.
        this.htmlText = menuFooter.text != null ? Html.fromHtml(menuFooter.text, 63) : null;
        // A footer counts as a link whenever link is non-null, even if it later fails to parse.
        boolean z = menuFooter.link != null;
        this.hasLink = z;
        // Linked footers use the theme's link color, all others its plain text color.
        this.textColor = z ? this.colors.linkColor : this.colors.textColor;
    }
}
