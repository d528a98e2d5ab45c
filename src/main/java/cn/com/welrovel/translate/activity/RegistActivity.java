/*
 * Collects a username, email and two password entries, checks them in a fixed order, and submits a
 * registration request through RegistProtocol. init binds the views, setListener wires clicks and
 * focus changes, and the btnRegist branch of onClick either shows the first failed rule in tvMsg
 * or, when all rules pass, opens a progress dialog and hands the three values to showSafe. load
 * unpacks those values and calls regist, which posts its UI results through
 * UIUtils.runInMainThread. On success it opens LoginActivity and finishes; on failure it shows a
 * server or network message in tvMsg.
 */
package cn.com.welrovel.translate.activity;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.bean.Regist;
import cn.com.welrovel.translate.net.protocol.RegistProtocol;
import cn.com.welrovel.translate.util.JSONUtils;
import cn.com.welrovel.translate.util.LogUtils;
import cn.com.welrovel.translate.util.MatchUtils;
import cn.com.welrovel.translate.util.ProgressDialogUtils;
import cn.com.welrovel.translate.util.UIUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * @描述: 注册相关操作
 */
public class RegistActivity extends BaseActivity implements View.OnFocusChangeListener {

    private static final String TAG = "RegistActivity";

    /**
     * Single message line shared by validation and server errors; each new failure overwrites the
     * previous text.
     */
    private TextView tvMsg;

    private EditText etUsername;
    private EditText etEmail;
    private EditText etPassword;
    private EditText etPasswordTwo;
    private CheckBox cbAgree;
    private TextView tvProtocol;
    private Button btnRegist;
    private ImageView ivBack;
    private TextView tvLoginBottom;

    /**
     * Wrapper layouts whose background onFocusChange swaps between blue_et and gray_et to
     * highlight the field being edited.
     */
    private LinearLayout llUsername;
    private LinearLayout llEmail;
    private LinearLayout llPassword;
    private LinearLayout llPasswordTwo;


    @Override
    protected void init() {
        tvMsg = (TextView) findViewById(R.id.tvMsg);
        etUsername = (EditText) findViewById(R.id.etUsername);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etPasswordTwo = (EditText) findViewById(R.id.etPasswordTwo);

        cbAgree = (CheckBox) findViewById(R.id.cbAgree);
        tvProtocol = (TextView) findViewById(R.id.tvProtocol);
        btnRegist = (Button) findViewById(R.id.btnRegist);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvLoginBottom = (TextView) findViewById(R.id.tvLoginBottom);
        llUsername = (LinearLayout) findViewById(R.id.llUsername);
        llEmail = (LinearLayout) findViewById(R.id.llEmail);
        llPassword = (LinearLayout) findViewById(R.id.llPassword);
        llPasswordTwo = (LinearLayout) findViewById(R.id.llPasswordTwo);
    }

