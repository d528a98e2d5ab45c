/*
 * Shows the agreement text from the protocol string resource and closes when the back image is
 * tapped; it returns nothing to the caller.
 */
package cn.com.welrovel.translate.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.welrovel.translate.R;

/**
 * 软件协议
 * */
public class ProtocolActivity extends Activity implements View.OnClickListener {
	
	private ImageView ivBack;
	private TextView tvContent; //协议内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.protocol_activity);
		
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvContent = (TextView) findViewById(R.id.tvContent);
		tvContent.setText(R.string.protocol);
		
		ivBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only ivBack is registered with this listener, so no other id reaches this switch.
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		}
	}

}
