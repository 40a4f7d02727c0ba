/*
 * Mutable album model: an id, a display name, a list of media items held by reference and a
 * selected flag. AlbumAdapter reads the selected flag to pick the check icon.
 */
package app.media.bean;

import com.bs.mygallery.bean.FileItemMedia;

import java.util.List;

public class AlbumItem {

    public long id;
    public String name;
    /**
     * May be null; AlbumAdapter treats null the same as an empty list.
     */
    public  List<FileItemMedia> items;
    public boolean selected;

    public AlbumItem( long id, String name, List<FileItemMedia> items, boolean selected) {
        this.id = id;
        this.name = name;
        this.items = items;
        this.selected = selected;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public List<FileItemMedia> getItems() {
        return items;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(List<FileItemMedia> items) {
        this.items = items;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
