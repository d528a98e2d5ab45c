/*
 * Runs a chat-style screen where the user sends photos to be translated, and the recognized source
 * text and its translation come back as replies. A camera shot or a gallery pick goes through
 * CompressActivity, is Base64-encoded, appended as a right-side image row and uploaded through
 * load. The id the server returns joins translateDatas. A background loop polls every ten seconds
 * with those ids and turns each answer into a left-side text row. Push broadcasts, history paging
 * and favorites also go through load, which picks its work from flags set just before showSafe is
 * called.
 */
package cn.com.welrovel.translate.activity;

import android.accounts.NetworkErrorException;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.bean.ChatMessage;
import cn.com.welrovel.translate.bean.DataStrId;
import cn.com.welrovel.translate.bean.MessageAsk;
import cn.com.welrovel.translate.bean.MessageExtras;
import cn.com.welrovel.translate.bean.TranCacheMessage;
import cn.com.welrovel.translate.net.protocol.CollectProtocol;
import cn.com.welrovel.translate.net.protocol.HistoryProtocol;
import cn.com.welrovel.translate.net.protocol.MessageAskProtocol;
import cn.com.welrovel.translate.net.protocol.PictureTranslateProtocol;
import cn.com.welrovel.translate.util.ApkInstaller;
import cn.com.welrovel.translate.util.DateUtil;
import cn.com.welrovel.translate.util.ExampleUtil;
import cn.com.welrovel.translate.util.FileToByte;
import cn.com.welrovel.translate.util.GPSUtil;
import cn.com.welrovel.translate.util.HttpUtil;
import cn.com.welrovel.translate.util.ImagesTools;
import cn.com.welrovel.translate.util.JSONUtils;
import cn.com.welrovel.translate.util.LogUtils;
import cn.com.welrovel.translate.util.UIUtils;
import cn.com.welrovel.translate.view.CustomListView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

/**
 * 图片翻译页面
 */
public class PictureTranslateActivity extends BaseActivity {
	/**
	 * Sent as the message-type argument of every image upload, both from onActivityResult and from
	 * the retry listener.
	 */
	private static final String	CHAT_TYPE_IMAGE			= "图片";

	/**
	 * Request codes for startActivityForResult. A gallery pick and a camera shot both lead to
	 * CompressActivity under FLAG_COMPRESS_PIC, and only that result starts an upload.
	 */
	private static final int			FLAG_CHOOSE_IMG			= 5;									//选择相册图片
	private static final int			FLAG_CHOOSE_PHONE			= 6;									//手机拍照
	private static final int			FLAG_MODIFY_FINISH		= 7;									//裁剪
	private static final int			FLAG_COMPRESS_PIC			= 8;

	public static final String	IMAGE_PATH				= "LOTO_PIC";

	/**
	 * Camera output lands in FILE_PIC_SCREENSHOT, a folder under LOTO_PIC on external storage that
	 * onClick creates on demand before each capture.
	 */
	public static final File		FILE_SDCARD				= Environment.getExternalStorageDirectory();
	public static final File		FILE_LOCAL				= new File(FILE_SDCARD, IMAGE_PATH);
	public static final File		FILE_PIC_SCREENSHOT	= new File(FILE_LOCAL, "images/screenshots");

	//保存拍照图片的文件名
	private static String		localTempImageFileName	= "";

	private ImageLoader		imageLoader				= ImageLoader.getInstance();
	private DisplayImageOptions	options;																		//image

	/**
	 * The single list behind the adapter. Right-side entries are images and left-side entries are
	 * source/translation pairs. Every addChatListView overload writes here, and the adapter
	 * positions used by updateView sit one above the indexes into this list.
	 */
	private List<ChatMessage>		chatList;
	private MessageListAdapter		adapter;

	private String						time						= null;										//时间

	/**
	 * Latest fix written by MyLocationListener. Both stay 0.0 until a fix arrives, and both are
	 * sent with every image upload.
	 */
	private double						longitude; 																	// 经度
	private double						latitude; 																	// 纬度
	private String						loginName;
	private ImageView					ivBack;
	private ImageView					ivMenu;
	private ImageView					ivPhotograph;

	private ImageView					ivPhotoS;

	private CustomListView			answerListView;																// 数据列表

	/**
	 * Makes the first load call fetch the first history page. After that, load is steered by the
	 * other flags.
	 */
	private boolean					isFirst						= true;

	/**
	 * Ids of uploaded images whose translations have not arrived yet. The poll thread joins them
	 * into its query. An id leaves only when an answer for this user with that id is received.
	 */
	private volatile List<String>	translateDatas				= new LinkedList<String>();
	private volatile List<String>	listAnswerData				= new LinkedList<String>();

	/**
	 * Keeps the poll loop alive. onDestroy clears it, so the loop ends once its current ten-second
	 * sleep is over.
	 */
	private boolean					isKejian					= true;

	/**
	 * Message kinds as the code uses them. LEFT rows show the source and translated text with
	 * speak buttons; RIGHT rows show the sent image with its progress and error icons.
	 */
	private static final int		CHAT_MSG_TYPE_LEFT		= 0;											// 消息类型:左边-未读
	private static final int		CHAT_MSG_TYPE_RIGHT		= 1;											// 消息类型:右边-已读

	private int							userId;
	private String						headIconStr;
	private Bitmap						headBitmap;

	private View						contentView;
	private TextView					tvContentCopyLeft;
	private PopupWindow				mPopupWindowLeft;
	private static final int		SEND_MSG_OK				= 0;
	private static final int		SEND_MSG_ERROR			= 1;

	/**
	 * Upload states stored in ChatMessage.loadType and mapped to progress-bar and error-icon
	 * visibility. Any other value leaves the views as they were inflated.
	 */
	private static final int		LOAD_OK					= 1;
	private static final int		LOAD_ERROR				= 2;
	private static final int		LOAD_LOADING			= 3;

	/**
	 * One-shot flags consumed by load together with isCollect and isGetTranslationbyId. Each is
	 * set just before showSafe and cleared when load takes its branch.
	 */
	private boolean					isLoadMore;

	private boolean					isCollect;


	public static final String		MESSAGE_RECEIVED_ACTION	= "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String		KEY_TITLE					= "title";
	public static final String		KEY_MESSAGE					= "message";
	public static final String		KEY_EXTRAS					= "extras";
	/**
	 * True only between onResume and onPause of this screen.
	 */
	public static boolean			isForeground				= false;

	/**
	 * Created and registered in init, unregistered in onDestroy.
	 */
	private MessageReceiver			mMessageReceiver;
	private boolean					isGetTranslationbyId;

	/**
	 * Holds the speech rate, pitch, volume and stream settings that setParam reads before each
	 * playback.
	 */
	private SharedPreferences		mSharedPreferences;								// 缓存

