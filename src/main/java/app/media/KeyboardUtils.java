/*
 * Small static helpers around InputMethodManager: hide, show or toggle the soft keyboard, and
 * detach a global layout listener. hideKeyboard clears the view's focus and hides the keyboard for
 * the view's window. showKeyboard requests focus first, because showSoftInput targets that view. A
 * null view makes both a no-op. A NullPointerException from the manager is printed and dropped.
 */
package app.media;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    public static void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        if (view.isFocused()) {
            view.clearFocus();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token is null for a view not attached to a window; any resulting
        // NullPointerException is caught below.
        IBinder binder = view.getWindowToken();
        try {
            imm.hideSoftInputFromWindow(binder, 0);
        } catch (NullPointerException x) {
            x.printStackTrace();
        }
    }

    public static void showKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        if (!view.isFocused()) {
            view.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } catch (NullPointerException x) {
            x.printStackTrace();
        }
    }

    /**
     * removeOnGlobalLayoutListener exists from API 16, which is why the annotation sets that
     * level.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void removeLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    public static void toggleKeyboard(Activity activity){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Flips the keyboard between shown and hidden, whichever state it is in now; no view or
        // focus is involved.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }
}
