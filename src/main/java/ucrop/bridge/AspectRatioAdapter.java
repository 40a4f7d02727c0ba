package ucrop.bridge;

import com.yalantis.ucrop.view.UCropView;

/**
 * 将目标宽高比转交给UCropView
 * @see c.i.a.a.c_2
 */
public class AspectRatioAdapter implements c.i.a.a.c_2 {

    /**
     * Final; every ratio goes to this one view.
     */
    public final UCropView cropView;

    public AspectRatioAdapter(UCropView view) {
        cropView = view;
    }

    @Override
    public void a(float aspectRatio) {
        // The ratio is forwarded unchanged, with no range check here.
        UCropView.a(cropView).setTargetAspectRatio(aspectRatio);
    }
}
