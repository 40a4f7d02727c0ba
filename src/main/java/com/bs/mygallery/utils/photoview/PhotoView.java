/*
 * A plain ImageView subclass with the two constructors used for creation in code and for XML
 * inflation; it adds no behavior of its own.
 */
package com.bs.mygallery.utils.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The preview's image view; inflated from fragment_preview.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
