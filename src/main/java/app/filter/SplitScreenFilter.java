/*
 * Side-by-side compositor for two inputs: each input gets an output of half this filter's width
 * and its full height, and updateVertexCoords shrinks the second input's quad to keep its aspect
 * ratio. The fragment shader draws input one on the left and input two on the right.
 */
package app.filter;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import app.video.engine.render.GlFilter;
import app.render.multi.MultiInputFilter;
import app.util.AppUtils;

public class SplitScreenFilter extends MultiInputFilter {

    public SplitScreenFilter() {
        super(2);
        setOutputSize(720, 640);
    }

    // Scales the second input's vertices so it keeps its aspect ratio inside half of the output.
    public void updateVertexCoords() {
        GlFilter secondInput = inputs.get(1);

        int inputWidth = secondInput.getWidth();
        int inputHeight = secondInput.getHeight();

        // A zero dimension returns before the ratio maths, which would otherwise produce infinite
        // or NaN coordinates, and the current vertex buffer stays as it is.
        if (inputWidth == 0 || inputHeight == 0) {
            return;
        }

        float desiredHeight = 1f;
        float desiredWidth;

        float halfWidth = getWidth() / 2;
        float outputHeight = getHeight();

        // With a 360 × 640 half (ratio 0.5625), a 1920 × 1080 input keeps width 1 and gets height
        // 360/1920 × 1080/640 ≈ 0.316. A 480 × 1280 input keeps height 1 and gets width 640/1280 ×
        // 480/360 ≈ 0.667.
        if (halfWidth / outputHeight > (float) inputWidth / inputHeight) {
            desiredWidth = outputHeight / inputHeight * inputWidth / halfWidth;
        } else {
            desiredHeight = halfWidth / inputWidth * inputHeight / outputHeight;
            desiredWidth = 1f;
        }
        float[] originVertexCoordinates = new float[]{
                -desiredWidth, -desiredHeight,
                desiredWidth, -desiredHeight,
                -desiredWidth, desiredHeight,
                desiredWidth, desiredHeight
        };
        // The buffer holds eight floats at four bytes each, and position(0) rewinds it so reading
        // starts at the first vertex.
        FloatBuffer infVertexCoordinatesBuffer = AppUtils.asNativeFloatBuffer(ByteBuffer.allocateDirect(originVertexCoordinates.length * 4));
        infVertexCoordinatesBuffer.put(originVertexCoordinates).position(0);

        secondInput.setVertexBuffer(infVertexCoordinatesBuffer);
    }

    @Override
    public void onSizeChanged(GlFilter input) {
        input.setOutputSize(getWidth() / 2, getHeight());
        super.onSizeChanged(input);
    }

    @Override
    public String getFragmentShader() {
        // x below 0.5 is doubled into the first texture, and the rest is shifted by 0.5 and
        // doubled into the second, so x = 0.75 samples the second input at 0.5.
        return "precision highp float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "void main()\n" +
                "{\n" +
                "     lowp vec2 newCoord = textureCoordinate;\n" +
                "     lowp vec4 outputColor;\n" +
                "     if (newCoord.x < 0.5) {\n" +
                "         newCoord.x = newCoord.x * 2.0;\n" +
                "         outputColor = texture2D(inputImageTexture, newCoord);\n" +
                "     } else {\n" +
                "         newCoord.x = (newCoord.x - 0.5) * 2.0;\n" +
                "         outputColor = texture2D(inputImageTexture2, newCoord);\n" +
                "     }\n" +
                "     gl_FragColor = outputColor;" +
                "}";

    }
}
