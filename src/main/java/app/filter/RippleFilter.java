/*
 * Wavy distortion with a moving colour tint: the shader displaces each texture coordinate by sine
 * and cosine waves of offset and adds a time-varying RGB gradient, both scaled by the slider value
 * sent as touchX. Unlike the other animated filters here, updateTime advances the clock on every
 * call whether or not isAnimating is set.
 */
package app.filter;

import android.opengl.GLES20;

import app.render.GlSourceConfig;
import app.util.AppUtils;

public class RippleFilter extends GlSourceConfig {

    public String offsetName = "offset";
    public int offsetLocation;
    public long startTime;
    public float animatedValue;
    public final String touchName = "touchX";
    public int touchXLocation;
    /**
     * This is the slider value uploaded to touchX. The default 0.5 gives a displacement amplitude
     * of 15 texture units and halves the tint.
     */
    public float amount = 0.5f;

    /**
     * size is 50 and coordinates span 0 to 1, so the wave phase changes by at most 0.02 across the
     * frame. The displacement is therefore almost uniform and mainly shifts with offset × 0.75,
     * and the tint's red channel cycles four times faster than its blue. A touchMode other than 0
     * bypasses both.
     */
    public RippleFilter() {
        // amountx is the slider value in touchX, so the distortion is 30 times it on both axes,
        // and dividing the colour term by 1/amountx scales it by the same value.
        setFragmentSource("" +
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp int isActive;\n" +
                "#define iResolution vec2(1.0,1.0)\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "#define iMouse vec2(1.0,1.0) \n" +
                "void main()\n" +
                "{\n" +
                "vec2 mouse = iMouse.x==0.?iResolution.xy:iMouse.xy;\n" +
                "float amountx = touchX;\n" +
                "float amounty = 0.0+mouse.y/iResolution.y*1.0;\n" +
                "vec2 size = vec2(50.0, 50.0);\n" +
                "vec2 distortion = vec2((30.0 * amountx), (30.0 * amountx));\n" +
                "float speed = .75;\n" +
                "vec2 transformed = vec2(textureCoordinate.x + sin(textureCoordinate.y / size.x + offset * speed) * distortion.x, textureCoordinate.y + cos(textureCoordinate.x / size.y + offset * speed) * distortion.y);\n" +
                "vec2 relCoord = textureCoordinate.xy / iResolution.xy;\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = texture2D(inputImageTexture, transformed / iResolution.xy) + vec4(\n" +
                "(cos(relCoord.x + offset * speed * 4.0) + 1.0) / 2.0,(relCoord.x + relCoord.y) / 2.0,\n" +
                "(sin(relCoord.y + offset * speed) + 1.0) / 2.0, 0 ) / (1. / amountx);\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");

        startTime = System.currentTimeMillis();
    }

    @Override
    public void updateTime() {
        super.updateTime();
        // The reset comes after current is read, so the frame that passes 20 seconds still uses
        // the old elapsed value.
        long current = System.currentTimeMillis() - startTime;
        // Restart the animation clock every 20 seconds.
        if (current > 20000) {
            startTime = System.currentTimeMillis();
        }
        animatedValue = AppUtils.scaleProduct(current, 1000, 2, 3.14159f, 0.75f);
    }

    @Override
    public void setSliderValue(float value) {
        amount = value;
    }

    @Override
    public void applyUniforms() {
        useProgram();
        bindInputTexture();
        GLES20.glUniform1f(offsetLocation, animatedValue);
        GLES20.glUniform1f(touchXLocation, amount);
        GLES20.glUniform1i(isActiveLocation, touchMode);
    }

    @Override
    public void initLocations() {
        super.initLocations();
        offsetLocation = GLES20.glGetUniformLocation(programHandle, offsetName);
        touchXLocation = GLES20.glGetUniformLocation(programHandle, touchName);
        isActiveLocation = GLES20.glGetUniformLocation(programHandle, "isActive");
    }
}
