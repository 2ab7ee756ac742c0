/*
 * Shows two buttons that start either an online login or a local login through BDGameSDK, with
 * each result arriving later in an IResponse callback. On code 0 the activity queries the login
 * user's authentication state, and when that query answers it stores the login uid in
 * GameActivity.uid, opens GameActivity and finishes itself. Any other code re-enables the login
 * button and shows a toast. onCreate sets the layout, wires the buttons and asks the SDK to check
 * for game updates.
 */
package com.baidu.gamesdk.demo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.demo.R;

public class MainActivity extends BaseActivity implements View.OnClickListener {

  public Button loginBtn;
  public Button loginLocalBtn;

  /**
   * Must run after setContentView, because findViewById only finds views in the inflated layout.
   * This activity is the click listener for both buttons.
   */
  private void initView() {
    loginBtn = (Button) findViewById(R.id.login_btn);
    loginBtn.setOnClickListener(this);

    loginLocalBtn = (Button) findViewById(R.id.login_local_btn);
    loginLocalBtn.setOnClickListener(this);
  }

  private void login() {
    BDGameSDK.login(new IResponse<Void>() {

      @Override
      public void onResponse(int resultCode, String resultDesc, Void extraData) {
        Log.d("login", "this resultCode is " + resultCode);
        // The SDK reports the login outcome asynchronously, and the switch picks the branch by
        // resultCode.
        switch (resultCode) {
          case 0: {
            // The next screen opens only after this second query answers. Its result code and
            // value are only logged, so the game opens whatever auth state it reports.
            BDGameSDK
                .queryLoginUserAuthenticateState(getApplicationContext(), new IResponse<Integer>() {

                  @Override
                  public void onResponse(int resultCode, String resultDesc, Integer extraData) {
                    Log.i("LoginUserAuth", "resultCode" + resultCode + "==" + extraData);
                    Log.i("login", "login sucess");
                    // GameActivity.uid is static and is written before the activity starts, so the
                    // new screen can read it.
                    GameActivity.uid = BDGameSDK.getLoginUid();
                    Intent intent = new Intent(MainActivity.this, GameActivity.class);
                    startActivity(intent);
                    // Finishing removes the login screen from the back stack.
                    MainActivity.this.finish();
                  }

                });
            break;
          }
          case -20: {
            loginBtn.setEnabled(true);
            Toast.makeText(MainActivity.this, "", Toast.LENGTH_SHORT).show();
            break;
          }
          default: {
            loginBtn.setEnabled(true);
            // Concatenating with "" turns a null resultDesc into the text "null" instead of
            // throwing.
            String text = "" + resultDesc;
            Toast.makeText(MainActivity.this, text, Toast.LENGTH_SHORT).show();
            break;
          }
        }
      }

    });

  }

  /**
   * Follows the same flow as login() but goes through loginLocal. On success it also shows and
   * logs the uid, and its failure branches match login().
   */
  private void loginLocal() {
    BDGameSDK.loginLocal(new IResponse<Void>() {

      @Override
      public void onResponse(int resultCode, String resultDesc, Void extraData) {
        Log.d("login", "this resultCode is " + resultCode);
        switch (resultCode) {
          case 0: {
            BDGameSDK
                .queryLoginUserAuthenticateState(getApplicationContext(), new IResponse<Integer>() {

                  @Override
                  public void onResponse(int resultCode, String resultDesc, Integer extraData) {
                    Toast.makeText(MainActivity.this, BDGameSDK.getLoginUid(), Toast.LENGTH_LONG)
                        .show();
                    Log.d("login", BDGameSDK.getLoginUid());
                    Log.i("LoginUserAuth", "resultCode" + resultCode + "==" + extraData);
                    Log.i("login", "login sucess");
                    GameActivity.uid = BDGameSDK.getLoginUid();
                    Intent intent = new Intent(MainActivity.this, GameActivity.class);
                    startActivity(intent);
                    MainActivity.this.finish();
                  }

                });
            break;
          }
          case -20: {
            loginBtn.setEnabled(true);
            Toast.makeText(MainActivity.this, "", Toast.LENGTH_SHORT).show();
            break;
          }
          default: {
            loginBtn.setEnabled(true);
            String text = "" + resultDesc;
            Toast.makeText(MainActivity.this, text, Toast.LENGTH_SHORT).show();
            break;
          }
        }
      }

    });
  }

  @Override
  public void onClick(View v) {
    // Ids other than the two buttons are ignored.
    switch (v.getId()) {
      case R.id.login_btn:
        Log.d("click", "login");
        login();
        break;

      case R.id.login_local_btn:
        loginLocal();
        break;

      default:
        break;
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main);
    initView();

    // Runs on every creation of this activity, with the activity as context.
    BDGameSDK.queryGameUpdateInfo(this);
  }
}
