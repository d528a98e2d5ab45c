/*
 * Shows the home screen with its image entries and registers the device with the JPush push
 * service. ivTop, ivRight and ivMenu each open their screen when the user is logged in and open
 * LoginActivity otherwise. Each onResume calls setAlias, which reads the stored user Id and, if it
 * is nonzero, posts MSG_SET_ALIAS to mHandler. mHandler sends that Id to JPush as the alias, and
 * mAliasCallback posts the same message again after a one-minute delay when the result code is
 * 6002 and the network is connected.
 */
package cn.com.welrovel.translate.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.util.ExampleUtil;
import cn.com.welrovel.translate.util.FunctionUtils;
import cn.com.welrovel.translate.util.UIUtils;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

public class HomeActivity extends BaseActivity{
	
	public static boolean isForeground = false;
	private ImageView ivRight;	//右侧图片翻译模块
	private ImageView ivLeft;		//左侧电子资源
	private ImageView ivTop;	//最上侧劳动法翻译
	private ImageView ivMenu;
	private TextView tvTitleName; //title名字

	@Override
	protected int getContentView() {
		return R.layout.home_activity;
	}

	@Override
	protected void init() {
		this.ivRight = (ImageView) this.findViewById(R.id.ivRight);
		this.ivLeft = (ImageView) this.findViewById(R.id.ivLeft);
		this.ivTop = (ImageView) this.findViewById(R.id.ivTop);
		this.ivMenu = (ImageView) this.findViewById(R.id.ivMenu);
		tvTitleName = (TextView) findViewById(R.id.tvTitleName);	
		tvTitleName.setTypeface(face);
		tvTitleName.setText("真人翻译");
		//推送
		JPushInterface.init(getApplicationContext());
		JPushInterface.resumePush(UIUtils.getContext());
	}


	@Override
	protected void doSomething() {
		
	}


	@Override
	protected void setListener() {
		// ivTop, ivRight and ivMenu check FunctionUtils.isLogin() on each click and open LoginActivity
		// instead when it is false. ivLeft (电子资源) has no screen in this app, so onClick has no case for it.
		this.ivTop.setOnClickListener(this);
		this.ivLeft.setOnClickListener(this);
		this.ivRight.setOnClickListener(this);
		this.ivMenu.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ivMenu:
			if (FunctionUtils.isLogin()) {
				intent = new Intent(HomeActivity.this,MoreActivity.class);
			} else {
				intent = new Intent(HomeActivity.this, LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.ivTop:
			if (FunctionUtils.isLogin()) {
				intent = new Intent(HomeActivity.this,LabourtranslateActivity.class);
			} else {
				intent = new Intent(HomeActivity.this, LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.ivRight:
			if (FunctionUtils.isLogin()) {
				intent = new Intent(HomeActivity.this,PictureTranslateActivity.class);
			} else {
				intent = new Intent(HomeActivity.this, LoginActivity.class);
			}
			startActivity(intent);
			break;
		}
		
	}

	@Override
	protected LoadResult load(Object... objs) {
		// This screen does no background loading, so it returns null instead of a LoadResult.
		return null;
	}
	//推送的别名
	private static final int MSG_SET_ALIAS = 1001;
	/**
	 * The Handler is built with no Looper argument while the activity is being constructed, so it
	 * handles messages on the main thread. mAliasCallback is declared below it but is read only
	 * inside handleMessage, and by then both fields are set.
	 */
	private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
         
            case MSG_SET_ALIAS:
                // 调用 JPush 接口来设置别名。
                JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                break;
            default:
            }
        }
    };
    
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 0 needs no action, and any code other than 0 and 6002 is dropped without a
            // retry.
            switch (code) {
            case 0:
                break;
         
            case 6002:
                // 延迟 60 秒来调用 Handler 设置别名
                if (ExampleUtil.isConnected(getApplicationContext())) {
                    // The alias from the failed call goes back into the message, so the retry
                    // sends the same value.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                }
                break;
            default:
            }
        }
         
    };
    
    private void setAlias() {
    	// An Id of 0, which is also the default when none is stored, means there is no user to
    	// bind, so no alias is set; an Id of 42 would be sent as the alias "42".
    	int id = sp.getInt("Id", 0);
        if (id != 0) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, ""+id));
        }
    }

    @Override
    protected void onResume() {
    	super.onResume();
        setAlias();
    }
    
}