	ApkInstaller						mInstaller;

	private Toast						mToast;

	/**
	 * Next history page to request on pull-to-refresh. It starts at 2 because doSomething already
	 * asked for page 1 with five items. It is decremented when a page comes back empty, so the
	 * same page is asked for again.
	 */
	private int count=2;
	
	/**
	 * Adapter over the same list object as chatList, so rows added by addChatListView show up
	 * after notifyDataSetChanged even without setMessages.
	 */
	public class MessageListAdapter extends BaseAdapter {

		private LayoutInflater		inflater;
		private int						type;
		private MyImageViewOnClick		myImageViewOnClick;
		private MyErrorImageViewOnClick	myErrorImageViewOnClick;
		private ViewGroup				parent;

		/** 图片下载监听 **/
		private ImageLoadingListener				animateFirstListener	= new AnimateFirstDisplayListener();

		/** 上下文 **/
		private Context							context;

		/** 消息对象数组 **/
		public List<ChatMessage>				messages;
		private ListView							adapterList;

		public MessageListAdapter(Context context, List<ChatMessage> messages) {
			this.context = context;
			this.messages = messages;
		}

		public MessageListAdapter(Context context, List<ChatMessage> messages, ListView adapterList) {
			this.context = context;
			this.messages = messages;
			this.adapterList = adapterList;
		}

		public int getType() {
			return type;
		}

		/**
		 * Records the state and repaints the row at adapter position postion. postion is one above
		 * the index into messages.
		 */
		public void setType(int type, int postion) {
			this.type = type;
			updateView(postion, type);
		}

		/**
		 * 获取消息对象数组
		 * 
		 * @return
		 */
		public List<ChatMessage> getMessages() {
			return messages;
		}

		/**
		 * 设置消息对象数组
		 */
		public void setMessages(List<ChatMessage> messages) {
			this.messages = messages;
		}

		/**
		 * 刷新数据方法
		 * 
		 * @param messages
		 */
		public void refreshList(List<ChatMessage> messages) {
			this.messages = messages;
			// 通知ListView刷新
			this.notifyDataSetChanged();
			// 刷新的时候为了防止ListView画面迁移动，跳转到最后一行数据
			adapterList.setSelection(messages.size() - 1);
		}

		/**
		 * listivew刷新部分数据方法
		 * 
		 * @param itemIndex
		 * @param type
		 */
		public void updateView(int itemIndex, int type) {
			// 得到第一个可显示控件的位置，
			int visiblePosition = answerListView.getFirstVisiblePosition();
			// Example: with five messages and the newest just uploaded, itemIndex is 5 and
			// messages.get(4) is changed. The row view is the list child at 5 minus the first
			// visible position. If it is null the row is off screen: only the stored loadType
			// changes, and getView applies it when the row is drawn.
			ChatMessage chatMessage = messages.get(itemIndex - 1);//这边减一的原因是刷新列表第一个item消失掉了
			chatMessage.setLoadType(type);
			// 得到要更新的item的view
			View view = answerListView.getChildAt(itemIndex - visiblePosition);
			// 只有在可见区域才更新
			if (view != null) {
				ViewHolder holder = (ViewHolder) view.getTag();
				LogUtils.d("messages.size() === " + messages.size());
				LogUtils.d("itemIndex === " + itemIndex);

				LogUtils.i("类型是多少呢???? === " + type);

				// The row's progress and error views are looked up again from the row view before
				// updateData sets their visibility.
				holder.pbWait = (ProgressBar) view.findViewById(R.id.pbWait);
				holder.ivError = (ImageView) view.findViewById(R.id.ivError);
				updateData(itemIndex, holder, chatMessage, type);
			}
		}

		/**
		 * Applies the state to the views, then writes the already-changed message back into the
		 * same slot, itemIndex - 1.
		 */
		private void updateData(int itemIndex, ViewHolder holder, ChatMessage chatMessage, int type) {
			switch (type) {
			case LOAD_OK:
				holder.pbWait.setVisibility(View.GONE);
				holder.ivError.setVisibility(View.GONE);
				break;
			case LOAD_ERROR:
				holder.pbWait.setVisibility(View.GONE);
				holder.ivError.setVisibility(View.VISIBLE);
				break;
			case LOAD_LOADING:
				holder.pbWait.setVisibility(View.VISIBLE);
				holder.ivError.setVisibility(View.GONE);
				break;

			default:
				break;
			}
			messages.set(itemIndex - 1, chatMessage);//这边减一的原因是刷新列表第一个item消失掉了
		}

