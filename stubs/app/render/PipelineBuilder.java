// Plain stand-in for the GL renderer the project used (not rebuilt): collects a source, filters
// and an optional recorder, then builds the pipeline into a fit view and starts it. A camera
// source streams its preview into the pipeline's texture.
package app.render;

import android.hardware.Camera;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.render.core.display.FitHelper;
import app.video.engine.render.FilterPipeline;
import app.video.engine.render.input.GlTexture;

public class PipelineBuilder {
    public final Object source;
    public final int sourceWidth, sourceHeight;
    public final List<GlSourceConfig> filters = new ArrayList<>();
    public String recordPath;
    public boolean recordVideo, recordAudio;

    public PipelineBuilder(Object source, int sourceWidth, int sourceHeight) {
        this.source = source;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
    }

    public PipelineBuilder addFilter(GlSourceConfig filter) {
        filters.add(filter);
        return this;
    }

    /** With video on, a VideoRecorder end point writing to path (until setOutputPath changes it). */
    public PipelineBuilder enableRecord(String path, boolean video, boolean audio) {
        recordPath = path;
        recordVideo = video;
        recordAudio = audio;
        return this;
    }

    public FilterPipeline into(GlTexture view) {
        return build(view.getFitHelper());
    }

    public FilterPipeline build(FitHelper fit) {
        FilterPipeline pipeline = FilterPipeline.create(source, filters, recordPath, recordVideo, recordAudio);
        // In portrait the landscape camera frame is shown turned upright.
        boolean upright = source instanceof Camera && fit.previewOrientation == 0;
        int width = upright ? sourceHeight : sourceWidth, height = upright ? sourceWidth : sourceHeight;
        pipeline.onSurfaceChanged(null, width, height);
        connect(pipeline, fit);
        fit.setPipeline(pipeline, height > 0 ? (float) width / height : 0);
        pipeline.startRender();
        return pipeline;
    }

    protected void connect(FilterPipeline pipeline, FitHelper fit) {
        if (source instanceof Camera) {
            try {
                ((Camera) source).setPreviewTexture(pipeline.getSurfaceTexture());
            } catch (IOException e) {
                e.printStackTrace();
            }
            ((Camera) source).startPreview();
        }
    }
}
