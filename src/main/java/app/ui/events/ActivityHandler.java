/*
 * Routes messages by their what code to static handlers on the held MainActivity: 1 refreshes
 * photos, 2 refreshes videos, and other codes are ignored. The no-argument Handler constructor
 * binds it to the creating thread's Looper.
 */
package app.ui.events;

import android.os.Handler;
import android.os.Message;

import com.bs.videoeffects.ui.activity.MainActivity;

/**
 * 把收到的消息交给MainActivity处理
 */
public class ActivityHandler extends Handler {
    public final MainActivity activity;

    public ActivityHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                MainActivity.onPhotosChanged(activity);
                break;
            case 2:
                MainActivity.onVideosChanged(activity);
                break;
        }
    }

}
