/*
 * Shows a list of downloadable files, each row driven by its own FileDownloader task, and keeps
 * each file's database record in step with its download. The constructor builds one task per
 * FileBean in list order, so a row position, a task index and the task's R.id.tag_one tag all name
 * the same file. getView binds the new row to its task as the task's plain tag, and starts the
 * task when it is not finished and not yet in use. The shared listener queueTarget then gets
 * callbacks from every task. It redraws the row held in the task's tag through setViewData and
 * writes loading, progress and completion state back to the bean and the database.
 */
package com.obrolin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obrolin.R;
import com.obrolin.bean.FileBean;
import com.obrolin.db.DBXutils;
import com.obrolin.util.L;
import com.obrolin.util.SDCardUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;

public class NewDownFileAdapter extends BaseAdapter {
    private Context mContext;
    public List<FileBean> mDatas;
    private DbManager db;
    /**
     * Row states passed to setViewData; each one picks the button image and which text and
     * progress fields are refreshed.
     */
    private static final int LOAD_STOP = 0;
    private static final int LOAD_START = 1;
    private static final int LOAD_WAIT = 2;
    private static final int LOAD_CONNECTED = 3;
    private static final int LOAD_FINISH = 4;
    private static final int LOAD_ERROR = 5;
    /**
     * Index i holds the task for entry i of mDatas; getView and the click listener both look tasks
     * up by row position and rely on that pairing.
     */
    public List<BaseDownloadTask> mLoadTask = new ArrayList<>();

