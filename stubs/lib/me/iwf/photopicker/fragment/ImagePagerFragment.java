// Stand-in for me.iwf.photopicker (PhotoPicker), which no registry serves: only the members this app calls.
package me.iwf.photopicker.fragment;

import android.support.v4.app.Fragment;

/**
 * 大图预览（本应用只用到这个类型，没有创建过）
 */
public class ImagePagerFragment extends Fragment {
}
