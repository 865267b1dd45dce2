/*
 * Public static copies of three view ids from the app's R class.
 */
package resources;

public final class ViewIds {

    public static int big_picture = welbemex.tordelor.R.id.big_picture;

    public static int body = welbemex.tordelor.R.id.body;

    public static int title = welbemex.tordelor.R.id.title;
}
