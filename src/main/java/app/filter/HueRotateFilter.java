/*
 * Animated hue rotation: updateTime passes the elapsed wall-clock time to AppUtils.scaleProduct to
 * get animatedValue, applyUniforms uploads that as the shader's offset together with the slider
 * value and touchMode, and the fragment shader rotates each pixel's hue by offset × 10 ×
 * sliderValue radians. initLocations must run after programHandle is set and before applyUniforms,
 * because offsetLocation and sliderLocation stay 0 until it does.
 */
package app.filter;

import android.opengl.GLES20;

import app.render.GlSourceConfig;
import app.util.AppUtils;

public class HueRotateFilter extends GlSourceConfig {

    public String offsetName = "offset";
    public int offsetLocation;
    public long startTime;
    public float animatedValue;
    public final String sliderName = "sliderValue";
    public int sliderLocation;
    /**
     * Scales the rotation angle: 0.5 gives 5 × offset radians, and 0 makes cos 1 and sin 0, so the
     * image keeps its original colours.
     */
    public float sliderValue = 0.5f;

    public HueRotateFilter() {
        // The constant matrix projects onto luma (weights 0.299, 0.587, 0.114), and the cosine and
        // sine matrices add the chroma turn. At angle 0 the three sum to the identity on RGB, and
        // for any angle alpha passes through unchanged.
        setFragmentSource("precision highp float;\n" +
                "varying lowp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "#define SPEED 10.0\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "void main(){\n" +
                "lowp vec2 iResolution = vec2(1.0,1.0);\n" +
                "vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                "\n" +
                "float c = cos(offset*SPEED*sliderValue);\n" +
                "float s = sin(offset*SPEED*sliderValue);\n" +
                "mat4 hueRotation =\n" +
                "mat4(  0.299,  0.587,  0.114, 0.0,\n" +
                "     0.299,  0.587,  0.114, 0.0,\n" +
                "     0.299,  0.587,  0.114, 0.0,\n" +
                "    0.000,  0.000,  0.000, 1.0) +\n" +
                "\n" +
                "mat4( 0.701, -0.587, -0.114, 0.0,\n" +
                "-0.299,  0.413, -0.114, 0.0,\n" +
                "-0.300, -0.588,  0.886, 0.0,\n" +
                "  0.000,  0.000,  0.000, 0.0) * c +\n" +
                "\n" +
                "mat4( 0.168,  0.330, -0.497, 0.0,\n" +
                "-0.328,  0.035,  0.292, 0.0,\n" +
                " 1.250, -1.050, -0.203, 0.0,\n" +
                " 0.000,  0.000,  0.000, 0.0) * s;\n" +
                "\n" +
                "vec4 pixel = texture2D(inputImageTexture, uv);\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = pixel * hueRotation;\n" +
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
            // Elapsed time is read before the reset, so the frame that passes 20 seconds still
            // uses the old value; the next call starts again near zero.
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
        sliderValue = value;
    }

    @Override
    public void setAnimatedValue(int value) {
        // Only holds while isAnimating is false; otherwise the next updateTime overwrites it.
        animatedValue = value;
    }

    @Override
    public void applyUniforms() {
        useProgram();
        bindInputTexture();
        GLES20.glUniform1f(offsetLocation, animatedValue);
        GLES20.glUniform1f(sliderLocation, sliderValue);
        GLES20.glUniform1i(isActiveLocation, touchMode);
    }

    @Override
    public void initLocations() {
        super.initLocations();
        offsetLocation = GLES20.glGetUniformLocation(programHandle, offsetName);
        sliderLocation = GLES20.glGetUniformLocation(programHandle, sliderName);
        isActiveLocation = GLES20.glGetUniformLocation(programHandle, "isActive");
    }
}
