// Stands in for uCrop (com.yalantis.ucrop, not served): told the overlay's new crop rectangle.
package com.yalantis.ucrop.callback;

import android.graphics.RectF;

public interface OverlayViewChangeListener {

    void onCropRectUpdated(RectF cropRect);
}
