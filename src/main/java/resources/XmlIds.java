/*
 * Exposes the preferences screen XML id from the app's R class.
 */
package resources;

public final class XmlIds {

    public static int root_preferences = welbemex.tordelor.R.xml.root_preferences;
}
