/*
 * Shows a non-cancelable username and password prompt for an HTTP auth challenge. The title comes
 * from the "host" argument, and the optional "realm" is shown as the message. Both buttons end in
 * HttpAuthHandler.submitCredentials with credentialsCallback: cancel sends nulls, and OK sends the
 * trimmed form values with the hosting activity. The OK handler is attached after the dialog is
 * shown, so empty input keeps the dialog open instead of closing it.
 */
package app.dialogs;

import static app.extensions.DialogDismissKt.applyDismissArgs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import app.extensions.DismissArgs;

import app.network.HttpAuthHandler;

import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import app.ui.UserMessages;

import androidx.appcompat.app.AppCompatDialogFragment;

public class BasicAuthDialogFragment extends AppCompatDialogFragment {
    public static final int DEFAULT_CODE = 0;

    /**
     * Passed unchanged to HttpAuthHandler.submitCredentials on both the cancel path and the OK
     * path.
     */
    public HttpAuthHandler.AuthCallback credentialsCallback;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance across configuration changes keeps credentialsCallback, which is a
        // plain field and is not stored in the arguments.
        setRetainInstance(true);
        // Only the dialog's buttons answer the challenge (cancel too goes through submitCredentials).
        setCancelable(false);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        timber.log.Timber.d("create http auth dialog", new Object[0]);
        Bundle bundle = getArguments();
        String host = bundle.getString("host");
        String realm = null;
        if(bundle.containsKey("realm")){
            realm = bundle.getString("realm");
        }

        String title;
        // An empty or missing host gives the plain credentials title; host "h" gives the
        // append_credentials text, a space and "h".
        if(TextUtils.isEmpty(host)) {
            title = getString(StringIds.credentials);
        }
        else
            title = getString(StringIds.append_credentials) + ' ' + host;

        final androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        if(!TextUtils.isEmpty(realm)) {
            builder.setMessage(realm);
            builder.setTitle(title);
        }
        else
            builder.setTitle(title);
        final View form = LayoutInflater.from(getContext()).inflate(LayoutIds.basic_auth_form, null);
        builder.setView(form);

        builder.setNegativeButton(android.R.string.cancel,
                (dialog, which) -> {
                    timber.log.Timber.d("cancel basic", new Object[0]);
                    // Cancelling submits a null activity, username and password, then dismisses
                    // through applyDismissArgs.
                    HttpAuthHandler.submitCredentials(null, null, null, credentialsCallback);

                    applyDismissArgs(this, DismissArgs.Normal.INSTANCE);
                });

        final android.content.DialogInterface.OnClickListener okListener =
                (dialog, which) -> {
                    String username = ((EditText) form.findViewById(ViewIds.basic_auth_username_text))
                            .getText().toString().trim();
                    String password = ((EditText) form.findViewById(ViewIds.basic_auth_password_text))
                            .getText().toString().trim();

                    // Trimming makes whitespace-only input count as empty; in that case a message
                    // is shown and the dialog stays open.
                    if(TextUtils.isEmpty(username) || TextUtils.isEmpty(password))
                        UserMessages.show(getString(StringIds.credentials));
                    else {
                        HttpAuthHandler.submitCredentials(activity, username, password, credentialsCallback);

                        applyDismissArgs(this, DismissArgs.Normal.INSTANCE);
                        // This explicit dismiss is needed because the replaced click handler no
                        // longer closes the dialog on its own.
                        dialog.dismiss();
                    }
                };
        // The null listener here only creates the button; the show listener below replaces its
        // click handler, so AlertDialog's automatic dismiss on click is bypassed.
        builder.setPositiveButton(android.R.string.ok, null);
        Dialog dialog = builder.create();
        dialog.setOnShowListener(d -> ((androidx.appcompat.app.AlertDialog) d)
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(v -> okListener.onClick(d, android.content.DialogInterface.BUTTON_POSITIVE)));
        return dialog;
    }

}