		@Override
		public int getCount() {
			// A null list reports zero rows.
			return null == messages ? 0 : messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a fresh row view on every call and ignores convertView. The layout and the
		 * listeners that get bound depend on the message type, and the message's stored load state
		 * decides which icon shows.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			this.parent = parent;
			// These listeners capture this row's path, id and position at bind time. A later
			// insert at the head of the list only reaches them after the row is rebuilt.
			myImageViewOnClick = new MyImageViewOnClick(messages.get(position).getPath(), messages.get(position).getId());
			myErrorImageViewOnClick = new MyErrorImageViewOnClick(messages.get(position).getPath(), position);
			ViewHolder holder = null;
			View view = null;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			LogUtils.d("messages.size() === " + messages.size());
			ChatMessage message = messages.get(position);

			// 每次都重新创建item视图
			holder = new ViewHolder();
			if (message.getMsgType() == CHAT_MSG_TYPE_LEFT) {
				view = inflater.inflate(R.layout.chat_item_left, null);
				holder.chatContext = (TextView) view.findViewById(R.id.chatContext);
				holder.chatContext2 = (TextView) view.findViewById(R.id.chatContext2);
				holder.chatLeftPlayVoice = (Button) view.findViewById(R.id.chatLeftPlayVoice);
				holder.chatLeftPlayVoice2 = (Button) view.findViewById(R.id.chatLeftPlayVoice2);
				holder.rlChatContent = (LinearLayout) view.findViewById(R.id.rlChatContent);
			} else {
				view = inflater.inflate(R.layout.chat_item_right, null);
				holder.pbWait = (ProgressBar) view.findViewById(R.id.pbWait);
				holder.ivError = (ImageView) view.findViewById(R.id.ivError);
				holder.ivChatImage = (ImageView) view.findViewById(R.id.ivChatImage);
			}

			holder.chatIcon = (ImageView) view.findViewById(R.id.chatIcon);
			holder.datetime = (TextView) view.findViewById(R.id.datetime);
			holder.chatLeftPlayVoice = (Button) view.findViewById(R.id.chatLeftPlayVoice);
			holder.relativeLayout2 = (RelativeLayout) view.findViewById(R.id.relativeLayout2);
			view.setTag(holder);

			holder.datetime.setText(message.getTime());

			if (message.getMsgType() != CHAT_MSG_TYPE_LEFT) {
				if (headBitmap != null) {
					holder.chatIcon.setImageBitmap(headBitmap);
				}
				LogUtils.i("messages.get(position).getPath() 图片地址  ===== " + "file://"
								+ messages.get(position).getPath());
				imageLoader.displayImage("file://" + messages.get(position).getPath(), holder.ivChatImage, options,
								animateFirstListener);
				holder.ivChatImage.setClickable(true);
				// Tapping the image opens the full view. Tapping the error icon uploads the same
				// file again.
				holder.ivChatImage.setOnClickListener(myImageViewOnClick);
				holder.ivError.setClickable(true);
				holder.ivError.setOnClickListener(myErrorImageViewOnClick);

			}

			switch (message.getLoadType()) {
			case LOAD_OK:
				holder.pbWait.setVisibility(View.GONE);
				holder.ivError.setVisibility(View.GONE);
				break;
			case LOAD_ERROR:
				holder.pbWait.setVisibility(View.GONE);
				holder.ivError.setVisibility(View.VISIBLE);
				break;
			case LOAD_LOADING:
				holder.pbWait.setVisibility(View.VISIBLE);
				holder.ivError.setVisibility(View.GONE);
				break;

			default:
				break;
			}
			LogUtils.d("message.getLoadType()  ===  " + message.getLoadType());

			if (message.getMsgType() == CHAT_MSG_TYPE_RIGHT) {
				if (message.isVoice()) {
					holder.relativeLayout2.setOnClickListener(new MyOnClickListener(position));
				}
			}
			if (message.getMsgType() == CHAT_MSG_TYPE_LEFT) {
				holder.chatLeftPlayVoice.setOnClickListener(new MyOnClickListener(position));
				holder.chatContext.setText(messages.get(position).getContent());
				holder.chatContext2.setText(messages.get(position).getContent2());
				// 左边喇叭点击事件
				holder.chatLeftPlayVoice.setOnClickListener(new MyLeftButtonOnClick(messages.get(position).getContent()));
				holder.chatLeftPlayVoice2.setOnClickListener(new MyLeftButtonOnClick(messages.get(position).getContent2()));

				// A long press on the text block opens the favorite popup for this message.
				holder.rlChatContent.setOnLongClickListener(new MyOnLongClickListener(messages.get(position)));
			}

			return view;
		}

		/** 长按消息弹出收藏菜单 **/
		class MyOnLongClickListener implements View.OnLongClickListener {

			private ChatMessage	msg;

			public MyOnLongClickListener(ChatMessage msg) {
				this.msg = msg;
			}

			@Override
			public boolean onLongClick(View v) {
				showPopwindowLeft(v, msg);
				// Returning true consumes the long press, so no normal click follows it.
				return true;
			}
		}

		class ViewHolder {
			/** 头像 **/
			ImageView	chatIcon;
			/** 消息内容 **/
			TextView		chatContext;

			/** 时间 **/
			TextView		datetime;
			Button		chatLeftPlayVoice, chatLeftPlayVoice2;
			ImageView	ivChatImage, ivError;
			ProgressBar	pbWait;
			RelativeLayout		relativeLayout2;
			TextView		chatContext2;
			LinearLayout		rlChatContent;
		}

		class MyOnClickListener implements View.OnClickListener {

			private int	position;

