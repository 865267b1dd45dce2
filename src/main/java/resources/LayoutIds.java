/*
 * Copies two notification layout ids from the app's R class into public static fields.
 */
package resources;

public final class LayoutIds {

    public static int notification_big_picture_and_text_compact = welbemex.tordelor.R.layout.notification_big_picture_and_text_compact;

    public static int notification_big_picture_and_text_expanded = welbemex.tordelor.R.layout.notification_big_picture_and_text_expanded;
}
