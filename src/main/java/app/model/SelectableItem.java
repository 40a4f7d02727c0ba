package app.model;

/**
 * Mutable holder for a list entry's icon drawable id, display name and selection flag. No field is
 * checked, so name may be null.
 */
public class SelectableItem {
    public int iconRes;
    public String name;
    public boolean selected;

    public SelectableItem(int iconRes, String name, boolean selected) {
        this.iconRes = iconRes;
        this.name = name;
        this.selected = selected;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
