/*
 * Builds a bottom share window whose buttons send fixed or caller-supplied links to QQ friends,
 * Qzone, Weixin chats and the Weixin timeline. Each constructor inflates a layout, wires one click
 * listener per button and then sets up the window and its tap-to-dismiss rule. QQ and Qzone clicks
 * build a Bundle and pass it to doShareToQQ or doShareToQzone, which post to the main handler,
 * lazily create the Tencent instance kept in MyActivity, add 4 to a stored score and start the
 * share. Weixin clicks build a SendMessageToWX request and hand it to the per-window IWXAPI.
 */
package com.solbenia.ketop.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solbenia.ketop.MyActivity;
import com.solbenia.ketop.R;
import com.solbenia.ketop.bean.BaseShare;
import com.solbenia.ketop.umeng.ThreadManager;
import com.solbenia.ketop.util.BitmapUtil;
import com.solbenia.ketop.util.Const;
import com.solbenia.ketop.util.SharedPreferencesUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class ShareAppPopupWindow extends PopupWindow{
	
	public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	/**
	 * Compared with getWXAppSupportAPI() on the timeline button: a lower value shows a toast and
	 * sends nothing.
	 */
	private static final int WEIXIN_TIMELINE_SUPPORTED_VERSION = 0x21020001;

	/**
	 * Listener for QQ friend shares; every outcome shows a toast against the window's context.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			MiuiToast.makeText(context, "不放弃不抛弃", true).show();
		}

		@Override
		public void onComplete(Object response) {
			MiuiToast.makeText(context, "恭喜已完成一次分享", true).show();
		}
		@Override
		public void onError(UiError e) {
			MiuiToast.makeText(context, "分享错误，请在社区的产品反馈吐槽一下！", true).show();
		}
	};

	/**
	 * Gets the same three toasts as qqShareListener; it is handed to shareToQzone, while the other
	 * listener goes to shareToQQ.
	 */
	IUiListener qZoneShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			MiuiToast.makeText(context, "不放弃不抛弃", true).show();
		}

		@Override
		public void onError(UiError e) {
			MiuiToast.makeText(context, "分享错误，请在社区的产品反馈吐槽一下！", true).show();
		}

		@Override
		public void onComplete(Object response) {
			MiuiToast.makeText(context, "恭喜已完成一次分享", true).show();
		}
	};
	
	/**
	 * Gives each Weixin request a transaction tag made of the type plus the current time in
	 * milliseconds. For example, "webpage" at time 1234 gives "webpage1234", and null gives
	 * "1234". Two calls in the same millisecond with the same type get the same tag.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Posts the whole share to the main handler, so the Tencent call and the score update run on
	 * that thread even if this is called from elsewhere. The Tencent instance is static on
	 * MyActivity and shared with other users of that field: it is created only when still null,
	 * using MyActivity.mAppid and this window's context. If createInstance returns null, nothing
	 * happens and no toast is shown.
	 */
	private void doShareToQzone(final Bundle params) {
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (MyActivity.mTencent == null) {
					MyActivity.mTencent = Tencent.createInstance(MyActivity.mAppid, context);
				}

				if (MyActivity.mTencent != null) {
					// The score is raised before the share starts, whatever the listener later
					// reports. For example, a stored 10 becomes 14; with no stored value it starts
					// from 0 and becomes 4.
					int igold = SharedPreferencesUtils.getPrefInt(context, Const.JIAKAO_SCORD, 0);
					igold = igold + 4;
					SharedPreferencesUtils.setPrefInt(context, Const.JIAKAO_SCORD, igold);
					MyActivity.mTencent.shareToQzone(sActivity, params, qZoneShareListener);
				}
			}
			
		});
		
	}

	/**
	 * The four buttons and two text views are looked up in the inflated layout. A missing id there
	 * would leave the field null, and the constructor fails when it sets that view's listener.
	 */
	private Button btnwxfriend, btnwxquan, btnqqzone, btnqqfriend;
	private TextView erweimainfo, myerweima;
	private View mMenuView;
	private IWXAPI weixinApi;
	/**
	 * context and sActivity both hold the activity passed to the constructor. context feeds the
	 * toasts, the preferences and Tencent creation, and sActivity is the activity given to the
	 * share calls.
	 */
	private Context context;
	
	private Activity sActivity;
	/**
	 * Same flow as doShareToQzone: it raises the same score by 4 and then calls shareToQQ with
	 * qqShareListener.
	 */
	private void doShareToQQ(final Bundle params) {
		ThreadManager.getMainHandler().post(new Runnable() {
			
			@Override
			public void run() {
				if (MyActivity.mTencent == null) {
					MyActivity.mTencent = Tencent.createInstance(MyActivity.mAppid, context);
				}

				if (MyActivity.mTencent != null) {
					int igold = SharedPreferencesUtils.getPrefInt(context, Const.JIAKAO_SCORD, 0);
					igold = igold + 4;
					SharedPreferencesUtils.setPrefInt(context, Const.JIAKAO_SCORD, igold);
					MyActivity.mTencent.shareToQQ(sActivity, params, qqShareListener);
				}
			}
		});
		
	}
	/**
	 * Builds the share window for the app itself: every button shares fixed titles and links. The
	 * type argument is not read. The activity serves as context, as the share activity and
	 * as the Weixin API host.
	 */
	public ShareAppPopupWindow(final Activity activity, int type) {
		super(activity);
		this.context = activity;
		this.sActivity = activity;
		// The Weixin API object is created anew for each window instance. Every Weixin button in
		// this window sends through it.
		weixinApi = WXAPIFactory.createWXAPI(activity, WEIXIN_APP_ID);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.share_window, null);
		btnwxfriend = (Button) mMenuView.findViewById(R.id.btnwxfriend);
		btnwxquan = (Button) mMenuView.findViewById(R.id.btnwxquan);
		btnqqzone = (Button) mMenuView.findViewById(R.id.btnqqzone);
		btnqqfriend = (Button) mMenuView.findViewById(R.id.btnqqfriend);
		erweimainfo = (TextView) mMenuView.findViewById(R.id.erweimainfo);
		myerweima = (TextView) mMenuView.findViewById(R.id.myerweima);
		btnqqzone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("type", "======发送至QQ空间");
				Bundle params = new Bundle();
				// The Qzone bundle gets req_type 0 and a list of image URLs, while the QQ friend
				// bundle gets req_type 1 and a single imageUrl string. These keys are read by the
				// Tencent SDK.
				params.putInt("req_type", 0);
				params.putString("title", "学车就用考驾照");
				params.putString("summary","考驾照神器，谁用谁知道爽！你来我在这等你！");
				params.putString("targetUrl", "http://a.app.qq.com/o/simple.jsp?pkgname=com.solbenia.jiakao");

				ArrayList<String> imageUrls = new ArrayList<String>();
				imageUrls.add("http://a.app.qq.com/o/simple.jsp?pkgname=com.solbenia.jiakao");
				params.putStringArrayList("imageUrl", imageUrls);
				doShareToQzone(params);
			}
		});
		btnqqfriend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("type", "======发送至QQ好友");
				Bundle params = new Bundle();
				params.putString("title","学车就用考驾照");
				params.putString("targetUrl", "http://a.app.qq.com/o/simple.jsp?pkgname=com.solbenia.jiakao");
				params.putString("summary","考驾照神器，谁用谁知道爽！你来我在这等你！");
				// QQ friend shares also carry appName and cflag, which the Qzone bundle does not
				// set.
				params.putString("imageUrl","http://a.app.qq.com/o/simple.jsp?pkgname=com.solbenia.jiakao");
				params.putString("appName", "考驾照");
				params.putInt("req_type",1);
				params.putInt("cflag",0x00);
				doShareToQQ(params);
			}
		});
		erweimainfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("type", "======发送至好友");
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://mp.weixin.qq.com/s?__biz=MzI5MjIxNTQxNA==&mid=504046370&idx=6&sn=d24ad07ef406f34ca6feef615cf86c0a&scene=1&srcid=06267zKn6knC5EEu0CzEbcE4";
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "有料有趣公众号敬请关注";
				msg.description = "有料有趣公众号敬请关注";
				// Only the two text-view shares attach a thumbnail, decoded from the launcher icon
				// and turned into bytes by BitmapUtil. The two button shares send none.
				Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
				msg.thumbData = BitmapUtil.bmpToByteArray(thumb, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				// This text view posts to the timeline scene without the version check that
				// btnwxquan makes first.
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				weixinApi.sendReq(req);
			}
		});
		
		myerweima.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("type", "======发送至好友");
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://mp.weixin.qq.com/s?__biz=MzI5MjIxNTQxNA==&mid=2651530217&idx=1&sn=1dc58c458a1a9db34692d662f7cb1031&scene=1&srcid=0629wmkmcpxKfd64DnlwDo4s";
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "有料有趣公众号敬请关注";
				msg.description = "有料有趣公众号敬请关注";
				msg.thumbData = BitmapUtil.bmpToByteArray(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher), true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				// Same kind of message as erweimainfo but with a different link, sent to a chat
				// session rather than the timeline.
				req.scene = SendMessageToWX.Req.WXSceneSession;
				weixinApi.sendReq(req);
			}
		});
		btnwxfriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("type", "======发送至好友");
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.solbenia.jiakao";
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "考驾照，脑洞大开值得拥有";
				msg.description = "新手指南、养护秘籍、脑洞打开的知识学习";
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				weixinApi.sendReq(req);
			}
		});

		btnwxquan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toast is shown and no request is built when the installed Weixin reports a
				// lower supported API level than the constant.
				if (weixinApi.getWXAppSupportAPI() < WEIXIN_TIMELINE_SUPPORTED_VERSION) {
					MiuiToast.makeText(activity, "微信4.2以下不支持发送至朋友圈", false).show();
				} else {
					Log.d("type", "======发送至朋友圈");
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.solbenia.jiakao";
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = "考驾照，脑洞大开值得拥有";
					msg.description = "新手指南、养护秘籍、脑洞打开的知识学习";
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					weixinApi.sendReq(req);

				}
			}
		});

		// Window setup happens after all listeners are wired, and it is identical in both
		// constructors.
		this.setContentView(mMenuView);// 设置弹出窗体的View
		this.setHeight(LayoutParams.WRAP_CONTENT);// 设置弹出窗体的高
		this.setWidth(LayoutParams.FILL_PARENT);// 设置弹出窗体的宽
		this.setFocusable(true);// 设置弹出窗体可获得焦点
		this.setAnimationStyle(R.style.AnimBottom);// 设置弹出窗体动画效果
		ColorDrawable dw = new ColorDrawable(0xb0000000);// 实例化一个ColorDrawable颜色为半透明
		this.setBackgroundDrawable(dw);// 设置弹出窗体的背景
		/**
		 * 设置触摸监听事件，点击分享栏以上的区域则消失
		 */
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The top of the share bar is read on every touch, so it follows the current
				// layout. Touch y is in mMenuView coordinates, the same space as getTop() of a
				// child laid out directly in it.
				int height = mMenuView.findViewById(R.id.sharell).getTop();
				int y = (int) event.getY();
				// Only the release of a touch is checked. For example, with the bar top at 600,
				// lifting at y 400 dismisses the window, and lifting at 700 keeps it open.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch that reaches mMenuView, including ones that
				// do not dismiss.
				return true;
			}
		});
	}
	
	
	/**
	 * Shares a specific item instead of the app: the QQ, Qzone and Weixin buttons use
	 * share.getTitle() and a link built from Const.contentdetail plus share.getId(). It uses the
	 * share_windowc layout. The two text views keep the same fixed links as the other constructor.
	 * share is only read inside the click handlers, so a null share fails at click time, not here.
	 */
	public ShareAppPopupWindow(final Activity activity, int type, final BaseShare share) {
		super(activity);
		this.context = activity;
		this.sActivity = activity;
		weixinApi = WXAPIFactory.createWXAPI(activity, WEIXIN_APP_ID);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.share_windowc, null);
		btnwxfriend = (Button) mMenuView.findViewById(R.id.btnwxfriend);
		btnwxquan = (Button) mMenuView.findViewById(R.id.btnwxquan);
		btnqqzone = (Button) mMenuView.findViewById(R.id.btnqqzone);
		btnqqfriend = (Button) mMenuView.findViewById(R.id.btnqqfriend);
		erweimainfo = (TextView) mMenuView.findViewById(R.id.erweimainfo);
		myerweima = (TextView) mMenuView.findViewById(R.id.myerweima);
		btnqqzone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("type", "======发送至QQ空间");
				Bundle params = new Bundle();
				params.putInt("req_type", 0);
				params.putString("title", share.getTitle());
				params.putString("summary","轻松学车涨知识，赚学分，学分当钱花！");
				// The link is plain concatenation: for id 42 it is Const.contentdetail followed by
				// "42". Any separator must already be part of Const.contentdetail.
				params.putString("targetUrl", Const.contentdetail+share.getId());

				ArrayList<String> imageUrls = new ArrayList<String>();
				imageUrls.add(Const.contentdetail+share.getId());
				// Qzone gets two image URLs here, the content link first and a fixed icon URL
				// second, while QQ friends get only the content link.
				imageUrls.add("http://pp.myapp.com/ma_icon/0/icon_42245519_1488380985/96");
				params.putStringArrayList("imageUrl", imageUrls);
				doShareToQzone(params);
			}
		});
		btnqqfriend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("type", "======发送至QQ好友");
				Bundle params = new Bundle();
				params.putString("title",share.getTitle());
				params.putString("targetUrl", Const.contentdetail+share.getId());
				params.putString("summary","轻松学车涨知识，赚学分，学分当钱花！");
				// The content link is reused as imageUrl, and the summary stays fixed for every
				// item.
				params.putString("imageUrl",Const.contentdetail+share.getId());
				params.putString("appName", "考驾照");
				params.putInt("req_type",1);
				params.putInt("cflag",0x00);
				doShareToQQ(params);
			}
		});
		erweimainfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("type", "======发送至好友");
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://mp.weixin.qq.com/s?__biz=MzI5MjIxNTQxNA==&mid=504046370&idx=6&sn=d24ad07ef406f34ca6feef615cf86c0a&scene=1&srcid=06267zKn6knC5EEu0CzEbcE4";
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "有料有趣公众号敬请关注";
				msg.description = "有料有趣公众号敬请关注";
				Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
				msg.thumbData = BitmapUtil.bmpToByteArray(thumb, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				weixinApi.sendReq(req);
			}
		});
		
		myerweima.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("type", "======发送至好友");
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://mp.weixin.qq.com/s?__biz=MzI5MjIxNTQxNA==&mid=2651530217&idx=1&sn=1dc58c458a1a9db34692d662f7cb1031&scene=1&srcid=0629wmkmcpxKfd64DnlwDo4s";
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "有料有趣公众号敬请关注";
				msg.description = "有料有趣公众号敬请关注";
				msg.thumbData = BitmapUtil.bmpToByteArray(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher), true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				weixinApi.sendReq(req);
			}
		});
		btnwxfriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("type", "======发送至好友");
				WXWebpageObject webpage = new WXWebpageObject();
				// Chat and timeline shares of the item build the same message, with the item's
				// title, its link and a fixed description. Only the scene and the timeline version
				// check differ.
				webpage.webpageUrl = Const.contentdetail+share.getId();
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = share.getTitle();
				msg.description = "新手指南、养护秘籍、脑洞打开的知识学习";
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				weixinApi.sendReq(req);
			}
		});

		btnwxquan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same version gate as in the first constructor, shown against the activity passed
				// in.
				if (weixinApi.getWXAppSupportAPI() < WEIXIN_TIMELINE_SUPPORTED_VERSION) {
					MiuiToast.makeText(activity, "微信4.2以下不支持发送至朋友圈", false).show();
				} else {
					Log.d("type", "======发送至朋友圈");
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = Const.contentdetail+share.getId();
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = share.getTitle();
					msg.description = "新手指南、养护秘籍、脑洞打开的知识学习";
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					weixinApi.sendReq(req);

				}
			}
		});

		// From here to the end, the window setup and dismiss-on-tap logic repeat the first
		// constructor line for line. A change to one copy must be made to both.
		this.setContentView(mMenuView);// 设置弹出窗体的View
		this.setHeight(LayoutParams.WRAP_CONTENT);// 设置弹出窗体的高
		this.setWidth(LayoutParams.FILL_PARENT);// 设置弹出窗体的宽
		this.setFocusable(true);// 设置弹出窗体可获得焦点
		this.setAnimationStyle(R.style.AnimBottom);// 设置弹出窗体动画效果
		ColorDrawable dw = new ColorDrawable(0xb0000000);// 实例化一个ColorDrawable颜色为半透明
		this.setBackgroundDrawable(dw);// 设置弹出窗体的背景
		/**
		 * 设置触摸监听事件，点击分享栏以上的区域则消失
		 */
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Depends on the share_windowc layout having a view with id sharell. Without it,
				// findViewById returns null and the first touch throws.
				int height = mMenuView.findViewById(R.id.sharell).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// As above, all touches are consumed, so taps above the bar dismiss the window and
				// touches on the bar go no further than mMenuView.
				return true;
			}
		});
	}
}
