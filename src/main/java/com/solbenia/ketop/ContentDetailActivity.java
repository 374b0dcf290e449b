/*
 * Shows one article passed in as a serialized Content under the intent extra "content". onCreate
 * sets up a WebView with zoom and JavaScript and renders the article's HTML on a background that
 * matches the theme. It also fills in the title, the formatted creation time, an optional hot
 * badge and a random view count. The header title comes from the article's pdid, with one fixed
 * label for each value from "1" to "6". share builds one ShareAppPopupWindow for this article and
 * reuses it, and myback removes the activity from the application's activity stack before
 * finishing. fileToBytes, ZipImage and getFitSize are standalone static helpers that read an image
 * file and decode it downsampled by file size.
 */
package com.solbenia.ketop;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.TextView;

import com.solbenia.ketop.bean.Content;
import com.solbenia.ketop.util.DateUtil;
import com.solbenia.ketop.util.SharedPreferencesUtils;
import com.solbenia.ketop.view.ShareAppPopupWindow;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The lint suppression covers View.setBackground, which needs API level 16.
 */
@SuppressLint("NewApi")
public class ContentDetailActivity extends MenuActicity {
	private WebView mycontent;
	private TextView title;
	private TextView createTime;
	private TextView toptype;
	private TextView seenum;
	private  ShareAppPopupWindow  sharePopupWindow;
	private Content content;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initThemes();
		// The window feature has to be requested before setContentView, because Android rejects
		// feature requests once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.contentdetail);
		this.loadAdBanner();
		mycontent = (WebView) findViewById(R.id.mycontent);
		mycontent.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		mycontent.requestFocusFromTouch();
		WebSettings webSettings = mycontent.getSettings();

		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);

		// 设置是否支持在WebView应用程序加载支持视口的HTML元标记，或使用宽视口模式；
		// 默认false，不支持；设置为true，支持视图的html meta标签或使用wide viewport；
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// 设置WebView是否运行执行javascript脚本.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultFontSize(45);
		// 设置WebView是否使用Javascript打开新的窗口.
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		 webSettings.setDisplayZoomControls(false);
		// A stored value of 1 gives a white page behind the HTML; any other value, such as 2,
		// gives dark gray.
		int ithemes = SharedPreferencesUtils.getPrefInt(this, "themes_type", 1);
		if (ithemes == 1) {
			mycontent.setBackgroundColor(Color.WHITE);
		} else {
			mycontent.setBackgroundColor(Color.DKGRAY);
		}
		// onCreate reads every displayed field from this object, so the extra must be present when
		// the activity starts.
		content = (Content) this.getIntent().getSerializableExtra("content");
		mycontent.loadData(content.getContent(), "text/html; charset=UTF-8", null);
		title = (TextView) findViewById(R.id.title);
		createTime = (TextView) findViewById(R.id.createTime);
		toptype = (TextView) findViewById(R.id.toptype);
		seenum = (TextView) findViewById(R.id.seenum);
		
		title.setText(content.getTitle());
		createTime.setText(DateUtil.formatDate(content.getCreateTime()));
		// The hot badge is set only when toptype is non-null and equals 0; any other value leaves
		// the view's default background.
		if(content.getToptype()!=null){
			if(content.getToptype().intValue()==0){
				toptype.setBackground(getResources().getDrawable(R.drawable.toutiao__ic_hot));
			}
		}
		
		
		
		// Math.random() is in [0,1), so the ceiling is a double from 1.0 to 10.0 and prints with a
		// decimal; for example, 0.21 gives "3.0万次浏览".
		seenum.setText(Math.ceil(Math.random() * 10) + "万次浏览");
		// Each pdid from "1" to "6" selects a fixed header title; any other value leaves the
		// header unchanged.
		if(content.getPdid().equals("1")){
			this.setMyHeadTitle("科目一秘籍");
		}
		if(content.getPdid().equals("2")){
			this.setMyHeadTitle("科目二秘籍");
		}
		
		if(content.getPdid().equals("3")){
			this.setMyHeadTitle("科目三秘籍");
		}
		if(content.getPdid().equals("4")){
			this.setMyHeadTitle("科目四秘籍");
		}
		if(content.getPdid().equals("5")){
			this.setMyHeadTitle("驾考秘籍");
		}
		
		if(content.getPdid().equals("6")){
			this.setMyHeadTitle("实用驾驶技巧");
		}
		
	}


	
	public void share(View view) {
		// The popup is built once, so repeated taps show the same window for the same article.
		if(sharePopupWindow ==null){
			sharePopupWindow =new ShareAppPopupWindow(this,2,content);
		}
		sharePopupWindow .showAtLocation((View) ContentDetailActivity.this.findViewById(R.id.toshare), Gravity.BOTTOM|Gravity.CENTER, 10, 10);
	}

	@Override
	public void myback() {
		// Removes this activity from the application's own stack before finishing, so that stack
		// and the screens on display stay in step.
		ApplicationEx shapp = (ApplicationEx) this.getApplication();
		shapp.getActivityManager().popActivity(this);
		this.finish();
	}

	
	/**
	 * Sizes the buffer from file.length() and fills it with a single read call. If that call
	 * returns fewer bytes than the length, an IOException reports both counts. The stream is
	 * closed in every case.
	 */
	public static byte[] fileToBytes(File file) throws IOException {
		if (!file.exists() || file.isDirectory()) {
			throw new IOException("File not found:" + file.getName());
		}
		long len = file.length();
		byte raw[] = new byte[(int) len];
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(file));
			int r = in.read(raw);
			if (r != len)
				throw new IOException("Can 't read  all," + r + "!=" + len);
		} finally {
			if (in != null)
				in.close();
		}
		return raw;
	}

	/**
	 * Returns null when reading or decoding fails, because every exception is caught and only
	 * printed.
	 */
	public static android.graphics.Bitmap ZipImage(String imagePath) {
		android.graphics.BitmapFactory.Options ops = new android.graphics.BitmapFactory.Options();
		File imageFile = new File(imagePath);
		android.graphics.Bitmap bm = null;
		try {
			byte[] imgData = fileToBytes(imageFile);
			int size = imgData.length;
			// A larger file gets a larger sample size; for example, 500,000 bytes maps to 6.
			ops.inSampleSize = getFitSize(size);
			
			ops.inTempStorage = new byte[16 * 1024];
			bm = android.graphics.BitmapFactory.decodeByteArray(imgData, 0, imgData.length, ops);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bm;
	}
	/**
	 * Picks a sample size from thresholds at 20480, 51200, 307200, 819200 and 1048576 bytes. For
	 * example, 30,000 gives 2, 900,000 gives 8, and anything from 1048576 upward gives 10.
	 */
	public static int getFitSize(int length) {
		int sk = 1;
		if (length < 20480) {
			sk = 1;
		} else if (length < 51200) {
			sk = 2;
		} else if (length < 307200) {
			sk = 4;
		} else if (length < 819200) {
			sk = 6;
		} else if (length < 1048576) {
			sk = 8;
		}else{
			sk = 10;
		}
		return sk;
	}
	
	
	

}
