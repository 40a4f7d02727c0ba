/*
 * Mirror effect: the shader folds texture coordinates about the centre on both axes and multiplies
 * two texture samples taken around the folded point. updateTime advances animatedValue, and
 * applyUniforms uploads it as offset together with touchMode. A touchMode of 0 shows the effect,
 * and any other value shows the unchanged frame.
 */
package app.filter;

import android.opengl.GLES20;

import app.render.GlSourceConfig;
import app.util.AppUtils;

public class MirrorFilter extends GlSourceConfig {

    public String offsetName = "offset";
    public int offsetLocation;
    public long startTime;
    public float animatedValue;

    public MirrorFilter() {
        // abs(uv × 2.0 − 1.0) maps 0 and 1 to 1 and the centre 0.5 to 0, so x = 0.25 and x = 0.75
        // both become 0.5 and the two halves mirror each other. The two samples shift x by minus
        // and plus sin(x·y), which is 0 along the centre lines, and multiplying colours in 0..1
        // never brightens them.
        setFragmentSource("" +
                "precision highp float;\n" +
                "varying lowp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "uniform lowp int isActive;\n" +
                "lowp vec2 iResolution = vec2(1.0,1.0);\n" +
                "void main(){\n" +
                "vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                "\n" +
                "    uv.x = (abs(uv.x*2.0-1.0));\n" +
                "    uv.y = (abs(uv.y*2.0-1.0));\n" +
                "    vec2 left  = vec2(uv.x - sin(uv.x*uv.y), uv.x);\n" +
                "    vec2 right = vec2(uv.x + sin(uv.x*uv.y), uv.y);\n" +
                "     \n" +
                "    vec4 color = texture2D(inputImageTexture, left) * texture2D(inputImageTexture, right);\n" +
                "\tif(isActive==0){\n" +
                "    gl_FragColor = color;\n" +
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
    public void setAnimatedValue(int value) {
        animatedValue = value;
    }

    @Override
    public void applyUniforms() {
        useProgram();
        bindInputTexture();
        GLES20.glUniform1f(offsetLocation, animatedValue);
        GLES20.glUniform1i(isActiveLocation, touchMode);
    }

    @Override
    public void initLocations() {
        super.initLocations();
        offsetLocation = GLES20.glGetUniformLocation(programHandle, offsetName);
        isActiveLocation = GLES20.glGetUniformLocation(programHandle, "isActive");
    }
}
