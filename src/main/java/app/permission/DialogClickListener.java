/*
 * Dialog click handler that, for any button, finishes the owning PermissionsListener's activity
 * when that listener was built with showSettings true; otherwise the click does nothing.
 */
package app.permission;

import android.content.DialogInterface;

public class DialogClickListener implements DialogInterface.OnClickListener {

    public final PermissionsListener owner;

    public DialogClickListener(PermissionsListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (owner.showSettings){
            owner.activity.finish();
        }
    }
}
