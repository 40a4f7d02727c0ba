// Stands in for uCrop (com.yalantis.ucrop, not served): the image view that loads the source image.
// Its setters and fields are the ones the app's ucrop.bridge.BitmapLoadCallback sets.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.widget.ImageView;

import com.yalantis.ucrop.model.ExifInfo;

import java.io.IOException;
import java.io.InputStream;

import ucrop.bridge.BitmapLoadCallback;

public class TransformImageView extends ImageView {

    /** True once the source bitmap is decoded and shown. */
    public boolean bitmapDecoded;
    /** Told when the source cannot be loaded. */
    public TransformImageListener transformImageListener;

    private String imageInputPath;
    private String imageOutputPath;
    private ExifInfo exifInfo;
    private Bitmap bitmap;

    public TransformImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImageInputPath(String imageInputPath) {
        this.imageInputPath = imageInputPath;
    }

    public void setImageOutputPath(String imageOutputPath) {
        this.imageOutputPath = imageOutputPath;
    }

    public void setExifInfo(ExifInfo exifInfo) {
        this.exifInfo = exifInfo;
    }

    public void setTransformImageListener(TransformImageListener listener) {
        transformImageListener = listener;
    }

    /**
     * Decodes the image at imageUri, turned upright by its EXIF orientation, and shows it.
     */
    public void setImageUri(Uri imageUri, Uri outputUri) {
        BitmapLoadCallback callback = new BitmapLoadCallback(this);
        try {
            int orientation = ExifInterface.ORIENTATION_NORMAL;
            try (InputStream in = getContext().getContentResolver().openInputStream(imageUri)) {
                orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } catch (IOException x) {
                // no readable EXIF: taken as upright; a missing source fails at decoding below
            }
            // Mirrored orientations (flip, transpose, transverse) give 0 here. uCrop's
            // BitmapLoadUtils maps transpose to 90, flip vertical to 180 and transverse to 270,
            // and also mirrors the image.
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            Bitmap decoded;
            try (InputStream in = getContext().getContentResolver().openInputStream(imageUri)) {
                // This decodes at full size on the calling thread. uCrop decodes in the
                // background, samples the image down to its maximum bitmap size, and calls the
                // callback later.
                decoded = BitmapFactory.decodeStream(in);
            }
            if (decoded == null) {
                throw new IOException("Cannot decode " + imageUri);
            }
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            }
            bitmap = decoded;
            callback.onBitmapLoaded(decoded, new ExifInfo(orientation, degrees), imageUri.toString(),
                    outputUri == null ? null : outputUri.toString());
        } catch (Exception x) {
            callback.onFailure(x);
        }
    }

    public Bitmap getViewBitmap() {
        return bitmap;
    }

    public String getImageInputPath() {
        return imageInputPath;
    }

    public String getImageOutputPath() {
        return imageOutputPath;
    }

    public ExifInfo getExifInfo() {
        return exifInfo;
    }

    public interface TransformImageListener {

        void onLoadFailure(Exception e);
    }
}
