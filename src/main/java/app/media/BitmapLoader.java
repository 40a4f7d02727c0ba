/*
 * Decodes an image file into a Bitmap whose longer side is fitted to a requested size, rotated to
 * match the file's EXIF orientation. loadScaledBitmap is the entry point and runs three steps in a
 * fixed order: it reads the rotation, computes the target width and height, then decodes with
 * power-of-two sampling and a scale-plus-rotate matrix. The steps pass their results through the
 * public fields rather than through arguments. decodeSampled reads the rotation field, so it
 * depends on readExifRotation having run first. The context is used only to show a toast when a
 * file cannot be opened.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.IOException;

public class BitmapLoader {
    /**
     * Degrees to rotate (0, 90, 180 or 270), set by loadScaledBitmap and read by decodeSampled
     * when it builds the matrix.
     */
    public float rotation;
    /**
     * Target size from the last computeTargetSize call, measured on the unrotated image; each load
     * overwrites it.
     */
    public int width, height;
    public Context context;
    /**
     * Holds the sampled decode before scaling and rotation, not the bitmap that loadScaledBitmap
     * returns.
     */
    public Bitmap bitmap;

    public BitmapLoader(Context context) {
        this.context = context;
    }

    /**
     * Example: 4000x3000 with fixedSize 1000 gives ratio 1.333, so the size is 1000x750. A
     * 3000x4000 image gives ratio 0.75 and a size of 750x1000. A square image takes the else
     * branch and gets fixedSize on both sides.
     */
    private void computeTargetSize(String photoPath, int fixedSize) {
        // Get the dimensions of the bitmap
        BitmapFactory.Options photoOptions = new BitmapFactory.Options();
        // Only the header is read to fill outWidth and outHeight; no pixels are allocated here.
        photoOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, photoOptions);

        // Fit the longer side to fixedSize, keeping the aspect ratio
        int imageOriginalWidth = photoOptions.outWidth, imageOriginalHeight = photoOptions.outHeight;
        float widthToHeightRatio = (float) imageOriginalWidth / imageOriginalHeight;
        int targetWidth, targetHeight;
        if (widthToHeightRatio > 1) {
            targetWidth = fixedSize;
            targetHeight = (int) (fixedSize / widthToHeightRatio);
        } else {
            targetHeight = fixedSize;
            targetWidth = (int) (fixedSize * widthToHeightRatio);
        }

        width = targetWidth;
        height = targetHeight;
    }

    public Bitmap loadScaledBitmap(String filepath, int size) {
        // Must come before decodeSampled, which reads the rotation field instead of taking it as a
        // parameter.
        rotation = readExifRotation(filepath);
        computeTargetSize(filepath, size);
        return decodeSampled(filepath, width, height);
    }

    /**
     * Estimates the sampled size itself and scales from that estimate rather than from the decoded
     * bitmap's real size. Example: a 4000x3000 source with a 1000x750 target halves once to
     * 2000x1500 with inSampleSize 2, so fw = fh = 0.5.
     */
    private Bitmap decodeSampled(String filePath, int destWidth, int destHeight) {
        try {
            BitmapFactory.Options boundsOpts = new BitmapFactory.Options();
            boundsOpts.inJustDecodeBounds = true;
            try (FileInputStream inputStream = new FileInputStream(filePath)) {
                BitmapFactory.decodeStream(inputStream, null, boundsOpts);
            }
            int w = boundsOpts.outWidth;
            int h = boundsOpts.outHeight;

            int inSampleSize = 1;
            // Halving only while half the width still exceeds the target keeps the sampled width
            // above destWidth, unless the source was already smaller. The matrix then only
            // shrinks. Only the width drives the loop.
            while (w / 2 > destWidth) {
                h /= 2;
                w /= 2;
                inSampleSize *= 2;
            }

            float fw = ((float) destWidth) / w;
            float fh = ((float) destHeight) / h;

            Bitmap result;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inSampleSize = inSampleSize;
            // Turns off density scaling so that inSampleSize alone sets the decoded size the scale
            // factors assume.
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (FileInputStream fis = new FileInputStream(filePath)) {
                bitmap = BitmapFactory.decodeStream(fis, null, options);
            }

            // A file that opens but cannot be decoded yields null here, with no toast.
            if (bitmap == null) {
                return null;
            }

            Matrix m = new Matrix();
            m.postScale(fw, fh);
            // Scaling is applied first on the unrotated axes, then rotation; for 90 or 270 the
            // returned bitmap's width and height swap.
            m.postRotate(rotation);
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            return result;
        } catch (IOException x) {
            // Reached when a stream cannot be opened, for example for a missing file.
            Toast.makeText(context, "Image format not supported...please choose other image...", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Maps only the three plain rotation tags to degrees. Normal, mirrored and absent orientations
     * return 0, and so does an unreadable file.
     */
    private float readExifRotation(String filepath) {
        ExifInterface ei;
        try {
            ei = new ExifInterface(filepath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        return 0;
    }
}
