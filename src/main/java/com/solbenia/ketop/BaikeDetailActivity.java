/*
 * Shows one encyclopedia-style entry passed in as a serialized Baike under the intent extra
 * "baike". onCreate configures a WebView, renders the entry's HTML content in it, fills in the
 * title and a random view count, and uses the entry's type as the header title. share creates one
 * ShareAppPopupWindow bound to that same entry on the first tap and reuses it afterwards. myback
 * removes the activity from the application's activity stack before finishing. The static
 * fileToBytes, ZipImage and getFitSize helpers form a separate chain that reads an image file into
 * memory and decodes it at a downsampling factor based on file size.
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

import com.solbenia.ketop.bean.Baike;
import com.solbenia.ketop.util.SharedPreferencesUtils;
import com.solbenia.ketop.view.ShareAppPopupWindow;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BaikeDetailActivity extends MenuActicity{
	private ShareAppPopupWindow sharePopupWindow;
	private WebView mycontent;
	private TextView title;
	private TextView seenum;
	private Baike baike;
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initThemes();
		// The window feature has to be requested before setContentView, because Android rejects
		// feature requests once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.baikedetail);
		this.loadAdBanner();
		mycontent = (WebView) findViewById(R.id.mycontent);
		
		mycontent.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		mycontent.requestFocusFromTouch();
		WebSettings webSettings = mycontent.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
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
		 // Every field displayed below is read from this object, so the extra must be present when
		 // the activity starts.
		 baike = (Baike)getIntent().getSerializableExtra("baike");
	
		mycontent.loadData(baike.getContent(), "text/html; charset=UTF-8", null);
		title = (TextView) findViewById(R.id.title);
		seenum = (TextView) findViewById(R.id.seenum);
		
		title.setText(baike.getTitle());
		
		// Math.random() is in [0,1), so the ceiling is a double from 1.0 to 10.0 and prints with a
		// decimal; for example, 0.63 gives "7.0万次浏览". The value has no link to the entry.
		seenum.setText(Math.ceil(Math.random() * 10) + "万次浏览");
		this.setMyHeadTitle(baike.getType());
	}


	
	public void share(View view) {
		// The popup is built once, so repeated taps show the same window for the same entry.
		if (sharePopupWindow == null) {
			sharePopupWindow = new ShareAppPopupWindow(this, 2, baike);
		}
		sharePopupWindow.showAtLocation((View) BaikeDetailActivity.this.findViewById(R.id.toshare), Gravity.BOTTOM | Gravity.CENTER, 10, 10);
	}

	@Override
	public void myback() {
		ApplicationEx shapp = (ApplicationEx) this.getApplication();
		shapp.getActivityManager().popActivity(this);
		this.finish();
	}

	
	/**
	 * Sizes the buffer from file.length() and fills it with a single read call. If that call
	 * returns fewer bytes than the length, an IOException reports both counts. The finally block
	 * closes the stream whether or not the read succeeds.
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
			// Larger files get a larger sample size; for example, 100,000 bytes maps to 4, which
			// asks the decoder for about a quarter of the width and height.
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
	 * example, 10,000 gives 1, 60,000 gives 4, and anything from 1048576 upward gives 10.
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
