// Stand-in for me.iwf.photopicker (PhotoPicker), which no registry serves: only the members this app calls.
package me.iwf.photopicker.event;

import me.iwf.photopicker.entity.Photo;

/**
 * 点击图片时先问一下：返回 true 才切换选中状态
 */
public interface OnItemCheckListener {

    /**
     * @param isCheck           点击前是否已选中
     * @param selectedItemCount 点击前已选中的张数
     */
    boolean OnItemCheck(int position, Photo path, boolean isCheck, int selectedItemCount);
}
