/*
 * Launch screen that fades the layout in and then opens MainActivity on the first three starts, as
 * counted in preferences. On later starts it shows a splash ad instead, and dismissing the ad or
 * getting no ad leads to MainActivity. Before either path, onCreate starts two background
 * requests. jihuo sends the device IMEI once per install and stores the returned "jid". initGuwen
 * uses a stored jid to fetch and cache the "guwen" JSON. Ad dismissals and clicks go through
 * jiluAd, which updates the "opennum" and "adnum" counters.
 */
package com.solbenia.ketop;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solbenia.ketop.bean.WebResult;
import com.solbenia.ketop.http.RequestCacheUtil;
import com.solbenia.ketop.util.CommonUtil;
import com.solbenia.ketop.util.Const;
import com.solbenia.ketop.util.SharedPreferencesUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends MenuActicity {
	private Handler mHandler = new Handler();
	private String jid = null;
	/**
	 * Launch counter read from and written back to the "fristload" preference; stored values 0 to
	 * 2 select the animation path.
	 */
	private int fristload = 0;
	private int opennum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise Android throws when the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(this, R.layout.start_activity, null);
		setContentView(view);
		// 设置SDK调试模式
		MobclickAgent.setDebugMode(false);

		MobclickAgent.openActivityDurationTrack(false);

		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		jihuo();
		initGuwen();
		// 前三次启动只播放渐变动画，之后改为展示开屏广告
		fristload = SharedPreferencesUtils.getPrefInt(this, "fristload", 0);
		// Example: a stored count of 2 becomes 3 and takes the animation path; on the next start 3
		// fails the test and the ad is loaded instead.
		if (fristload < 3) {
			fristload++;
			SharedPreferencesUtils.setPrefInt(this, "fristload", fristload);
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.alpha);
			view.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

					// Posting defers goHome to a later turn of the message loop, after this
					// animation callback has returned.
					mHandler.postDelayed(new Runnable() {
						public void run() {
							goHome();
						}

					}, 1);

				}
			});
		} else {
			loadSplashAd();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashActivity");
		MobclickAgent.onPause(this);

	}

	/**
	 * 进入主程序页
	 */
	private void goHome() {
		openActivity(MainActivity.class);
		defaultFinish();
	}

	private void loadSplashAd() {
		FrameLayout container = (FrameLayout) this
				.findViewById(R.id.splash_container);
		// The ad renders into splash_container; the screen only moves on when the ad is dismissed
		// or none is available, so a click records the visit but leaves the screen in place.
		new SplashAD(this, container, Const.APPID, Const.SplashPosID,
				new SplashADListener() {
					@Override
					public void onADDismissed() {
						jiluAd(true);
						goHome();
					}

					@Override
					public void onNoAD(int errorCode) {
						goHome();
					}

					@Override
					public void onADPresent() {

					}

					@Override
					public void onADClicked() {
						jiluAd(true);
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the user cannot leave the splash while the animation or ad is
		// running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void jihuo() {
		int jihuo = SharedPreferencesUtils.getPrefInt(SplashActivity.this,
				"jihuo", 0);
		if (jihuo == 0) {

			new Thread() {
				public void run() {
					try {

						// The flag is set before the request, so the request is attempted only
						// once per install even if it throws or returns nothing.
						SharedPreferencesUtils.setPrefInt(SplashActivity.this,
								"jihuo", 1);
						// The IMEI is appended as the idinfo query parameter; a null or empty
						// reply stores nothing.
						String outstr = RequestCacheUtil.getRequestContent(
								SplashActivity.this, Const.jhApp + "?idinfo="
										+ CommonUtil.getIMEI(SplashActivity.this),
								"json", "list", true);
						if (null != outstr && !outstr.equals("")) {
							Gson json = new GsonBuilder().serializeNulls()
									.create();
							WebResult wr = json.fromJson(outstr,
									WebResult.class);
							if (wr != null) {
								// The reply's data field becomes the stored jid, which initGuwen
								// and jiluAd read on later calls.
								String jid = wr.getData();
								SharedPreferencesUtils.setPrefString(
										SplashActivity.this, "jid", jid);
							}
						}

					} catch (Exception e) {
						mHandler.sendEmptyMessage(1);
						e.printStackTrace();
					}

				};
			}.start();
		}

	}

	private void initGuwen() {
		// jihuo's thread may still be running, so on a first launch this may find no jid yet and
		// skip the fetch.
		jid = SharedPreferencesUtils.getPrefString(this, "jid", null);
		if (jid != null) {
			new Thread() {
				public void run() {
					try {

						String outstr = RequestCacheUtil.getRequestContent(
								SplashActivity.this, Const.getGuwen + "?jid="
										+ jid, "json", "list", true);
						// Only a non-empty reply overwrites the cached "guwen" string, so a failed
						// fetch keeps the previous value.
						if (null != outstr && !outstr.equals("")) {

							SharedPreferencesUtils.setPrefString(
									SplashActivity.this, "guwen", outstr);

						}

					} catch (Exception e) {
						mHandler.sendEmptyMessage(1);
						e.printStackTrace();
					}
				};
			}.start();
		}
	}

	/**
	 * 广告激活记录
	 * 
	 * @param isad
	 */
	private void jiluAd(boolean isad) {
		opennum = SharedPreferencesUtils.getPrefInt(this, "opennum", 0);
		int jihuo = SharedPreferencesUtils.getPrefInt(SplashActivity.this,
				"jihuo", 0);
		jid = SharedPreferencesUtils.getPrefString(SplashActivity.this, "jid",
				null);

		// Every call increments opennum by one. adnum is set to 1 only when the call concerns an
		// ad, the jihuo flag is set and a jid has been stored. Example: with jihuo 1 and no jid,
		// opennum goes from 4 to 5 and adnum is left unchanged.
		if (isad && jihuo != 0 && jid != null) {
			SharedPreferencesUtils.setPrefInt(this, "opennum", opennum + 1);
			SharedPreferencesUtils.setPrefInt(this, "adnum", 1);
		} else {
			SharedPreferencesUtils.setPrefInt(this, "opennum", opennum + 1);
		}
	}

}
