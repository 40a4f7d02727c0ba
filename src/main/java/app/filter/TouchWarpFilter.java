/*
 * Animated grid warp: sine waves of offset at rates 1, 1.5, 2 and 2.5 give four corner values in
 * 0..1. These are blended across the frame and used as Hermite tangents to remap uv, and the
 * warped colour is then dimmed by the slider value sent as touchX. updateTime drives offset while
 * isAnimating is set, and applyUniforms uploads it with touchX and touchMode once initLocations
 * has run.
 */
package app.filter;

import android.opengl.GLES20;

import app.render.GlSourceConfig;
import app.util.AppUtils;

public class TouchWarpFilter extends GlSourceConfig {

    public String offsetName = "offset";
    public int offsetLocation;
    public long startTime;
    public float animatedValue;
    public final String touchName = "touchX";
    public int touchXLocation;
    /**
     * The colour is multiplied by mix(touchX, 1, t), where t ≤ 0.05 while the warped uv stays in
     * 0..1. A value of 0.5 gives factors from 0.5 to 0.525, and a value of 1 leaves the colour
     * unchanged.
     */
    public float touchX = 0.5f;

    public TouchWarpFilter() {
        // Hermite(0, 1, m0, m1, x) maps 0 to 0 and 1 to 1 for any tangents, so the frame's edges
        // stay fixed. With both tangents equal to 1 it reduces to x itself; the tangents here
        // range from 0 to 3, so interior points bunch or stretch.
        setFragmentSource("" +
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp int isActive;\n" +
                "#define iResolution vec2(1.0,1.0)\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "#define iMouse vec2(0.5,0.5) \n" +
                "float h00(float x) { return 2.*x*x*x - 3.*x*x + 1.; }\n" +
                "float h10(float x) { return x*x*x - 2.*x*x + x; }\n" +
                "float h01(float x) { return 3.*x*x - 2.*x*x*x; }\n" +
                "float h11(float x) { return x*x*x - x*x; }\n" +
                "float Hermite(float p0, float p1, float m0, float m1, float x)\n" +
                "{\n" +
                "return p0*h00(x) + m0*h10(x) + p1*h01(x) + m1*h11(x);\n" +
                "}\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                "float a = sin(offset * 1.0)*0.5 + 0.5;\n" +
                "float b = sin(offset * 1.5)*0.5 + 0.5;\n" +
                "float c = sin(offset * 2.0)*0.5 + 0.5;\n" +
                "float d = sin(offset * 2.5)*0.5 + 0.5;\n" +
                "float y0 = mix(a, b, uv.x);\n" +
                "float y1 = mix(c, d, uv.x);\n" +
                "float x0 = mix(a, c, uv.y);\n" +
                "float x1 = mix(b, d, uv.y);\n" +
                "uv.x = Hermite(0., 1., 3.*x0, 3.*x1, uv.x);\n" +
                "uv.y = Hermite(0., 1., 3.*y0, 3.*y1, uv.y);\n" +
                "vec3 color = texture2D(inputImageTexture, vec2(uv.x, uv.y)).xyz;\n" +
                "vec2 grid = fract(0.05*iResolution.xy*uv);\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = vec4(mix(touchX, 1., 0.5*(grid.x + grid.y))*color,1.0);\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");

        startTime = System.currentTimeMillis();
    }

    @Override
    public void updateTime() {
        super.updateTime();
        if (isAnimating) {
            // The reset comes after current is read, so the frame that passes 20 seconds still
            // uses the old elapsed time.
            long current = System.currentTimeMillis() - startTime;
            // Restart the animation clock every 20 seconds.
            if (current > 20000) {
                startTime = System.currentTimeMillis();
            }
            animatedValue = AppUtils.scaleProduct(current, 1000, 2, 3.14159f, 0.75f);
        }
    }

    @Override
    public void setSliderValue(float value) {
        touchX = value;
    }

    @Override
    public void applyUniforms() {
        useProgram();
        bindInputTexture();
        GLES20.glUniform1f(offsetLocation, animatedValue);
        GLES20.glUniform1f(touchXLocation, touchX);
        GLES20.glUniform1i(isActiveLocation, touchMode);
    }

    @Override
    public void initLocations() {
        super.initLocations();
        offsetLocation = GLES20.glGetUniformLocation(programHandle, offsetName);
        touchXLocation = GLES20.glGetUniformLocation(programHandle, touchName);
        isActiveLocation = GLES20.glGetUniformLocation(programHandle, "isActive");
    }

    @Override
    public void setAnimatedValue(int value) {}
}
