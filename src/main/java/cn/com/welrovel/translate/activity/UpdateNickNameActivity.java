/*
 * A two-button form. OK returns the trimmed text of etNickName under a custom result code; cancel
 * closes without setting a result.
 */
package cn.com.welrovel.translate.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.welrovel.translate.R;

/**
 * 修改昵称，确定时以 UserInfoActivity.UPDATANICKNAME 返回 "nickName"
 * */
public class UpdateNickNameActivity extends Activity implements View.OnClickListener {
	
	private EditText etNickName;
	private Button btnCancel;
	private Button btnOK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatenickname_activity);
		
		etNickName = (EditText) findViewById(R.id.etNickName);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnOK = (Button) findViewById(R.id.btnOK);
		
		btnCancel.setOnClickListener(this);
		btnOK.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:
			Intent intent = new Intent();
			// Trimmed, so input made only of spaces comes back as an empty string. No emptiness
			// check is made here.
			intent.putExtra("nickName", etNickName.getText().toString().trim());
			setResult(UserInfoActivity.UPDATANICKNAME, intent);
			finish();
			break;
		case R.id.btnCancel:
			// With no setResult call, the caller receives RESULT_CANCELED and no data, unlike the
			// custom code that OK uses.
			finish();
			break;
		}
	}

}
