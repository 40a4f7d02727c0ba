package ucrop.bridge;

import android.graphics.RectF;

import com.yalantis.ucrop.view.UCropView;

/**
 * 将裁剪矩形转交给UCropView
 * @see c.i.a.a.d_2
 */
public class CropRectAdapter implements c.i.a.a.d_2 {

    public final UCropView cropView;

    public CropRectAdapter(UCropView view) {
        cropView = view;
    }

    @Override
    public void a(RectF cropRect) {
        // The same RectF instance received here is passed on without copying.
        UCropView.b(cropView).setCropRect(cropRect);
    }

}
