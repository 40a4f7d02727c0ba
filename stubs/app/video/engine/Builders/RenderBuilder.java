// Plain stand-in for the layout-input part of the GL renderer library: a builder whose subclass
// makes the source stage; it builds the pipeline (source, filters, display, optional recorder)
// into a fit view and starts it.
package app.video.engine.Builders;

import java.util.ArrayList;
import java.util.List;

import app.render.GlSourceConfig;
import app.render.core.display.FitHelper;
import app.video.engine.render.FilterPipeline;
import app.video.engine.render.GlFilter;
import app.video.engine.render.input.GlTexture;
import app.video.engine.size.FilterSizeProvider;

public abstract class RenderBuilder {
    public final List<GlSourceConfig> filters = new ArrayList<>();
    /** Recorder end point: output path, record video (adds the recorder), record audio. */
    protected String recordPath;
    protected boolean recordVideo, recordAudio;

    public abstract GlFilter createRenderer(GlTexture texture);

    /** Width over height of the frame shown in the texture. */
    public abstract float getAspectRatio(GlTexture texture);

    public FilterPipeline renderTo(GlTexture texture) {
        return renderWithPipeline(texture, true);
    }

    public RenderBuilder addFilter(GlSourceConfig filter) {
        filters.add(filter);
        return this;
    }

    /** Adds the filter set to level first. */
    public <T extends GlSourceConfig & FilterSizeProvider> RenderBuilder setSizeProvider(T filter, float level) {
        filter.adjust(level);
        return addFilter(filter);
    }

    public RenderBuilder enableRecord(String recordPath, boolean recordVideo, boolean recordAudio) {
        this.recordPath = recordPath;
        this.recordVideo = recordVideo;
        this.recordAudio = recordAudio;
        return this;
    }

    /** With clean, the pipeline the texture showed before is released first. */
    public FilterPipeline renderWithPipeline(GlTexture texture, boolean clean) {
        FitHelper fit = texture.getFitHelper();
        if (clean && fit.pipeline != null) fit.pipeline.release();
        FilterPipeline pipeline = FilterPipeline.create(createRenderer(texture), filters, recordPath, recordVideo, recordAudio);
        fit.setPipeline(pipeline, getAspectRatio(texture));
        pipeline.startRender();
        return pipeline;
    }
}
