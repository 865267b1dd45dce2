/*
 * Shows a list of choices from the "f" string array, with an optional title and message, and
 * reports the tapped position back over a WebBridge. onCreateDialog reads the bridge id from the
 * arguments. onItemClick looks that bridge up in BridgeRegistry and sends the result under the
 * "statusCallback" id. onDismiss removes the bridge entry from the registry.
 */
package app.dialogs;

import static app.extensions.DialogDismissKt.applyDismissArgs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.bridge.BridgeMessage;
import app.bridge.BridgeRegistry;
import app.bridge.WebBridge;

import app.extensions.DismissArgs;

import garlelix.handler.KgoHandler;

import app.res.LayoutIds;
import app.res.StyleIds;
import app.res.ViewIds;

import androidx.appcompat.app.AppCompatDialogFragment;

import welbemex.tordelor.application.TordelorApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceDialogFragment extends AppCompatDialogFragment implements AdapterView.OnItemClickListener {
    /**
     * Set from the "javaScriptWebBridgeRegistryId" argument in onCreateDialog; it stays null with
     * no arguments or no such key, and then no bridge is used or removed.
     */
    public String javaScriptBridgeId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setStyle(STYLE_NORMAL, StyleIds.AppTheme);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (javaScriptBridgeId != null) {
            BridgeRegistry.bridges.remove(javaScriptBridgeId);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        JSONObject response = new JSONObject();
        try {
            // Tapping the third row sends {"button":2}; the position is the index into the "f"
            // array.
            response.put("button", position);

            WebBridge bridge = null;
            if(javaScriptBridgeId != null) {
                bridge = BridgeRegistry.bridges.get(javaScriptBridgeId);
            }
            // The reply goes out only if the bridge is still registered and arguments exist; a
            // missing "statusCallback" reads as 0 from Bundle.getInt.
            if (bridge != null && getArguments() != null) {
                bridge.send(new BridgeMessage(getArguments().getInt("statusCallback"), response, KgoHandler.STATUS_SUCCESS));
            }
            // Dismisses after every successful JSON build, whether or not a bridge received the
            // reply.
            applyDismissArgs(this, DismissArgs.Normal.INSTANCE);

        } catch (JSONException e) {
            // If building the JSON fails, nothing is sent and the dialog stays open.
            return;
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        Bundle bundle = getArguments();
        View fragment = LayoutInflater.from(getContext()).inflate(LayoutIds.fragment_simple_dialog, null, false);
        ListView choices = (ListView) fragment.findViewById(ViewIds.dlg_choices);
        String title = null;
        String message = null;

        Activity activity = getActivity();
        // When the fragment is detached, the application's current activity is used as the
        // builder's context instead.
        if(activity == null)
            activity = TordelorApplication.instance.getCurrentActivity();

        if(bundle != null)
            choices.setAdapter(new ChoiceAdapter(getContext(), android.R.layout.simple_selectable_list_item, bundle.getStringArray("f")));
        if(bundle != null) {
            title = bundle.getString("title");
            message = bundle.getString("message");
            javaScriptBridgeId = bundle.getString("javaScriptWebBridgeRegistryId");
        }
        choices.setOnItemClickListener(this);
        // Both branches build the same cancelable dialog around the list; only the titled branch
        // sets a title.
        if(title != null){
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(true);
            builder.setView(fragment);

            Dialog dialog = builder.create();

            return dialog;
        }
        else {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setMessage(message);
            builder.setCancelable(true);
            builder.setView(fragment);
            Dialog dialog = builder.create();
            return dialog;
        }
    }


    public final class ChoiceAdapter extends ArrayAdapter<String>{

        public ChoiceAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
        }
    }

}
