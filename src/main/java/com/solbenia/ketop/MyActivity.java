/*
 * Static holder for a process-wide Tencent instance and the QQ app id copied from the share
 * window.
 */
package com.solbenia.ketop;

import com.solbenia.ketop.view.ShareAppPopupWindow;
import com.tencent.tauth.Tencent;

/**
 * QQ 分享所用的实例，由分享窗口创建
 */
public class MyActivity {
	public static Tencent mTencent;
	public static String mAppid = ShareAppPopupWindow.QQ_APP_ID;
}
