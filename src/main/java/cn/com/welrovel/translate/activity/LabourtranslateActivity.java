/*
 * Runs a two-sided translation chat screen: the user's typed text or held-to-record voice appears
 * as right-hand bubbles, and translated replies appear as left-hand bubbles. Every outgoing
 * request sets one boolean flag and then calls showSafe, and load checks those flags in a fixed
 * order to choose the matching protocol call. Blocking results are posted back to the main thread,
 * where they update chatList, the single list the adapter also holds. Server ids of sent items go
 * into translateDatas; a 10-second poll thread and push broadcasts then turn those ids into reply
 * bubbles. Long-press popups offer copy, collect and resend, and left bubbles can be read aloud by
 * the speech synthesizer.
 */
package cn.com.welrovel.translate.activity;

import android.accounts.NetworkErrorException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.welrovel.translate.GlobalParams;
import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.bean.ChatMessage;
import cn.com.welrovel.translate.bean.ChatMessageTranslate;
import cn.com.welrovel.translate.bean.DataStrId;
import cn.com.welrovel.translate.bean.HistoryTranslation;
import cn.com.welrovel.translate.bean.MessageAsk;
import cn.com.welrovel.translate.bean.MessageExtras;
import cn.com.welrovel.translate.bean.TranCacheMessage;
import cn.com.welrovel.translate.net.protocol.CollectProtocol;
import cn.com.welrovel.translate.net.protocol.HistoryTranslationProtocol;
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
import cn.com.welrovel.translate.util.PhoneUtils;
import cn.com.welrovel.translate.util.SoundMeter;
import cn.com.welrovel.translate.util.UIUtils;
import cn.com.welrovel.translate.view.CustomListView;
import cn.com.welrovel.translate.view.CustomListView.OnRefreshListener;
import cn.jpush.android.api.JPushInterface;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;

/**
 * 对话翻译
 * 
 */
