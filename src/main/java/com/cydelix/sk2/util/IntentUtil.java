/*
 * Routes URI strings inside the app: one special path opens a prompt dialog, and any other URI is
 * started as an intent carrying the app's own view action, which isActionView recognises.
 */
package com.cydelix.sk2.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cydelix.sk2.R;
import org.xutils.x;
import timber.log.Timber;

public class IntentUtil {

    public static boolean isActionView(Intent intent) {
        // The action is a string resource formatted with the package name; buildViewIntent builds
        // the same text, so its intents pass this check. A null action gives false.
        String actionView = x.app().getString(R.string.app_action_view, "com.cydelix.sk2");
        return actionView.equalsIgnoreCase(intent.getAction());
    }

    public static void openUri(Context context, String uriString) {
        openUri(context, uriString, null);
    }

    public static void openUri(Context context, String uriString, Bundle extra) {
        if (!TextUtils.isEmpty(uriString)) {
            Uri uri = Uri.parse(uriString);
            // Only the path is compared, so any scheme or host with this path shows a dialog
            // instead of launching an activity.
            if ("/native/single-button-dialog".equals(uri.getPath())) {
                PromptDialogUtils.showDialogFromUri(context, uri);
            } else {
                Intent intent = buildViewIntent(uri);
                if (extra != null) {
                    intent.putExtra("extra_args", extra);
                }
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Timber.w("not find activity. action: %s", uriString);
                }
            }
        }
    }

    private static Intent buildViewIntent(Uri uri) {
        String viewAction = x.app().getString(R.string.app_action_view, "com.cydelix.sk2");
        Intent intent = new Intent(viewAction, uri);
        // NEW_TASK lets a non-activity context, such as the application, start the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
