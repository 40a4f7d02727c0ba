// Stands in for uCrop (com.yalantis.ucrop, not served): the image view that crops the loaded image
// to the crop rectangle the overlay reports.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.yalantis.ucrop.callback.CropBoundsChangeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CropImageView extends TransformImageView {

    private final RectF cropRect = new RectF();
    private CropBoundsChangeListener cropBoundsChangeListener;

    public CropImageView(Context context) {
        super(context);
    }

    public void setCropBoundsChangeListener(CropBoundsChangeListener listener) {
        cropBoundsChangeListener = listener;
    }

    /** The crop rectangle in this view's coordinates. */
    public void setCropRect(RectF rect) {
        cropRect.set(rect);
    }

    /** Loads the image, then reports its aspect ratio, so the crop frame starts on the whole image. */
    @Override
    public void setImageUri(Uri imageUri, Uri outputUri) {
        super.setImageUri(imageUri, outputUri);
        Bitmap bitmap = getViewBitmap();
        if (bitmapDecoded && cropBoundsChangeListener != null) {
            cropBoundsChangeListener.onCropAspectRatioChanged((float) bitmap.getWidth() / bitmap.getHeight());
        }
    }

    /** The part of the loaded image under the crop rectangle; the whole image without one. */
    public Bitmap cropImage() {
        Bitmap source = getViewBitmap();
        Rect bounds = new Rect(0, 0, source.getWidth(), source.getHeight());
        RectF rect = new RectF(cropRect);
        Matrix inverse = new Matrix();
        if (rect.isEmpty() || !getImageMatrix().invert(inverse)) {
            return source;
        }
        inverse.mapRect(rect);
        Rect crop = new Rect();
        rect.round(crop);
        if (!crop.intersect(bounds) || crop.isEmpty() || crop.equals(bounds)) {
            return source;
        }
        return Bitmap.createBitmap(source, crop.left, crop.top, crop.width(), crop.height());
    }

    /** Writes the cropped image as JPEG to outputUri. */
    public void cropAndSaveImage(Uri outputUri) throws IOException {
        // This runs synchronously with the format fixed to JPEG and quality 90. uCrop's
        // cropAndSaveImage takes the format, quality and a BitmapCropCallback, and writes on a
        // background task.
        Bitmap cropped = cropImage();
        OutputStream out;
        if ("file".equals(outputUri.getScheme())) {
            File file = new File(outputUri.getPath());
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
        } else {
            out = getContext().getContentResolver().openOutputStream(outputUri);
        }
        try (OutputStream stream = out) {
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream)) {
                throw new IOException("Cannot write " + outputUri);
            }
        }
    }
}
