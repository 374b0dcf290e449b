/*
 * Prize-draw screen whose tip line is rewritten by a Runnable that reposts itself on the
 * main-thread Handler. Each run switches the text colour between red and blue. On runs where ischg
 * is set, it also builds a new message from a random number and the score stored under
 * Const.JIAKAO_SCORD. The loop starts 10 ms after onCreate and stops when onDestroy removes the
 * callback.
 */
package com.solbenia.ketop;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solbenia.ketop.util.Const;
import com.solbenia.ketop.util.SharedPreferencesUtils;

import java.util.Random;

public class ZhuanPanActivity extends MenuActicity {
	/**
	 * Set whenever the colour turns red, so the text is rebuilt on the following run.
	 */
	private boolean ischg = true;
	private boolean isRed = false;
	private TextView tipinfo;
	private Random random;
	private final Handler handler = new Handler();
	// 每4秒轮换一次中奖提示文字及其颜色
	Runnable runnable = new Runnable() {

		@Override
		public void run() {

			if (ischg) {
				int x = random.nextInt(1000);
				// Keeps the number within 100..999. Example: 42 becomes 142, while 560 stays as it
				// is.
				if (x < 100)
					x += 100;
				int igold = SharedPreferencesUtils.getPrefInt(ZhuanPanActivity.this,
						Const.JIAKAO_SCORD, 0);
				// The score only swaps which prize goes with even and odd numbers. Example: 142
				// with a score of 20 shows the 10 元 text, and with a score of 0 the 5 元 text.
				if (igold != 0) {
					if (x % 2 == 0) {
						tipinfo.setText("QQ尾号：**" + x + "抽得10元手机充值卡！\n您当前" +
								igold + "学分");
					} else {
						tipinfo.setText("QQ尾号：**" + x + "抽得5个元手机充值卡！\n您当前" + igold
								+ "学分");
					}
				} else {
					if (x % 2 == 0) {
						tipinfo.setText("QQ尾号：**" + x + "抽得5元手机充值卡！\n您当前" +
								igold + "学分");
					} else {
						tipinfo.setText("QQ尾号：**" + x + "抽得10元手机充值卡！\n您当前" + igold
								+ "学分");
					}
				}
				ischg = false;
			}
			// Traced from the start: run 1 builds text and turns red, run 2 builds text and turns
			// blue, run 3 only turns red, and run 4 builds text and turns blue. So from run 2 on
			// the text changes every 8 seconds while the colour changes every 4.
			if (isRed) {
				isRed = false;
				tipinfo.setTextSize(17);
				tipinfo.setTextColor(Color.BLUE);
			} else {
				isRed = true;
				tipinfo.setTextSize(17);
				ischg = true;
				tipinfo.setTextColor(Color.RED);
			}
			// Reposts itself every 4 seconds until onDestroy removes it.
			handler.postDelayed(this, 4000);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zhuan);
		// 设置标题
		setMyHeadTitle("学分抽奖");
		tipinfo = (TextView) findViewById(R.id.tipinfo);
		random = new Random();
		handler.postDelayed(runnable, 10);
	}

	@Override
	protected void onDestroy() {
		// Removing the pending runnable ends the loop, which would otherwise keep running and
		// holding this activity after it is destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	public void share(View view) {

		shareScreenShot(view);
	}

	@Override
	public void myback() {
		this.finish();
	}
}
