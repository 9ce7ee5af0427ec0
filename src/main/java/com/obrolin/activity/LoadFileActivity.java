/*
 * Shows a list of download records kept in an xUtils database and lets the user open or delete
 * them. In onCreate, a Base64-encoded JSON list of files is decoded into DownFileBean objects.
 * Each entry whose fileid DBXutils.findPath reports as absent becomes a new FileBean row, and then
 * all rows are read back and shown through NewDownFileAdapter. Tapping a row opens the file at its
 * task path, long-pressing offers a delete option that clears the task, file and row, and all
 * downloads are paused when the activity is destroyed.
 */
package com.obrolin.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.obrolin.R;
import com.obrolin.adapter.NewDownFileAdapter;
import com.obrolin.base.BaseActivity;
import com.obrolin.bean.DownFileBean;
import com.obrolin.bean.FileBean;
import com.obrolin.db.DBXutils;
import com.obrolin.util.Base64Util;
import com.obrolin.util.L;
import com.obrolin.util.MyFileUtils;
import com.obrolin.util.OpenFileUtils;
import com.obrolin.util.T;
import com.obrolin.util.Trace;
import com.obrolin.view.TitleView;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

public class LoadFileActivity extends BaseActivity {
    private static final String TAG = "LoadFileActivity";
    @BindView(R.id.lv_task_list)
    ListView mListView;

    @Override
    protected void initView() {

    }

