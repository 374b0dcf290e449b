/*
 * Shows a lesson page from the app's assets in a WebView, next to a player for the video file
 * named by the "vedio_file" extra. When that file is not yet in Const.APP_DIR, the down button
 * starts a DownloaderTask that streams it there and shows percentages on the button. When the task
 * ends, finishDown re-runs initVedio, which swaps the download button for the looping player. The
 * fullscreen button passes the same three extras to VideoActivity and finishes this screen, and
 * VideoActivity returns the same way. Every button first checks isExistVedio before acting on the
 * video.
 */
package com.solbenia.ketop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.solbenia.ketop.util.Const;
import com.solbenia.ketop.util.SharedPreferencesUtils;
import com.solbenia.ketop.view.MiuiToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class VedioHtmlActivity extends MenuActicity {
	private WebView webView;
	private Button down;
	private Button vplay;
	private Button fullscreen;
	private String pathPage;
	private String headTitle;
	private String vedio_file;
	private VideoView down_videoView;
	private FrameLayout videofl;
	/**
	 * Records whether the last tap on the video frame showed or hid the fullscreen button.
	 */
	private boolean isShowbt = false;

	/** Called when the activity is first created. */

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initThemes();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview_down);
		loadAdBanner();

		webView = (WebView) findViewById(R.id.MyWebWiew);
		down = (Button) findViewById(R.id.down);
		fullscreen = (Button) findViewById(R.id.fullscreen);
		vplay = (Button) findViewById(R.id.vplay);
		videofl = (FrameLayout) findViewById(R.id.videofl);

		down_videoView = (VideoView) findViewById(R.id.down_videoView);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.requestFocusFromTouch();
		webView.getSettings().setDefaultTextEncodingName("UTF-8"); // 设置网页显示编码
		WebSettings bs = webView.getSettings();
		bs.setTextSize(WebSettings.TextSize.LARGER);
		bs.setBuiltInZoomControls(true); // 显示放大缩小
		bs.setSupportZoom(true);
		bs.setUseWideViewPort(true); // 将图片调整到适合webview的大小
		bs.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		bs.setJavaScriptEnabled(true); // 是否允许JS
		bs.setJavaScriptCanOpenWindowsAutomatically(true);
		// 设置不显示放大缩小图标
		bs.setDisplayZoomControls(false);

		// Theme 1, also the default when nothing is stored, gives a white page background; any
		// other stored value gives dark gray.
		int ithemes = SharedPreferencesUtils.getPrefInt(this, "themes_type", 1);
		if (1 == ithemes) {
			webView.setBackgroundColor(Color.WHITE);
		} else {
			webView.setBackgroundColor(Color.DKGRAY);
		}
		pathPage = getIntent().getStringExtra("pathPage");
		headTitle = getIntent().getStringExtra("headTitle");
		vedio_file = getIntent().getStringExtra("vedio_file");
		this.setMyHeadTitle(headTitle);
		// pathPage is relative to the APK assets folder, so the page is read locally rather than
		// from the network.
		webView.loadUrl("file:///android_asset/" + pathPage);

		down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping down when the file already exists only sets up the player instead of
				// downloading again.
				if (isExistVedio()) {
					initVedio();
				} else {
					download();
				}
			}
		});

		fullscreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fullscreen opens only when the file exists. CLEAR_TOP and the same extras let
				// VideoActivity come back here by the same route.
				if (isExistVedio()) {
					Intent intent = new Intent().setClass(
							VedioHtmlActivity.this, VideoActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("pathPage", pathPage);
					intent.putExtra("headTitle", headTitle);
					intent.putExtra("vedio_file", vedio_file);
					startActivity(intent);
					finish();
				}
			}
		});

		videofl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isExistVedio()) {
					// Each tap on the frame flips the fullscreen button between visible and
					// invisible, but only once a video file is present.
					if (!isShowbt) {
						isShowbt = true;
						fullscreen.setVisibility(View.VISIBLE);
					} else {
						isShowbt = false;
						fullscreen.setVisibility(View.INVISIBLE);
					}
				}
			}
		});

		vplay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isExistVedio()) {
					vplay.setVisibility(View.GONE);
					fullscreen.setVisibility(View.INVISIBLE);
					// Playback starts only from this button, since initVedio prepares the video
					// without starting it.
					down_videoView.start();
				}
			}
		});
		initVedio();

	}

	/**
	 * Called on the UI thread from the task's onPreExecute and onProgressUpdate to show status on
	 * the download button.
	 */
	public void setDownProgress(String str) {
		down.setText(str);
	}

	public void finishDown() {
		initVedio();
	}

	public void share(View view) {
		shareApp(view);
	}

	@Override
	public void myback() {
		ApplicationEx application = (ApplicationEx) getApplication();
		application.getActivityManager().popActivity(VedioHtmlActivity.this);
		this.finish();
	}

	private void initVedio() {
		// Does nothing while the file is missing, so the download button stays visible and the
		// player stays as laid out.
		if (isExistVedio()) {

			down_videoView.setVisibility(View.VISIBLE);
			fullscreen.setVisibility(View.VISIBLE);
			vplay.setVisibility(View.VISIBLE);
			down.setVisibility(View.GONE);
			MediaController mc = new MediaController(VedioHtmlActivity.this);
			down_videoView.setMediaController(mc);
			down_videoView.setVideoURI(Uri.parse(Const.APP_DIR + "/"
					+ vedio_file));
			down_videoView
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {

							// Looping is set once the player is prepared, so the clip restarts
							// when it reaches its end.
							mp.setLooping(true);

						}
					});
			down_videoView.requestFocus();

		}

	}

	/**
	 * Cached handle to the video file, reused for as long as the file still exists.
	 */
	private File vfile = null;

	private boolean isExistVedio() {
		// The File is rebuilt when it is unset or the file has vanished, so a download that
		// finishes after the first check is picked up by the next call.
		if (vfile == null || !vfile.exists()) {
			vfile = new File(Const.APP_DIR + "/" + vedio_file);
			if (!vfile.exists()) {
				return false;
			}
		}
		return true;
	}

	private void download() {
		DownloaderTask task = new DownloaderTask();
		// The download URL is Const.vediodetail followed by the file name; DownloaderTask takes
		// the local name from the text after the URL's last "=".
		task.execute(Const.vediodetail + vedio_file);
	}

	/**
	 * Copies the stream into Const.APP_DIR in 2 KB chunks. It writes only when external storage is
	 * mounted and the target resolves inside that directory. Closing the input is left to the
	 * caller.
	 */
	public void writeToSDCard(String fileName, InputStream input) {
		String state = android.os.Environment.getExternalStorageState();
		if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			File xdirectory = new File(Const.APP_DIR);
			File xfile = new File(xdirectory, fileName);
			if (!isInsideDir(xdirectory, xfile)) {
				return;
			}
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(xfile);
				byte[] b = new byte[2048];
				int j = 0;
				while ((j = input.read(b)) != -1) {
					fos.write(b, 0, j);
				}
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Log.i("tag", "NO SDCard.");
		}
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String target = file.getCanonicalPath();
			// A separator is appended to the base before the prefix test, so a sibling directory
			// sharing the prefix is rejected. Example: base /x/video rejects /x/videos/a.mp4 and
			// accepts /x/video/a.mp4. A path that cannot be resolved also returns false.
			return target.startsWith(base.endsWith(File.separator) ? base
					: base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Downloads on a worker thread. The result is -1 when the file has been fetched or was already
	 * present, and null on any failure.
	 */
	private class DownloaderTask extends
			AsyncTask<String, Integer, Integer> {

		public DownloaderTask() {

		}

		/**
		 * Actual download method.
		 */
		@Override
		protected Integer doInBackground(String... params) {
			String url = params[0];
			// Example: a URL ending in "=a%20b.mp4" gives "a b.mp4". With no "=" in the URL,
			// lastIndexOf returns -1 and the whole URL becomes the name.
			String fileName = url.substring(url.lastIndexOf("=") + 1);
			fileName = URLDecoder.decode(fileName);
			File directory = new File(Const.APP_DIR);
			File file = new File(directory, fileName);
			// A decoded name that resolves outside APP_DIR, such as one containing "../", ends the
			// task with null before any request is sent.
			if (!isInsideDir(directory, file)) {
				return null;
			}
			// An existing file counts as done and is not fetched again.
			if (file.exists()) {
				return -1;
			}

			try {
				// 构造 HTTPClient 的实例
				HttpClient httpClient = new DefaultHttpClient();
				// 创建 GET 方法的实例
				HttpGet getMethod = new HttpGet(url);
				// 打开连接并发送 GET 请求
				HttpResponse res = httpClient.execute(getMethod);
				// Any status other than 200 returns null without reading the body.
				if (HttpStatus.SC_OK == res.getStatusLine().getStatusCode()) {
					// 获取返回的数据
					HttpEntity entity = res.getEntity();
					InputStream input = entity.getContent();
					long lenghtOfFile = entity.getContentLength();
					long total = 0;
					// 将文件写入SD卡
					String state = android.os.Environment
							.getExternalStorageState();
					if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
						File xdirectory = new File(Const.APP_DIR);
						File xfile = new File(xdirectory, fileName);
						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(xfile);
							byte[] b = new byte[1024 * 2];
							int j = 0;

							while ((j = input.read(b)) != -1) {
								total += j;
								fos.write(b, 0, j);
								// Example: 1,048,576 bytes of 4,194,304 gives 25. When the server
								// sends no length, getContentLength() returns -1 and no
								// percentage is shown.
								if (lenghtOfFile > 0)
									publishProgress((int) ((total * 100) / lenghtOfFile));
							}
							fos.flush();
							fos.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							input.close();
							return null;
						} catch (IOException e) {
							e.printStackTrace();
							// 不完整的文件不留下，下次重新下载
							xfile.delete();
							fos.close();
							input.close();
							return null;
						}
					}
					// The input is closed here on the success path, and also when storage is not
					// mounted, in which case nothing was written.
					input.close();
				} else {
					return null;
				}

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			return -1;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			setDownProgress("已下载" + progress[0] + "%");
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// finishDown runs whatever the result, so a file that now exists replaces the button
			// with the player; on failure the button stays and shows the error text.
			finishDown();
			// Only null is treated as an error; a failed write returns null too.
			if (null == result) {
				MiuiToast.makeText(VedioHtmlActivity.this, "连接错误！请稍后再试！", true)
						.show();
				String fh = "视频下载开小差了，请稍后再次尝试！<br/>如有问题请反馈给客服:<br/>QQ：123456789";
				down.setText(Html.fromHtml(fh));
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, replacing the button label.
			setDownProgress("开始下载...");
		}

	}

}