			public MyOnClickListener(int pos) {
				this.position = pos;
			}

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				default:
					break;
				}
			}
		}
	}


	private int getUpdatePostion() {
		return updatePostion;
	}

	private void setUpdatePostion(int updatePostion) {
		this.updatePostion = updatePostion;
	}

	/**
	 * Adapter position of an image being re-uploaded, set by MyErrorImageViewOnClick before
	 * showSafe. load treats 0 as no retry pending and resets the value to 0 after use.
	 */
	private int updatePostion;

	/**
	 * 定位用户
	 */
	private class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			location.getAccuracy();
			// The new coordinates go into the activity fields that every later upload reads.
			latitude = location.getLatitude();
			LogUtils.e("latitude===" + latitude);
			longitude = location.getLongitude();
			LogUtils.e("longitude===" + longitude);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}
	}

	private SpeechSynthesizer		mTts;

	private LocationManager		lm;			// 定位服务类
	private MyLocationListener	locationListener	= new MyLocationListener();
	
	/**
	 * Each pass runs on a new thread. It sends the pending ids if there are any, sleeps ten
	 * seconds, then calls itself, which starts the next thread before the current one ends. The
	 * chain stops at the first call that finds isKejian false.
	 */
	private void startPollThread() {
		if (isKejian) {
			new Thread() {
				@Override
				public void run() {
					if (translateDatas.size() > 0) {
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < translateDatas.size(); i++) {
							sb.append(translateDatas.get(i)).append(",");
						}
						// Drops the trailing comma: ids a and b become "a,b". The list is
						// non-empty here, so there is always one comma to remove.
						String ids = sb.toString().substring(0, sb.toString().length() - 1);
						// The live translateDatas list is passed in. When a request is retried,
						// addPendingIds finds every id already present, and the ids simply stay
						// queued until answers come.
						sendGetServerAnswerData(ids, translateDatas);
					}
					SystemClock.sleep(10000);
					startPollThread();
				}

			}.start();
		}
	}

	private void sendGetServerAnswerData(String data, final List<String> list) {
		// The query carries an empty tokenring, this user's id and the comma-joined ids on the
		// server's cache-message endpoint.
		String urlString = getString(R.string.serverurl) + ":20013/TranslationService/AjaxTranslator/" + "AjaxGetCacheMessage?"
						+ "tokenring=" + "" + "&visitorId=" + userId + "&actionIds=" + data;

		Log.e("FUCK2", "urlString === " + urlString);
		HttpUtil.get(urlString, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				Log.e("FUCK2", "content === " + content);
				// An empty body leaves all ids pending for the next poll.
				if (TextUtils.isEmpty(content)) {
					addPendingIds(list);
				} else {
					TranCacheMessage tcm = JSONUtils.readValue(content, TranCacheMessage.class);
					// An error value of 0 means the server handled the request. Any other value
					// keeps all ids pending.
					int error = tcm.getAjaxGetCacheMessageResult().getError();
					if (error == 0) {
						int listDataSize = tcm.getAjaxGetCacheMessageResult().getData().size();
						// Empty data means no translation is ready yet. The status only decides
						// whether the server's message is shown as a toast; both branches keep the
						// ids.
						if (listDataSize <= 0) {
							// 还没有翻译结果,稍后重新查询
							int status = tcm.getAjaxGetCacheMessageResult().getStatus();
							if (status == 5) {
								if (status != 1 || status != 0) {
									UIUtils.showToastSafe(tcm.getAjaxGetCacheMessageResult().getMessage());
								}
								addPendingIds(list);
							} else {
								addPendingIds(list);
							}

						} else {
							// 返回成功的情况
							final List<DataStrId> listAnswer = tcm.getAjaxGetCacheMessageResult().getData();
							if (listAnswer == null || listAnswer.size() == 0) {
								addPendingIds(list);
							} else {
								for (int i = 0; i < listAnswer.size(); i++) {
									// Answers for other visitors are skipped, and their ids stay
									// in the lists.
									if (listAnswer.get(i).getVisitorId() == userId) {
										final String id = listAnswer.get(i).getId();
										// The duplicate check relies on ChatMessage equality. An
										// answer already in chatList is not added again, but its
										// id is still removed from the pending lists below.
										boolean contains = chatList.contains(new ChatMessage(id, time, listAnswer.get(i).getResult()
														.toString(), CHAT_MSG_TYPE_LEFT, false));
										if (!contains) {
											final String answerText = listAnswer.get(i).getResult().toString();
											final String source = listAnswer.get(i).getSource().toString();
											// The new row and the adapter refresh are posted to
											// the main thread.
											UIUtils.runInMainThread(new Runnable() {
												@Override
												public void run() {
													time = DateUtil.date2Str(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss");
													// The empty time makes the overload stamp the
													// current time. The server's source text becomes the
													// first line of the row and the result the second.
													addChatListView(source, answerText, id, "");

													answerListView.setSelection(chatList.size() - 1);
													adapter.notifyDataSetChanged();
												}
											});

										}
										// Removing the id here is what ends polling for this
										// image.
										listAnswerData.remove(id);
										translateDatas.remove(id);
									}
								}
							}
						}
					} else {
						addPendingIds(list);
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// A failed request is only logged. No id was removed, so the next poll asks for
				// the same ids again.
				Log.e("FUCK2", "error === " + error);
			}
		});

	}
	
	/**
	 * Appends each id not yet present, so repeated calls never create duplicates and
	 * first-insertion order is kept.
	 */
	private void addPendingIds(List<String> data) {
		Log.i("FUCK4", "这是  data" + data);
		for (int i = 0; i < data.size(); i++) {
			if (!translateDatas.contains(data.get(i))) {
				Log.i("FUCK2", "这是加进去的  data" + data);
				translateDatas.add(data.get(i));
			}
		}
	}

	

	@Override
	protected void init() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivMenu = (ImageView) findViewById(R.id.ivMenu);
		ivPhotograph = (ImageView) findViewById(R.id.ivPhotograph);
		ivPhotoS = (ImageView) findViewById(R.id.ivPhotoS);
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		answerListView = (CustomListView) findViewById(R.id.answerListView);

		mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
		mInstaller = new ApkInstaller(this);
		mSharedPreferences = getSharedPreferences("com.iflytek.setting", Context.MODE_PRIVATE);
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		// sp supplies the head icon, user id and login name. A missing id becomes 0 and a missing
		// name an empty string.
		headIconStr = sp.getString("HeadIconStr", "");
		if (!TextUtils.isEmpty(headIconStr)) {
			Bitmap bitmap = ImagesTools.stringtoBitmap(headIconStr);
			// Only a decoded, non-null bitmap is kept. Otherwise right rows keep the icon from
			// their layout.
			if (bitmap instanceof Bitmap) {
				headBitmap = bitmap;
			}
		}
		chatList = new ArrayList<>();
		userId = sp.getInt("Id", 0);
		loginName = sp.getString("LoginName", "");
		adapter = new MessageListAdapter(this, chatList);
		answerListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		answerListView.setCacheColorHint(Color.TRANSPARENT);// 修复拖动时的黑色背影

		options = new DisplayImageOptions.Builder() //
						.showImageOnLoading(R.drawable.default_loadimage) // resource or drawable
						.showImageForEmptyUri(R.drawable.default_loadimage) // resource or drawable
						.showImageOnFail(R.drawable.default_loadimage) // resource or drawable
						.cacheInMemory(true) //
						.cacheOnDisk(true) //
						.considerExifParams(true) //
						.displayer(new RoundedBitmapDisplayer(20)) // rounded corner bitmap
						.build(); //
		registerMessageReceiver();
	}

	/**
	 * Expects obj to hold four strings: token, visitor id, page index and page size. The protocol
	 * call runs here, and the list update is posted to the UI thread. Each record is appended as
	 * an image row followed by its text row; the text row is added only when both source and
	 * result are non-empty.
	 */
	private void initHistory(Object... obj) {
		String tokenring = (String) obj[0];
		String visitorId = (String) obj[1];
		String pageindex = (String) obj[2];
		String pagesize = (String) obj[3];
		final HistoryProtocol h = new HistoryProtocol(tokenring, visitorId, pageindex, pagesize);
		try {
			boolean callOK = h.isCallOK();
			if (callOK) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						List<DataStrId> listDataList = h.getT()
										.getAjaxGetHistoryTranslationsWithPicPagingResult().getData();
						if (listDataList.size() > 0) {
							for (int i = 0; i < listDataList.size(); i++) {
								String path = listDataList.get(i).getPath();
								String id = listDataList.get(i).getId();
								String time = listDataList.get(i).getInputDate();
								String content = listDataList.get(i).getSource();
								String content2 = listDataList.get(i).getResult();
								// History images carry the server's path and id and are marked
								// LOAD_OK by this overload, so no spinner shows for them.
								addChatListView(id, time, path, true);
								if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content2)) {
									addChatListView(content, content2, id, time);
								}
							}
							answerListView.setSelection(chatList.size() - 1);
						} else {
							UIUtils.showToastSafe("没有历史记录");
						}
					}
				});

			} else {
				// A call the server rejects shows the server's error message.
				UIUtils.showToastSafe(h.getErrorMessage());
			}
		} catch (JSONException e) {
			// Every failure type logs on the main thread. JSON, parameter, encoding and stream
			// errors also show a toast; a network error only logs.
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					LogUtils.e("JSON错误..." + h.getErrorMessage());
					UIUtils.showToastSafe("程序内部错误" + h.getErrorMessage());
				}
			});
		} catch (NetworkErrorException e) {
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					LogUtils.e("没有网络..." + h.getErrorMessage());
				}
			});
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					LogUtils.e("参数错误..." + h.getErrorMessage());
					UIUtils.showToastSafe("" + h.getErrorMessage());
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					LogUtils.e("编码错误..." + h.getErrorMessage());
					UIUtils.showToastSafe("程序内部错误");
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					LogUtils.e("流错误..." + h.getErrorMessage());
					UIUtils.showToastSafe("网络不给力");
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			// onBackPressed and finish are both called for the back icon.
			onBackPressed();
			finish();
			break;
		case R.id.ivMenu:
			Intent intent = new Intent(this, MoreActivity.class);
			startActivity(intent);
			break;
		case R.id.ivPhotograph:
			// 调用相机抓图设置
			String status = Environment.getExternalStorageState();
			
			// Without mounted external storage the capture stops here, since the camera's output
			// file must live there.
			if (!status.equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this, "没有SD卡", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				try {
					localTempImageFileName = "";
					// Names the output file by the current time in milliseconds plus .png. The
					// name is kept in a static field because onActivityResult rebuilds the photo's
					// path from it.
					localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
					File filePath = FILE_PIC_SCREENSHOT;
					if (!filePath.exists()) {
						filePath.mkdirs();
					}
					Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	
					File f = new File(filePath, localTempImageFileName);
					Uri u = Uri.fromFile(f);
					captureIntent.putExtra("orientation", 0);
					// EXTRA_OUTPUT makes the camera write the full image to this file rather than
					// return it in the result intent.
					captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
					startActivityForResult(captureIntent, FLAG_CHOOSE_PHONE);
				} catch (ActivityNotFoundException e) {

				}
			}
			
			
			break;

		case R.id.ivPhotoS:

			// 检查sdcard是否存在
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this, "没有SD卡", Toast.LENGTH_SHORT).show();
				return;
			}
			// The gallery returns a content URI, which onActivityResult handles under
			// FLAG_CHOOSE_IMG.
			Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pickIntent, FLAG_CHOOSE_IMG);
			
			break;

		default:
			break;
		}
	}

	/**
	 * Uploads the image and marks row postion as OK or failed on the main thread. postion uses the
	 * adapter offset, one above the chatList index. On success, the returned data is the server
	 * id, which is queued in translateDatas so the poll thread asks for its translation.
	 */
	private void sendBitmapContent(final int postion, Object... obj) {

		final PictureTranslateProtocol p = new PictureTranslateProtocol(obj);
		try {
			boolean callOk = p.isCallOK();
			final String data = p.getT().getAjaxAddTranslationResult().getData();
			if (callOk) {
				UIUtils.runInMainThread(new Runnable() {
					@Override
					public void run() {
						adapter.setType(LOAD_OK, postion);
						translateDatas.add(data);
						addPendingIds(translateDatas);
					}
				});

			} else {

				UIUtils.runInMainThread(new Runnable() {
					@Override
					public void run() {
						adapter.setType(LOAD_ERROR, postion);
					}
				});

			}
			LogUtils.i("PictureTranslateProtocol.isCallOk() === " + callOk);
			LogUtils.i("PictureTranslateProtocol.isCallOk() === " + p.getPostResult());
		} catch (JSONException e) {
			// Every exception path marks the row as failed, so its error icon offers the user a
			// retry.
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					LogUtils.e("JSON错误..." + p.getErrorMessage());
					UIUtils.showToastSafe("程序内部错误" + p.getErrorMessage());
					adapter.setType(LOAD_ERROR, postion);
				}
			});
		} catch (NetworkErrorException e) {
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					LogUtils.e("没有网络..." + p.getErrorMessage());
					adapter.setType(LOAD_ERROR, postion);
				}
			});
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					LogUtils.e("参数错误..." + p.getErrorMessage());
					UIUtils.showToastSafe("" + p.getErrorMessage());
					adapter.setType(LOAD_ERROR, postion);
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					LogUtils.e("编码错误..." + p.getErrorMessage());
					UIUtils.showToastSafe("程序内部错误");
					adapter.setType(LOAD_ERROR, postion);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					LogUtils.e("流错误..." + p.getErrorMessage());
					UIUtils.showToastSafe("网络不给力");
					adapter.setType(LOAD_ERROR, postion);
				}
			});
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		LogUtils.i("requestCode == " + requestCode + "   resultCode == " + resultCode);
		// A URI with an authority is resolved to a file path through the media store DATA column.
		// One without an authority is taken as a file URI and its path is used directly. Either
		// way the path goes to CompressActivity.
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
			LogUtils.i("data === " + data);
			if (null != data) {
				Uri uri = data.getData();
				String tempPath = "";
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
									null, null, null);
					// 返回 没找到选择图片
					if (null == cursor) {
						Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
						return;
					}
					// 光标移动至开头 获取图片路径
					cursor.moveToFirst();
					// The DATA column of the first row gives the file path of the chosen picture.
					tempPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					
					cursor.close();
					
					LogUtils.i("拿到相册照片");
					
					Intent intent = new Intent(this, CompressActivity.class);
					intent.putExtra("path", tempPath);
					startActivityForResult(intent, FLAG_COMPRESS_PIC);
					
				}else {
					tempPath = uri.getPath();
					Intent intent = new Intent(this, CompressActivity.class);
					intent.putExtra("path", tempPath);
					startActivityForResult(intent, FLAG_COMPRESS_PIC);
				}
			}
		} else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == RESULT_OK) {
			// 照相机有自己的默认存储路径，拍摄的照片将返回一个缩略图。如果想访问原始图片，
			// 可以通过dat extra能够得到原始图片位置。即，如果指定了目标uri，data就没有数据，
			// 如果没有指定uri，则data就返回有数据！
			File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
			// Rebuilds the capture path from the static name set in onClick. If no file exists
			// there, the camera did not write one and a toast asks the user to try again.
			String photosPath = f.getAbsolutePath();
			LogUtils.i("拿到照相照片" + photosPath);
			if (new File(photosPath).isFile()) {
				Intent intent = new Intent(this, CompressActivity.class);
				intent.putExtra("path", photosPath);
				startActivityForResult(intent, FLAG_COMPRESS_PIC);
			} else {
				UIUtils.showToastSafe("获取相片失败,请重新尝试");
			}
			

		} else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK) {

			if (null != data) {
				// 拿到剪切数据
				String path = data.getStringExtra("path");
				LogUtils.e("path === " + path);

			}

		} else if (requestCode == FLAG_COMPRESS_PIC && resultCode == CompressActivity.COMPRESSPIC_RESULT && data != null) {
			// CompressActivity answers with its own result code, COMPRESSPIC_RESULT, and the path
			// of the compressed file.
			String path = data.getStringExtra("path");
			LogUtils.i("返回的PATH : " + path);
			File file = new File(path);
			
			// Checks in 100 ms steps on the calling thread until the path names a regular file.
			while (!file.isFile()) {
				LogUtils.i("file.isFile() : " + file.isFile());
				SystemClock.sleep(100);
			}
			
			String media = null;
			try {
				byte[] bytes = FileToByte.getByte(file);
				// The upload body is the whole file Base64-encoded. Any read failure leaves media
				// null, so the toast below is shown and nothing is sent.
				media = Base64.encodeToString(bytes, Base64.DEFAULT);
			} catch (Exception e1) {

				e1.printStackTrace();
			}
			if (TextUtils.isEmpty(media)) {
				UIUtils.showToastSafe("获取图片失败,请重新尝试");
			} else {
				// The image row is appended before the upload starts. load's default branch then
				// passes chatList.size(), so the status update lands on this new last row.
				addChatListView(path, "");
				// No flag is set, so load takes its last branch and sendBitmapContent uploads
				// these twelve values: location, image data, type, user id, login name and local
				// path among them.
				showSafe(latitude, longitude, media, "北京", "", " ", CHAT_TYPE_IMAGE, userId, loginName, " ", "android",
								path);
			}
			
		}

		// Every request code is passed on to the superclass after local handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 添加消息到聊天列表
	 **/
	private void addChatListView(Bitmap bitmap, String id) {

		time = DateUtil.date2Str(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss");
		chatList.add(new ChatMessage(id, time, bitmap, CHAT_MSG_TYPE_RIGHT, false));
		adapter.setMessages(chatList);
		adapter.notifyDataSetChanged();
	}

	private void addChatListView(String path, String id) {

		// New local image rows carry an empty id and the current time.
		time = DateUtil.date2Str(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss");
		chatList.add(new ChatMessage(id, time, path, true, CHAT_MSG_TYPE_RIGHT, false));
		adapter.setMessages(chatList);
		adapter.notifyDataSetChanged();
	}

	private void addChatListView(String id, String time, String path, boolean isMap) {
		// Formats the server time, then skips the row if an equal message is already in chatList.
		// Repeated history loads therefore do not duplicate images.
		boolean contains = chatList.contains(new ChatMessage(id, DateUtil.paserTime(time), path, isMap, CHAT_MSG_TYPE_RIGHT,
						false, LOAD_OK));
		if (!contains) {
			chatList.add(new ChatMessage(id, DateUtil.paserTime(time), path, isMap, CHAT_MSG_TYPE_RIGHT, false, LOAD_OK));
			adapter.setMessages(chatList);
			adapter.notifyDataSetChanged();
		}
	}

	private void addChatListView(int postion, String id, String time, String path, boolean isMap) {
		boolean contains = chatList.contains(new ChatMessage(id, DateUtil.paserTime(time), path, isMap, CHAT_MSG_TYPE_RIGHT,
						false, LOAD_OK));
		if (!contains) {
			// Inserting at postion shifts every later row down by one. loadMore passes 0 to place
			// older history above the rows already shown.
			chatList.add(postion, new ChatMessage(id, DateUtil.paserTime(time), path, isMap, CHAT_MSG_TYPE_RIGHT, false,
							LOAD_OK));
			adapter.setMessages(chatList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 添加消息到聊天列表
	 **/
	private void addChatListView(String content, String content2, String id, String time) {
		// An empty time marks a new answer, which gets the current time. A server time is
		// reformatted by DateUtil.paserTime. Only the parameter is reassigned, not the time field.
		if (TextUtils.isEmpty(time)) {
			time = DateUtil.date2Str(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss");
		} else {
			time = DateUtil.paserTime(time);
		}

		// Left rows are deduplicated by ChatMessage equality, but the adapter is notified either
		// way.
		if (!chatList.contains(new ChatMessage(id, time, content, content2, CHAT_MSG_TYPE_LEFT, false))) {
			chatList.add(new ChatMessage(id, time, content, content2, CHAT_MSG_TYPE_LEFT, false));
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 添加消息到聊天列表
	 **/
	private void addChatListView(int postion, String content, String content2, String id, String time) {
		if (TextUtils.isEmpty(time)) {
			time = DateUtil.date2Str(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss");
		} else {
			time = DateUtil.paserTime(time);
		}

		// Unlike the four-argument version, this insert does not check for an existing equal
		// message.
		chatList.add(postion, new ChatMessage(id, time, content, content2, CHAT_MSG_TYPE_LEFT, false));
		adapter.notifyDataSetChanged();
	}

	@Override
	protected int getContentView() {
		return R.layout.picturetranslate_activity;
	}

	@Override
	protected void doSomething() {
		// Location updates start only when GPS is on. Otherwise latitude and longitude stay 0.0 in
		// every upload.
		if (GPSUtil.isOPen(this)) {
			LogUtils.i("开启GPS");
			startLocationUpdates();
		}

		answerListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadMoreData();
			}
		});
		// isFirst is still true, so load fetches history page 1 with five items for this user. The
		// poll loop starts right after.
		showSafe("", "" + userId, "1", "5");
		startPollThread();
	}

	private void loadMoreData() {
		isLoadMore = true;
		// Passes count and then increments it: the first pull asks for page 2, the next for page
		// 3. count goes in boxed as an Integer, which is why loadMore reads obj[2] with
		// String.valueOf.
		showSafe("", "" + userId, count++, "5");

	}

	@Override
	protected void setListener() {
		ivBack.setOnClickListener(this);
		ivMenu.setOnClickListener(this);
		ivPhotoS.setOnClickListener(this);
		ivPhotograph.setOnClickListener(this);
	}

	@Override
	protected LoadResult load(Object... obj) {

		// Flags are checked in a fixed order; the first one set wins and is cleared. With none
		// set, the call is an image upload: a retry at updatePostion, or a new image at the end of
		// the list. The method always reports SUCCEED, and outcomes show up only through the list
		// and toasts.
		if (isFirst) {
			isFirst = false;
			initHistory(obj);
		} else if(isLoadMore) {
			isLoadMore = false;
			loadMore(obj);
		} else if(isGetTranslationbyId) {
			isGetTranslationbyId = false;
			getMessageAsk(obj);
		} else if(isCollect) {
			isCollect = false;
			collectById(obj);
		} else if(getUpdatePostion() != 0) {
			// The stored adapter position plus one matches the setType(LOAD_LOADING, position + 1)
			// done by the error-icon listener, so both updates hit the same row.
			sendBitmapContent(getUpdatePostion() + 1, obj);
			setUpdatePostion(0);
		} else {
			// The image row was just appended, so chatList.size() is the adapter offset of that
			// last row.
			sendBitmapContent(chatList.size(), obj);
		}
		return LoadResult.SUCCEED;
	}

	/**
	 * Sends a favorite request built from obj, the empty token and the message id from the popup,
	 * and reports the outcome by toast. Every exception is reported as a failure.
	 */
	private void collectById(Object... obj) {
		CollectProtocol cp = new CollectProtocol(obj);
		try {
			boolean callOK = cp.isCallOK();
			UIUtils.showToastSafe(callOK ? "收藏成功" : "收藏失败.请重新尝试");
		} catch (JSONException e) {
			e.printStackTrace();
			UIUtils.showToastSafe("收藏失败.请重新尝试");
		} catch (NetworkErrorException e) {
			e.printStackTrace();
			UIUtils.showToastSafe("收藏失败.请重新尝试");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			UIUtils.showToastSafe("收藏失败.请重新尝试");
		} catch (IOException e) {
			e.printStackTrace();
			UIUtils.showToastSafe("收藏失败.请重新尝试");
		}
	}

	/**
	 * Fetches one translation by the id taken from a push message and appends it on the main
	 * thread as a left row with the current time. Failures are only logged.
	 */
	private void getMessageAsk(Object... obj) {

		final MessageAskProtocol m = new MessageAskProtocol(obj);
		try {
			boolean callOK = m.isCallOK();
			if (callOK) {
				MessageAsk t = m.getT();
				LogUtils.d("t == 里面是啥" + t);
				final String source = t.getAjaxGetTranslationbyIdResult().getData().getSource();
				final String result = t.getAjaxGetTranslationbyIdResult().getData().getResult();
				final String id = t.getAjaxGetTranslationbyIdResult().getData().getId();

				UIUtils.runInMainThread(new Runnable() {
					@Override
					public void run() {
						addChatListView(source, result, id, "");
					}
				});

			} else {
				LogUtils.d("错误的信息");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NetworkErrorException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same request as initHistory, but for an older page. Records are walked from last to first,
	 * and each one is inserted at index 0, text row first and then image row. Example: page [A, B]
	 * gives imgA, txtA, imgB, txtB, followed by the rows already shown.
	 */
	private void loadMore(Object[] obj) {
		String tokenring = (String) obj[0];
		String visitorId = (String) obj[1];
		String pageindex = String.valueOf(obj[2]);
		String pagesize = (String) obj[3];

		final HistoryProtocol h = new HistoryProtocol(tokenring, visitorId, pageindex, pagesize);
		try {
			boolean callOK = h.isCallOK();
			if (callOK) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						List<DataStrId> listDataList = h.getT()
										.getAjaxGetHistoryTranslationsWithPicPagingResult().getData();
						if (listDataList.size() > 0) {
							for (int i = listDataList.size(); i > 0; i--) {
								String path = listDataList.get(i - 1).getPath();
								String id = listDataList.get(i - 1).getId();
								String time = listDataList.get(i - 1).getInputDate();
								String content = listDataList.get(i - 1).getSource();
								String content2 = listDataList.get(i - 1).getResult();

								if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content2)) {
									addChatListView(0, content, content2, id, time);
								}
								addChatListView(0, id, time, path, true);
							}
							// The adapter is set again after the head insertions, and the finally
							// block then scrolls to the top.
							answerListView.setAdapter(adapter);
						} else {
							// An empty page undoes the increment from loadMoreData, so the next
							// pull asks for the same page.
							count--;
							UIUtils.showToastSafe("没有历史记录");
						}
					}
				});
			} else {
				UIUtils.showToastSafe(h.getErrorMessage());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					LogUtils.e("JSON错误..." + h.getErrorMessage());
					UIUtils.showToastSafe("程序内部错误" + h.getErrorMessage());
				}
			});
		} catch (NetworkErrorException e) {
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					LogUtils.e("没有网络..." + h.getErrorMessage());
				}
			});
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					LogUtils.e("参数错误..." + h.getErrorMessage());
					UIUtils.showToastSafe("" + h.getErrorMessage());
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					LogUtils.e("编码错误..." + h.getErrorMessage());
					UIUtils.showToastSafe("程序内部错误");
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					LogUtils.e("流错误..." + h.getErrorMessage());
					UIUtils.showToastSafe("网络不给力");
				}
			});
		} finally {
			// Runs after every outcome, so the pull-to-refresh header always closes.
			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					answerListView.setSelection(0);
					answerListView.onRefreshComplete();
				}
			});
		}
	}

	/**
	 * Asks for the best enabled provider under a fine-accuracy criteria and requests updates at
	 * most every 5 seconds or 1 meter of movement. Fixes arrive in MyLocationListener.
	 */
	private void startLocationUpdates() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);// 设置为最大精度
		criteria.setCostAllowed(true);// 是否允许付费
		criteria.setPowerRequirement(Criteria.POWER_HIGH);// 消耗电量
		criteria.setSpeedRequired(true); // 设置是否要求速度
		criteria.setAltitudeRequired(true);// 设置是否要求海拔
		criteria.setBearingRequired(false);// 设置是否要求方位
		// Passing true limits the choice to providers that are currently enabled.
		String provider = lm.getBestProvider(criteria, true);
		System.out.println("最好的位置提供者是" + provider);
		lm.requestLocationUpdates(provider, 5000, 1, locationListener);
	}

	/**
	 * 长按消息时显示收藏弹窗
	 */
	private void showPopwindowLeft(View parent, ChatMessage msg) {
		// The popup and its text view are built once and reused. Only the click listener is
		// replaced for each message.
		if (mPopupWindowLeft == null) {
			contentView = LayoutInflater.from(this).inflate(R.layout.contextcopy_popup_left_pic, null);
			tvContentCopyLeft = (TextView) contentView.findViewById(R.id.tvContentCopyLeft);
			// 参数1：contentView 参数2,3：指pop的大小
			mPopupWindowLeft = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		// 使其聚集
		mPopupWindowLeft.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindowLeft.setFocusable(true);
		int xPos = getWindowManager().getDefaultDisplay().getWidth() / 32;

		// Centers the popup horizontally over the row and shifts it up by the row's height, so it
		// sits over the row instead of below it. Example: a 600-wide row and a popup reporting
		// width 200 give an x offset of 200.
		mPopupWindowLeft.showAsDropDown(parent, Math.abs((parent.getWidth() - mPopupWindowLeft.getWidth()) / 2),
						-parent.getHeight());

		PopupWindowOnClickListener pwoc = new PopupWindowOnClickListener(msg);
		tvContentCopyLeft.setOnClickListener(pwoc);
	}
	

	
	/**
	 * The high priority lets this receiver see the broadcast before lower-priority receivers of
	 * the same action.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The extras string, when present, carries a translation id that setCostomMsg fetches.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
					setCostomMsg(extras.toString());
				}
			}
		}
	}

	/**
	 * Parses the extras JSON into MessageExtras, sets isGetTranslationbyId and starts a request.
	 * load then calls getMessageAsk with an empty token and the id.
	 */
	private void setCostomMsg(String msg) {
		LogUtils.i("msg ===== " + msg);
		MessageExtras me = JSONUtils.readValue(msg, MessageExtras.class);
		String data = me.getData();

		isGetTranslationbyId = true;
		showSafe("", data);
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();

	}

	@Override
	protected void onResume() {
		isForeground = true;
		// Checks that the speech service is installed every time the screen returns, including
		// after the installer prompt, then rebuilds the rows.
		SpeechUtility.getUtility().checkServiceInstalled();
		// 服务安装后回跳到该页面
		super.onResume();

		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {

		// The receiver and the location listener are removed first. Clearing isKejian stops the
		// poll loop after its current sleep, and the synthesizer is stopped before it is
		// destroyed.
		unregisterReceiver(mMessageReceiver);
		lm.removeUpdates(locationListener);
		super.onDestroy();
		isKejian = false;

		mTts.stopSpeaking();
		mTts.destroy();

	}
	
	private void showTip(final String str) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Kept between callbacks so each progress message can show both the buffering and the playback
	 * percentage.
	 */
	private int	mPercentForBuffering	= 0;
	private int	mPercentForPlaying	= 0;
	// 引擎类型
	private String				mEngineType				= "cloud";
	// 默认发音人
	private String				voicer					= "xiaoyan";


	/**
	 * 初始化监听器。
	 */
	private InitListener		mTtsInitListener		= new InitListener() {
																		@Override
																		public void onInit(int code) {
																			// The init result code is only logged.
																			LogUtils.d("InitListener init() code = " + code);
																		}
																	};

	/**
	 * 参数设置
	 */
	private void setParam() {
		// 根据合成引擎设置相应参数
		if (mEngineType.equals("cloud")) {
			// 设置引擎
			mTts.setParameter("engine_type", "cloud");
		} else {
			// 设置引擎
			mTts.setParameter("engine_type", "local");
		}
		// 设置发音人
		mTts.setParameter("voice_name", voicer);
		// 设置语速
		mTts.setParameter("speed", mSharedPreferences.getString("speed_preference", "50"));
		// 设置音调
		mTts.setParameter("pitch", mSharedPreferences.getString("pitch_preference", "50"));
		// 设置音量
		mTts.setParameter("volume", mSharedPreferences.getString("volume_preference", "50"));
		// 设置播放器音频流类型
		mTts.setParameter("stream_type", mSharedPreferences.getString("stream_preference", "3"));
	}

	/**
	 * 合成回调监听。
	 */
	private SynthesizerListener	mTtsListener			= new SynthesizerListener() {
																		@Override
																		public void onSpeakBegin() {
																			showTip("开始播放");
																		}

																		@Override
																		public void onSpeakPaused() {
																			showTip("暂停播放");
																		}

																		@Override
																		public void onSpeakResumed() {
																			showTip("继续播放");
																		}

																		@Override
																		public void onBufferProgress(int percent, int beginPos,
																						int endPos, String info) {
																			// 合成进度
																			mPercentForBuffering = percent;
																			// Buffering progress only updates the toast's text.
																			mToast.setText(String.format(
																							getString(R.string.tts_toast_format),
																							mPercentForBuffering, mPercentForPlaying));
																		}

																		@Override
																		public void onSpeakProgress(int percent, int beginPos,
																						int endPos) {

																			// 播放进度
																			mPercentForPlaying = percent;
																			showTip(String.format(getString(R.string.tts_toast_format),
																							mPercentForBuffering, mPercentForPlaying));
																		}

																		@Override
																		public void onCompleted(SpeechError error) {
																			if (error == null) {
																				showTip("播放完成");
																			} else if (error != null) {
																				showTip(error.getPlainDescription(true));
																			}
																		}
																	};
	

	
	/**
	 * Speaks the captured text with the current settings; empty text does nothing. A non-zero
	 * return code either opens the installer or is passed to showTip.
	 */
	private class MyLeftButtonOnClick implements View.OnClickListener {

		/** 要朗读的文本 **/
		private String	content;

		public MyLeftButtonOnClick(String content) {
			this.content = content;
		}

		@Override
		public void onClick(View view) {
			if (!TextUtils.isEmpty(content)) {
				setParam();
				// setParam runs before every call, so changed preferences apply to the next
				// playback.
				int code = mTts.startSpeaking(content, mTtsListener);
				if (code != 0) {
					// 21001: 语音组件未安装
					if (code == 21001) {
						// 未安装则跳转到提示安装页面
						mInstaller.install();
					} else {
						showTip("语音合成失败,错误码: " + code);
					}
				}
			}
		}

	}
	
	/**
	 * Fades an image in only the first time its URI is displayed in this process. The list is
	 * static and synchronized, so every adapter instance and loader thread shares it.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String>	displayedImages	= Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	/**
	 * A tap on the popup text sets isCollect and requests a favorite for this message's id. The
	 * popup closes on any click.
	 */
	private class PopupWindowOnClickListener implements View.OnClickListener {
		private ChatMessage	msg;

		public PopupWindowOnClickListener(ChatMessage msg) {
			this.msg = msg;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.tvContentCopyLeft:
				isCollect = true;
				showSafe("", msg.getId());
				break;

			default:
				break;
			}
			if (mPopupWindowLeft != null) {
				if (mPopupWindowLeft.isShowing()) {
					mPopupWindowLeft.dismiss();
				}
			}
			
		
		}
	}
	
	/** 点击图片查看大图 **/
	private class MyImageViewOnClick implements View.OnClickListener {
		
		private String	path;
		
		private String	id;
		
		public MyImageViewOnClick(String path, String id) {
			this.path = path;
			this.id = id;
		}
		
		@Override
		public void onClick(View v) {
			// Opens the full-size view with the local path and the message id.
			Intent intent = new Intent(PictureTranslateActivity.this, ShowImageActivity.class);
			intent.putExtra("path", path);
			intent.putExtra("id", id);
			startActivity(intent);
		}
	}
	
	/**
	 * Uploads a failed image again from its stored path. It encodes the file again, stores the
	 * adapter position for load, starts the upload and shows the spinner on that row. A file that
	 * can no longer be read only shows a toast, and nothing is sent.
	 */
	private class MyErrorImageViewOnClick implements View.OnClickListener {
		
		private String	path;
		private int		position;
		
		public MyErrorImageViewOnClick(String path, int position) {
			this.path = path;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			File file = new File(path);
			String media = null;
			try {
				byte[] bytes = FileToByte.getByte(file);
				media = Base64.encodeToString(bytes, Base64.DEFAULT);
			} catch (Exception e1) {
				
				e1.printStackTrace();
			}
			if (TextUtils.isEmpty(media)) {
				UIUtils.showToastSafe("获取图片失败,请重新尝试");
			} else {
				// Must be set before showSafe so load routes the call as a retry for this row
				// rather than for the last one.
				setUpdatePostion(position);
				showSafe(latitude, longitude, media, "北京", "", " ", CHAT_TYPE_IMAGE, userId, loginName, " ", "android", path);
				adapter.setType(LOAD_LOADING, position+1);
				
			}
		}
	}
	
}
