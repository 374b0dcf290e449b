/*
 * Shows a paged list of entries for one channel, whose id and title come from the launching
 * intent. onLoadMore fetches the next page on a background thread, parses the JSON into the shared
 * imList field and posts a code to mHandler. The handler runs on the UI thread, appends the page
 * to both items_list and the adapter, and then stops the list's loading indicators. initListView
 * requests the first page when it finishes, and later pages load when the user pulls up. Tapping a
 * row opens BaikeDetailActivity with that entry, while row thumbnails load asynchronously and are
 * matched back to their ImageView by tag.
 */
package com.solbenia.ketop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solbenia.ketop.bean.Baike;
import com.solbenia.ketop.http.ImageUtil;
import com.solbenia.ketop.http.RequestCacheUtil;
import com.solbenia.ketop.util.Const;
import com.solbenia.ketop.view.MiuiToast;
import com.solbenia.ketop.xwiget.XListView;
import com.solbenia.ketop.xwiget.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 百科技巧入口列表
 */
public class BaikeListActivity extends MenuActicity implements IXListViewListener {
	/**
	 * Holds the same entries in the same order as the adapter's own list. The click handler
	 * indexes this list while the adapter draws from its copy, so the two must stay in step.
	 */
	private  List<Baike> items_list = new ArrayList<Baike>();
	private MyAdapter mAdapter;
	private Handler mHandler;
	private LayoutInflater mInflater; 
	protected XListView listview;
	/**
	 * The next page to request; it advances only after a page parses to a non-null list.
	 */
	private int page = 1;
	private int psize = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.contenlist);
		// Defaults to 7 when the extra is absent, and in either case replaces the field
		// initializer of 1.
		pindao = getIntent().getIntExtra("pindao", 7);
		pindaoTitle = getIntent().getStringExtra("pindaoTitle");
		this.setMyHeadTitle(pindaoTitle);
		initListView();
	}
	public void share(View view) {
		this.shareApp(view);
	}
	private int pindao = 1;
	private String pindaoTitle="车型参数";
	private void initListView() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Code 0 means a page arrived, 1 means the request or parsing threw, and 2 means
				// the response was empty. Every code ends in onLoad, so the loading footer stops
				// in each case.
				switch (msg.what) {
				case 0:
					// The worker thread writes imList before it sends code 0, so the page is
					// complete by the time this runs on the UI thread.
					if (imList != null) {
						items_list.addAll(imList);
						mAdapter.appendToList(imList);
					}
					break;
				case 1:
					MiuiToast.makeText(BaikeListActivity.this, "应用服务器在升级中，请稍后再试!", true).show();
					break;
				case 2:
					MiuiToast.makeText(BaikeListActivity.this, "并报主公，没有获取到更多的信息!", true).show();
					break;
				default:
					break;
				}
				onLoad();
			}
		};
		mInflater = getLayoutInflater();
		listview = (XListView) findViewById(R.id.list_view);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false); 

		listview.setXListViewListener(this);
		mAdapter = new MyAdapter();
		mAdapter.appendToList(items_list);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent().setClass(BaikeListActivity.this, BaikeDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Shifts the row position down by one, so the first list position maps to no
				// entry; for example, a tap on position 1 opens items_list[0].
				Baike baike = items_list.get(position-1);
				Bundle bundle = new Bundle();
				bundle.putSerializable("baike", baike);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		
		});
		// Requests page 1 only after the adapter and listener are in place, so the first result
		// has somewhere to go.
		onLoadMore();
	}

	/**
	 * 停止刷新,加载
	 */
	protected void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}

	private List<Baike> imList = null;
	@Override
	public void onLoadMore() {
		
		// The network call and JSON parsing run off the UI thread, and results reach the views
		// only through mHandler messages.
		new Thread() {
			@Override
			public void run() {
				// Cleared first so that a failed or empty fetch leaves nothing for the handler to
				// append.
				imList = null;
				String outstr;
				try {
					// The query carries the channel id, page size and current page; the first
					// request for the default channel uses bkid=7&psize=7&page=1.
					outstr = RequestCacheUtil.getRequestContent(BaikeListActivity.this, Const.pindaobaikelist + "?bkid="+pindao+"&psize="+psize+"&page="+page,
							"json", "list" ,true);
					if (outstr == null || outstr.equals("")) {
						mHandler.sendEmptyMessage(2);
					} else {
						Gson json = new Gson();
						imList = json.fromJson(outstr,
								new TypeToken<List<Baike>>() {
								}.getType());
						// If Gson yields null, no message is sent and page keeps its value.
						if (imList != null) {
							page++;
							mHandler.sendEmptyMessage(0);
						}

					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(1);
					e.printStackTrace();
				}

			}
		}.start();
	}


	@Override
	public void onRefresh() {
		// Pull-to-refresh is disabled in initListView, so this only resets the indicators.
		onLoad();
	}

	class MyAdapter extends BaseAdapter {
		List<Baike> mList = new ArrayList<Baike>();
		public MyAdapter() {
		}
		/**
		 * A null list is ignored; otherwise the items are appended at the end and the list
		 * redraws.
		 */
		public void appendToList(List<Baike> lists) {
			if (lists != null) {
				mList.addAll(lists);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Baike item = mList.get(position);
			ViewHolder holder = null;
			// Rows are recycled: a new row is inflated with a ViewHolder stored as its tag, and a
			// reused row takes its holder back from that tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = BaikeListActivity.this.mInflater.inflate(R.layout.baikeitem, null);

				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.headimg = (ImageView) convertView.findViewById(R.id.headimg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(item.getTitle());
			
			
			if (item.getHeadimg() != null) {
				// The full URL is the image base plus the entry's headimg value, and the loaded
				// bitmap comes back through thumbnailCallback.
				ImageUtil.setThumbnailView(Const.baikeimgurl +item.getHeadimg(), holder.headimg,
						BaikeListActivity.this, thumbnailCallback, false);
			} else {
				// 复用的行不留上一条的图片
				holder.headimg.setImageDrawable(null);
				// Clearing the tag means a late thumbnail callback for this row's previous image
				// can no longer find this view and overwrite it.
				holder.headimg.setTag(null);
				// The placeholder is a drawable named "car" followed by Const.getRamdom8(). If no
				// drawable has that name, getIdentifier returns 0, which removes the background.
				holder.headimg.setBackgroundResource(BaikeListActivity.this.getResources().getIdentifier("car" + Const.getRamdom8(), "drawable", getPackageName()));
			}

			return convertView;
		}

	}

	ImageUtil.ImageCallback thumbnailCallback = new ImageUtil.ImageCallback() {
		@Override
		public void loadImage(Bitmap bitmap, String imagePath) {
			try {
				// Finds the view whose tag equals the image path. If that row has scrolled away or
				// been reused, the lookup gives null, and the resulting NullPointerException is
				// caught and logged instead of setting the bitmap.
				ImageView img = (ImageView) BaikeListActivity.this.listview.findViewWithTag(imagePath);
				img.setImageBitmap(bitmap);
			} catch (NullPointerException e) {
				Log.e("error", "ImageView = null");
			}
		}
	};

	static class ViewHolder {
		public ImageView headimg;
		public TextView title;
	}
}
