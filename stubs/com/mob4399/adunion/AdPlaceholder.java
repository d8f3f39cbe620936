/* Part of the ad SDK stand-ins, not the SDK: an ad is a plain placeholder; with no network it fails. */
package com.mob4399.adunion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

final class AdPlaceholder {
    static final String NO_NETWORK = "no active network";

    static boolean offline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetwork() == null;
    }

    /** A solid block with a word on it that reports a tap. */
    static TextView block(Context context, int color, String word, Runnable onTap) {
        TextView view = new TextView(context);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> onTap.run());
        return view;
    }

    /** Shows a block over the whole screen in a dialog that reports its dismissal. */
    static void showDialog(Activity activity, int color, String word, Runnable onTap, Runnable onClosed) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(block(activity, color, word, onTap));
        dialog.setOnDismissListener(d -> onClosed.run());
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
