// Plain stand-in for the multi-input part of the GL renderer library: a filter drawing its input
// stages, each into its own texture, and sampling them together (inputImageTexture,
// inputImageTexture2, ...) in its fragment shader.
package app.render.multi;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

import app.video.engine.render.GlFilter;

public class MultiInputFilter extends GlFilter {
    public final List<GlFilter> inputs = new ArrayList<>();
    public final int[] textures;
    public final int[] textureLocations;

    public MultiInputFilter(int count) {
        textures = new int[count];
        textureLocations = new int[count];
        setFragmentSource(getFragmentShader());
    }

    public String getFragmentShader() {
        return PASSTHROUGH_SHADER;
    }

    public void addInput(GlFilter input) {
        inputs.add(input);
        onSizeChanged(input);
    }

    /** For an input that joins, and for each input when the output size changes: one without a size gets this one. */
    public void onSizeChanged(GlFilter input) {
        if (input.getWidth() == 0) input.setOutputSize(getWidth(), getHeight());
    }

    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height);
        for (GlFilter input : inputs) onSizeChanged(input);
    }

    /** Texture slots without an input of their own show the texture handed in. */
    @Override
    public int draw(int input) {
        for (int i = 0; i < textures.length; i++) textures[i] = i < inputs.size() ? inputs.get(i).draw(input) : input;
        return super.draw(input);
    }

    @Override
    public void initLocations() {
        super.initLocations();
        for (int i = 0; i < textures.length; i++) {
            textureLocations[i] = GLES20.glGetUniformLocation(programHandle, i == 0 ? "inputImageTexture" : "inputImageTexture" + (i + 1));
        }
    }

    @Override
    public void bindInputTexture() {
        super.bindInputTexture();
        for (int i = 0; i < textures.length; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glUniform1i(textureLocations[i], i);
        }
    }

    @Override
    public void release() {
        super.release();
        for (GlFilter input : inputs) input.release();
    }
}
