/*
 * A ListView with one header that can't be selected, holding a progress bar and a text. Dragging
 * down far enough while the top of the list shows calls the listener once and switches the header
 * to its loading text. The owner must call onRefreshComplete when loading ends; until then
 * mRefreshing blocks any new pull.
 */
package cn.com.welrovel.translate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.welrovel.translate.R;

/**
 * 在顶部下拉加载更多的ListView。只加一个头部，所以第k条数据在列表中的位置是k+1
 */
public class CustomListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	// 下拉超过这个距离(dp)才加载
	private static final int PULL_DISTANCE_DP = 50;

	private OnRefreshListener mRefreshListener;
	private ProgressBar mProgress;
	private TextView mLoadMore;
	private float mStartY;
	private boolean mPulled; // 这次按下后已经触发过
	private boolean mRefreshing;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = LayoutInflater.from(context).inflate(R.layout.listfooter_more, this, false);
		mProgress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
		mLoadMore = (TextView) header.findViewById(R.id.load_more);
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	/**
	 * 加载结束，头部恢复原样
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
		mProgress.setVisibility(View.GONE);
		mLoadMore.setText("下拉加载更多");
	}

	// 在分发处看手势，条目先接住按下事件时也能看到
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			mPulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Converted from dp to pixels by screen density, so 50 dp at density 2.0 is 100 px.
			float distance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
			// mPulled allows one call per touch and is reset on ACTION_DOWN. A first visible
			// position of 0 means the header row is the first item on screen.
			if (!mPulled && !mRefreshing && getFirstVisiblePosition() == 0
					&& ev.getY() - mStartY > distance) {
				mPulled = true;
				mRefreshing = true;
				mProgress.setVisibility(View.VISIBLE);
				mLoadMore.setText("正在加载...");
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh();
				}
			}
			break;
		}
		// Always passes the event on, so normal scrolling and item taps keep working during a
		// pull.
		return super.dispatchTouchEvent(ev);
	}
}
