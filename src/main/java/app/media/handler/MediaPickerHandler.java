/*
 * Handler that passes message code 1 to MediaPickerActivity's static onHandlerMessage, along with
 * the activity given at construction. Other codes are ignored. The no-argument Handler constructor
 * binds it to the creating thread's Looper.
 */
package app.media.handler;

import android.os.Handler;
import android.os.Message;

import com.bs.mygallery.ui.activity.MediaPickerActivity;

public class MediaPickerHandler extends Handler {

    public final MediaPickerActivity activity;

    public MediaPickerHandler(MediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case 1:
                MediaPickerActivity.onHandlerMessage(activity);
                break;
        }
    }

}
