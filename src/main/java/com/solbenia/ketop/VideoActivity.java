/*
 * Full-screen player for the downloaded video named by the "vedio_file" extra, opened from
 * VedioHtmlActivity. It starts looping playback as soon as the file is found in Const.APP_DIR, and
 * tapping the frame toggles a back button. Both that button and myback reopen VedioHtmlActivity
 * with CLEAR_TOP and the same three extras, then finish this activity, so the two screens swap
 * rather than stack.
 */
package com.solbenia.ketop;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.solbenia.ketop.util.Const;

import java.io.File;

public class VideoActivity extends MenuActicity {
	private Button backbt;
	private String pathPage;
	private String headTitle;
	private String vedio_file;
	private VideoView down_videoView;
	private FrameLayout videofl;
	/**
	 * Starts false even though initVedio shows the back button, so the first tap on the frame
	 * leaves the button visible and the second one hides it.
	 */
	private boolean isShowbt = false;

	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initThemes();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video);
		backbt = (Button) findViewById(R.id.backbt);
		videofl = (FrameLayout) findViewById(R.id.vediofl);
		down_videoView = (VideoView) findViewById(R.id.down_videoView);
		// pathPage and headTitle are not used here; they are kept only to pass back to
		// VedioHtmlActivity.
		pathPage = getIntent().getStringExtra("pathPage");
		headTitle = getIntent().getStringExtra("headTitle");
		vedio_file = getIntent().getStringExtra("vedio_file");
		backbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button does nothing when the file is missing, whereas myback always
				// returns to the page.
				if (isExistVedio()) {
					Intent intent = new Intent().setClass(VideoActivity.this,
							VedioHtmlActivity.class);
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
					if (!isShowbt) {
						isShowbt = true;
						backbt.setVisibility(View.VISIBLE);
					} else {
						isShowbt = false;
						backbt.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
		initVedio();
	}

	@Override
	public void myback() {
		Intent intent = new Intent().setClass(VideoActivity.this,
				VedioHtmlActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("pathPage", pathPage);
		intent.putExtra("headTitle", headTitle);
		intent.putExtra("vedio_file", vedio_file);
		startActivity(intent);
		finish();
	}

	private void initVedio() {
		// Unlike the page screen, playback starts at once here; without the file the view stays as
		// laid out and nothing plays.
		if (isExistVedio()) {
			down_videoView.setVisibility(View.VISIBLE);
			backbt.setVisibility(View.VISIBLE);
			MediaController mc = new MediaController(VideoActivity.this);
			down_videoView.setMediaController(mc);
			down_videoView.setVideoURI(Uri.parse(Const.APP_DIR + "/"
					+ vedio_file));
			down_videoView
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {

							mp.setLooping(true);

						}
					});
			down_videoView.requestFocus();
			down_videoView.start();
		}

	}

	private File vfile = null;

	private boolean isExistVedio() {
		// The same cached-File check as in VedioHtmlActivity: the File is rebuilt when it is unset
		// or the file was deleted.
		if (vfile == null || !vfile.exists()) {
			vfile = new File(Const.APP_DIR + "/" + vedio_file);
			if (!vfile.exists()) {
				return false;
			}
		}
		return true;
	}

}
