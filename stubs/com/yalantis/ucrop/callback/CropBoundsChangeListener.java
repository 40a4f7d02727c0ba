// Stands in for uCrop (com.yalantis.ucrop, not served): told the aspect ratio of the loaded image.
package com.yalantis.ucrop.callback;

public interface CropBoundsChangeListener {

    void onCropAspectRatioChanged(float cropRatio);
}
