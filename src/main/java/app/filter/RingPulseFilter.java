/*
 * Concentric pulsing rings centred on the image: the shader scales each pixel by a sine of its
 * squared distance from (0.5, 0.5) plus time, and the slider sets both ring density and speed.
 * updateTime produces animatedValue while isAnimating is set, and applyUniforms sends it as offset
 * together with the slider and touchMode. initLocations must run first to fill the uniform
 * locations.
 */
package app.filter;

import android.opengl.GLES20;

import app.render.GlSourceConfig;
import app.util.AppUtils;

public class RingPulseFilter extends GlSourceConfig {

    public String offsetName = "offset";
    public int offsetLocation;
    public long startTime;
    public float animatedValue;
    public final String sliderName = "sliderValue";
    public int sliderLocation;
    /**
     * The default 0.5 gives a speed of 0.5 and a sine divisor of 0.5 × 0.02 + 0.002 = 0.012.
     * Larger values raise the divisor, which gives wider rings and a faster phase shift.
     */
    public float sliderValue = 0.5f;

    public RingPulseFilter() {
        // z = 1 + 0.5·sin(...) stays between 0.5 and 1.5, so each channel is scaled by at most
        // ±50% and alpha is forced to 1. mod wraps offset into 0..2, so the ring phase jumps back
        // each time offset crosses a multiple of 2.
        setFragmentSource("" +
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "const lowp vec2 iMouse = vec2(0.5,0.5);\n" +
                "void main()\n" +
                "{\n" +
                "    lowp vec2 U = textureCoordinate;\n" +
                "    lowp vec2 iResolution = vec2(1.0,1.0);\n" +
                "    lowp vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                "    lowp float invAr = 1.0;\n" +
                "    lowp float tempTime = mod(offset,2.0);\n" +
                "    lowp vec2 center = iMouse;\n" +
                "    lowp float speed = 1.0 * sliderValue ;     //0.5\n" +
                "    lowp vec4 OrgClr  = texture2D(inputImageTexture,textureCoordinate);\n" +
                "    lowp vec3 col = OrgClr.xyz ;\n" +
                "    lowp vec3 texcol;\n" +
                "    lowp float x = (center.x-uv.x);\n" +
                "    lowp float y = (center.y-uv.y) *invAr;\n" +
                "    lowp float r = -(x*x + y*y);\n" +
                "    lowp float z = 1.0 + 0.5*sin((r+tempTime*speed)/((sliderValue*0.02)+0.002)); //0.013\n" +
                "    texcol.x = z;\n" +
                "    texcol.y = z;\n" +
                "    texcol.z = z;\n" +
                "if(isActive==0){\n" +
                "    gl_FragColor = vec4(col*texcol,1.0);\n" +
                "}else{\n" +
                "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");
        startTime = System.currentTimeMillis();
    }

    @Override
    public void updateTime() {
        super.updateTime();
        if (isAnimating) {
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
    public void setAnimatedValue(int value) {}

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
