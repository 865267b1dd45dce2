/*
 * Mirrors chosen generated string ids as static fields, each equal to its R.string id; renaming or
 * removing a resource stops this class from compiling until its field follows.
 */
package app.res;

import app.R;

/**
 * String ids of the app's dialogs, under the names their fragments use (R.string).
 */
public final class StringIds {
    /**
     * The private constructor keeps the holder from being instantiated; only its static fields are
     * for use.
     */
    private StringIds() {
    }

    public static final int app_name = R.string.app_name;
    public static final int opt_title = R.string.opt_title;
    public static final int opt_body = R.string.opt_body;
    public static final int biometric_challenge_authentication_title_format = R.string.biometric_challenge_authentication_title_format;
    public static final int biometric_challenge_optin_prompt = R.string.biometric_challenge_optin_prompt;
    public static final int yes = R.string.yes;
    public static final int no = R.string.no;
    public static final int credentials = R.string.credentials;
    public static final int append_credentials = R.string.append_credentials;
}
