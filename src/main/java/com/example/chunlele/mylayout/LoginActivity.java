/*
 * Shows a login form, restores the saved name, password and checkbox states from the private
 * "users" preferences, and checks the entered credentials by posting them as JSON to a fixed
 * server on a background task. LoginMain starts that request and saves the name, plus the password
 * only when remember-password is checked. It then blocks until the task ends and reads the last
 * reply line. "ok" opens MainActivity and finishes this screen, the starting value "NoInternet"
 * means no line was read, and anything else is reported as a wrong name or password. When both
 * checkboxes were saved as checked, onCreate runs LoginMain at once.
 */
package com.example.chunlele.mylayout;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private EditText accountEdit;
    private EditText passwordEdit;
    private CheckBox rememberPass;
    private Button login;
    private TextView forget_password;
    private  CheckBox autoLogin;
    /**
     * Holds the last line read from the server reply. The background task resets it to
     * "NoInternet" at the start of each request, so a failed connection or an empty reply leaves
     * that value for LoginMain to test after request.get() returns.
     */
    public String log_flag="NoInternet";


    /**
     * Backed by the "users" preferences file, which MyFragment also edits; the keys used here are
     * ISCHECK, AUTO_ISCHECK, oa_name and oa_pass.
     */
    private SharedPreferences shared;
    private SharedPreferences.Editor editor;
    /**
     * Set true on each LoginMain call so the result loop runs one pass, which sets it back to
     * false.
     */
    private  boolean log_finish = false;
    /**
     * Copied from the text fields in LoginMain before the task starts, so the background thread
     * reads these strings rather than the views.
     */
    public  String user = "";
    public String password = "";

    /**
     * Time in milliseconds of the last Back press that showed the exit hint; 0 until the first
     * press.
     */
    private long exitTime = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //隐藏顶栏
        getSupportActionBar().hide();

        setContentView(R.layout.activity_login);

        //实例化组件
        accountEdit = (EditText) findViewById(R.id.accountEdittext);
        passwordEdit = (EditText) findViewById(R.id.pwdEdittext);
        rememberPass = (CheckBox) findViewById(R.id.remen_pwd);
        autoLogin = (CheckBox) findViewById(R.id.auto_pass);
        login = (Button) findViewById(R.id.login_in);
        forget_password=(TextView) findViewById(R.id.sound_help);
        //实例化SharedPreferences对象（参数：存储数据的文件名称，获取存储数据的方式）
        shared = getSharedPreferences("users", MODE_PRIVATE);
        editor = shared.edit();
        // The saved name and password are restored only when remember-password was last left
        // checked; AUTO_ISCHECK alone does not restore them.
        boolean isCheck = shared.getBoolean("ISCHECK", false);
        if (isCheck) {
            // 设置默认是记录密码状态
            rememberPass.setChecked(true);
            accountEdit.setText(shared.getString("oa_name", ""));
            passwordEdit.setText(shared.getString("oa_pass", ""));
            //判断自动登陆多选框状态
            boolean isAutologin = shared.getBoolean("AUTO_ISCHECK", false);
            if (isAutologin) {
                //设置默认是自动登录状态
                autoLogin.setChecked(true);

            }
        }

        //创建监听器
        login.setOnClickListener(new View.OnClickListener() {
            /**
             * 实现登录
             * @param view
             */
            public void onClick(View view) {
                LoginMain();
            }
        });

        //忘记密码监听器
        forget_password.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Forget_password_Dialog();
            }

        });
        //记住密码check框监听器
        rememberPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the new state on every click, so the preference follows the box even if
                // no login is attempted.
                editor.putBoolean("ISCHECK", rememberPass.isChecked());
                editor.commit();//提交修改
            }
        });
        // Restores the auto-login box even when remember-password is off, so both boxes hold their
        // saved states before the check at the end of onCreate.
        autoLogin.setChecked(shared.getBoolean("AUTO_ISCHECK", false));
        autoLogin.setOnClickListener(new View.OnClickListener() {
            /*自动登录check监听器
            * @param v
            * */
            public void onClick(View v) {
                editor.putBoolean("AUTO_ISCHECK", autoLogin.isChecked());
                editor.commit();
            }
        });
        //如果自动登录 check记住密码check都为true，则自动调用登录方法
        if (rememberPass.isChecked() ==true && autoLogin.isChecked() ==true) {
            // Runs only when both boxes are checked; MyFragment clears AUTO_ISCHECK on logout, so
            // coming back from there shows the form instead of logging in again.
            LoginMain();
        }
    }




    /**
     * Reads the fields, starts the POST, saves the preferences and then reports the outcome. The
     * request is started before the empty-field checks, but its result is examined only when both
     * fields are non-empty.
     */
    public void LoginMain() {
        log_finish = true;   //判断是否可以去判断登录是否成功。
        user = accountEdit.getText().toString();

        password = passwordEdit.getText().toString() ;

        AsyncTask<String, Void, Void> request = new AsyncTask<String, Void, Void>() {
            protected Void doInBackground(String... strings) {
                log_flag = "NoInternet";   //每次登录从无回复开始
                try {
                    JSONObject login = new JSONObject();
                    try {
                        login.put("user",user);
                        login.put("password",password);

                        // strings[0] is the single URL passed to execute().
                        URL url = new URL(strings[0]);

                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setDoInput(true);
                        // Output must be enabled before getOutputStream(); the body is the JSON
                        // object, e.g. {"user":"a","password":"b"}.
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");

                        OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream(), "utf-8");
                        BufferedWriter bw = new BufferedWriter(osw);
                        bw.write(login.toString());

                        bw.flush();
                        // Closing the writer ends the body; getInputStream() then waits for the
                        // server's response.
                        bw.close();

                        InputStream is = conn.getInputStream();
                        InputStreamReader isr = new InputStreamReader(is, "utf-8");
                        BufferedReader br = new BufferedReader(isr);

                        String line;
                        // Each line overwrites log_flag, so only the last line counts; a reply of
                        // "ok" followed by another line is not treated as success.
                        while ((line = br.readLine()) != null) {
                            System.out.println(line);
                            log_flag = line;
                        }

                        br.close();
                        isr.close();
                        is.close();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (MalformedURLException e) {
                        e.printStackTrace();
                        } catch (IOException e) {
                        e.printStackTrace();
                        }
                    // Each caught failure is only printed; if it happens before any reply line is
                    // read, log_flag stays "NoInternet".
                    return null;
                        }
                    }.execute("http://203.0.113.10/check_app.php");

        //登录成功和记住密码框为相互独立的两项,都进行判断.
        editor.putString("oa_name", user);
        // The account name is saved on every attempt, success or not, and an empty password string
        // is restored into the field by onCreate.
        editor.putString("oa_pass", rememberPass.isChecked() ? password : "");   //只在记住密码时保存密码
        editor.commit();

        if (TextUtils.isEmpty(user)) {
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
        } else {
            // Runs exactly one pass; request.get() blocks this thread until doInBackground
            // returns, so log_flag holds the final reply.
            while(log_finish){
                try {
                    request.get();   //等待登录请求完成后再判断
                } catch (InterruptedException | ExecutionException e) {
                    // If waiting is interrupted or the task fails, the checks below still run on
                    // whatever log_flag holds.
                    e.printStackTrace();
                }
                // Exact, case-sensitive match; a reply line "OK" falls into the wrong-password
                // branch.
                if (log_flag.equals("ok")){
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }else if (log_flag.equals("NoInternet")){
                    Toast.makeText(LoginActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
                }
                log_finish=false;
            }
        }

    }



    /**
     * Shows a one-button notice telling the user to contact an administrator; the button has no
     * listener, so it only closes the dialog.
     */
    private void Forget_password_Dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("需要找回密码请与管理员联系");
        builder.setNegativeButton("确定", null);
        builder.create();
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }
    //双击返回退出程序
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Only the key-down of Back is handled here; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() ==KeyEvent.ACTION_DOWN) {
            // A press more than 2000 ms after the last hint shows the hint again; e.g. presses at
            // 5000 and 6500 exit, while 5000 and 7500 show the hint twice.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // Ends the whole process after finishing this activity.
                System.exit(0);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
