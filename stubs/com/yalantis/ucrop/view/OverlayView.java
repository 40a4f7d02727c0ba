// Stands in for uCrop (com.yalantis.ucrop, not served): draws the crop frame, the largest rectangle
// of the target aspect ratio centred in the view, and reports it.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.yalantis.ucrop.callback.OverlayViewChangeListener;

public class OverlayView extends View {

    private final RectF cropViewRect = new RectF();
    private final Paint framePaint = new Paint();
    private float targetAspectRatio;
    private OverlayViewChangeListener overlayViewChangeListener;

    public OverlayView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setOverlayViewChangeListener(OverlayViewChangeListener listener) {
        overlayViewChangeListener = listener;
    }

    public RectF getCropViewRect() {
        return cropViewRect;
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        setupCropBounds();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupCropBounds();
    }

    private void setupCropBounds() {
        int width = getWidth();
        int height = getHeight();
        if (targetAspectRatio <= 0 || width == 0 || height == 0) {
            return;
        }
        float frameWidth = Math.min(width, height * targetAspectRatio);
        float frameHeight = frameWidth / targetAspectRatio;
        cropViewRect.set((width - frameWidth) / 2, (height - frameHeight) / 2,
                (width + frameWidth) / 2, (height + frameHeight) / 2);
        if (overlayViewChangeListener != null) {
            overlayViewChangeListener.onCropRectUpdated(cropViewRect);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the frame is drawn: no dimmed area outside it and no grid, unlike uCrop's
        // OverlayView.
        canvas.drawRect(cropViewRect, framePaint);
    }
}
