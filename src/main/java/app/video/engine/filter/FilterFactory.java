package app.video.engine.filter;

import app.video.engine.render.FilterPipeline;
import app.video.engine.render.GlFilter;
import app.render.GlSourceConfig;
import app.video.engine.render.input.GlTexture;
import app.video.engine.size.FilterSizeProvider;
import fennetec.glview.render.GLRenderTarget;
import app.video.engine.Builders.RenderBuilder;

public class FilterFactory extends RenderBuilder {

    public RenderTargetFilter filter;
    public GLRenderTarget config;

    public FilterFactory(GLRenderTarget config) {
        this.config = config;
    }

    @Override
    public GlFilter createRenderer(GlTexture glTexture) {
        // One filter is created on the first call and returned on every later call, and the
        // texture argument is not used.
        if (filter == null) {
            filter = new RenderTargetFilter(config);
        }
        return filter;
    }

    @Override
    public FilterPipeline renderTo(GlTexture input) {
        // The target gets the GL environment before the pipeline is built on it.
        config.setGLEnvironment(input);
        return renderWithPipeline(input, true);
    }

    @Override
    public float getAspectRatio(GlTexture outputTexture) {
        // This is width over height, so 1280x720 gives about 1.78. A zero height gives 1.
        return config.getHeight() != 0 ? (config.getWidth() * 1.0f / config.getHeight()) : 1;
    }

    @Override
    public FilterFactory addFilter(GlSourceConfig filter) {
        super.addFilter(filter);
        return this;
    }

    @Override
    public <T extends GlSourceConfig & FilterSizeProvider> FilterFactory setSizeProvider(T sizeProvider, float assumeAspectRatio) {
        super.setSizeProvider(sizeProvider, assumeAspectRatio);
        return this;
    }

    @Override
    public FilterFactory setFlipOptions(String shader, boolean flipX, boolean flipY) {
        // flipX is stored in mirrored and flipY in rotated, and super is not called.
        filterName = shader;
        mirrored = flipX;
        rotated = flipY;
        return this;
    }
}