public class LabourtranslateActivity extends BaseActivity implements
		OnTouchListener {
	/**
	 * View fields are bound once in init; setListener then attaches this activity as the click or
	 * touch handler for the back, menu, mode-switch, send and two hold-to-speak views.
	 */
	private ImageView ivBack;
	private ImageView ivMenu;
	private ImageView ivSpeak;
	private LinearLayout llSpeakCH;
	private LinearLayout llSpeakEN;
	private CustomListView answerListView;
	private EditText etContent;
	private TextView tvSend;
	private LinearLayout llSpeak;
	private TextView tvContentCopy;
	private TextView tvCollect;
	private TextView tvRetry;
	private TextView tvError;

	/**
	 * Recording state: the file last written by the sensor, its bytes, and the path made for it in
	 * startCHVoice. ACTION_UP reads all three before uploading.
	 */
	private File file = null;
	private byte[] voiceByte = null;
	private String mFileName = null;
	/**
	 * Shared by every voice-bubble tap; each tap releases the previous player before creating a
	 * new one, so at most one clip plays at a time.
	 */
	private MediaPlayer mPlayer = null;
	private MediaRecorder mRecorder = null;
	private int audioSource = MediaRecorder.AudioSource.MIC;
	private LinearLayout voice_rcd_hint_rcding;
	// 录音状态参数及变量
	private boolean ivVoice = true;
	private ImageView volume;
	/**
	 * Only the poll callback writes this, on the main thread, with the current time; the duplicate
	 * check in the same callback reads it before any reply has arrived, so it may still be null.
	 */
	private String time = null;
	/**
	 * Next history page for pull-to-refresh. It starts at 2 because doSomething already loads page
	 * "1"; loadMoreData passes the current value and then increments it.
	 */
	private int count = 2;
	private long startTime;
	private long endTime;
	/**
	 * Makes the first load call the history query; every later call goes through the flag checks
	 * instead.
	 */
	private boolean isFirst = true;
	private Handler mHandler = new Handler();
	/**
	 * Read from the shared preferences key "Id" with default 0; sent with every request and
	 * compared with each polled answer's visitor id.
	 */
	private int userId;
	/**
	 * Records into the file given to start and reports the amplitude that mPollTask turns into the
	 * volume icon.
	 */
	private SoundMeter mSensor;

	/**
	 * Server ids of sent translations still waiting for a reply. The poll thread, the HTTP
	 * callback and the main thread all touch it, so the field is volatile and the list is re-read
	 * on each pass.
	 */
	private volatile List<String> translateDatas = new LinkedList<String>();
	/**
	 * Ids are only ever removed from this list in the shown code, when their answer is applied.
	 */
	private volatile List<String> listAnswerData = new LinkedList<String>();

	/**
	 * Always the newest poll thread. An older thread compares itself with this field before
	 * rescheduling, so only one polling chain continues.
	 */
	private volatile Thread pollThread;

	/**
	 * Starts a thread only while isKejian is true. The thread sleeps 10 s, queries the pending ids
	 * and then calls this method again, so the chain ends as soon as onPause, onStop or onDestroy
	 * clears isKejian.
	 */
	private void startPollThread() {
		if (isKejian) {
			pollThread = new Thread() {
				public void run() {
					// 每隔10秒向服务器查询一次待返回的翻译结果
					SystemClock.sleep(10000);
					// Nothing is sent when no ids are pending; the thread still reschedules, so
					// polling continues until isKejian is cleared.
					if (translateDatas.size() > 0) {
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < translateDatas.size(); i++) {
							sb.append(translateDatas.get(i)).append(",");
						}
						// Drops the trailing comma left by the loop, e.g. ids "a" and "b" build
						// "a,b," and become "a,b".
						String ids = sb.toString().substring(0,
								sb.toString().length() - 1);
						sendGetServerAnswerData(ids, translateDatas);
					}
					// 暂停后恢复时已另起一个查询线程，这个就不再续
					if (pollThread == this) {
						startPollThread();
					}
				}
			};
			pollThread.start();
		}
	}

	/**
	 * Runnable that stops recording; stopCHVoice removes any pending post of it along with the
	 * volume poll.
	 */
	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stopCHVoice();
		}
	};

	/**
	 * Asks the cache service for the answers to the comma-joined ids. The URL is the serverurl
	 * resource plus a fixed port and path, carrying the user id and the id list. Whenever the
	 * response is empty, reports an error or carries no data, the ids in list are queued again
	 * through addPendingIds. When answers arrive, each one belonging to this user becomes a left
	 * bubble and its id leaves the pending lists.
	 */
	private void sendGetServerAnswerData(String data, List<String> list) {
		String urlString = getString(R.string.serverurl) + ":20013/TranslationService/AjaxTranslator/AjaxGetCacheMessage?tokenring=&visitorId="
				+ userId + "&actionIds=" + data;
		Log.e("FUCK2", "urlString === " + urlString);
		HttpUtil.get(urlString, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Log.e("FUCK2", "content === " + content);
				// An empty body counts as "not ready yet", so the ids are kept for the next poll.
				if (TextUtils.isEmpty(content)) {
					addPendingIds(list);
				} else {
					TranCacheMessage tranCacheMessage = JSONUtils.readValue(
							content, TranCacheMessage.class);
					int error = tranCacheMessage.getAjaxGetCacheMessageResult()
							.getError();
					// A non-zero error code also keeps the ids pending rather than dropping them.
					if (error == 0) {
						int size = tranCacheMessage
								.getAjaxGetCacheMessageResult().getData()
								.size();
						// No answers yet: status 5 additionally shows the server's message as a
						// toast, and in every case the ids are queued again.
						if (size <= 0) {

							// 我们拿到全部的状态值--查看是否正常
							int status = tranCacheMessage
									.getAjaxGetCacheMessageResult().getStatus();
							if (status == 5) {
								if (status != 1 || status != 0) {
									UIUtils.showToastSafe(tranCacheMessage
											.getAjaxGetCacheMessageResult()
											.getMessage());
								}
								addPendingIds(list);
							} else {
								addPendingIds(list);
							}
						} else {
							// Answers found. An id is removed from the pending lists only when its
							// answer is applied here; ids that are not answered stay queued.
							List<DataStrId> answers = tranCacheMessage
									.getAjaxGetCacheMessageResult().getData();
							if (answers != null && answers.size() != 0) {
								for (int i = 0; i < answers.size(); i++) {
									// Answers for another visitor id are skipped and left in the
									// pending lists.
									if (answers.get(i).getVisitorId() == userId) {
										// The duplicate check compares against chatList by
										// building a message from the id, the last poll time and
										// the result text. When it finds a match, only the id
										// removal below runs.
										final String answerId = answers.get(i)
												.getId();
										// 为了解决内容重复（我们查一下内容是否相同）
										boolean contains = chatList
												.contains(new ChatMessage(
														answerId, time, answers
																.get(i)
																.getResult()
																.toString(), 0,
														false));
										if (!contains) {
											final String answerText = answers
													.get(i).getResult()
													.toString();
											// chatList and the adapter may only be changed on the
											// main thread, while this callback's thread is not
											// guaranteed, so the bubble is posted there. Adding it
											// also scrolls to the last row.
											UIUtils.runInMainThread(new Runnable() {
												public void run() {
													time = DateUtil
															.date2Str(
																	Calendar.getInstance(),
																	"yyyy-MM-dd HH:mm:ss");
													addChatListView(answerText,
															answerId, "", MSG_LEFT);
													answerListView
															.setSelection(chatList
																	.size() - 1);
													adapter.notifyDataSetChanged();
												}
											});
										}
										// Runs whether or not a new bubble was added, so a
										// duplicate answer still clears its id and stops being
										// polled.
										listAnswerData.remove(answerId);
										translateDatas.remove(answerId);
									}
								}
							} else {
								addPendingIds(list);
							}
						}
					} else {
						addPendingIds(list);
					}
				}
			}

			// A network failure only logs. The ids were never removed from translateDatas, so the
			// next poll asks for them again.
			@Override
			public void onFailure(Throwable t) {
				Log.e("FUCK2", "error === " + t);
			}
		});
	}

	/**
	 * Appends each id in order unless it is already pending, so re-queueing the same batch leaves
	 * one copy of each id.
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

	/**
	 * Created in init over chatList, so both refer to the same list, and adding to chatList
	 * followed by notifyDataSetChanged is how rows appear.
	 */
	private MessageListAdapter adapter;

	/**
	 * True while the screen is visible; startPollThread reads it both to start and to reschedule
	 * polling.
	 */
	private boolean isKejian = true;

	/**
	 * Filled in by MyLocationListener and sent with every text or voice request; both stay 0.0
	 * until the first location fix.
	 */
	private double latitude;
	private double longitude;

	// ------------------------测试语音合成代码------------------------------
	private Toast mToast;
	/**
	 * Holds the speech settings that setParam reads before each read-aloud.
	 */
	private SharedPreferences mSharedPreferences;
	// 语音合成对象
	private SpeechSynthesizer mTts;
	// 默认发音人
	private String voicer = "xiaoyan";

	// 引擎类型
	private String mEngineType = "cloud";
	// ------------------------测试语音合成代码------------------------------
	// 缓冲进度
	private int mPercentForBuffering = 0;
	// 播放进度
	private int mPercentForPlaying = 0;
	private PopupWindow mPopupWindowRight;

	private View contentView;

	private String loginName;

	private String headIconStr;

	private Bitmap headBitmap;

	/**
	 * Flags read by load. Each caller sets exactly one before calling showSafe, and load clears it
	 * before running that branch, so each request is handled once.
	 */
	private boolean isText;

	private LocationManager lm;

	private MyLocationListener locationListener = new MyLocationListener();

	private boolean isSendCHVoice;

	private boolean isLoadMore;

	ApkInstaller mInstaller;

	private boolean isCollect;
	private TextView tvContentCopyLeft;
	private TextView tvCollectLeft;
	private PopupWindow mPopupWindowLeft;
	private View rcChat_popup;

	/**
	 * Set by a retry tap on a text bubble; the resend then updates that bubble instead of a new
	 * one.
	 */
	private boolean isUpdateText;

	/**
	 * 获取sdCard的总大小
	 * 
	 * @return
	 */
	public long getAllSize() {
		// Total size in bytes is block count times block size, e.g. 1000 blocks of 4096 bytes give
		// 4,096,000. The result is only logged and returned; startCHVoice ignores it.
		File sdcardDir = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(sdcardDir.getPath());
		long blockSize = sf.getBlockSize();
		long blockCount = sf.getBlockCount();
		Log.i("Info", "SdCard总大小====：" + (blockCount * blockSize));
		return blockCount * blockSize;
	}

	/**
	 * 获取sdCard的可用的大小
	 * 
	 * @return
	 */
	public long getAvailaleSize() {
		// Free space is counted the same way but with available blocks, which leave out blocks
		// reserved for the system.
		File sdcardDir = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(sdcardDir.getPath());
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		Log.i("Info", "SdCard剩余大小====：" + (availCount * blockSize));
		return availCount * blockSize;
	}

	/**
	 * Binds views and builds the helpers. chatList must exist before the adapter is built over it,
	 * and the push receiver and the first poll thread start last, once everything they use is in
	 * place.
	 */
	@Override
	protected void init() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivMenu = (ImageView) findViewById(R.id.ivMenu);
		ivSpeak = (ImageView) findViewById(R.id.ivSpeak);
		tvSend = (TextView) findViewById(R.id.tvSend);
		etContent = (EditText) findViewById(R.id.etContent);
		llSpeak = (LinearLayout) findViewById(R.id.llSpeak);
		answerListView = (CustomListView) findViewById(R.id.answerListView);
		llSpeakCH = (LinearLayout) findViewById(R.id.llSpeakCH);
		llSpeakEN = (LinearLayout) findViewById(R.id.llSpeakEN);
		rcChat_popup = findViewById(R.id.rcChat_popup);
		voice_rcd_hint_rcding = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
		volume = (ImageView) findViewById(R.id.volume);
		mSensor = new SoundMeter();

		// 初始化合成对象
		mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
		// mTts is created with an init listener that only logs the result code; mInstaller is used
		// when speaking fails with 21001.
		mInstaller = new ApkInstaller(this);
		// 设置参数
		mSharedPreferences = getSharedPreferences("com.iflytek.setting",
				Context.MODE_PRIVATE);
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		// userId, the login name and the head icon come from the shared sp preferences. A stored
		// icon string that fails to decode leaves headBitmap null, and right bubbles then keep
		// their layout's default icon.
		userId = sp.getInt("Id", 0);

		loginName = sp.getString("LoginName", "");

		headIconStr = sp.getString("HeadIconStr", "");
		if (!TextUtils.isEmpty(headIconStr)) {
			Bitmap stringtoBitmap = ImagesTools.stringtoBitmap(headIconStr);
			if (stringtoBitmap instanceof Bitmap) {
				headBitmap = stringtoBitmap;
			}
		}

		// Starts empty; doSomething fills it with page 1 of the history.
		chatList = new ArrayList<ChatMessageTranslate>();

		// 获取定位服务
		lm = (LocationManager) getSystemService(LOCATION_SERVICE);

		adapter = new MessageListAdapter(this, chatList);
		answerListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		answerListView.setCacheColorHint(Color.TRANSPARENT);

		// ---------------------------极光推送-------------------------
		JPushInterface.resumePush(this);
		// The receiver stays registered until onDestroy unregisters it.
		registerMessageReceiver(); // used for receive msg
		// ----------------------------------------------------------
		startPollThread();
	}

	@Override
	protected int getContentView() {
		return R.layout.labourtranslate_activity;
	}

	/**
	 * Routes taps on the views wired in setListener. The back button calls onBackPressed and then
	 * finish.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			onBackPressed();
			finish();
			break;

		case R.id.ivMenu:
			Intent intent = new Intent(this, MoreActivity.class);
			startActivity(intent);
			break;

		// Swaps between typing and holding to speak. When ivVoice is true the text field and send
		// button appear and the speak bar is hidden; the flag then flips for the next tap.
		case R.id.ivSpeak:
			ivSpeak.setImageResource(ivVoice ? R.drawable.tu4_03
					: R.drawable.tu1_03);
			etContent.setVisibility(ivVoice ? View.VISIBLE : View.GONE);
			tvSend.setVisibility(ivVoice ? View.VISIBLE : View.GONE);
			llSpeak.setVisibility(ivVoice ? View.GONE : View.VISIBLE);
			ivVoice = !ivVoice;
			break;

		// Blank or whitespace-only input is ignored. Otherwise a LOAD_LOADING right bubble is
		// appended first, so sendTextContent later finds it at position chatList.size().
		case R.id.tvSend:
			String content = etContent.getText().toString().trim();
			if (!TextUtils.isEmpty(content)) {
				// The 12 arguments carry location, an empty voice payload, a fixed city text, the
				// message, the text type, the user, the platform and an empty file path. The text
				// case and the voice case differ only in the payload, the message, the type and
				// the path.
				addChatListView(content, "", "");
				isText = true;
				showSafe(latitude, longitude, "", "北京", content, " ",
						CHAT_TYPE_CONTENT, userId, loginName, " ", "android",
						"");
				// 然后清空输入框
				etContent.setText("");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Runs after init and setListener: starts location updates only when GPS is on, hides the
	 * keyboard whenever the list is touched, wires pull-to-refresh to older pages, and queues the
	 * first history request.
	 */
	protected void doSomething() {

		boolean open = GPSUtil.isOPen(this);
		if (open) {
			startLocationUpdates();
		}

		// 当收起键盘的时候
		answerListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});

		// Each pull loads the next older page of 5 items above the current rows.
		answerListView.setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				loadMoreData();
			}
		});

		/*
		 * 初始化数据
		 */
		showSafe("", userId + "", "1", "5");
	}

	protected void setListener() {
		ivBack.setOnClickListener(this);
		ivMenu.setOnClickListener(this);
		ivSpeak.setOnClickListener(this);
		tvSend.setOnClickListener(this);
		llSpeakCH.setOnTouchListener(this);
		llSpeakEN.setOnTouchListener(this);
	}

	/**
	 * Passes the current count, e.g. 2, and leaves count at 3 for the next pull; loadMore
	 * decrements it again if the page comes back empty.
	 */
	private void loadMoreData() {
		isLoadMore = true;
		showSafe("", userId + "", count++, "5");
	}

	/**
	 * First call: the history query. Later calls: every flag is checked in this order, and each
	 * set flag is cleared and then handled. Always returns SUCCEED, so failures show only through
	 * toasts and bubble states.
	 */
	protected LoadResult load(Object... obj) {
		if (isFirst) {
			isFirst = false;
			// 页面初始化的时候==查询数据
			initHistory(obj);
		} else {
			// Uses chatList.size() as a 1-based position, which points at the bubble just appended
			// by the caller.
			if (isText) {
				isText = false;
				// 执行文本聊天
				sendTextContent(chatList.size(), obj);
			}

			// Adding 1 turns the retried row's 0-based adapter position into the 1-based index
			// that setType expects.
			if (isUpdateText) {
				isUpdateText = false;
				sendTextContent(getUpdatePosition() + 1, obj);
			}

			// Set by a push message whose event is not QuickReply; it fetches that one translation
			// by id.
			if (isGetTranslationbyId) {
				isGetTranslationbyId = false;
				getTranslationById(obj);
			}

			if (isLoadMore) {
				isLoadMore = false;
				loadMore(obj);
			}

			// Voice goes through the same upload and status path as text, via sendCHVoice.
			if (isSendCHVoice) {
				isSendCHVoice = false;
				sendCHVoice(chatList.size(), obj);
			}

			if (isUpdateSendCHVoice) {
				isUpdateSendCHVoice = false;
				sendCHVoice(getUpdatePosition() + 1, obj);
			}

			// Set from the popup's collect button; the arguments are an empty string and the
			// message's server id.
			if (isCollect) {
				isCollect = false;
				// 执行收藏功能
				collectById(obj);
			}
		}
		return LoadResult.SUCCEED;
	}

	/**
	 * Adds a message to the collection and reports the result only by toast; all four exception
	 * types show the same failure text.
	 */
	private void collectById(Object... obj) {
		final CollectProtocol protocol = new CollectProtocol(obj);
		try {
			boolean isCallOK = protocol.isCallOK();
			UIUtils.showToastSafe(isCallOK ? "收藏成功" : "收藏失败.请重新尝试");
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
	 * Fetches one older history page and inserts it above the existing rows. obj[2] holds the
	 * Integer from count++, hence String.valueOf, while obj[0], obj[1] and obj[3] are strings.
	 */
	private void loadMore(Object... obj) {
		// 从base中取得obj的值
		String tokenring = (String) obj[0];
		String visitorId = (String) obj[1];
		String pageindex = String.valueOf(obj[2]);
		String pagesize = (String) obj[3];
		final HistoryTranslationProtocol protocol = new HistoryTranslationProtocol(
				tokenring, visitorId, pageindex, pagesize);
		try {
			boolean isCallOK = protocol.isCallOK();
			if (isCallOK) {
				runOnUiThread(new Runnable() {
					public void run() {
						HistoryTranslation historyTranslation = protocol
								.getT();
						List<DataStrId> data = historyTranslation
								.getAjaxGetHistoryTranslationsPagingResult()
								.getData();
						// Records are walked from last to first, each inserted at index 0, so page
						// item 0 ends up at the very top. Each record's right bubble sits just
						// above its reply.
						if (data.size() > 0) {
							// 倒序插入到列表头部
							for (int i = data.size() - 1; i >= 0; i--) {
								String id = data.get(i).getId();
								String path = data.get(i).getPath();
								String timeData = data.get(i).getInputDate();
								String content = data.get(i).getSource();
								String content2 = data.get(i).getResult();
								String type = data.get(i).getType();

								// A reply bubble is added only when the result is non-empty and
								// the record has source text or is a voice item.
								if (!TextUtils.isEmpty(content)
										|| type.equals(CHAT_TYPE_VOICE)) {
									if (!TextUtils.isEmpty(content2)) {
										addChatListView(0, content2, id,
												timeData, MSG_LEFT);
									}
								}

								// The positional add methods don't notify the adapter, so the rows
								// appear only when setAdapter below runs.
								if (type.equals(CHAT_TYPE_VOICE)) {
									addChatListView(0, true, id, timeData,
											content, MSG_RIGHT, new byte[0], LOAD_OK, path);
								} else {
									addChatListView(0, content, id, timeData, MSG_RIGHT,
											LOAD_OK, false);
								}
							}
							// Resetting the adapter after all inserts redraws the list once
							// instead of once per row.
							answerListView.setAdapter(adapter);
						} else {
							// An empty page rolls count back, so the next pull asks for the same
							// page again.
							count--;
							UIUtils.showToastSafe("没有历史记录");
						}
					}

				});
			} else {
				// 业务失败
				UIUtils.showToastSafe(protocol.getErrorMessage());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				public void run() {
					LogUtils.e("JSON错误..." + protocol.getErrorMessage());
					UIUtils.showToastSafe("程序内部错误" + protocol.getErrorMessage());
				}
			});
		} catch (NetworkErrorException e) {
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				public void run() {
					LogUtils.e("没有网络..." + protocol.getErrorMessage());
				}
			});
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				public void run() {
					LogUtils.e("参数错误..." + protocol.getErrorMessage());
					UIUtils.showToastSafe("" + protocol.getErrorMessage());
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				public void run() {
					LogUtils.e("编码错误..." + protocol.getErrorMessage());
					UIUtils.showToastSafe("程序内部错误");
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				public void run() {
					LogUtils.e("流错误..." + protocol.getErrorMessage());
					UIUtils.showToastSafe("网络不给力");
				}
			});
		} finally {
			// Runs after success and after every caught exception, so the refresh spinner always
			// closes and the view returns to the top, where the new rows are.
			UIUtils.runInMainThread(new Runnable() {
				public void run() {
					answerListView.setSelection(0);
					answerListView.onRefreshComplete();
				}
			});
		}
	}

	/**
	 * Loads the first history page in server order. Each record adds its own right bubble first
	 * and then, if present, the reply; the screen then scrolls to the newest row. obj[2] is the
	 * string "1" from doSomething.
	 */
	private void initHistory(Object... obj) {
		// 从base中取得obj的值
		String tokenring = (String) obj[0];
		String visitorId = (String) obj[1];
		String pageindex = (String) obj[2];
		String pagesize = (String) obj[3];
		final HistoryTranslationProtocol protocol = new HistoryTranslationProtocol(
				tokenring, visitorId, pageindex, pagesize);
		try {
			boolean isCallOK = protocol.isCallOK();
			if (isCallOK) {
				runOnUiThread(new Runnable() {
					public void run() {
						HistoryTranslation historyTranslation = protocol
								.getT();
						List<DataStrId> data = historyTranslation
								.getAjaxGetHistoryTranslationsPagingResult()
								.getData();
						if (data.size() > 0) {
							for (int i = 0; i < data.size(); i++) {
								String id = data.get(i).getId();
								String timeData = data.get(i).getInputDate();
								String repluData = data.get(i).getReplyDate();
								String content = data.get(i).getSource();
								// 判断是语音项还是文本项
								String type = data.get(i).getType();

								String path = data.get(i).getPath();

								// 如果：服务返回的是语音的话就执行语音（设置语音键）
								if (type.equals(CHAT_TYPE_VOICE)) {
									// Voice history rows keep the server's media string; playback
									// decodes it when the local path has no file.
									addChatListView(true, id, timeData,
											content, MSG_RIGHT, new byte[0], path, LOAD_OK,
											data.get(i).getMediaStr());
								} else {
									addChatListView(content, id, timeData, MSG_RIGHT, LOAD_OK,
											false);
								}
								// Replies go through the de-duplicating add, so an entry already
								// in chatList is not shown twice.
								String content2 = data.get(i).getResult();
								if (!TextUtils.isEmpty(content)
										|| type.equals(CHAT_TYPE_VOICE)
										|| type.equals(CHAT_TYPE_CONTENT)) {
									if (!TextUtils.isEmpty(content2)) {
										addChatListView(content2, id, repluData,
												MSG_LEFT);
									}
								}
							}
							answerListView.setSelection(chatList.size() - 1);
						} else {
							UIUtils.showToastSafe("没有历史记录");
						}
					}
				});
			} else {
				// 业务失败
				UIUtils.showToastSafe(protocol.getErrorMessage());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				public void run() {
					LogUtils.e("JSON错误..." + protocol.getErrorMessage());
					UIUtils.showToastSafe("程序内部错误" + protocol.getErrorMessage());
				}
			});
		} catch (NetworkErrorException e) {
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				public void run() {
					LogUtils.e("没有网络..." + protocol.getErrorMessage());
				}
			});
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				public void run() {
					LogUtils.e("参数错误..." + protocol.getErrorMessage());
					UIUtils.showToastSafe("" + protocol.getErrorMessage());
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				public void run() {
					LogUtils.e("编码错误..." + protocol.getErrorMessage());
					UIUtils.showToastSafe("程序内部错误");
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				public void run() {
					LogUtils.e("流错误..." + protocol.getErrorMessage());
					UIUtils.showToastSafe("网络不给力");
				}
			});
		}
	}

	private boolean isGetTranslationbyId;

	/**
	 * Fetches a single translation named in a push message and appends its result as a left
	 * bubble. Every failure is only printed; nothing is shown.
	 */
	private void getTranslationById(Object... obj) {
		final MessageAskProtocol protocol = new MessageAskProtocol(obj);
		try {
			boolean isCallOK = protocol.isCallOK();
			if (isCallOK) {
				final MessageAsk t = protocol.getT();
				LogUtils.d("t == 里面是啥" + t);
				t.getAjaxGetTranslationbyIdResult().getData().getSource();

				final String result = t.getAjaxGetTranslationbyIdResult()
						.getData().getResult();

				final String id = t.getAjaxGetTranslationbyIdResult().getData()
						.getId();
				// 然后显示更新数据到listview上
				UIUtils.runInMainThread(new Runnable() {
					public void run() {
						addChatListView(result, id, "", MSG_LEFT);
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

	private boolean isUpdateSendCHVoice;

	// 发送聊天文本内容
	private void sendTextContent(final int postion, Object... obj) {
		// Uploads one text or voice item and sets the state of the right bubble at the 1-based
		// position postion. On success the bubble shows as done, takes the server id, and the id
		// is queued for the poll thread. On a business failure or any exception the bubble shows
		// the error icon, which makes it tappable for retry.
		final PictureTranslateProtocol protocol = new PictureTranslateProtocol(
				obj);
		try {
			// 返回数据是否成功
			boolean isCallOK = protocol.isCallOK();
			// The returned id is read before isCallOK is tested, so a failed call can still pass a
			// server value into the error update.
			final String data = protocol.getT().getAjaxAddTranslationResult()
					.getData();
			if (isCallOK) {
				UIUtils.runInMainThread(new Runnable() {
					public void run() {
						// 代表成功==咱们必须要更新页面
						adapter.setType(LOAD_OK, postion, data);
						// Queued here so the next poll pass asks the cache service for this item's
						// translation.
						translateDatas.add(data);
						addPendingIds(translateDatas);
					}
				});
			} else {
				UIUtils.runInMainThread(new Runnable() {
					public void run() {
						// 代表没有成功==咱们必须要更新页面
						adapter.setType(LOAD_ERROR, postion, data);
					}
				});
			}
			LogUtils.i("PictureTranslateProtocol.isCallOk() === " + isCallOK);
			LogUtils.i("PictureTranslateProtocol.isCallOk() === "
					+ protocol.getPostResult());
		} catch (JSONException e) {
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				public void run() {
					LogUtils.e("JSON错误..." + protocol.getErrorMessage());
					UIUtils.showToastSafe("程序内部错误" + protocol.getErrorMessage());
					// 代表没有成功==咱们必须要更新页面
					adapter.setType(LOAD_ERROR, postion, "");
				}
			});
		} catch (NetworkErrorException e) {
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				public void run() {
					LogUtils.e("没有网络..." + protocol.getErrorMessage());
					// 代表没有成功==咱们必须要更新页面
					adapter.setType(LOAD_ERROR, postion, "");
				}
			});
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				public void run() {
					LogUtils.e("参数错误..." + protocol.getErrorMessage());
					UIUtils.showToastSafe("" + protocol.getErrorMessage());
					// 代表没有成功==咱们必须要更新页面
					adapter.setType(LOAD_ERROR, postion, "");
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				public void run() {
					LogUtils.e("编码错误..." + protocol.getErrorMessage());
					UIUtils.showToastSafe("程序内部错误");
					// 代表没有成功==咱们必须要更新页面
					adapter.setType(LOAD_ERROR, postion, "");
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			UIUtils.runInMainThread(new Runnable() {
				public void run() {
					LogUtils.e("流错误..." + protocol.getErrorMessage());
					UIUtils.showToastSafe("网络不给力");
					// 代表没有成功==咱们必须要更新页面
					adapter.setType(LOAD_ERROR, postion, "");
				}
			});
		}

	}

	/**
	 * 填充listview
	 * 
	 * @param content
	 */
	private void addChatListView(final String content, String id,
			String timeData, final int msgType, final int loadType,
			final boolean isVoice) {
		// 如果是本机自己的时间===那就是用自己的
		String time = null;
		// Every add method stamps the message the same way: an empty timeData means a local
		// message, stamped now as "yyyy-MM-dd HH:mm:ss"; otherwise the server time is converted by
		// DateUtil.paserTime.
		if (TextUtils.isEmpty(timeData)) {
			// 获得当前的时间
			final Calendar c = Calendar.getInstance();
			// 将当前时间格式化为自己想要的形式---格式化时间
			time = DateUtil.date2Str(c, "yyyy-MM-dd HH:mm:ss");
		} else {
			// 如果不是自己的时间
			time = DateUtil.paserTime(timeData);
		}
		final ChatMessageTranslate message = new ChatMessageTranslate(id,
				content, time, isVoice, loadType, msgType);
		chatList.add(message);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Inserts at a given index without notifying the adapter; loadMore relies on its later
	 * setAdapter to show these rows.
	 */
	private void addChatListView(int postion, final String content, String id,
			String timeData, final int msgType, final int loadType,
			final boolean isVoice) {
		// 如果是本机自己的时间===那就是用自己的
		String time = null;
		if (TextUtils.isEmpty(timeData)) {
			// 获得当前的时间
			final Calendar c = Calendar.getInstance();
			// 将当前时间格式化为自己想要的形式---格式化时间
			time = DateUtil.date2Str(c, "yyyy-MM-dd HH:mm:ss");
		} else {
			// 如果不是自己的时间
			time = DateUtil.paserTime(timeData);
		}
		final ChatMessageTranslate message = new ChatMessageTranslate(id,
				content, time, isVoice, loadType, msgType);
		chatList.add(postion, message);
	}

	/**
	 * Appends a user text bubble with no id yet and state LOAD_LOADING; sendTextContent later
	 * fills in the id and the final state.
	 */
	private void addChatListView(final String content, String id,
			String timeData) {
		// 如果是本机自己的时间===那就是用自己的
		String time = null;
		if (TextUtils.isEmpty(timeData)) {
			// 获得当前的时间
			final Calendar c = Calendar.getInstance();
			// 将当前时间格式化为自己想要的形式---格式化时间
			time = DateUtil.date2Str(c, "yyyy-MM-dd HH:mm:ss");
		} else {
			// 如果不是自己的时间
			time = DateUtil.paserTime(timeData);
		}
		final ChatMessageTranslate message = new ChatMessageTranslate(id,
				content, time, false, LOAD_LOADING, MSG_RIGHT);
		chatList.add(message);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 填充listview
	 * 
	 * @param mFileName
	 */
	private void addChatListView(final boolean isVoice, String id,
			String timeData, final String mFileName, final int msgType,
			final byte[] voiceByte, int loadType, String media) {
		// 如果是本机自己的时间===那就是用自己的
		String time = null;
		// Voice bubble with a media string and no separate path; no caller of this form appears in
		// the shown code.
		if (TextUtils.isEmpty(timeData)) {
			// 获得当前的时间
			final Calendar c = Calendar.getInstance();
			// 将当前时间格式化为自己想要的形式---格式化时间
			time = DateUtil.date2Str(c, "yyyy-MM-dd HH:mm:ss");
		} else {
			// 如果不是自己的时间
			time = DateUtil.paserTime(timeData);
		}
		final ChatMessageTranslate message = new ChatMessageTranslate(isVoice,
				id, time, mFileName, loadType, msgType, voiceByte, media);
		chatList.add(message);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 填充listview（带语音文件路径和服务器返回的语音数据）
	 * 
	 * @param mFileName
	 */
	private void addChatListView(final boolean isVoice, String id,
			String timeData, final String mFileName, final int msgType,
			final byte[] voiceByte, String path, int loadType, String media) {
		// 如果是本机自己的时间===那就是用自己的
		String time = null;
		// Voice bubble with both a path and a media string, used for history, so playback can fall
		// back from the file to the media data.
		if (TextUtils.isEmpty(timeData)) {
			// 获得当前的时间
			final Calendar c = Calendar.getInstance();
			// 将当前时间格式化为自己想要的形式---格式化时间
			time = DateUtil.date2Str(c, "yyyy-MM-dd HH:mm:ss");
		} else {
			// 如果不是自己的时间
			time = DateUtil.paserTime(timeData);
		}
		final ChatMessageTranslate message = new ChatMessageTranslate(isVoice,
				id, time, mFileName, loadType, msgType, path, voiceByte, media);
		chatList.add(message);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 填充listview
	 * 
	 * @param mFileName
	 */
	private void addChatListView(final boolean isVoice, String id,
			String timeData, final String mFileName, final int msgType,
			final byte[] voiceByte, int loadType) {
		// 如果是本机自己的时间===那就是用自己的
		String time = null;
		if (TextUtils.isEmpty(timeData)) {
			// 获得当前的时间
			final Calendar c = Calendar.getInstance();
			// 将当前时间格式化为自己想要的形式---格式化时间
			time = DateUtil.date2Str(c, "yyyy-MM-dd HH:mm:ss");
		} else {
			// 如果不是自己的时间
			time = DateUtil.paserTime(timeData);
		}

		// The freshly recorded clip's bubble: voiceByte is kept in the message so a retry can
		// re-encode and resend it.
		final ChatMessageTranslate message = new ChatMessageTranslate(isVoice,
				id, time, "", loadType, mFileName, msgType, voiceByte);
		chatList.add(message);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Positional voice insert for older pages; like the text form, it leaves notification to the
	 * caller.
	 */
	private void addChatListView(int postion, final boolean isVoice, String id,
			String timeData, final String mFileName, final int msgType,
			final byte[] voiceByte, int loadType, String path) {
		// 如果是本机自己的时间===那就是用自己的
		String time = null;
		if (TextUtils.isEmpty(timeData)) {
			// 获得当前的时间
			final Calendar c = Calendar.getInstance();
			// 将当前时间格式化为自己想要的形式---格式化时间
			time = DateUtil.date2Str(c, "yyyy-MM-dd HH:mm:ss");
		} else {
			// 如果不是自己的时间
			time = DateUtil.paserTime(timeData);
		}
		final ChatMessageTranslate message = new ChatMessageTranslate(isVoice,
				id, time, mFileName, loadType, path, msgType, voiceByte);
		chatList.add(postion, message);
	}

	/**
	 * Appends a finished bubble unless chatList already contains an equal one. Used for replies
	 * from history, push messages and by-id lookups, so the same reply arriving twice is shown
	 * once.
	 */
	private void addChatListView(final String content, String id,
			String timeData, final int msgType) {
		// 如果是本机自己的时间===那就是用自己的
		String time = null;
		if (TextUtils.isEmpty(timeData)) {
			// 获得当前的时间
			final Calendar c = Calendar.getInstance();
			// 将当前时间格式化为自己想要的形式---格式化时间
			time = DateUtil.date2Str(c, "yyyy-MM-dd HH:mm:ss");
		} else {
			// 如果不是自己的时间
			time = DateUtil.paserTime(timeData);
		}
		final ChatMessageTranslate message = new ChatMessageTranslate(id,
				content, time, false, LOAD_OK, msgType);
		boolean contains = chatList.contains(message);
		if (!contains) {
			chatList.add(message);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Positional insert that does notify the adapter.
	 */
	private void addChatListView(int postion, final String content, String id,
			String timeData, final int msgType) {
		// 如果是本机自己的时间===那就是用自己的
		String time = null;
		if (TextUtils.isEmpty(timeData)) {
			// 获得当前的时间
			final Calendar c = Calendar.getInstance();
			// 将当前时间格式化为自己想要的形式---格式化时间
			time = DateUtil.date2Str(c, "yyyy-MM-dd HH:mm:ss");
		} else {
			// 如果不是自己的时间
			time = DateUtil.paserTime(timeData);
		}
		final ChatMessageTranslate message = new ChatMessageTranslate(id,
				content, time, false, LOAD_OK, msgType);
		chatList.add(postion, message);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Click handler on a right bubble's error icon that resends the stored text or voice bytes. It
	 * records the row in updatePosition and sets the matching update flag, so load updates that
	 * row instead of adding a new one. Empty content does nothing.
	 */
	private class MyErrorImageViewOnClick implements OnClickListener {
		private String content;
		private int position;
		private byte[] voiceByte;
		private boolean isVoice;

		public MyErrorImageViewOnClick(String content, int position,
				boolean isVoice, byte[] voiceByte) {
			this.content = content;
			this.position = position;
			this.isVoice = isVoice;
			this.voiceByte = voiceByte;
		}

		@Override
		public void onClick(View v) {
			// 重新发送请求
			if (!TextUtils.isEmpty(content)) {
				if (isVoice) {
					isUpdateSendCHVoice = true;
					setUpdatePosition(position);
					// Voice is resent as Base64 of the saved bytes; the file path argument is
					// empty here, unlike the first send.
					showSafe(latitude, longitude,
							Base64.encodeToString(voiceByte, Base64.DEFAULT),
							"北京", "", " ", CHAT_TYPE_VOICE, userId, loginName,
							" ", "android", "");
				} else {
					isUpdateText = true;
					setUpdatePosition(position);
					showSafe(latitude, longitude, "", "北京", content, " ",
							CHAT_TYPE_CONTENT, userId, loginName, " ",
							"android", "");
				}
				// 刷新进度条
				adapter.setType(LOAD_LOADING, position + 1, "");
			}
		}
	}

	/**
	 * Appends a right bubble with a chosen load state and voice flag.
	 */
	private void addChatListView(String content, String id, String timeData,
			int loadType, boolean isVoice) {
		// 如果是本机自己的时间===那就是用自己的
		String time = null;
		if (TextUtils.isEmpty(timeData)) {
			// 获得当前的时间
			final Calendar c = Calendar.getInstance();
			// 将当前时间格式化为自己想要的形式---格式化时间
			time = DateUtil.date2Str(c, "yyyy-MM-dd HH:mm:ss");
		} else {
			// 如果不是自己的时间
			time = DateUtil.paserTime(timeData);
		}

		final ChatMessageTranslate message = new ChatMessageTranslate(id,
				content, time, isVoice, loadType, MSG_RIGHT);
		chatList.add(message);
		adapter.notifyDataSetChanged();
	}

	private String clickedContent;

	/**
	 * Only one retry is tracked: a second retry tap before load runs overwrites this value.
	 */
	private int updatePosition;

	/**
	 * Row views cached in each row's tag; updateView reads them back to change spinner and error
	 * visibility in place.
	 */
	class ViewHolder {
		TextView datetime;
		TextView tvChatContext;
		ImageView chatIcon;
		ProgressBar pbWait;
		ImageView ivError;
		RelativeLayout relativeLayout2;
		Button chatRightPlayVoice;
		Button chatLeftPlayVoice;
		TextView chatContext;
	}

	/**
	 * Adapter over chatList that builds left reply rows and right user rows in text or voice form,
	 * and that updates a single row's load state without reloading the list.
	 */
	public class MessageListAdapter extends BaseAdapter {
		private Context context;
		/**
		 * The same list object as chatList in the shown construction, so model changes made
		 * through either name are seen by both.
		 */
		public List<ChatMessageTranslate> messages;

		private ListView adapterList;

		private LayoutInflater inflater;

		private MyErrorImageViewOnClick myErrorImageViewOnClick;
		private MyErrorImageViewOnClick myErrorImageViewForVoiceOnClick;
		private int type;

		public int getType() {
			return type;
		}

		/**
		 * Records the state and then updates row postion, which is 1-based.
		 */
		public void setType(int type, int postion, String dataId) {
			this.type = type;
			updateView(postion, type, dataId);
		}

		public MessageListAdapter(Context context,
				List<ChatMessageTranslate> messages) {
			this.context = context;
			this.messages = messages;
		}

		public MessageListAdapter(Context context,
				List<ChatMessageTranslate> messages, ListView adapterList) {
			this.context = context;
			this.messages = messages;
			this.adapterList = adapterList;
		}

		/**
		 * 主线程修改适配器数据
		 */
		public void refreshList(List<ChatMessageTranslate> messages) {
			// Swaps in a new list and scrolls to its end; the scroll uses adapterList, which only
			// the three-argument constructor sets.
			this.messages = messages;
			// 主线程执行刷新动作
			notifyDataSetChanged();
			adapterList.setSelection(messages.size() - 1);
		}

		/**
		 * Updates the message at 1-based itemIndex in the model every time, and its on-screen row
		 * only if the row is visible. The child index is itemIndex minus the first visible
		 * position, e.g. itemIndex 5 with position 2 first visible gives child 3; off-screen rows
		 * get null and redraw from the model later.
		 */
		public void updateView(int itemIndex, int type, String dataId) {
			// 得到第一个可显示控件的位置，
			LogUtils.i("这个位置是多少??? ===== " + itemIndex + " ID 是多少??? === "
					+ dataId);
			int visiblePosition = answerListView.getFirstVisiblePosition();
			LogUtils.i("得到第一个可显示控件的位置??? ===== " + visiblePosition);
			// The message is changed before the view check, so a row that is off screen shows the
			// new state once it scrolls in.
			ChatMessageTranslate chatMessage = messages.get(itemIndex - 1);
			chatMessage.setLoadType(type);
			chatMessage.setId(dataId);
			View view = answerListView.getChildAt(itemIndex
					- visiblePosition);
			if (view != null) {
				// 只有当要更新的view在可见的位置时才更新，不可见时，跳过不更新
				ViewHolder holder = (ViewHolder) view.getTag();
				LogUtils.d("messages.size() === " + messages.size());
				LogUtils.d("itemIndex === " + itemIndex);

				LogUtils.i("类型是多少呢???? === " + type);
				// The two views are looked up again from the row itself, so the update doesn't
				// depend on the cached holder fields.
				holder.pbWait = (ProgressBar) view.findViewById(R.id.pbWait);
				holder.ivError = (ImageView) view.findViewById(R.id.ivError);
				LogUtils.d("holder === " + holder.pbWait);
				LogUtils.d("holder === " + holder.ivError);
				updateData(itemIndex, holder, chatMessage, type, dataId);
			}

		}

		/**
		 * Shows the spinner only for LOAD_LOADING and the error icon only for LOAD_ERROR; unknown
		 * types leave both untouched. The message is then written back at itemIndex - 1.
		 */
		private void updateData(int itemIndex, ViewHolder holder,
				ChatMessageTranslate chatMessage, int type, String dataId) {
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

			messages.set(itemIndex - 1, chatMessage);
		}

		/**
		 * Returns 0 for a null list.
		 */
		public int getCount() {
			return messages == null ? 0 : messages.size();
		}

		public Object getItem(int position) {
			return messages.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a new row for every call, since view starts null and convertView is never used;
		 * left and right rows, and text and voice rows, have different layouts. The row's
		 * listeners are chosen by its message type and voice flag, and only right rows show the
		 * load state.
		 */
		@SuppressWarnings("unused")
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = null;
			// Two retry listeners are made for every row, one for text and one for voice; the
			// voice flag below decides which one is attached.
			myErrorImageViewOnClick = new MyErrorImageViewOnClick(messages.get(
					position).getContent(), position, false, messages.get(
					position).getVoiceByte());

			myErrorImageViewForVoiceOnClick = new MyErrorImageViewOnClick(
					messages.get(position).getContent(), position, true,
					messages.get(position).getVoiceByte());

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ChatMessageTranslate desc = messages.get(position);
			ViewHolder holder = null;
			// 每次都重新创建条目（左右布局不同，不复用convertView）
			if (view == null) {
				holder = new ViewHolder();
				// Left rows have their own text view and play button. Right text rows get a
				// spinner, an error icon and a play button; right voice rows get only the spinner
				// and error icon.
				if (desc.getMsgType() == MSG_LEFT) {
					view = inflater.inflate(R.layout.chat_item_left_ask, null);

					holder.chatContext = (TextView) view
							.findViewById(R.id.chatContext);
					holder.chatLeftPlayVoice = (Button) view
							.findViewById(R.id.chatLeftPlayVoice);
				} else {
					if (!desc.isVoice()) {
						view = inflater.inflate(R.layout.chat_item_right_ask,
								null);
						holder.pbWait = (ProgressBar) view
								.findViewById(R.id.pbWait);
						holder.ivError = (ImageView) view
								.findViewById(R.id.ivError);
						holder.chatRightPlayVoice = (Button) view
								.findViewById(R.id.chatRightPlayVoice);
					} else {
						view = inflater.inflate(R.layout.chat_item_right2, null);
						holder.pbWait = (ProgressBar) view
								.findViewById(R.id.pbWait);
						holder.ivError = (ImageView) view
								.findViewById(R.id.ivError);
					}
				}
				holder.chatIcon = (ImageView) view.findViewById(R.id.chatIcon);
				holder.datetime = (TextView) view.findViewById(R.id.datetime);
				holder.tvChatContext = (TextView) view
						.findViewById(R.id.tvChatContext);
				holder.relativeLayout2 = (RelativeLayout) view
						.findViewById(R.id.relativeLayout2);

				// The user's text is set only for right text rows with non-empty content; left
				// rows set their text further down.
				if (!desc.isVoice()) {
					if (!"".equals(desc.getContent())
							&& desc.getContent() != null
							&& desc.getMsgType() == MSG_RIGHT) {
						holder.tvChatContext.setText(desc.getContent());
					}
				}
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.datetime.setText(desc.getTime());
			// Right rows only: the head icon, when one decoded, and the error icon's resend
			// handler. Text rows also get a button that reads their own content aloud.
			if (desc.getMsgType() != MSG_LEFT) {
				if (headBitmap != null) {
					holder.chatIcon.setImageBitmap(headBitmap);
				}
				holder.ivError.setClickable(true);
				if (desc.isVoice()) {
					holder.ivError.setOnClickListener(myErrorImageViewForVoiceOnClick);
				} else {
					holder.ivError.setOnClickListener(myErrorImageViewOnClick);
					holder.chatRightPlayVoice
							.setOnClickListener(new MyLeftButtonOnClick(desc
									.getContent()));
				}
			}

			// Tapping a voice bubble's container plays its clip, using the row's media string as
			// the fallback source.
			if (desc.getMsgType() == MSG_RIGHT && desc.isVoice()) {
				holder.relativeLayout2
						.setOnClickListener(new MyOnClickListener(position,
								messages.get(position).getMedia(), messages
										.get(position).getContent()));
			}

			// Long press on a right text bubble opens copy, collect and resend; on a left bubble,
			// copy and collect.
			if (desc.getMsgType() == MSG_RIGHT && !desc.isVoice()) {
				holder.tvChatContext
						.setOnLongClickListener(new MyOnLongClickListener(MSG_RIGHT, messages
								.get(position)));
			}

			if (desc.getMsgType() == MSG_LEFT) {
				holder.chatLeftPlayVoice
						.setOnClickListener(new MyLeftButtonOnClick(messages
								.get(position).getContent()));
				holder.chatContext.setText(messages.get(position).getContent());
				holder.chatContext
						.setOnLongClickListener(new MyOnLongClickListener(MSG_LEFT,
								messages.get(position)));
			}

			// Left rows have no spinner or error icon, so the load state is shown only for right
			// rows.
			if (desc.getMsgType() == MSG_RIGHT) {
				switch (desc.getLoadType()) {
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
			}
			return view;
		}

		/**
		 * Opens the popup for the side the row belongs to and returns true, so the long press
		 * isn't also handled as a click.
		 */
		class MyOnLongClickListener implements OnLongClickListener {

			private int msgType;
			private ChatMessageTranslate msg;

			public MyOnLongClickListener(int msgType, ChatMessageTranslate msg) {
				this.msgType = msgType;
				this.msg = msg;
			}

			@Override
			public boolean onLongClick(View v) {
				switch (msgType) {
				case MSG_LEFT:
					showPopwindowLeft(v, msg);
					break;
				case MSG_RIGHT:
					showPopwindowRight(v, msg);
					break;
				default:
					break;
				}
				return true;
			}

		}

		/**
		 * Plays the clip of the voice bubble at position, choosing between the saved path and the
		 * media string.
		 */
		class MyOnClickListener implements OnClickListener {
			private String media;
			private int position;
			private String content;

			public MyOnClickListener(int pos, String media, String content) {
				position = pos;
				this.media = media;
				this.content = content;
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.relativeLayout2:
					// 先释放上一次播放用的MediaPlayer
					if (mPlayer != null) {
						mPlayer.release();
					}
					// The loop body runs once; every path through it ends in return.
					while (true) {
						LogUtils.i("要播放语音名称:"
								+ chatList.get(position).getPath());
						// 实现语音播放代码
						String path = chatList.get(position).getPath();
						// No saved path: the media string is decoded into a new random .amr file
						// in the record folder and played from there. Without media nothing plays
						// and a failure toast appears.
						if (TextUtils.isEmpty(path)) {
							LogUtils.i("空的不做任何事情");
							LogUtils.i("media === 这是啥 +++ " + media);
							String mFileName2 = "/sdcard/LotoVoiceForder/Record/"
									+ UUID.randomUUID().toString() + ".amr";
							if (media != null) {
								// 通过服务器取得数据进行，播放
								FileToByte.getFileFromBytes(
										Base64.decode(media, Base64.DEFAULT),
										mFileName2);
								try {
									mPlayer = new MediaPlayer();
									mPlayer.reset();
									mPlayer.setDataSource(mFileName2);
									// 准备
									mPlayer.prepare();
									mPlayer.start();
								} catch (IOException ex) {
									UIUtils.showToastSafe("播放失败！");
								}
							} else {
								UIUtils.showToastSafe("播放失败！");
							}
							return;
						}
						// A path that already exists as a file is played directly.
						File fileVoice = new File(path);
						LogUtils.i("这是个语音文件content...." + path);
						LogUtils.i("这是个语音文件...." + fileVoice.isFile());
						if (fileVoice.isFile()) {
							try {
								mPlayer = new MediaPlayer();
								mPlayer.reset();
								mPlayer.setDataSource(path);
								// 准备
								mPlayer.prepare();
								mPlayer.start();
							} catch (IOException ex) {
								UIUtils.showToastSafe("播放失败！");
							}
							return;
						}

						LogUtils.i("media === 这是啥 +++ " + media);
						String target = path;
						// The saved path isn't on disk. The media is written back to that path
						// only if it lies inside the record folder; otherwise it goes to a new
						// random file there, and it is played only if the write produced a file.
						if (!isInsideRecordFolder(fileVoice)) {
							// 不在录音目录下时，在录音目录中另建文件
							target = PATH + UUID.randomUUID().toString()
									+ ".amr";
							fileVoice = new File(target);
						}
						// 通过服务器取得数据进行，播放
						FileToByte.getFileFromBytes(
								Base64.decode(media, Base64.DEFAULT), target);
						if (fileVoice.isFile()) {
							try {
								mPlayer = new MediaPlayer();
								// 重置MediaPlayer
								mPlayer.reset();
								// 设置要播放的文件---播放历史记录
								mPlayer.setDataSource(target);
								// 准备播放文件
								mPlayer.prepare();
								// 开始播放
								mPlayer.start();
							} catch (IOException ex) {
								UIUtils.showToastSafe("播放失败！");
							}
						}
						return;
					}
				// Stores the row's text in clickedContent; in getView this listener is attached
				// only to relativeLayout2.
				case R.id.chatLeftPlayVoice:
					clickedContent = chatList.get(position).getContent().toString();
					break;
				default:
					break;
				}
			}
		}
	}

	// 发送语音
	private void sendCHVoice(final int postion, Object... obj) {
		// Voice uses the same request and bubble-state handling as text; the arguments already
		// carry the Base64 audio.
		sendTextContent(postion, obj);
	}

	/**
	 * 极光推送
	 * 
	 * @param msg
	 */
	private void setCostomMsg(String msg) {
		// Handles a push payload parsed as MessageExtras. A QuickReply event's data is shown as a
		// reply at once; for any other event the data is taken as a translation id and fetched
		// through load.
		LogUtils.i("msg ===== " + msg);
		MessageExtras markPushMessage = JSONUtils.readValue(msg,
				MessageExtras.class);
		String data = markPushMessage.getData();
		String event = markPushMessage.getEvent();
		// 判断是啥：
		if ("QuickReply".equals(event)) {
			addChatListView(data, "", "", MSG_LEFT);
		} else {
			// 拿到数据然后去查询数据库--解析成我们要的结果
			isGetTranslationbyId = true;
			LogUtils.i("拿到了DATA " + data);
			showSafe("", data);
		}
	}

	/**
	 * Keeps the newest latitude and longitude for outgoing requests; the status and provider
	 * callbacks do nothing.
	 */
	private class MyLocationListener implements LocationListener {
		/**
		 * 一旦位置发生变化，在真到位置上调用
		 */
		@Override
		public void onLocationChanged(Location location) {
			location.getAccuracy();
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}

		/**
		 * 一旦提供器的状态发生了变化，就会调用
		 */
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		/**
		 * 当某个定位提供器可用的时候，例如手机打开了GPS定位设置，就会被调用
		 */
		@Override
		public void onProviderEnabled(String provider) {

		}

		/**
		 * 当某个定位提供器不可用的时候，例如手机关闭了GPS定位设置，就会被调用
		 */
		@Override
		public void onProviderDisabled(String provider) {

		}
	}

	/**
	 * Picks the best enabled provider for fine, high-power updates with speed and altitude, then
	 * asks for updates at most every 5000 ms and only after at least 1 metre of movement.
	 */
	private void startLocationUpdates() {
		Criteria crt = new Criteria();
		crt.setAccuracy(Criteria.ACCURACY_FINE);
		crt.setCostAllowed(true);
		crt.setPowerRequirement(Criteria.POWER_HIGH);
		crt.setSpeedRequired(true);
		crt.setAltitudeRequired(true);
		crt.setBearingRequired(false);
		String provider = lm.getBestProvider(crt, true);
		System.out.println("最好的位置提供者是" + provider);
		lm.requestLocationUpdates(provider, 5000, 1, locationListener);
	}

	/**
	 * 提示（当前不显示任何内容）
	 */
	private void showTip(final String str) {
		// Posts an empty runnable, so every status sent here, including speech errors, leaves
		// nothing on screen.
		runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * 合成回调监听。
	 */
	private SynthesizerListener mTtsListener = new SynthesizerListener() {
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
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info) {
			// 合成进度
			mPercentForBuffering = percent;
			// Buffer progress is stored and written into mToast's text; this file never calls show
			// on mToast.
			mToast.setText(String.format(getString(R.string.tts_toast_format),
					mPercentForBuffering, mPercentForPlaying));
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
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
	 * 初始化监听。
	 */
	private InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			LogUtils.d("InitListener init() code = " + code);
		}
	};

	// 语音参数设置项
	private void setParam() {
		// 根据合成引擎设置相应参数
		if (mEngineType.equals("cloud")) {
			// Applied before every read-aloud. Speed, pitch and volume default to "50" and the
			// stream type to "3" when the preferences hold nothing.
			mTts.setParameter("engine_type", "cloud");
		} else {
			mTts.setParameter("engine_type", "local");
		}
		// 设置发音人
		mTts.setParameter("voice_name", voicer);
		// 设置合成语速
		mTts.setParameter("speed",
				mSharedPreferences.getString("speed_preference", "50"));
		// 设置合成音调
		mTts.setParameter("pitch",
				mSharedPreferences.getString("pitch_preference", "50"));
		// 设置合成音量
		mTts.setParameter("volume",
				mSharedPreferences.getString("volume_preference", "50"));
		// 设置播放器音频流类型
		mTts.setParameter("stream_type",
				mSharedPreferences.getString("stream_preference", "3"));
	}

	@Override
	protected void onPause() {
		// Clearing isKejian stops the poll chain at its next reschedule.
		isForeground = false;
		super.onPause();
		isKejian = false;
	}

	@Override
	protected void onResume() {
		isForeground = true;
		SpeechUtility.getUtility().checkServiceInstalled();
		super.onResume();

		// The head icon is decoded again because it may have changed while the screen was hidden;
		// notifying the adapter redraws the right bubbles.
		headIconStr = sp.getString("HeadIconStr", "");
		if (!TextUtils.isEmpty(headIconStr)) {
			Bitmap stringtoBitmap = ImagesTools.stringtoBitmap(headIconStr);
			if (stringtoBitmap instanceof Bitmap) {
				headBitmap = stringtoBitmap;
			}
		}
		adapter.notifyDataSetChanged();

		// onResume also runs right after init, which already started polling with isKejian true;
		// the check keeps that from starting a second chain.
		if (!isKejian) {
			isKejian = true;
			startPollThread();
		}
	}

	@Override
	protected void onStop() {
		isKejian = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Undoes what init and doSomething registered, then stops and releases the synthesizer.
		unregisterReceiver(mMessageReceiver);
		lm.removeUpdates(locationListener);
		super.onDestroy();
		isKejian = false;
		// 退出时释放连接
		mTts.stopSpeaking();
		mTts.destroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 点击编辑框以外的区域，隐藏输入法
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Hides the keyboard on any press that reaches the activity and returns true, which
			// consumes the event.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return true;
	}

	/**
	 * Reads the given text aloud with the current speech settings; empty text does nothing.
	 */
	private class MyLeftButtonOnClick implements OnClickListener {
		private String content;

		public MyLeftButtonOnClick(String content) {
			this.content = content;
		}

		@Override
		public void onClick(View v) {
			if (!TextUtils.isEmpty(content)) {
				// 合成参数设置
				setParam();

				// 点击的时候，在阅读对方的消息
				int code = mTts.startSpeaking(content, mTtsListener);

				// A result of 0 means speaking started; any other result is passed to showTip,
				// apart from 21001.
				if (code != 0) {
					// 21001：语音组件未安装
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
	 * 录音时间调用的方法
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Hold-to-talk for both speak buttons: press starts recording, release stops it and sends
		// the clip. Without an SD card both steps only toast. Returns false, so the views' own
		// handling still runs.
		switch (v.getId()) {
		case R.id.llSpeakCH:
		case R.id.llSpeakEN:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				LogUtils.i("手指按下说中文");
				if (PhoneUtils.isHaveSDCard()) {
					startTime = System.currentTimeMillis();
					rcChat_popup.setVisibility(View.VISIBLE);
					voice_rcd_hint_rcding.setVisibility(View.GONE);
					// The recording hint appears 300 ms after the press.
					mHandler.postDelayed(new Runnable() {
						public void run() {
							voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
						}
					}, 300);
					startCHVoice();
				} else {
					UIUtils.showToastSafe("手机没有SD卡");
				}
				break;
			// The press and release times are only logged; a clip of any length is sent if the
			// file exists.
			case MotionEvent.ACTION_UP:
				if (PhoneUtils.isHaveSDCard()) {
					endTime = System.currentTimeMillis();
					LogUtils.i("(endTime - startTime) === "
							+ (endTime - startTime));
					rcChat_popup.setVisibility(View.GONE);
					stopCHVoice();

					// A missing or unreadable file shows "recording failed" and adds no bubble.
					file = new File(mFileName);
					if (file != null && file.isFile()) {
						try {
							voiceByte = FileToByte.getByte(file);
							System.out.println("file.length()==========:"
									+ file.length());
							System.out.println("voiceByte.length=======:"
									+ voiceByte.length);
							GlobalParams.isVoice = true;
							LogUtils.i("mFileName ======= " + mFileName);
							// The pending voice bubble is appended before the request, so
							// sendCHVoice later finds it at chatList.size().
							addChatListView(true, "", "", mFileName, MSG_RIGHT,
									voiceByte, LOAD_LOADING);
							isSendCHVoice = true;
							LogUtils.i("file.getAbsolutePath() ==== "
									+ file.getAbsolutePath());
							LogUtils.i("file.getCanonicalPath() ==== "
									+ file.getCanonicalPath());
							LogUtils.i("voiceByte ==== " + voiceByte);
							LogUtils.i("Base64.encodeToString(voiceByte, Base64.DEFAULT)  =====    "
									+ Base64.encodeToString(voiceByte,
											Base64.DEFAULT));
							// Same 12-argument request as text, with the Base64 audio as payload,
							// an empty message, the voice type and the file's canonical path.
							showSafe(latitude,
									longitude,
									Base64.encodeToString(voiceByte,
											Base64.DEFAULT), "北京", "", " ",
									CHAT_TYPE_VOICE, userId, loginName, " ",
									"android", file.getCanonicalPath());
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						UIUtils.showToastSafe("录音失败,请重新尝试");
					}
				} else {
					UIUtils.showToastSafe("手机没有SD卡");
				}
				break;
			}
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * 接受消息
	 * 
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the app's message-received action is handled; non-empty extras go to
			// setCostomMsg.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
				if (!TextUtils.isEmpty(extras)) {
					setCostomMsg(extras.toString());
				}
			}
		}
	}

	/**
	 * Intent extra keys the receiver reads for the message and extras.
	 */
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	// For push notifications
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo."
			+ "MESSAGE_RECEIVED_ACTION";
	// for receive customer msg from jpush server
	private MessageReceiver mMessageReceiver;

	/**
	 * Static, so code outside this instance can check whether the screen is in the foreground;
	 * onResume and onPause keep it current.
	 */
	public static boolean isForeground = false;

	/**
	 * Registers with the highest system priority for the message-received action; onDestroy
	 * unregisters it through mMessageReceiver.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * 开始录音并定时刷新音量显示
	 */
	private void startCHVoice() {
		// The storage sizes are only computed and logged; recording goes ahead regardless of free
		// space.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// 获取SD卡空间
			getAllSize();
			getAvailaleSize();
		}
		// Each recording gets a random .amr name in the record folder, so clips never overwrite
		// one another.
		mFileName = "/sdcard/LotoVoiceForder/Record/"
				+ UUID.randomUUID().toString() + ".amr";
		mSensor.start(mFileName);
		// Starts the volume loop: mPollTask re-posts itself every POLL_INTERVAL ms until
		// stopCHVoice removes it.
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	/**
	 * Cancels the sleep and volume callbacks before stopping the sensor so no update runs after it
	 * stops, then resets the icon to its lowest level.
	 */
	private void stopCHVoice() {
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mSensor.stop();
		volume.setImageResource(R.drawable.amp1);
	}

	/**
	 * 赋值 默认的值显示
	 */
	private void updateDisplay(double signalEMA) {
		// Truncates the amplitude to an int and maps it to five icons: 0–1, 2–3, 4–6, 7–9, and 10
		// or more. For example 5.8 becomes 5 and shows amp3.
		switch ((int) signalEMA) {
		case 0:
		case 1:
			volume.setImageResource(R.drawable.amp1);
			break;
		case 2:
		case 3:
			volume.setImageResource(R.drawable.amp2);

			break;
		case 4:
		case 5:
		case 6:
			volume.setImageResource(R.drawable.amp3);
			break;
		case 7:
		case 8:
		case 9:
			volume.setImageResource(R.drawable.amp4);
			break;
		case 10:
		case 11:
			volume.setImageResource(R.drawable.amp5);
			break;
		// Values above 11, and negative values, fall through to the top icon.
		default:
			volume.setImageResource(R.drawable.amp5);
			break;
		}
	}

	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};
	/**
	 * Milliseconds between volume icon updates while recording.
	 */
	private static final int POLL_INTERVAL = 300;
	/**
	 * Message sides: MSG_LEFT rows are translated replies, MSG_RIGHT rows are the user's own
	 * input.
	 */
	private static final int MSG_LEFT = 0;
	private static final int MSG_RIGHT = 1;

	/**
	 * Type values sent with each request and compared against the server's type field in history
	 * records.
	 */
	private static final String CHAT_TYPE_CONTENT = "文本";
	private static final String CHAT_TYPE_VOICE = "语音";

	/**
	 * Load states of a right bubble, mapped to visibility in getView and updateData.
	 */
	private static final int LOAD_OK = 1;
	private static final int LOAD_ERROR = 2;
	private static final int LOAD_LOADING = 3;
	/**
	 * Record folder for new clips and for restored media; isInsideRecordFolder compares paths
	 * against it.
	 */
	public static final String PATH = "/sdcard/LotoVoiceForder/Record/";
	private List<ChatMessageTranslate> chatList;

	/**
	 * Builds the right-side popup once and reuses it. contentView is shared with the left popup
	 * and holds whichever layout was inflated last.
	 */
	private void showPopwindowRight(final View view,
			final ChatMessageTranslate msg) {
		if (mPopupWindowRight == null) {
			// 加载popupWindow的布局文件
			contentView = LayoutInflater.from(this).inflate(
					R.layout.contextcopy_popup, null);
			tvContentCopy = (TextView) contentView
					.findViewById(R.id.tvContentCopy);
			tvCollect = (TextView) contentView.findViewById(R.id.tvCollect);
			tvRetry = (TextView) contentView.findViewById(R.id.tvRetry);
			mPopupWindowRight = new PopupWindow(contentView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		// On every show, a background and focus are set so that touches outside close it. The
		// popup is then anchored with x offset |view width − popup width| / 2 and y offset −view
		// height, e.g. a 600 px view and 200 px popup give x 200.
		mPopupWindowRight.setBackgroundDrawable(new BitmapDrawable());// 响应触屏等事件
		mPopupWindowRight.setFocusable(true);// 可聚焦

		// 屏幕宽度的1/32---单位：像素
		int px = this.getWindowManager().getDefaultDisplay().getWidth() / 32;

		// 将弹出框显示在按钮上方:
		mPopupWindowRight.showAsDropDown(view, Math.abs((view.getWidth() - mPopupWindowRight
						.getWidth()) / 2), -view.getHeight());

		// Listeners are rebound on every show so the buttons act on the message that was just
		// long-pressed.
		PopupWindowOnClickListener pwoc = new PopupWindowOnClickListener(msg);
		tvContentCopy.setOnClickListener(pwoc);
		tvCollect.setOnClickListener(pwoc);
		tvRetry.setOnClickListener(pwoc);
	}

	/**
	 * Left-side popup with copy and collect only, built once and shown the same way as the right
	 * one.
	 */
	private void showPopwindowLeft(final View view, ChatMessageTranslate msg) {
		if (mPopupWindowLeft == null) {
			// 加载popupWindow的布局文件
			contentView = LayoutInflater.from(this).inflate(
					R.layout.contextcopy_popup_left, null);
			tvContentCopyLeft = (TextView) contentView
					.findViewById(R.id.tvContentCopyLeft);
			tvCollectLeft = (TextView) contentView
					.findViewById(R.id.tvCollectLeft);
			mPopupWindowLeft = new PopupWindow(contentView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		mPopupWindowLeft.setBackgroundDrawable(new BitmapDrawable());// 响应触屏等事件
		mPopupWindowLeft.setFocusable(true);// 可聚焦

		// 屏幕宽度的1/32---单位：像素
		int px = this.getWindowManager().getDefaultDisplay().getWidth() / 32;

		// 将弹出框显示在按钮上方:
		mPopupWindowLeft.showAsDropDown(view, Math.abs((view.getWidth() - mPopupWindowLeft
						.getWidth()) / 2), -view.getHeight());

		PopupWindowOnClickListener pwoc = new PopupWindowOnClickListener(msg);
		tvContentCopyLeft.setOnClickListener(pwoc);
		tvCollectLeft.setOnClickListener(pwoc);
	}

	/**
	 * Runs the popup action for one message and then dismisses whichever popup is open.
	 */
	private class PopupWindowOnClickListener implements OnClickListener {
		private ChatMessageTranslate msg;

		public PopupWindowOnClickListener(ChatMessageTranslate msg) {
			this.msg = msg;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tvContentCopy:
			case R.id.tvContentCopyLeft:
				// 复制消息
				LogUtils.i("复制功能=====" + msg.getContent());
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(msg.getContent());
				break;
			case R.id.tvCollect:
			case R.id.tvCollectLeft:
				// Collect sends the message's server id; a bubble whose send has not yet succeeded
				// has no id.
				isCollect = true;
				showSafe("", msg.getId());
				break;
			// Resend makes a new pending bubble at the end of the list rather than reusing the
			// original row.
			case R.id.tvRetry:
				addChatListView(msg.getContent(), "", "");
				isText = true;
				showSafe(latitude, longitude, "", "北京", msg.getContent(), " ",
						CHAT_TYPE_CONTENT, userId, loginName, " ", "android",
						"");
				break;
			default:
				break;
			}
			if (mPopupWindowRight != null && mPopupWindowRight.isShowing()) {
				mPopupWindowRight.dismiss();
			}
			if (mPopupWindowLeft != null && mPopupWindowLeft.isShowing()) {
				mPopupWindowLeft.dismiss();
			}
		}
	}

	private int getUpdatePosition() {
		return updatePosition;
	}

	/**
	 * True when f's canonical path starts with the record folder's canonical path plus a
	 * separator. The separator stops a sibling such as ".../RecordOld/a.amr" from matching
	 * ".../Record". A path that can't be resolved counts as outside.
	 */
	private boolean isInsideRecordFolder(File f) {
		try {
			String base = new File(PATH).getCanonicalPath() + File.separator;
			return f.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Stores the row a retry refers to; load adds 1 before updating it.
	 */
	private void setUpdatePosition(int updatePosition) {
		this.updatePosition = updatePosition;
	}

}
