package ucrop.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.graphics.Bitmap;
import android.util.Log;

import com.yalantis.ucrop.view.TransformImageView;

/**
 * TransformImageView的位图加载回调
 * @see com.yalantis.ucrop.callback.BitmapLoadCallback
 */
public class BitmapLoadCallback implements com.yalantis.ucrop.callback.BitmapLoadCallback {

    /**
     * Final, so every callback acts on the one view given at construction.
     */
    public final TransformImageView imageView;

    public BitmapLoadCallback(TransformImageView view) {
        imageView=view;
    }

    @Override
    public void onBitmapLoaded(@NonNull Bitmap bitmap, @NonNull com.yalantis.ucrop.model.ExifInfo exifInfo, @NonNull String imageInputPath, @Nullable String imageOutputPath) {
        // All three setters and the flag run before setImageBitmap, so they take effect
        // before the bitmap reaches the view.
        imageView.setImageInputPath(imageInputPath);
        imageView.setImageOutputPath(imageOutputPath);
        imageView.setExifInfo(exifInfo);
        imageView.bitmapDecoded = true; // 标识位：位图解码完成
        imageView.setImageBitmap(bitmap); // 重新在父类(ImageView(view))中设置位图
    }

    @Override
    public void onFailure(@NonNull Exception bitmapWorkerException) {
        // The failure is always logged; the listener is called only when it is set.
        Log.e("TransformImageView", "onFailure: setImageUri", bitmapWorkerException);
        if (imageView.transformImageListener != null) {
            imageView.transformImageListener.onLoadFailure(bitmapWorkerException);
        }
    }


}
