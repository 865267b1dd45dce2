/*
 * Asks the user a yes-or-no opt-in question. The title and message depend on biometric
 * availability, the stored security settings and whether the device has a secure lock screen. Yes
 * starts EncryptServiceV23 with the "d" and "loginTokenAPI" arguments and then dismisses; No only
 * dismisses. Cancelling goes to the fragment's inherited onCancel, not to onClick. appendHost is a
 * separate static helper that builds a string from the base URL's host.
 */
package app.dialogs;

import static app.extensions.DialogDismissKt.applyDismissArgs;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.extensions.DismissArgs;

import app.preferences.PreferenceReader;

import app.res.StringIds;
import app.res.StyleIds;

import app.security.BiometricHelper;
import app.security.SecuritySettings;

import androidx.appcompat.app.AppCompatDialogFragment;

import welbemex.tordelor.application.TordelorApplication;
import url.KgoUrlCreator;
import welbemex.tordelor.login.EncryptServiceV23;

public class OptInDialogFragment extends AppCompatDialogFragment implements DialogInterface.OnClickListener {
    public static final int DEFAULT_CODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setStyle(STYLE_NORMAL, StyleIds.AppTheme);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE: {
                Bundle bundle = getArguments();
                Context context = getContext();

                Context c = getContext();

                // Arguments must be set before Yes is pressed; a null bundle throws a
                // NullPointerException here.
                String d = bundle.getString("d");
                String tokenAPI = bundle.getString("loginTokenAPI");

                Intent service = new Intent(c, EncryptServiceV23.class);
                // The "d" argument travels under the extra key "EncryptServiceV23", while the
                // token keeps its own key name.
                service.putExtra("EncryptServiceV23", d);
                service.putExtra("loginTokenAPI", tokenAPI);

                timber.log.Timber.d("starting service EncryptServiceV23", new Object[0]);
                // No break follows, so after the service starts, control falls into the negative
                // case and dismisses the dialog.
                context.startService(service);
            }
            // falls through to dismiss
            case DialogInterface.BUTTON_NEGATIVE:
                applyDismissArgs(this, DismissArgs.Normal.INSTANCE);
                return;
            // Any other button value, such as a neutral button, does nothing; this dialog defines
            // no other button.
            default:
                return;
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        timber.log.Timber.d("dismiss listener", new Object[0]);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        timber.log.Timber.d("create dialog", new Object[0]);
        String title;
        int messageId;
        Context context = getContext();
        // The title and message come from one of two pairs. No context gives opt_title and
        // opt_body, and a device that can authenticate gives the biometric prompt. Otherwise the
        // biometric prompt needs both the stored biometricEnabled flag and a secure keyguard, or
        // else opt_title and opt_body are used. Example: a device that cannot authenticate, with
        // the flag on and no secure lock screen, gets opt_title and opt_body.
        if(context != null){
            BiometricHelper device = new BiometricHelper(context);
            SecuritySettings android = PreferenceReader.readSecuritySettings(context);
            if(!device.canAuthenticate()){
                if(!android.biometricEnabled){
                    title = getString(StringIds.opt_title);
                    messageId = StringIds.opt_body;
                }
                else {
                    KeyguardManager keyguardManager = device.context.getSystemService(KeyguardManager.class);
                    if (keyguardManager != null && keyguardManager.isDeviceSecure()) {
                        // The title format is filled with the app_name string from the
                        // application's resources.
                        title = getString(StringIds.biometric_challenge_authentication_title_format, TordelorApplication.instance.getResources().getString(StringIds.app_name));
                        messageId = StringIds.biometric_challenge_optin_prompt;
                    }
                    else {
                        title = getString(StringIds.opt_title);
                        messageId = StringIds.opt_body;
                    }
                }
            }
            else {
                title = getString(StringIds.biometric_challenge_authentication_title_format, TordelorApplication.instance.getResources().getString(StringIds.app_name));
                messageId = StringIds.biometric_challenge_optin_prompt;
            }
        }
        else {
            title = getString(StringIds.opt_title);
            messageId = StringIds.opt_body;
        }
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(messageId);
        builder.setCancelable(true);
        builder.setNegativeButton(StringIds.no, this);

        builder.setPositiveButton(StringIds.yes, this);
        // A cancel by back press or outside tap reaches DialogFragment's onCancel, so it neither
        // starts the service nor calls applyDismissArgs.
        builder.setOnCancelListener(this);

        Dialog dialog = builder.create();

        return dialog;
    }

    /**
     * Appends the host of the app's base URL (KgoUrlCreator.baseUrl) directly after path, with no separator: "p/" and
     * host h give "p/h". A URL without a host appends the text "null".
     */
    public static String appendHost(String path){
        Uri  uri = Uri.parse(KgoUrlCreator.getBaseUrl());
        StringBuilder sb = new StringBuilder(path);
        String host = uri.getHost();
        sb.append(host);
        return sb.toString();
    }
}
