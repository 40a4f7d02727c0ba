// Plain stand-in for the multi-input part of the GL renderer library: one further source of a
// transcoding input, drawn by a stage of its own.
package app.render.source;

import app.video.engine.render.GlFilter;

public class SourceItem {
    public final GlFilter source;

    public SourceItem(GlFilter source) {
        this.source = source;
    }
}
