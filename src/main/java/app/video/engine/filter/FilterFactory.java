/*
 * Builds a render chain whose last filter draws into a GLRenderTarget, while the parent builder
 * handles the filters, the size providers and the pipeline rendering. renderTo points the target
 * at the given texture before it runs the pipeline, and the builder methods return this object so
 * calls can be chained.
 */
package app.video.engine.filter;

import app.video.engine.render.FilterPipeline;
import app.video.engine.render.GlFilter;
import app.render.GlSourceConfig;
import app.video.engine.render.input.GlTexture;
import app.video.engine.size.FilterSizeProvider;
import fennetec.glview.render.GLRenderTarget;
import app.video.engine.Builders.RenderBuilder;

public class FilterFactory extends RenderBuilder {

    /**
     * Created on the first createRenderer call and returned on every later call, so all callers
     * share one filter bound to target.
     */
    public RenderTargetFilter filter;
    public GLRenderTarget target;

    public FilterFactory(GLRenderTarget target) {
        this.target = target;
    }

    @Override
    public GlFilter createRenderer(GlTexture glTexture) {
        // The texture argument is not used; the filter depends only on target.
        if (filter == null) {
            filter = new RenderTargetFilter(target);
        }
        return filter;
    }

    @Override
    public FilterPipeline renderTo(GlTexture view) {
        target.setGLEnvironment(view);
        return renderWithPipeline(view, true);
    }

    @Override
    public float getAspectRatio(GlTexture outputTexture) {
        // Width over height as a float; for example, 1920 by 1080 gives about 1.78. A zero height
        // returns 1 instead of dividing by zero, and the texture argument is ignored.
        return target.getHeight() != 0 ? (target.getWidth() * 1.0f / target.getHeight()) : 1;
    }

    @Override
    public FilterFactory addFilter(GlSourceConfig filter) {
        super.addFilter(filter);
        return this;
    }

    @Override
    public <T extends GlSourceConfig & FilterSizeProvider> FilterFactory setSizeProvider(T filter, float level) {
        super.setSizeProvider(filter, level);
        return this;
    }

    @Override
    public FilterFactory enableRecord(String recordPath, boolean recordVideo, boolean recordAudio) {
        // The recorder settings are stored for renderWithPipeline, and super is not called.
        this.recordPath = recordPath;
        this.recordVideo = recordVideo;
        this.recordAudio = recordAudio;
        return this;
    }
}
