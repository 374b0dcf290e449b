/*
 * ListView with an inflated header, showing a hint and the last refresh time, and a footer that
 * starts load-more. A load starts either when the footer is clicked or when scrolling reaches the
 * last item. It starts only if pull-load is enabled, no load is running and a listener is set. The
 * caller must call stopLoadMore when its data arrives so that the next load can start. mEndCount
 * remembers the item total at the last scroll-triggered load, so the same list end fires only
 * once; nothing here calls onRefresh.
 */
package com.solbenia.ketop.xwiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solbenia.ketop.R;

/**
 * 带头部与底部的列表：滑到底部或点击底部时加载更多
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private View mFooterView;
	private TextView mFooterHint;
	private View mFooterProgress;
	private IXListViewListener mListViewListener;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private int mEndCount;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// Passing false keeps the header out of item clicks, but it still takes position 0, so the
		// adapter's first item sits at list position 1.
		addHeaderView(header, null, false);
		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Registers through super so that the list's own scroll callbacks drive load-more.
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部放在最后
		addFooterView(mFooterView, null, false);
		// The footer is added just before this call, so the adapter is wrapped together with it.
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		// Hides only the header's content; the header row itself stays in the list.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Disabling both blocks loads and hides the footer.
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
	}

	public void stopLoadMore() {
		// The guard means a stop with no load running leaves the footer as it is.
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void startLoadMore() {
		// These checks allow only one load at a time; repeated footer clicks or scroll events
		// during a load do nothing.
		if (mEnablePullLoad && !mPullLoading && mListViewListener != null) {
			mPullLoading = true;
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_header_hint_loading);
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Worked case: with 1 header, 1 footer and 7 rows, totalItemCount is 9. Once the last position
	 * is visible and mEndCount is not 9, it records 9 and loads. When 2 more rows arrive the total
	 * becomes 11, so reaching the end loads again. A list with only header and footer never
	 * triggers a load.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 有数据且底部已显示，同样条数只加载一次
		if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != mEndCount) {
			mEndCount = totalItemCount;
			startLoadMore();
		}
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
