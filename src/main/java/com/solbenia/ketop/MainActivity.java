/*
 * Builds the main screen as a row of equally weighted buttons above one content frame, and a
 * button press swaps that tab's layout into the frame. The starting tab comes from the "toindex"
 * extra and defaults to Const.main_jiakao. Only that tab loads data. A background thread fetches
 * the article list through RequestCacheUtil and parses it with Gson. Back on the UI thread it
 * replaces the contents field that row clicks read and fills the list with the titles. The
 * remaining public methods take the clicked View and open other screens with fixed extras.
 */
package com.solbenia.ketop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solbenia.ketop.bean.Content;
import com.solbenia.ketop.http.RequestCacheUtil;
import com.solbenia.ketop.util.Const;
import com.solbenia.ketop.view.MiuiToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：驾考、我的、圈子三个标签，toindex 选择显示的标签
 */
public class MainActivity extends MenuActicity {
	/**
	 * Index i here pairs with PAGES[i], so both arrays must keep the same length and order.
	 */
	private static final int[] TABS = { R.string.jiakao, R.string.myinfo, R.string.quanzi };
	private static final int[] PAGES = { R.layout.fragment_contents, R.layout.myinfo, R.layout.head_shequ };
	private FrameLayout framecontent;
	/**
	 * Starts empty and is replaced only after a successful load, so a row click always indexes the
	 * items whose titles are on screen.
	 */
	private List<Content> contents = new ArrayList<Content>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme and the no-title feature must both be applied before setContentView; the
		// window feature cannot be requested after the content is set.
		initThemes();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		setMyHeadTitle(getString(R.string.app_name));
		framecontent = (FrameLayout) findViewById(R.id.framecontent);
		LinearLayout tabStrip = (LinearLayout) findViewById(R.id.tabStrip);
		for (int i = 0; i < TABS.length; i++) {
			final int index = i;
			Button tab = new Button(this);
			tab.setText(TABS[i]);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
			// A width of 0 with weight 1 splits the strip evenly among the buttons.
			tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		// The extra must be a valid index into TABS and PAGES; for example 1 shows the myinfo
		// layout.
		showTab(getIntent().getIntExtra("toindex", Const.main_jiakao));
	}

	private void showTab(int index) {
		// Clearing first leaves exactly one page in the frame, and inflating with the frame as
		// parent attaches the new page at once.
		framecontent.removeAllViews();
		getLayoutInflater().inflate(PAGES[index], framecontent);
		if (index == Const.main_jiakao) {
			loadContents();
		}
	}

	/**
	 * 驾考页的文章列表，在后台线程读取
	 */
	private void loadContents() {
		// The list is looked up inside the page just inflated, so this must run after showTab has
		// put the jiakao layout in the frame.
		final ListView list = (ListView) framecontent.findViewById(R.id.list_view);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MainActivity.this, ContentDetailActivity.class);
				// The position maps straight into contents because the adapter was built from the
				// same items in the same order. Content is Serializable through BaseShare, which
				// lets it travel as an extra.
				intent.putExtra("content", contents.get(position));
				startActivity(intent);
			}
		});
		new Thread() {
			@Override
			public void run() {
				try {
					// Requests page 1 with 7 items. The true flag lets a cached body stand in when
					// the request fails.
					String outstr = RequestCacheUtil.getRequestContent(MainActivity.this,
							Const.pindaocontentlist + "?pdid=" + Const.cpindao + "&psize=7&page=1", "json", "list", true);
					final List<Content> items = new Gson().fromJson(outstr, new TypeToken<List<Content>>() {
					}.getType());
					runOnUiThread(new Runnable() {
						public void run() {
							// A null parse result leaves the previous list and adapter as they
							// were.
							if (items != null) {
								contents = items;
								List<String> titles = new ArrayList<String>();
								for (Content item : items) {
									titles.add(item.getTitle());
								}
								list.setAdapter(new ArrayAdapter<String>(MainActivity.this, R.layout.contentitem, R.id.title, titles));
							}
						}
					});
				} catch (Exception e) {
					// Any failure, network or parsing, ends in the server-upgrade toast instead of
					// a crash. The toast is posted to the UI thread because this code runs on the
					// worker thread.
					runOnUiThread(new Runnable() {
						public void run() {
							MiuiToast.makeText(MainActivity.this, "应用服务器在升级中，请稍后再试!", true).show();
						}
					});
				}
			}
		}.start();
	}

	public void share(View view) {
		shareApp(view);
	}

	public void toBaike(View view) {
		Intent intent = new Intent(this, BaikeListActivity.class);
		intent.putExtra("pindao", 1);
		intent.putExtra("pindaoTitle", "车型参数");
		startActivity(intent);
	}

	public void toVedio(View view) {
		Intent intent = new Intent(this, VedioHtmlActivity.class);
		intent.putExtra("pathPage", "vedio/kemu2.html");
		intent.putExtra("headTitle", "科目二视频教学");
		intent.putExtra("vedio_file", "kemu2.mp4");
		startActivity(intent);
	}

	public void toThemes(View view) {
		openActivity(ChgThemesActivity.class);
	}

	public void toShop(View view) {
		openActivity(ShopActivity.class);
	}

	public void toQuanzi(View view) {
		Intent intent = new Intent(this, OnLineWebViewHtmlActivity.class);
		intent.putExtra("tourl", Const.urlbase);
		startActivity(intent);
	}
}
