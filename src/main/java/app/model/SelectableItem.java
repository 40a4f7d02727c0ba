package app.model;

/**
 * Mutable holder for a path with its list position and selection flag. No field is checked, so
 * path may be null.
 */
public class SelectableItem {
    public int position;
    public String path;
    public boolean selected;

    public SelectableItem(int position, String path, boolean selected) {
        this.position = position;
        this.path = path;
        this.selected = selected;
    }

    public int getPosition() {
        return position;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
