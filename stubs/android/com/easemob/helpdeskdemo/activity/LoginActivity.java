// Stand-in for the Easemob helpdesk demo LoginActivity (never on Maven Central, customer-service chat unavailable): a screen saying the service cannot be reached.
package com.easemob.helpdeskdemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class LoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("客服暂不可用");
        setContentView(text);
    }
}
