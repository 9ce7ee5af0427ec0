// Stand-in for me.iwf.photopicker (PhotoPicker), which no registry serves: only the members this app calls.
package me.iwf.photopicker.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import me.iwf.photopicker.entity.Photo;
import me.iwf.photopicker.event.OnItemCheckListener;

/**
 * 图片选择：网格列出 DCIM 和 Pictures 目录（含子目录）下的图片，最新的在前，点击选中/取消
 * （不显示拍照格，也没有预览）
 */
public class PhotoPickerFragment extends Fragment {

    private static final String EXTRA_GIF = "SHOW_GIF";
    private static final String EXTRA_COLUMN = "column";
    private static final String EXTRA_ORIGIN = "origin";

    private PhotoGridAdapter photoGridAdapter;
    private int column;

    public static PhotoPickerFragment newInstance(boolean showCamera, boolean showGif, boolean previewEnable,
                                                  int column, int maxCount, ArrayList<String> originalPhotos) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_GIF, showGif);
        args.putInt(EXTRA_COLUMN, column);
        args.putStringArrayList(EXTRA_ORIGIN, originalPhotos);
        PhotoPickerFragment fragment = new PhotoPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        column = args.getInt(EXTRA_COLUMN);
        int cellSize = getResources().getDisplayMetrics().widthPixels / column;
        photoGridAdapter = new PhotoGridAdapter(getContext(), findPhotos(args.getBoolean(EXTRA_GIF)),
                args.getStringArrayList(EXTRA_ORIGIN), cellSize);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(getContext());
        grid.setNumColumns(column);
        grid.setAdapter(photoGridAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                photoGridAdapter.toggle(position);
            }
        });
        return grid;
    }

    public PhotoGridAdapter getPhotoGridAdapter() {
        return photoGridAdapter;
    }

    /** 公共图片目录下的图片文件，按修改时间从新到旧 */
    private static List<Photo> findPhotos(boolean showGif) {
        // Photos are found by walking the directories on disk during onCreate, while the library
        // queries MediaStore through a loader and groups the results by folder; here a photo's id
        // is its position in the sorted list, not a MediaStore id.
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), showGif, files);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), showGif, files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<Photo> photos = new ArrayList<>();
        for (File file : files) {
            photos.add(new Photo(photos.size(), file.getAbsolutePath()));
        }
        return photos;
    }

    private static void collect(File dir, boolean showGif, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            String name = f.getName().toLowerCase(Locale.US);
            if (name.startsWith(".")) {
                continue;   // 跳过 .thumbnails 之类的隐藏目录
            }
            if (f.isDirectory()) {
                collect(f, showGif, out);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".webp") || (showGif && name.endsWith(".gif"))) {
                out.add(f);
            }
        }
    }

    /**
     * This is a BaseAdapter for the platform GridView, whereas the library's PhotoGridAdapter is a
     * RecyclerView adapter.
     */
    public static class PhotoGridAdapter extends BaseAdapter {

        private final Context context;
        private final List<Photo> photos;
        private final List<Photo> selectedPhotos = new ArrayList<>();
        private final int cellSize;
        private final LruCache<String, Bitmap> thumbs = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        private OnItemCheckListener onItemCheckListener;

        private PhotoGridAdapter(Context context, List<Photo> photos, List<String> originalPhotos, int cellSize) {
            this.context = context;
            this.photos = photos;
            this.cellSize = cellSize;
            if (originalPhotos != null) {
                for (String path : originalPhotos) {
                    int index = photos.indexOf(new Photo(-1, path));
                    selectedPhotos.add(index < 0 ? new Photo(-1, path) : photos.get(index));
                }
            }
        }

        public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
            this.onItemCheckListener = onItemCheckListener;
        }

        public List<Photo> getSelectedPhotos() {
            return selectedPhotos;
        }

        public ArrayList<String> getSelectedPhotoPaths() {
            ArrayList<String> paths = new ArrayList<>();
            for (Photo photo : selectedPhotos) {
                paths.add(photo.getPath());
            }
            return paths;
        }

        /** 点击：监听返回 true 才切换选中 */
        private void toggle(int position) {
            Photo photo = photos.get(position);
            boolean isCheck = selectedPhotos.contains(photo);
            if (onItemCheckListener == null
                    || onItemCheckListener.OnItemCheck(position, photo, isCheck, selectedPhotos.size())) {
                if (isCheck) {
                    selectedPhotos.remove(photo);
                } else {
                    selectedPhotos.add(photo);
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Photo getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(context);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView mark = new TextView(context);
                mark.setGravity(Gravity.CENTER);
                mark.setTextColor(Color.WHITE);
                int markSize = cellSize / 5;
                cell.addView(mark, new FrameLayout.LayoutParams(markSize, markSize, Gravity.TOP | Gravity.RIGHT));
            }
            Photo photo = photos.get(position);
            ((ImageView) cell.getChildAt(0)).setImageBitmap(thumbnail(photo.getPath()));
            boolean selected = selectedPhotos.contains(photo);
            TextView mark = (TextView) cell.getChildAt(1);
            mark.setText(selected ? "\u2713" : "");
            mark.setBackgroundColor(selected ? 0xFF1AAD19 : 0x66000000);
            return cell;
        }

        /** 按格子大小缩小解码 */
        private Bitmap thumbnail(String path) {
            // Thumbnails are decoded here with BitmapFactory and kept in an LruCache, where the
            // library loads them with Glide; the sample size doubles while both halved sides still
            // reach cellSize, so a 4000×3000 image in 360-pixel cells decodes at 8, giving
            // 500×375.
            Bitmap bitmap = thumbs.get(path);
            if (bitmap == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inSampleSize = 1;
                while (options.outWidth / (options.inSampleSize * 2) >= cellSize
                        && options.outHeight / (options.inSampleSize * 2) >= cellSize) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(path, options);
                if (bitmap != null) {
                    thumbs.put(path, bitmap);
                }
            }
            return bitmap;
        }
    }
}
