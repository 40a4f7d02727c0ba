/*
 * Passes each crop rectangle update from the overlay listener to the crop image view inside the
 * wrapped UCropView, keeping its crop bounds matched.
 */
package ucrop.bridge;

import android.graphics.RectF;

import com.yalantis.ucrop.view.UCropView;

/**
 * 将裁剪矩形转交给UCropView
 * @see com.yalantis.ucrop.callback.OverlayViewChangeListener
 */
public class CropRectAdapter implements com.yalantis.ucrop.callback.OverlayViewChangeListener {

    public final UCropView cropView;

    public CropRectAdapter(UCropView view) {
        cropView = view;
    }

    @Override
    public void onCropRectUpdated(RectF cropRect) {
        cropView.getCropImageView().setCropRect(cropRect);
    }

}
