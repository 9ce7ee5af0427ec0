/*
 * Full-screen photo picker that hosts a PhotoPickerFragment in the container and returns the
 * chosen images to the caller. onCreate binds views, hands the head and title view to
 * BaseActivity, then builds the picker and wires the title's right button. A check listener caps
 * the selection at maxCount and shows the running count in that button. Pressing it turns each
 * selected path into a PicBean carrying the string settings held in the public fields, and returns
 * them with result code 1002.
 */
package com.obrolin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrolin.R;
import com.obrolin.base.AppManager;
import com.obrolin.base.BaseActivity;
import com.obrolin.bean.PicBean;
import com.obrolin.view.TitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.entity.Photo;
import me.iwf.photopicker.event.OnItemCheckListener;
import me.iwf.photopicker.fragment.ImagePagerFragment;
import me.iwf.photopicker.fragment.PhotoPickerFragment;

public class AlbumActivity extends BaseActivity {


    private int maxCount = 9;

    //不要使用静态变量
    private boolean showGif = false;     //是否显示Gif
    private int columnNumber = 3;        //每行列数
    private boolean previewEnabled = false;
    private boolean showCamera = false;       //显示拍照

    private ArrayList<String> originalPhotos = null;
    public String maxcount;
    public String imgbase64size;
    public String imgcompressionsize;
    public String jscallbackbase64;
    public String jscallbackimagenotify;
    public String iswatermark;
    public String group;

    @BindView(R.id.rl_album_head)
    RelativeLayout mRlAlbumHead;
    @BindView(R.id.container)
    FrameLayout mContainer;

    private PhotoPickerFragment mPickerFragment;
    private ImagePagerFragment mImagePagerFragment;

    @Override
    protected void initView() {

    }

    /**
     * The title view and head are assigned before super.onCreate so they are already set while the
     * base class runs; maxcount must hold a decimal integer by then, since initAlbumEvent parses
     * it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_album);
        ButterKnife.bind(this);
        mTitleView = new TitleView(this);
        mRL_Head = mRlAlbumHead;
        super.onCreate(savedInstanceState);
        initAlbumView();
        initAlbumEvent();
    }


    /**
     * 图片选择相册
     */
    private void initAlbumView() {
        initPickerView();
    }

    private void initPickerView() {
        mTitleView.getTvMid().setText("图片选择");
        mTitleView.getTvRight().setText("完成");
        mTitleView.initAlbumTitle();

        // Reuses a fragment already restored under "tag" (for example after recreation) instead of
        // adding a second one.
        mPickerFragment = (PhotoPickerFragment) getSupportFragmentManager().findFragmentByTag("tag");
        if (mPickerFragment == null) {
            mPickerFragment = PhotoPickerFragment.newInstance(showCamera, showGif, previewEnabled, columnNumber, maxCount, originalPhotos);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, mPickerFragment, "tag")
                    .commit();
            // Runs the commit at once so the fragment is already added when its adapter is used
            // just below.
            getSupportFragmentManager().executePendingTransactions();
        }

        mPickerFragment.getPhotoGridAdapter().setOnItemCheckListener(new OnItemCheckListener() {
            @Override
            public boolean OnItemCheck(int position, Photo path, boolean isCheck, int selectedItemCount) {
                boolean enable = true;
                // Gives the count after this tap. With 2 selected, tapping an unchecked photo
                // gives 3 and tapping a checked one gives 1.
                int menuIndex = isCheck ? -1 : 1;   // 是否选中
                menuIndex += selectedItemCount;
                // In single-pick mode a new photo replaces the old pick: the selection is emptied
                // unless the tapped photo is already in it, and the tap is always allowed.
                if (maxCount <= 1) {
                    List<Photo> photos = mPickerFragment.getPhotoGridAdapter().getSelectedPhotos();
                    if (!photos.contains(path)) {
                        photos.clear();
                        mPickerFragment.getPhotoGridAdapter().notifyDataSetChanged();  // 刷新界面
                    }
                } else if (menuIndex > maxCount) {
                    Toast.makeText(getApplicationContext(), getString(R.string.__picker_over_max_count_tips, maxCount), Toast.LENGTH_SHORT).show();
                    enable = false;
                } else {
                    mTitleView.getTvRight().setText(getString(R.string.__picker_done_with_count, menuIndex, maxCount));
                }
                return enable;
            }
        });

    }

    private void initAlbumEvent() {
        // This runs after the fragment was created with the default of 9; the listener reads
        // maxCount on each tap, so it uses this parsed value.
        maxCount = Integer.parseInt(maxcount);
        mTitleView.getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> photos = mPickerFragment.getPhotoGridAdapter().getSelectedPhotoPaths();// 获取当前选中的图片路径列表
                if (photos != null && photos.size() > 0) {
                    Intent intent = new Intent();
                    // The list is an ArrayList, which is why the Serializable cast holds.
                    intent.putExtra("INT_ALBUM_PICS", (Serializable) initPicObject(photos));
                    AlbumActivity.this.setResult(1002, intent);
                    AppManager.getAppManager().finishActivity();
                } else {
                    Toast.makeText(getApplicationContext(), "还没有选择图片", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Builds one PicBean per path, in selection order. Each optional setting is copied only when
     * non-null; the size strings go through parseInt, and iswatermark through parseBoolean, which
     * is true only for "true" in any case.
     */
    private List<PicBean> initPicObject(ArrayList<String> photoList) {
        List<PicBean> mPicBeanList = new ArrayList<>();
        for (String picPath : photoList) {
            PicBean picBean = new PicBean();
            picBean.setLocalPath(picPath);
            if (imgbase64size != null) {
                picBean.setImgBase64Size(Integer.parseInt(imgbase64size));
            }
            if (imgcompressionsize != null) {
                picBean.setImgCompressionSize(Integer.parseInt(imgcompressionsize));
            }
            if (jscallbackbase64 != null) {
                picBean.setJsCallBackBase64(jscallbackbase64);
            }
            if (jscallbackimagenotify != null) {
                picBean.setJsCallBackImageNotify(jscallbackimagenotify);
            }
            if (iswatermark != null) {
                picBean.setWaterMark(Boolean.parseBoolean(iswatermark));
            }
            if (group != null) {
                picBean.setGroud(group);
            }
            mPicBeanList.add(picBean);
        }

        return mPicBeanList;
    }


}
