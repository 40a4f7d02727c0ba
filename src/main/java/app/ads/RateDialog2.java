/*
 * Builds, but does not show, a rating prompt from a caller-supplied layout whose message joins
 * three string resources with spaces. Each of the three buttons cancels the dialog and then calls
 * the optional RateCallback. Rate and No turn the prompt off through Prefs, Remind later defers
 * it, and Rate also opens the app's store page.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AlertDialog;

public final class RateDialog2 {

    @SuppressLint("SetTextI18n")
    public static Dialog showRateDialog(Context context, @LayoutRes int layoutId, RateCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, layoutId, null);
        builder.setView(view);
        TextView tvMessage = view.findViewById(R.id.dialog_rating_message);
        tvMessage.setText(context.getString(R.string.lib_rate_dialog_message_1)
                + " " + context.getString(R.string.lib_rate_dialog_message_2)
                + " " + context.getString(R.string.lib_rate_dialog_message_3));
        Dialog dialog = builder.create();

        // The layout must provide the message view and all three button ids, since each lookup is
        // used without a null check.
        view.findViewById(R.id.btn_rate).setOnClickListener(v -> {
            dialog.cancel();
            Prefs.setRateEnabled(context, false);
            AppIntents.openOwnStore(context);
            if (callback != null) {
                callback.onFinished();
            }
        });
        view.findViewById(R.id.btn_no).setOnClickListener(v -> {
            Prefs.setRateEnabled(context, false);
            dialog.cancel();
            if (callback != null) {
                callback.onFinished();
            }
        });
        view.findViewById(R.id.btn_remind_later).setOnClickListener(v -> {
            Prefs.remindLater(context);
            dialog.cancel();
            if (callback != null) {
                callback.onFinished();
            }
        });
        return dialog;
    }
}
