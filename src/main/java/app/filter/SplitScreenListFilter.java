/*
 * Side-by-side layout over a list of source items: the constructor hands the list to
 * TranscodeConfig and sets a 720 × 640 output. The fragment shader draws the first texture in the
 * left half and the second texture in the right half.
 */
package app.filter;

import java.util.List;

import app.render.source.SourceItem;
import app.video.engine.config.TranscodeConfig;

public class SplitScreenListFilter extends TranscodeConfig {

    public SplitScreenListFilter(List<SourceItem> sourceItems) {
        super(sourceItems);
        setOutputSize(720, 640);
    }

    @Override
    public String getFragmentShader() {
        // The left half samples at x × 2 and the right half at (x − 0.5) × 2, so x = 0.25 and x =
        // 0.75 both sample their texture at 0.5.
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
