/*
 * ListView with pull-to-refresh at the top and load-more at the bottom, driven entirely from
 * onTouchEvent. Dragging at the top grows the header content's height by half the finger distance.
 * Releasing past the header threshold sets the refreshing flag and calls onRefresh. Dragging up at
 * the last row grows the footer's bottom padding in the same way. Releasing past the footer
 * threshold, or tapping the footer, calls onLoadMore. Callers end each phase with stopRefresh or
 * stopLoadMore; until then the flags block repeated callbacks.
 */
package com.peldevik.seebaby.playVideo.ListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView。头部(xlistview_header)的可见高度随手指下拉增长，
 * 超过60dp松开即进入刷新状态并回调onRefresh；底部(xlistview_footer)在setPullLoadEnable(true)后加入，
 * 点击或在底部上拉超过50dp松开回调onLoadMore。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	private static final float OFFSET_RATIO = 2f; // 头部/底部只随手指移动距离的一半拉伸

	private IXListViewListener mListener;
	/**
	 * Last raw Y of the current gesture; -1 means no gesture is in progress, and up or cancel
	 * reset it to -1.
	 */
	private float mLastY = -1;

	// 头部
	private View mHeaderView;
	private LinearLayout mHeaderContent; // 高度即头部的可见高度
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	private int mHeaderHeight; // 刷新的阈值：头部内容的高度60dp
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private View mFooterView;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private int mFooterPull = 0; // 在底部上拉的距离
	private int mFooterDelta; // 加载更多的阈值：50dp
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Thresholds in pixels. For example, at density 2.0 a refresh needs a header taller than
		// 120 px, and load-more needs a pull of more than 100 px.
		mHeaderHeight = (int) (60 * density);
		mFooterDelta = (int) (50 * density);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = (LinearLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		// The header starts collapsed to zero height.
		setHeaderHeight(0);
		setHeaderState(STATE_NORMAL);
		addHeaderView(mHeaderView);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer is only built here; setPullLoadEnable is what adds it to the list.
		setFooterState(STATE_NORMAL);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	/** 开启时加入底部，关闭时移除 */
	public void setPullLoadEnable(boolean enable) {
		// The enabled flag tracks whether the footer is attached, so a repeated call with the same
		// value adds or removes nothing.
		if (enable && !mEnablePullLoad) {
			addFooterView(mFooterView);
		} else if (!enable && mEnablePullLoad) {
			removeFooterView(mFooterView);
		}
		mEnablePullLoad = enable;
	}

	/** 结束刷新，头部收起 */
	public void stopRefresh() {
		// Does nothing unless a refresh is running, so extra calls are harmless.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
			setHeaderState(STATE_NORMAL);
		}
	}

	/** 结束加载更多，底部恢复 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/** 头部显示的上次刷新时间 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Handles a move that arrives without a down this view saw, so the first delta is zero
		// rather than measured from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header stretches only when the first row is showing and either the header is
			// already open or the finger moves down. The height grows by half the delta, so a 30
			// px move down adds 15 px. A move up shrinks the height, and setHeaderHeight keeps it
			// at zero or more.
			if (getFirstVisiblePosition() == 0 && mEnablePullRefresh
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 顶部下拉：拉伸头部
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RATIO));
				if (!mPullRefreshing) {
					// While a refresh runs, the hint keeps its loading text.
					setHeaderState(getHeaderHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
				}
				// Keeps the list pinned to the top, so the drag opens the header instead of
				// scrolling the rows.
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading
					&& getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				// 底部上拉：拉伸底部
				mFooterPull = Math.max(0, mFooterPull - (int) (deltaY / OFFSET_RATIO));
				// The pull grows as the finger moves up; for example, a delta of -40 adds 20 px.
				// Moving back down takes pull away, never below zero. The pull is shown as the
				// footer's bottom padding.
				mFooterView.setPadding(0, 0, 0, mFooterPull);
				setFooterState(mFooterPull > mFooterDelta ? STATE_READY : STATE_NORMAL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// The header release is only handled while the first row is visible.
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& getHeaderHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				// 刷新中停在阈值高度，否则收起
				setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
			}
			if (mFooterPull > 0) {
				// The load decision is taken before the pull is reset to zero.
				boolean load = mFooterPull > mFooterDelta;
				mFooterPull = 0;
				mFooterView.setPadding(0, 0, 0, 0);
				if (load) {
					startLoadMore();
				} else {
					setFooterState(STATE_NORMAL);
				}
			}
			break;
		}
		// Always passes the event on, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Blocks a second load while one is pending, such as a footer tap during a pulled load.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		// Read back from the layout params that setHeaderHeight writes; the constructor sets the
		// height to 0 first, so this is always a pixel count.
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// The header content's parent must be a LinearLayout for this cast to succeed.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		if (state == STATE_NORMAL) {
			mHeaderHint.setText("下拉刷新");
		} else if (state == STATE_READY) {
			mHeaderHint.setText("松开刷新数据");
		} else {
			mHeaderHint.setText("正在加载...");
		}
	}

	private void setFooterState(int state) {
		// Outside loading, the footer's progress bar is GONE and takes no space, while the
		// header's is INVISIBLE and keeps its place.
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_NORMAL) {
			mFooterHint.setText("查看更多");
		} else if (state == STATE_READY) {
			mFooterHint.setText("松开载入更多");
		} else {
			mFooterHint.setText("正在加载...");
		}
	}
}
