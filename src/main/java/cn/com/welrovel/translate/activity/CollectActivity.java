/*
 * Shows the user's saved translations as an expandable list: one group per saved source text,
 * holding a single child with its result. A long press on an entry copies it or removes it.
 * doSomething asks the base class to run load in the background with the user id read from
 * preferences. load either fetches the collection through GetCollectProtocol or, when the popup
 * has set isDeleteCollect, deletes one entry through DeleteCollectProtocol. Both paths send their
 * list and visibility changes to the main thread, where parentAll, the list shared with the
 * adapter, is edited just before notifyDataSetChanged.
 */
package cn.com.welrovel.translate.activity;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.bean.DataStrId;
import cn.com.welrovel.translate.bean.MyGroupChild;
import cn.com.welrovel.translate.bean.MyGroupParent;
import cn.com.welrovel.translate.net.protocol.DeleteCollectProtocol;
import cn.com.welrovel.translate.net.protocol.GetCollectProtocol;
import cn.com.welrovel.translate.util.DateUtil;
import cn.com.welrovel.translate.util.UIUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CollectActivity extends BaseActivity {

	private ExpandableListView elvMyCollect;
	private ImageView ivBack;//返回键
	/***************** 收藏结果显示 ******************/
	private List<MyGroupParent> parentAll; // 所有展示的数据
	private MyExpandableListViewAdapter adapter;
	private TextView tvCollectEmpty;
	
	private PopupWindow mPopupWindowRight;
	private View contentView;
	private TextView tvCopy;//复制
	private TextView tvCancleCollect;//取消收藏
	
	// 用户ID
	private int userId;
	// 是否是取消收藏的删除
	private boolean isDeleteCollect;
	
	@Override
	protected void init() {
		elvMyCollect = (ExpandableListView) findViewById(R.id.elvMyCollect);
		ivBack = (ImageView) findViewById(R.id.ivBack);//返回键
		tvCollectEmpty = (TextView) findViewById(R.id.tvCollectEmpty);
		
		// With no divider and no default arrow, open or closed state is shown only by the row
		// views that getGroupView toggles.
		elvMyCollect.setDividerHeight(0);
		elvMyCollect.setGroupIndicator(null);
		// parentAll is the same list object the adapter reads, so any edit to it shows after
		// notifyDataSetChanged.
		parentAll = new ArrayList<MyGroupParent>();
		adapter = new MyExpandableListViewAdapter(this, parentAll);
		elvMyCollect.setAdapter(adapter);

		//设置长按监听
		elvMyCollect.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表位置包含展开的子项，换算成组的位置
				int groupPosition = ExpandableListView.getPackedPositionGroup(elvMyCollect.getExpandableListPosition(position));
				// get(0) relies on each group built in selectCollect holding exactly one child.
				showPopwindowRight(view,groupPosition,parentAll.get(groupPosition).getContent(),parentAll.get(groupPosition).getChild().get(0).getResult());
				
				// Returning true consumes the long click, so the release does not also open or close the group.
				return true;
			}
		});
		// Runs before doSomething sends it, as onCreate calls init first; 0 when no "Id" key is
		// stored.
		userId = sp.getInt("Id", 0);
	}

	
	// 提示弹框
	private void showPopwindowRight (View parent,int groupPosition,String content1,String content2){
		// The popup and its two text views are created once and reused; a new listener is attached
		// on every show so it carries the current group.
		if(mPopupWindowRight == null){
			contentView = LayoutInflater.from(this).inflate(R.layout.contextcopy_popup_collect, null);
			tvCancleCollect = (TextView) contentView.findViewById(R.id.tvCancleCollect);
			tvCopy = (TextView) contentView.findViewById(R.id.tvCopy);
			mPopupWindowRight = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		mPopupWindowRight.setBackgroundDrawable(new BitmapDrawable());//点击外部消失
		mPopupWindowRight.setFocusable(true);
		
		int xoff = getWindowManager().getDefaultDisplay().getWidth()/32;
		
		// The negative y offset of the row's height places the popup over the pressed row rather
		// than below it.
		mPopupWindowRight.showAsDropDown(parent,Math.abs((parent.getWidth()-mPopupWindowRight.getWidth())/2),-parent.getHeight());

		PopupWindowOnClickListener pwoc = 
				new PopupWindowOnClickListener(groupPosition,content1,content2);
		
		tvCancleCollect.setOnClickListener(pwoc);
		tvCopy.setOnClickListener(pwoc);
	}

	@Override
	protected int getContentView() {
		return R.layout.collect_activity;
	}

	@Override
	protected void doSomething() {
		// These arguments pass unchanged to load and then to the protocol constructor; the popup's
		// delete call uses the same shape, with the entry id second, which deleteCollect reads
		// back as obj[1].
		showSafe("",userId);
	}

	@Override
	protected void setListener() {
		ivBack.setOnClickListener(this);
	}

	@Override
	protected LoadResult load(final Object... obj) {
		// The flag is cleared before deleting, so the following load fetches again unless the
		// popup sets it anew.
		if(isDeleteCollect){
			isDeleteCollect = false;			
			deleteCollect(obj);
		}else{
			selectCollect(obj);
		}
		// SUCCEED is returned whatever happened; failures surface only through toasts or the empty
		// view.
		return LoadResult.SUCCEED;
	}

	private void deleteCollect(Object... obj) {
		DeleteCollectProtocol protocol = new DeleteCollectProtocol(obj);
		try {
			boolean callOK = protocol.isCallOK();
			if(callOK){
				// The id of the entry just deleted, as passed by the popup from getId.
				final String deleteID = (String) obj[1];
				// The adapter's list changes only on the main thread, right before the notify.
				UIUtils.runInMainThread(new Runnable() {
					@Override
					public void run() {
						// Only the first group with a matching id is removed; the loop stops right
						// after, so the index shift from remove never affects it.
						for (int i = 0; i < parentAll.size(); i++) {
							MyGroupParent myGroupParent = parentAll.get(i);
							if(myGroupParent.getId().equals(deleteID)){
								parentAll.remove(i);
								break;
							}
						}
						adapter.notifyDataSetChanged();
					}
				});
			}else{
				UIUtils.showToastSafe("取消收藏失败,请重新尝试");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			UIUtils.showToastSafe("取消收藏失败,请重新尝试");
		} catch (NetworkErrorException e) {
			e.printStackTrace();
			UIUtils.showToastSafe("取消收藏失败,请重新尝试");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			UIUtils.showToastSafe("取消收藏失败,请重新尝试");
		} catch (IOException e) {
			e.printStackTrace();
			UIUtils.showToastSafe("取消收藏失败,请重新尝试");
		}finally{
			// Whether the delete worked, failed or threw, the popup is closed if it is still
			// showing.
			if(mPopupWindowRight!=null){
				if(mPopupWindowRight.isShowing()){
					mPopupWindowRight.dismiss();
				}
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			onBackPressed();
			break;
		}
	}
	
	private void selectCollect(Object... obj) {
		GetCollectProtocol protocol = new GetCollectProtocol(obj);
		try {
			boolean callOK = protocol.isCallOK();
			if(callOK){
				final List<DataStrId> data = protocol.getT().getAjaxGetCollectResult().getData();
				// A null or empty list shows the empty text; anything else shows the list view.
				if(data != null && data.size() > 0){
					UIUtils.runInMainThread(new Runnable() {
						@Override
						public void run() {
							tvCollectEmpty.setVisibility(View.GONE);
							elvMyCollect.setVisibility(View.VISIBLE);
						}
					});
				}else {
					UIUtils.runInMainThread(new Runnable() {
						@Override
						public void run() {
							tvCollectEmpty.setVisibility(View.VISIBLE);
							elvMyCollect.setVisibility(View.GONE);
						}
					});
				}
				// Each returned item becomes one group holding its id, source text and input date,
				// with one child holding the translated result.
				final List<MyGroupParent> groups = new ArrayList<MyGroupParent>();
				// The null check in the loop condition makes a null data list produce no groups
				// instead of throwing.
				for (int i = 0; data != null && i < data.size(); i++) {
					DataStrId dataStrId = data.get(i);
					MyGroupParent myGroupParent = new MyGroupParent();
					myGroupParent.setId(dataStrId.getId());
					myGroupParent.setContent(dataStrId.getSource());
					myGroupParent.setTime(dataStrId.getInputDate());
					
					MyGroupChild myGroupChild = new MyGroupChild();
					myGroupChild.setResult(dataStrId.getResult());
					List<MyGroupChild> myGroupChildList =  new ArrayList<MyGroupChild>();
					myGroupChildList.add(myGroupChild);
					
					myGroupParent.setChild(myGroupChildList);
					
					groups.add(myGroupParent);
				}
				UIUtils.runInMainThread(new Runnable() {
					@Override
					public void run() {
						// Groups are appended to parentAll, which is not cleared here, on the main
						// thread right before the notify.
						parentAll.addAll(groups);
						adapter.notifyDataSetChanged();
					}
				});
			}else{
				// A call that did not succeed shows the empty text and leaves parentAll as it was.
				UIUtils.runInMainThread(new Runnable() {
					@Override
					public void run() {
						tvCollectEmpty.setVisibility(View.VISIBLE);
						elvMyCollect.setVisibility(View.GONE);
					}
				});
			}
		} catch (JSONException e) {
			// Each caught exception below gets the same treatment: the empty text shows and
			// parentAll is not changed.
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					tvCollectEmpty.setVisibility(View.VISIBLE);
					elvMyCollect.setVisibility(View.GONE);
				}
			});
		} catch (NetworkErrorException e) {
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					tvCollectEmpty.setVisibility(View.VISIBLE);
					elvMyCollect.setVisibility(View.GONE);
				}
			});
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					tvCollectEmpty.setVisibility(View.VISIBLE);
					elvMyCollect.setVisibility(View.GONE);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					tvCollectEmpty.setVisibility(View.VISIBLE);
					elvMyCollect.setVisibility(View.GONE);
				}
			});
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back starts MoreActivity and finishes this screen; the ivBack button goes the same way
		// through onClick.
		Intent intent = new Intent(this,MoreActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Reads straight from the list it is given, so its counts and rows follow parentAll's current
	 * contents.
	 */
	private class MyExpandableListViewAdapter extends BaseExpandableListAdapter{
		private List<MyGroupParent> parents;
		private LayoutInflater inflater;
		
		public MyExpandableListViewAdapter(Context context, List<MyGroupParent> parents) {
			this.parents = parents;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupParentHolder holder;
			// Rows are recycled: a view is inflated only when convertView is null, and its holder
			// is kept in the tag for reuse.
			if(convertView == null){
				holder = new GroupParentHolder();
				convertView = inflater.inflate(R.layout.mygroup_parent_item, null);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				holder.vParent = convertView.findViewById(R.id.vParent);
				convertView.setTag(holder);
			}else{
				holder = (GroupParentHolder) convertView.getTag();
			}
			// An open group shows its time and hides vParent; a closed group shows vParent and
			// hides the time.
			if(isExpanded){
				holder.tvTime.setVisibility(View.VISIBLE);
				holder.vParent.setVisibility(View.GONE);
			}else{
				holder.tvTime.setVisibility(View.GONE);
				holder.vParent.setVisibility(View.VISIBLE);
			}
			holder.tvContent.setText(parents.get(groupPosition).getContent());
			holder.tvTime.setText(DateUtil.paserTime(parents.get(groupPosition).getTime()));
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			GroupChildHolder holder;
			if(convertView == null){
				holder = new GroupChildHolder();
				convertView = inflater.inflate(R.layout.mygroup_child_item, null);
				holder.tvResult = (TextView) convertView.findViewById(R.id.tvResult);
				holder.vChild = convertView.findViewById(R.id.vChild);
				convertView.setTag(holder);
			}else{
				holder = (GroupChildHolder) convertView.getTag();
			}
			// vChild shows only under a group's last child; with one child per group, that is
			// every child row.
			if(isLastChild){
				holder.vChild.setVisibility(View.VISIBLE);
			}else{
				holder.vChild.setVisibility(View.GONE);
			}
			String result = parents.get(groupPosition).getChild().get(childPosition).getResult();
			// A null result shows a fixed placeholder instead.
			holder.tvResult.setText(result==null?"无翻译结果":result);
			return convertView;
		}

		@Override
		public int getGroupCount() {
			return parents.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return parents.get(groupPosition).getChild().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return parents.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return parents.get(groupPosition).getChild().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Taken from the collection's ID, so an opened group stays open when another is removed.
			return parents.get(groupPosition).getId().hashCode();
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids only need to be unique within their group, so the position is enough.
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// Declaring stable ids makes the list match expanded groups by getGroupId across data
			// changes.
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
	/**
	 * Caches a child row's views so recycled rows skip findViewById.
	 */
	private class GroupChildHolder {
		private TextView tvResult;
		private View vChild;
	}
	
	/**
	 * Caches a group row's views so recycled rows skip findViewById.
	 */
	private class GroupParentHolder {
		private TextView tvContent;
		private TextView tvTime;
		private View vParent;
	}
	
	/**
	 * Keeps the group index and the two texts captured at long-press time for the popup's two
	 * buttons.
	 */
	private class PopupWindowOnClickListener implements View.OnClickListener{
		private int groupPosition;
		private String content1;
		private String content2;
		
		public PopupWindowOnClickListener(int groupPosition,String content1,String content2) {
			this.groupPosition = groupPosition;
			this.content1 = content1;
			this.content2 = content2;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tvCancleCollect:
				// Must be set before showSafe queues the task, so that load takes the delete
				// branch.
				isDeleteCollect = true;
				// groupPosition is the group index captured at long-press time; the ID is read from
				// parentAll at click time.
				showSafe("",parentAll.get(groupPosition).getId());
				break;
			case R.id.tvCopy:
				ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				// Source and result are joined with " | ", so "cat" and "mao" are copied as "cat |
				// mao".
				cmb.setText(content1+" | "+content2);
				break;
			}
			// Either button closes the popup.
			if(mPopupWindowRight!=null){
				if(mPopupWindowRight.isShowing()){
					mPopupWindowRight.dismiss();
				}
			}
		}
		
	}

}