    @Override
    protected void setListener() {
        tvProtocol.setOnClickListener(this);
        btnRegist.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvLoginBottom.setOnClickListener(this);
        // 输入框获得焦点时切换边框颜色
        etUsername.setOnFocusChangeListener(this);
        etEmail.setOnFocusChangeListener(this);
        etPassword.setOnFocusChangeListener(this);
        etPasswordTwo.setOnFocusChangeListener(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.regist_activity;
    }

    @Override
    protected void doSomething() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow runs the normal back handling and then finishes this screen.
            case R.id.ivBack:
                onBackPressed();
                finish();
                break;
            // Both ids open LoginActivity and finish, so this screen does not stay on the back
            // stack; only tvLoginBottom is registered in setListener.
            case R.id.tvLogin:
            case R.id.tvLoginBottom:
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tvProtocol:// 跳转到阅读协议的界面
                Intent protocolIntent = new Intent(this, ProtocolActivity.class);
                startActivity(protocolIntent);
                break;
            case R.id.btnRegist:
                // Every field is trimmed, so input made only of spaces counts as empty and
                // surrounding spaces never reach the server.
                final String userName = etUsername.getText().toString().trim();
                final String email = etEmail.getText().toString().trim();
                final String password = etPassword.getText().toString().trim();
                String passwordTwo = etPasswordTwo.getText().toString().trim();
                tvMsg.setVisibility(View.VISIBLE);
                // 校验输入，不合格时显示原因
                if (TextUtils.isEmpty(userName)) {
                    tvMsg.setVisibility(View.VISIBLE);
                    tvMsg.setText("用户名格式不正确，请重新输入");
                } else if (userName.length() < 6) {
                    tvMsg.setVisibility(View.VISIBLE);
                    tvMsg.setText("用户名格式不正确，请重新输入");
                } else if (!MatchUtils.isPwd(userName)) {
                    tvMsg.setVisibility(View.VISIBLE);
                    tvMsg.setText("用户名必须以字母开头");
                } else if (TextUtils.isEmpty(email)) {
                    tvMsg.setVisibility(View.VISIBLE);
                    tvMsg.setText("输入的邮箱格式不正确，请重新输入");
                } else if (!MatchUtils.isEmail(email)) {
                    tvMsg.setVisibility(View.VISIBLE);
                    tvMsg.setText("输入的邮箱格式不正确，请重新输入");
                } else if (TextUtils.isEmpty(password)) {
                    tvMsg.setVisibility(View.VISIBLE);
                    tvMsg.setText("输入的密码格式不正确，请重新输入");
                } else if (TextUtils.isEmpty(passwordTwo)) {
                    tvMsg.setVisibility(View.VISIBLE);
                    tvMsg.setText("两次输入的密码不一致，请重新输入");
                } else if (password.length() < 6 || passwordTwo.length() < 6) {
                    tvMsg.setVisibility(View.VISIBLE);
                    tvMsg.setText("密码不能少于6位");
                } else if (!MatchUtils.isPwd(password) || !MatchUtils.isPwd(passwordTwo)) {
                    tvMsg.setVisibility(View.VISIBLE);
                    tvMsg.setText("密码必须以英文开头");
                } else if (!password.equals(passwordTwo)) {
                    tvMsg.setVisibility(View.VISIBLE);
                    tvMsg.setText("两次输入的密码不一致，请重新输入");
                } else if (!cbAgree.isChecked()) {
                    tvMsg.setVisibility(View.VISIBLE);
                    tvMsg.setText("请仔细阅读软件协议");
                } else {
                    LogUtils.e("userName == " + userName + "  email == "+ email );
                    // Hiding the message line clears any earlier error before the request starts.
                    tvMsg.setVisibility(View.INVISIBLE);
                    // 显示进度条并进行注册操作
                    ProgressDialogUtils.createProgressDialog(this, "注册中，请稍后");
                    // Arguments go in the order userName, email, password, which load reads back
                    // as obj[0], obj[1] and obj[2].
                    showSafe(userName ,email ,password);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Casts its arguments back to the three strings given to showSafe and runs regist. It returns
     * SUCCEED in every case because regist reports its own failures in the UI.
     */
    @Override
    protected LoadResult load(Object... obj) {
        String userName = (String) obj[0];
        String email = (String) obj[1];
        String password = (String) obj[2];
        regist(userName, email, password);
        return LoadResult.SUCCEED;
    }

    /**
     * Builds a RegistProtocol from the inputs and branches on isCallOK. The finally block closes
     * the progress dialog opened in onClick, whether the call succeeds, is rejected or throws.
     */
    private void regist(String userName, String email, String password) {
        final RegistProtocol protocol = new RegistProtocol(userName, email, password);
        try {
            if (protocol.isCallOK()) {
                UIUtils.runInMainThread(new Runnable() {

                    @Override
                    public void run() {
                        UIUtils.showToastSafe("恭喜您，注册成功");
                        // 跳转到登录界面
                        Intent intent = new Intent(RegistActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            } else {
                UIUtils.runInMainThread(new Runnable() {

                    @Override
                    public void run() {
                        // On a rejected call, the error body is parsed into a Regist bean and the
                        // message from its AjaxRegistResult is shown.
                        String errorStr = protocol.getErrorStr();
                        tvMsg.setVisibility(View.VISIBLE);
                        LogUtils.i("errorStr" + errorStr);
                        Regist readValue = JSONUtils.readValue(errorStr, Regist.class);
                        String message = readValue.getAjaxRegistResult().getMessage();
                        // 只显示最后一个冒号之后的错误信息
                        if (message.contains(":")) {
                            // Keeps only the text after the last colon. For example, 'Error: code:
                            // name taken' becomes ' name taken', with the leading space kept. A
                            // message without a colon is shown whole.
                            message = message.substring(message.lastIndexOf(":") + 1, message.length());
                        }
                        tvMsg.setText(message);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            //服务器返回的数据无法解析
            UIUtils.showToastSafe("服务器内部错误");
        } catch (NetworkErrorException e) {
            e.printStackTrace();
            // A network failure shows a fixed message in tvMsg rather than a toast.
            UIUtils.runInMainThread(new Runnable() {

                @Override
                public void run() {
                    tvMsg.setVisibility(View.VISIBLE);
                    tvMsg.setText("网络连接失败");
                }
            });
        } catch (IllegalAccessException e) {
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    // The exception text is cut after its last colon in the same way as server
                    // messages, so 'java.lang.IllegalAccessException: user exists' shows ' user
                    // exists'.
                    String eStr = e.toString();
                    tvMsg.setVisibility(View.VISIBLE);
                    if (eStr.contains(":")) {
                        eStr = eStr.substring(eStr.lastIndexOf(":") + 1, eStr.length());
                    }
                    tvMsg.setText(eStr);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            UIUtils.showToastSafe("服务器内部错误");
        } catch (IOException e) {
            // Other I/O errors are only printed; tvMsg keeps its current state and the dialog
            // still closes in finally.
            e.printStackTrace();
        } finally {
            ProgressDialogUtils.closeProgressDiallog();
        }
    }

    /**
     * Switches the wrapper of a field that gains focus to blue_et and the wrapper of a field that
     * loses focus back to gray_et; views with any other id are ignored.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.etUsername:
                    llUsername.setBackgroundResource(R.drawable.blue_et);
                    break;
                case R.id.etPassword:
                    llPassword.setBackgroundResource(R.drawable.blue_et);
                    break;
                case R.id.etEmail:
                    llEmail.setBackgroundResource(R.drawable.blue_et);
                    break;
                case R.id.etPasswordTwo:
                    llPasswordTwo.setBackgroundResource(R.drawable.blue_et);
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.etUsername:
                    llUsername.setBackgroundResource(R.drawable.gray_et);
                    break;
                case R.id.etPassword:
                    llPassword.setBackgroundResource(R.drawable.gray_et);
                    break;
                case R.id.etEmail:
                    llEmail.setBackgroundResource(R.drawable.gray_et);
                    break;
                case R.id.etPasswordTwo:
                    llPasswordTwo.setBackgroundResource(R.drawable.gray_et);
                    break;
            }
        }
    }
}
