// Stand-in for me.iwf.photopicker (PhotoPicker), which no registry serves: only the members this app calls.
package me.iwf.photopicker.entity;

/**
 * 一张图片：本地路径（相等只看路径）
 */
public class Photo {

    private int id;
    private String path;

    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Photo && path.equals(((Photo) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
