/*
 * Lets the user choose between publishing a vehicle and publishing goods, and sends them to login
 * first when no token is stored. The token is read from the "kaka_sharedprefference" preferences
 * once, in onCreate, so a login finished elsewhere is only seen after this screen is recreated.
 * Every path finishes this screen.
 */
package com.garrato.logistics.ui.home.publish;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.garrato.logistics.R;
import com.garrato.logistics.ui.login.LoginActivity;

public class PublishActivity extends Activity {
    private SharedPreferences sp;
    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        sp = this.getSharedPreferences("kaka_sharedprefference", MODE_PRIVATE);
        sp.getString("phone_number", "");
        sp.getString("pass_word", "");
        token = sp.getString("token", "");


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Any touch that reaches the activity, meaning one no view consumed, closes the screen.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    /**
     * 发车
     *
     * @param view
     */
    public void send_car(View view) {
        // A null or empty token counts as logged out. The preference read uses the empty string as
        // its default.
        if (token == null || token.equals("")) {
            Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            startActivity(new Intent(this, PublishCarActivity.class));
            finish();
        }

    }

    /**
     * 发货
     *
     * @param view
     */
    public void send_goods(View view) {
        if (token == null || token.equals("")) {
            Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            startActivity(new Intent(this, PublishGoodsActivity.class));
            finish();
        }

    }
}