    @BindView(R.id.rl_head_loadfile)
    RelativeLayout mRlHeadLoadfile;
    /**
     * 下载文件的数组
     */
    public List<DownFileBean> mDownFileBean;
    /**
     * 要下载的文件列表（Base64 编码的 JSON）
     */
    public String fileparame;
    public DbManager mDb;
    public NewDownFileAdapter mNewDownFileAdapter;
    public List<FileBean> mDatas = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout, bound views, title view and header are all assigned before super.onCreate,
        // so they already exist when the base class's setup runs.
        setContentView(R.layout.activity_loadfile);
        ButterKnife.bind(this);
        mTitleView = new TitleView(this);
        mRL_Head = mRlHeadLoadfile;
        super.onCreate(savedInstanceState);
        // Order matters here. initFileData decodes the input and opens mDb, which getIntentData
        // needs. findAll comes last so the rows just inserted are included.
        initFileData();
        getIntentData(savedInstanceState);
        mDatas = DBXutils.findAll(mDb);
        // When findAll yields null no adapter is created and no listeners are set, so the list
        // stays empty.
        if (mDatas != null) {
            initAdapter();
        }
    }

    //添加删除按钮设置为长按点击
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (menuInfo != null) {
            int position = (int) menuInfo.id; //这里只是说明可以得到当前列表被点击项的位置，

            // The download task at this position is cleared by its id and the record's path before
            // the file and the database row are removed.
            FileDownloader.getImpl().clear(mNewDownFileAdapter.mLoadTask.get(position).getId(),
                    mDatas.get(position).getPath());
            deleteData(position);
            // The record is dropped from the list only after deleteData, which still reads it at
            // this position.
            mDatas.remove(position);
            // While rows remain, every download is paused and a fresh adapter is built over the
            // shortened list. When the list is empty, the current adapter is only told to refresh.
            if (mDatas.size() > 0) {
                FileDownloader.getImpl().pauseAll();
                mNewDownFileAdapter = new NewDownFileAdapter(getApplicationContext(), mDatas, mDb);
                mListView.setAdapter(mNewDownFileAdapter);
            } else {
                mNewDownFileAdapter.notifyDataSetChanged();
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * 选中删除按钮后会把文档删除，
     *
     * @param position :当前listview的位置
     */
    private void deleteData(int position) {
        // If the file at the task path cannot be deleted, the same path with ".temp" appended is
        // deleted instead.
        if (!MyFileUtils.deleteFile(mNewDownFileAdapter.mLoadTask.get(position).getPath())) {
            MyFileUtils.deleteFile(mNewDownFileAdapter.mLoadTask.get(position).getPath() + ".temp");
        }
        DBXutils.delete(mDb, mDatas.get(position).getId());
        L.e(TAG, "" + DBXutils.delete(mDb, mDatas.get(position).getId()));
    }

    private void initAdapter() {
        mNewDownFileAdapter = new NewDownFileAdapter(getApplicationContext(), mDatas, mDb);
        mListView.setAdapter(mNewDownFileAdapter);
        //实现列表项点击选项长按弹出删除数据
        mListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.setHeaderTitle("选项");
                // This is the only menu item, so onContextItemSelected treats any selection as
                // delete.
                menu.add(0, 0, 0, "删除");
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no adapter or no records, the user is told to open the file after the
                // download finishes.
                if (mNewDownFileAdapter == null || mNewDownFileAdapter.mDatas.size() <= 0) {
                    T.showShort(getApplicationContext(), "请下载完成后打开");
                } else {
                    // openFile's result is handled as follows: -1 is logged as a null argument, 2
                    // shows the "open after download finishes" message, and 1 or any other value
                    // does nothing.
                    int fileFlag = OpenFileUtils.openFile(getApplicationContext(), mNewDownFileAdapter.mLoadTask.get(position).getPath());
                    switch (fileFlag) {
                        case -1:
                            Trace.getTracer().d(TAG, "OpenFileUtils.openFile参数不能为null");
                            break;
                        case 1:
                            break;
                        case 2:
                            T.showShort(getApplicationContext(), "请下载完成后打开");
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    private void getIntentData(Bundle savedInstanceState) {
        // 把需要下载的资源在这里初始化
        if (mDownFileBean != null && mDownFileBean.size() > 0) {
            //加载本地数据库的时，如果是相同的文件就不需要重复添加进本地数据库
            for (int i = 0; i < mDownFileBean.size(); i++) {
                // Entries are matched by fileid against the pathId column, so a file already
                // stored is not inserted twice.
                if (DBXutils.findPath(mDb, "pathId", mDownFileBean.get(i).fileid)) {
                    Trace.getTracer().d(TAG, "数据存在，不往数据库中存储 —|: " + i);
                } else {
                    FileBean fileBean = new FileBean();
                    fileBean.setPath(mDownFileBean.get(i).filepath);
                    fileBean.setName(mDownFileBean.get(i).filename);
                    // The icon is set only when one was sent, so otherwise the bean keeps its
                    // default.
                    if (mDownFileBean.get(i).fileicon != null) {
                        fileBean.setPic(mDownFileBean.get(i).fileicon);
                    }
                    fileBean.setPathId(mDownFileBean.get(i).fileid);
                    // The add time is stored as the current epoch milliseconds in text form. A new
                    // row starts as loading, with total bytes 0, progress bytes 100 and the text
                    // "null" as its local path.
                    fileBean.setAddTime("" + System.currentTimeMillis());
                    fileBean.setLoading(true);
                    fileBean.setTotalBytes(0);
                    fileBean.setProgressBytes(100);
                    fileBean.setLocalPath("null");
                    DBXutils.insert(mDb, fileBean);
                    Trace.getTracer().d(TAG, "s数据不存在，往数据库中存储 -|: " + mDownFileBean.get(i).fileid);
                }
            }
        }
    }

    private void initFileData() {
        // Decoding and parsing run only when fileparame is set. The TypeToken makes Gson build a
        // List of DownFileBean rather than generic maps.
        if (fileparame != null) {
            fileparame = Base64Util.decryptStr(fileparame);
            L.e(TAG, "要下载的文件 -|：" + fileparame);
            mDownFileBean = mGson.fromJson(fileparame, new TypeToken<List<DownFileBean>>() {

            }.getType());
        }

        // The database is opened even without input, so existing records can still be listed.
        mDb = x.getDb(DBXutils.getDaoConfig());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses every FileDownloader task, so no download keeps running after this screen closes.
        FileDownloader.getImpl().pauseAll();
    }
}