    public NewDownFileAdapter(Context context, List<FileBean> list, DbManager db) {
        mContext = context;
        mDatas = list;
        this.db = db;

        // Tasks must exist before the first getView, since getView looks them up by row position.
        addDownTask();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view is ignored, so each call hands
        // the task a new view that later callbacks will update.
        View helper = LayoutInflater.from(mContext).inflate(R.layout.adapter_download_manager_list_item, null);

        // The task's plain tag must point at this row before the task starts, because every
        // listener callback redraws whatever view that tag holds.
        if (mLoadTask != null && mLoadTask.size() > 0) {
            //先绑定tag
            mLoadTask.get(i).setTag(helper);

            //设置view Data
            if (mDatas.get(i).isFinishState()) {
                // A finished file is drawn as complete at once; the 10 and 10 are not read by the
                // LOAD_FINISH case, which always shows 100%.
                setViewData(helper, LOAD_FINISH, 10, 10, 0);
            } else if (!mLoadTask.get(i).isUsing()){
                // Starts the download the first time the row is shown; once a task has been
                // started isUsing is true, so redrawing the row does not start it again.
                mLoadTask.get(i).start();
            }

        }

        TextView tvTitle = helper.findViewById(R.id.tv_title);
        tvTitle.setText(mDatas.get(i).getName());

        //开始下载按钮的监听
        helper.findViewById(R.id.btn_operate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLoadTask != null && mLoadTask.size() > 0) {
                    // A running task is paused and its bean marked not loading. A used but stopped
                    // task must be reused before FileDownloader lets it start again, and its bean
                    // is then marked loading. A task never started does nothing here.
                    if (mLoadTask.get(i).isRunning()) {
                        mLoadTask.get(i).pause();
                        mDatas.get(i).setLoading(false);
                    } else if (mLoadTask.get(i).isUsing()){
                        mLoadTask.get(i).reuse();
                        mLoadTask.get(i).start();
                        mDatas.get(i).setLoading(true);
                    }
                }
            }
        });

        //加载图片
        if (mDatas.get(i).getPic() != null && !mDatas.get(i).getPic().equals("")) {

            // Uses the file's picture when it is non-empty, else the app logo; skipping Glide's
            // memory cache means each inflated row loads the image without that cache.
            Glide.with(mContext).load(mDatas.get(i).getPic()).fitCenter().skipMemoryCache(true).into((ImageView) helper.findViewById(R.id.iv_icon));
        } else {
            Glide.with(mContext).load(R.mipmap.logo).fitCenter().skipMemoryCache(true).into((ImageView) helper.findViewById(R.id.iv_icon));
        }

        return helper;
    }

    private void addDownTask() {
        if (mLoadTask != null && mLoadTask.size() > 0) {
            // removeAll with the list itself empties it before the tasks are built.
            mLoadTask.removeAll(mLoadTask);
        }

        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); ++i) {
                // The bean's path is the download URL, and the target file, named after the bean,
                // is the same SD card path stored below as its local path. The list index goes
                // under R.id.tag_one so callbacks can find the bean again.
                BaseDownloadTask mBaseDownloadTask = FileDownloader.getImpl().create(mDatas.get(i).getPath())
                        .setListener(queueTarget)
                        .setTag(R.id.tag_one, i)
                        .setPath(SDCardUtils.getPath("guojiajiaoa", "file", mDatas.get(i).getName()));

                mLoadTask.add(mBaseDownloadTask);
                mDatas.get(i).setLocalPath(SDCardUtils.getPath("guojiajiaoa", "file", mDatas.get(i).getName()));

                // Saves the new local path right away, before any download starts.
                DBXutils.update(db, mDatas.get(i));
                L.e("SDCardUtils", SDCardUtils.getPath("guojiajiaoa", "file", mDatas.get(i).getName()));
            }
        }
    }

    /**
     * 根据状态设置view的数据
     *
     * @param helper
     * @param loadState
     * @param progress   当前进度
     * @param totalBytes 文件的总上限值
     */
    private void setViewData(View helper, int loadState, int progress, int totalBytes, int loadSpeed) {
        // Only START and CONNECTED set the bar's maximum to the total bytes. STOP and WAIT keep
        // whatever maximum the bar already has, and FINISH switches it to a scale of 100.
        switch (loadState) {
            case LOAD_STOP:
                helper.findViewById(R.id.btn_operate).setBackgroundResource(R.mipmap.img_file_load_stop);
                ((TextView) helper.findViewById(R.id.tv_download_state)).setText(getProgress(progress, totalBytes));
                ((TextView) helper.findViewById(R.id.tv_download_speed)).setText("速度 ：" + generateFileSize(loadSpeed));
                ((ProgressBar) helper.findViewById(R.id.number_progress_bar)).setProgress(progress);

                break;
            case LOAD_START:
                helper.findViewById(R.id.btn_operate).setBackgroundResource(R.mipmap.img_file_load_start);
                ((TextView) helper.findViewById(R.id.tv_download_state)).setText(getProgress(progress, totalBytes));
                ((TextView) helper.findViewById(R.id.tv_download_speed)).setText("速度 ：" + generateFileSize(loadSpeed));
                ((ProgressBar) helper.findViewById(R.id.number_progress_bar)).setMax(totalBytes);
                ((ProgressBar) helper.findViewById(R.id.number_progress_bar)).setProgress(progress);

                break;
            case LOAD_WAIT:
                helper.findViewById(R.id.btn_operate).setBackgroundResource(R.mipmap.img_file_load_start);
                ((TextView) helper.findViewById(R.id.tv_download_state)).setText(getProgress(progress, totalBytes));
                ((TextView) helper.findViewById(R.id.tv_download_speed)).setText("速度 ：" + generateFileSize(loadSpeed));
                ((ProgressBar) helper.findViewById(R.id.number_progress_bar)).setProgress(progress);

                break;
            case LOAD_CONNECTED:
                helper.findViewById(R.id.btn_operate).setBackgroundResource(R.mipmap.img_file_load_start);
                ((TextView) helper.findViewById(R.id.tv_download_state)).setText(getProgress(progress, totalBytes));
                ((TextView) helper.findViewById(R.id.tv_download_speed)).setText("速度 ：0");

                ((ProgressBar) helper.findViewById(R.id.number_progress_bar)).setMax(totalBytes);
                ((ProgressBar) helper.findViewById(R.id.number_progress_bar)).setProgress(progress);
                break;
            case LOAD_FINISH:
                helper.findViewById(R.id.btn_operate).setBackgroundResource(R.mipmap.img_file_load_complete);
                ((TextView) helper.findViewById(R.id.tv_download_speed)).setText("");
                ((TextView) helper.findViewById(R.id.tv_download_state)).setText("100%");
                ((ProgressBar) helper.findViewById(R.id.number_progress_bar)).setMax(100);
                ((ProgressBar) helper.findViewById(R.id.number_progress_bar)).setProgress(100);
                break;
            // Changes only the button and speed text and leaves the last progress on screen; the
            // progress arguments are not read.
            case LOAD_ERROR:
                helper.findViewById(R.id.btn_operate).setBackgroundResource(R.mipmap.img_file_load_stop);
                ((TextView) helper.findViewById(R.id.tv_download_speed)).setText("速度 ：0");

                break;
        }
    }

    /**
     * 单位转换，由字节到千字节，兆字节，千兆字节的换算
     *
     * @param fileS 传入的是字节B单位的数值
     * @return
     */
    static String generateFileSize(long fileS) {

        // The pattern always prints two decimals, and units step by 1024: 1536 bytes gives 1536 /
        // 1024 = 1.5, shown as 1.50/KB, while 1023 stays 1023/B.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = fileS + "/B";
        } else if (fileS < MB) {
            fileSizeString = df.format((double) fileS / KB) + "/KB";
        } else if (fileS < GB) {
            fileSizeString = df.format((double) fileS / MB) + "/MB";
        } else {
            fileSizeString = df.format((double) fileS / GB) + "/GB";
        }
        return fileSizeString;
    }


    /**
     * 下载进度 百分比
     */
    private String getProgress(int progress, int totals) {
        // Truncates instead of rounding: 512 of 2048 bytes gives 25%, and 2047 of 2048 gives
        // 99.95, which prints as 99%.
        return ((int) ((double) progress / totals * 100)) + "%";  // 不足1%时为0

    }

    //文件下载的监听
    private final FileDownloadListener queueTarget = new FileDownloadListener() {

        /**
         * 连接中  速度只能为 0
         */
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // The speed passed here is not read by LOAD_CONNECTED, which always shows zero.
            if (task.getTag() != null) {
                setViewData(((View) task.getTag()), LOAD_CONNECTED, soFarBytes, totalBytes, task.getSpeed());
            }

            // The bean is saved in both branches. A bean whose loading flag is false also has its
            // task paused at once, before any data arrives.
            if (mDatas.get(((Integer) task.getTag(R.id.tag_one))).isLoading()) {
                DBXutils.update(db, mDatas.get(((Integer) task.getTag(R.id.tag_one))));
            } else {
                DBXutils.update(db, mDatas.get(((Integer) task.getTag(R.id.tag_one))));
                task.pause();
            }

        }

        /**
         * 连接成功  拿到进度条信息
         */
        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

            // Once connected the total size is known, so the bar gets its real maximum here.
            if (task.getTag() != null) {
                setViewData(((View) task.getTag()), LOAD_CONNECTED, soFarBytes, totalBytes, task.getSpeed());
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (task.getTag() != null) {
                // Each progress callback redraws the percentage, speed and bar of the row last
                // bound to the task.
                setViewData(((View) task.getTag()), LOAD_START, soFarBytes, totalBytes, task.getSpeed());
            }
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {

        }

        @Override
        protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {

            if (task.getTag() != null) {

                // retry gives no total, so the task's getSmallFileTotalBytes serves as the bar
                // maximum.
                setViewData(((View) task.getTag()), LOAD_START, soFarBytes, task.getSmallFileTotalBytes(), task.getSpeed());
            }

        }


        /**
         * 完成下载   更新数据库    加载完成图片
         */
        @Override
        protected void completed(BaseDownloadTask task) {
            if (task.getTag() != null) {
                // The -1 values are not read by LOAD_FINISH.
                setViewData(((View) task.getTag()), LOAD_FINISH, -1, -1, 0);
            }

            //修改状态
            if (task.getTag(R.id.tag_one) != null) {
                // Marking the bean finished makes getView draw this row as complete, and not start
                // its task, whenever the row is shown again.
                int position = (int) task.getTag(R.id.tag_one);
                mDatas.get(position).setFinishState(true);
                DBXutils.update(db, mDatas.get(position));
            }

            L.e("completed", "completed" + task.getUrl());

        }

        /**
         * 暂停状态  速度只能为 0
         */
        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (task.getTag() != null) {

                // Byte counts reach the bean and the database only here, and only when the task
                // has a row bound to its tag.
                setViewData(((View) task.getTag()), LOAD_STOP, soFarBytes, totalBytes, 0);   //停止状态 速度为 0

                mDatas.get((int) task.getTag(R.id.tag_one)).setProgressBytes(soFarBytes);
                mDatas.get((int) task.getTag(R.id.tag_one)).setTotalBytes(totalBytes);
                DBXutils.update(db, mDatas.get(((Integer) task.getTag(R.id.tag_one))));
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {

            //异常处理
            if (task.getTag() != null) {

                //设置按钮为继续
                setViewData(((View) task.getTag()), LOAD_ERROR, -1, -1, 0);
            }
            // The bean and the database are left as they were; only the row and the log show the
            // failure.
            e.printStackTrace();
            L.e("FileDownloader", e.getMessage());
        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }

    };

    //getter setter
    public List<FileBean> getmDatas() {
        return mDatas;
    }

    /**
     * Only the list reference changes; mLoadTask keeps the tasks built from the list given to the
     * constructor.
     */
    public void setmDatas(List<FileBean> mDatas) {
        this.mDatas = mDatas;
    }


    /**
     * Binary unit sizes used by generateFileSize: 1024, 1048576 and 1073741824 bytes.
     */
    static final double KB = 1024.0;
    static final double MB = KB * 1024;
    static final double GB = MB * 1024;
}
