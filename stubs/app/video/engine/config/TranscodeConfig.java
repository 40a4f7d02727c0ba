// Plain stand-in for the transcoding part of the GL renderer library: the input of a transcoding
// pipeline, showing the decoded video (the renderer) together with further source items.
package app.video.engine.config;

import java.util.List;

import app.render.multi.MultiInputFilter;
import app.render.source.SourceItem;
import app.video.engine.codec.core.GlRenderer;

public class TranscodeConfig extends MultiInputFilter {

    public TranscodeConfig(List<SourceItem> sourceItems) {
        super(sourceItems.size() + 1);
        for (SourceItem item : sourceItems) addInput(item.source);
    }

    /** The decoded video becomes the first input; without a size of its own this takes the video's. */
    public void setInput(GlRenderer renderer) {
        if (getWidth() == 0) setOutputSize(renderer.getWidth(), renderer.getHeight());
        inputs.add(0, renderer);
        onSizeChanged(renderer);
    }

    /** Draws one frame of the pipeline this is the input of. */
    public void requestRender() {
        if (pipeline != null) pipeline.requestRender();
    }
}
