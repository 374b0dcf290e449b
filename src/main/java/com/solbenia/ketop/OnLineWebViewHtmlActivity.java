/*
 * Shows a web page in a full-screen WebView with JavaScript on and zoom off. When the network is
 * available it loads the URL from the "tourl" intent extra and installs MyWebViewClient; otherwise
 * it loads a bundled offline page. MyWebViewClient keeps link clicks inside the view and drives a
 * spinner dialog through showProgressDialog and closeProgressDialog. The field mDialog is the
 * state these share: it is null whenever no dialog is up. Two static helpers read a file into
 * bytes and decode a downsampled Bitmap, with the sample size chosen from the file's size.
 */
package com.solbenia.ketop;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solbenia.ketop.http.NetWorkHelper;
import com.solbenia.ketop.util.SharedPreferencesUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class OnLineWebViewHtmlActivity  extends  MenuActicity{
	 private WebView webView;
	 /**
	  * Spinner shown while a page loads. It is null whenever no dialog is showing, and
	  * showProgressDialog relies on that to avoid stacking dialogs.
	  */
	 private  ProgressDialog  mDialog;
	 public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.initThemes();
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		this.setContentView(R.layout.webview_no_title);
	    webView = (WebView) this.findViewById(R.id.MyWebWiew);
	    webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);   
	    webView.requestFocusFromTouch();                        
	    WebSettings webSettings = webView.getSettings(); 
	    webSettings.setTextSize(WebSettings.TextSize.LARGER); 
	    webSettings.setBuiltInZoomControls(false);
	    webSettings.setSupportZoom(false);
	    webSettings.setUseWideViewPort(true);
	    webSettings.setLoadWithOverviewMode(true);
	    webSettings.setJavaScriptEnabled(true);    
	    webSettings.setJavaScriptCanOpenWindowsAutomatically(true); 
	   
	    webView.getSettings().setDefaultTextEncodingName("UTF-8"); 
	    // Theme 1, which is also the default when nothing is stored, gives a white background; any
	    // other stored value gives dark gray.
	    int ithemes=SharedPreferencesUtils.getPrefInt(this,"themes_type" , 1);
  	    if(ithemes==1) webView.setBackgroundColor(Color.WHITE);
  	    else webView.setBackgroundColor(Color.DKGRAY);
	    boolean isnet=NetWorkHelper.isNetworkAvailable(this);
	    if(isnet==true){
	    	String url = this.getIntent().getStringExtra("tourl");
	    	webView.loadUrl(url);
	    	// The client is installed only on this branch, so the offline page never shows the
	    	// spinner.
	    	webView.setWebViewClient(new MyWebViewClient());
	    }else{
	    	webView.loadUrl("file:///android_asset/aboutus/nonet.html"); 
	    }

	 }
	 public class MyWebViewClient extends WebViewClient {  
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) { 
	            // Loading the URL in this same view and returning true keeps navigation inside
	            // this WebView instead of handing the link to another app.
	            view.loadUrl(url);  
	            return true;  
	        }  
	        @Override
	        public void onPageStarted(WebView view, String url, Bitmap favicon) {  
	        	showProgressDialog();
	        }  
	        @Override
	        public void onPageFinished(WebView view, String url) {
	        	closeProgressDialog();
	        } 
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				closeProgressDialog();
			} 
	 }
	 public void share(View view){
			this.shareScreenShot(view); 
  }
	 /**
	  * Removes this activity from the ApplicationEx activity manager before finishing it.
	  */
	 public void myback() {
		ApplicationEx application = (ApplicationEx) getApplication();
		application.getActivityManager().popActivity(this); 
		this.finish();
	}	
	/**
	 * Sizes the buffer from file.length() and fills it with one read. It throws IOException for a
	 * missing file or a directory, or when that read returns a count different from the length.
	 * The finally block closes the stream on both the success path and the throwing path.
	 */
	public static byte[] fileToBytes(File file)throws IOException {
	    if (!file.exists() || file.isDirectory()) {
	        throw new IOException("File not found:" + file.getName());
	    }
	    long len = file.length();
	    byte[] raw = new byte[(int) len];
	    BufferedInputStream in = null;
	    try {
	        in = new BufferedInputStream(new FileInputStream(file));
	        int r = in.read(raw);
	        if(r != len) {
	            throw new IOException("Can 't read  all," + r + "!=" + len);
	        }
	    } finally {
	        if (in != null) in.close();
	    }
	    return raw;
	}

	/**
	 * Decodes the whole file with a sample size from getFitSize. For example, a 100 KB file gives
	 * inSampleSize 4, so the decoder shrinks each dimension. Any exception is printed and null is
	 * returned, so callers must check for null.
	 */
	public static  Bitmap ZipImage(String imagePath) {
		BitmapFactory.Options ops = new BitmapFactory.Options();
		File imageFile = new File(imagePath);
		Bitmap bm = null;
		try {
			byte[] imgData = fileToBytes(imageFile);
			ops.inSampleSize = getFitSize(imgData.length);
			// Gives the decoder a 16 KB scratch buffer.
			ops.inTempStorage = new byte[16 * 1024];
			bm = BitmapFactory.decodeByteArray(imgData, 0, imgData.length, ops);
		}
		catch(Exception e) {
		e.printStackTrace();
		}
		return bm;
	}
	//根据图片文件的大小计算inSampleSize的大小
	public static int getFitSize(int length) {
		// Thresholds are in bytes: under 20 KB gives 1 (full size), under 50 KB gives 2, under 300
		// KB gives 4, under 800 KB gives 6, under 1 MB gives 8, and anything larger gives 10. For
		// example, 500 KB returns 6.
		int value;
		if (length < 20 * 1024)
			value = 1;
		else if (length < 50 * 1024)
			value = 2;
		else if (length < 300 * 1024)
			value = 4;
		else if (length < 800 * 1024)
			value = 6;
		else if (length < 1024 * 1024)
			value = 8;
		else
			value = 10;
		return value;
	} 
	   //显示Loading
	private void showProgressDialog(){
	   // A dialog is created only when none exists, so repeated onPageStarted calls still show a
	   // single spinner.
	   if(mDialog==null){
		   mDialog = new ProgressDialog(this);  
	       mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
	       mDialog.setMessage("正在加载 ，请等待..."); 
	       mDialog.setIndeterminate(false);  
	       mDialog.setCancelable(true);  
	       mDialog.setCanceledOnTouchOutside(false);  
	       // Back can cancel the dialog but a touch outside cannot. Clearing the field on dismiss
	       // lets a later page start show a fresh dialog.
	       mDialog.setOnDismissListener(new OnDismissListener(){
	    	   public void onDismiss(DialogInterface dialog) {
	    		   mDialog=null;
	    	   }   
	       }); 
	       mDialog.show(); 
	   }
	}
	private void closeProgressDialog(){
		 // The null check makes this a no-op when the user already cancelled the dialog or when no
		 // page start showed one.
		 if(mDialog!=null){
			 mDialog.dismiss();    
			 mDialog=null;
		 }
	}
}
