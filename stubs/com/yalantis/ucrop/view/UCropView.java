// Stands in for uCrop (com.yalantis.ucrop, not served): the crop image under its overlay, joined by
// the app's ucrop.bridge listeners.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.widget.FrameLayout;

import ucrop.bridge.AspectRatioAdapter;
import ucrop.bridge.CropRectAdapter;

public class UCropView extends FrameLayout {

    private final CropImageView cropImageView;
    private final OverlayView viewOverlay;

    public UCropView(Context context) {
        super(context);
        // Both children are built and stacked full size here in code, the image under the overlay,
        // whereas uCrop's own UCropView inflates them from its layout.
        cropImageView = new CropImageView(context);
        viewOverlay = new OverlayView(context);
        addView(cropImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(viewOverlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cropImageView.setCropBoundsChangeListener(new AspectRatioAdapter(this));
        viewOverlay.setOverlayViewChangeListener(new CropRectAdapter(this));
    }

    public CropImageView getCropImageView() {
        return cropImageView;
    }

    public OverlayView getOverlayView() {
        return viewOverlay;
    }
}
