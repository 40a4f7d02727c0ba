/*
 * Forwards each aspect-ratio change reported through the crop callback to the overlay view of the
 * wrapped UCropView, so the overlay's target ratio follows it.
 */
package ucrop.bridge;

import com.yalantis.ucrop.view.UCropView;

/**
 * 将目标宽高比转交给UCropView
 * @see com.yalantis.ucrop.callback.CropBoundsChangeListener
 */
public class AspectRatioAdapter implements com.yalantis.ucrop.callback.CropBoundsChangeListener {

    public final UCropView cropView;

    public AspectRatioAdapter(UCropView view) {
        cropView = view;
    }

    @Override
    public void onCropAspectRatioChanged(float aspectRatio) {
        cropView.getOverlayView().setTargetAspectRatio(aspectRatio);
    }
}
