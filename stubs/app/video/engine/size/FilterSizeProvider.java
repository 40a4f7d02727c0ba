// Plain stand-in for the layout-input part of the GL renderer library: a filter set to a level
// (0..1) before a builder adds it.
package app.video.engine.size;

public interface FilterSizeProvider {
    void adjust(float value);
}
