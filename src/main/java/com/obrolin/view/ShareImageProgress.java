/*
 * Downloads a list of image URLs to external storage on a worker thread, shows a progress dialog
 * that cannot be cancelled, and then sends the saved files to an external app's share screen.
 * start stores the context, URLs and tag, shows the dialog and starts the worker. The worker posts
 * progress, finish and failure codes to a handler on the main looper, which updates the dialog,
 * shows toasts and, on finish, builds the multi-image send intent. All state lives in fields of
 * the single instance, so a second start overwrites the list and file prefix that a running worker
 * reads.
 */
package com.obrolin.view;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obrolin.R;
import com.obrolin.base.App;
import com.obrolin.util.UIUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ShareImageProgress {

	private static ShareImageProgress sInstance;
	private static final int UPLOAD = 1;
	private static final int UPLOAD_FINISH = 2;
	private static final int UPLOAD_FAIL = 3;
	private static final int NO_STORAGE = 4;
	/**
	 * Built at construction from the external storage root.
	 */
	private final String SAVE_DIR = Environment.getExternalStorageDirectory() + File.separator + "UPload" + File.separator + "IMAGE";
	private ProgressBar mProgress;
	private TextView percentView;
	private String imageName;
	private int progress;
	private Context mContext;
	private List<String> mUrlList;
	private String mSavePath;
	private AlertDialog mUPloadDialog;
	private TextView progress_title;
	/**
	 * Finished-image count and total shown in the dialog title. Both are reset to zero on finish
	 * or failure.
	 */
	private int imageUpNum = 0;
	private int imageUpSum = 0; 
	private int mTag;
	/**
	 * Downloaded files in URL order. intentWx turns them into share URIs and clears the list, and
	 * a failure clears it too.
	 */
	private List<File> files = new ArrayList<File>();
	
	/**
	 * Tied to the main looper so the worker can drive dialog and toast updates by message.
	 * Progress is read from the shared field when the message is handled, so it may be newer than
	 * when the message was sent.
	 */
	private Handler mHandler = new Handler(App.getContext().getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPLOAD:
                // 重新设置进度条
            	mProgress.setProgress(progress);
            	progress_title.setText(UIUtil.getString(R.string.uploading, imageUpNum, imageUpSum));
            	percentView.setText(progress + "%");
                break;
            case UPLOAD_FINISH:
            	imageUpNum = 0;
    			imageUpSum = 0;
            	intentWx();
                break;
            case UPLOAD_FAIL:
            	imageUpNum = 0;
    			imageUpSum = 0;
    			files.clear();
            	mUPloadDialog.dismiss();
            	Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
                break;
            // Counters and files are left alone here, since no download took place.
            case NO_STORAGE:
            	mUPloadDialog.dismiss();
            	Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        }
    };

	private ShareImageProgress() {
	}

	/**
	 * Lazy creation. The second null check inside the lock stops two threads from each building an
	 * instance.
	 */
	public static ShareImageProgress getInstance() {
		if (sInstance == null) {
			synchronized (ShareImageProgress.class) {
				if (sInstance == null) {
					sInstance = new ShareImageProgress();
				}
			}
		}

		return sInstance;
	}

	public void start(Context context, List<String> url, int tag){
		mContext = context;
		mUrlList = url;
		mTag = tag;
		// Per-run prefix, giving files such as share_<millis>_0.jpg and share_<millis>_1.jpg.
		imageName = "share_" + System.currentTimeMillis() + "_";
		// A null or empty list does nothing: no dialog and no thread.
		if(mUrlList != null && mUrlList.size() > 0){
			showUPloadDialog();
			new uploadImageThread().start();
		}
	}

	/*
	 *显示上传提示对话框
	 */
	private void showUPloadDialog(){
		Builder builder = new Builder(mContext);
		// The dialog cannot be cancelled, so it stays up until a finish, failure or
		// missing-storage path dismisses it.
		builder.setCancelable(false);
		View v = LayoutInflater.from(mContext).inflate(R.layout.layout_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		percentView = (TextView) v.findViewById(R.id.progress_percent);
		progress_title = (TextView) v.findViewById(R.id.progress_title);
		// After a finished or failed run the counters are zero, so the title starts at 0 and 0
		// until the worker sets the total.
		progress_title.setText(UIUtil.getString(R.string.uploading, imageUpNum, imageUpSum));
		percentView.setText("0%");
		builder.setView(v);
		mUPloadDialog = builder.create();
		mUPloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mUPloadDialog.setCanceledOnTouchOutside(false);
		mUPloadDialog.show();
	}
	/*
	 *自定义分享并打开微信
	 */
	private void intentWx(){
		Intent intent = new Intent();
		ComponentName comp = null;
		// Tag 0 picks the ShareImgUI component. Any other value picks ShareToTimeLineUI and adds
		// an empty Kdescription extra.
		if(mTag == 0){
			comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
		}else{
			comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
			intent.putExtra("Kdescription", "");
		}
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("image/*");
		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		for (File f : files) {
			imageUris.add(Uri.fromFile(f));
		}
		files.clear();
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		mContext.startActivity(intent);
	}
	/*
	 *下载图片保存到SD卡
	 */
	private class uploadImageThread extends Thread{
		@Override
		public void run() {
			try {
				// Without mounted external storage the worker only posts NO_STORAGE.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					mSavePath = SAVE_DIR;
					File saveDir = new File(mSavePath);
					if (!saveDir.exists()) {
						saveDir.mkdirs();
					}
					for (int i = 0; i < mUrlList.size(); i++) {
						// The total is reset to the list size on each pass. With three URLs, the
						// title is formatted with 1 and 3 after the first image completes.
						imageUpSum = mUrlList.size();
						URL url = new URL(mUrlList.get(i));
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						// A status other than 200 throws. The IOException handler then posts
						// UPLOAD_FAIL and the remaining URLs are skipped.
						if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
							conn.connect();
							int length = conn.getContentLength();
							InputStream is = conn.getInputStream();
							// The name is the run prefix plus the list index, for example index 2
							// gives <prefix>2.jpg. The file is recorded before writing so the
							// share list keeps URL order.
							File imageFile = new File(mSavePath, imageName + i + ".jpg");
							files.add(imageFile);
							FileOutputStream fos = new FileOutputStream(imageFile);
							int count = 0;
							byte[] buf = new byte[1024];
							while (true) {
								int numRead = is.read(buf);
								count += numRead;
								// Percent of Content-Length read so far: 512 of 2048 bytes gives
								// 25.
								progress = (int) (((float) count / length) * 100);
								// 更新进度
								mHandler.sendEmptyMessage(UPLOAD);
								// read returns -1 at end of stream. Progress is set to 100 and the
								// finished count raised before the loop exits.
								if (numRead <= 0) {
									progress = 100;
									mHandler.sendEmptyMessage(UPLOAD);
									imageUpNum++;
									break;
								}
								fos.write(buf, 0, numRead);
							}
							fos.close();
							is.close();
						}else{
							throw new IOException("HTTP " + conn.getResponseCode());
						}
					}
					// Posted only after every URL has been saved, so the share intent sees all the
					// files.
					mHandler.sendEmptyMessage(UPLOAD_FINISH);
					mUPloadDialog.dismiss();
				}else{
					mHandler.sendEmptyMessage(NO_STORAGE);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(UPLOAD_FAIL);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(UPLOAD_FAIL);
			}
		}
	}
}
