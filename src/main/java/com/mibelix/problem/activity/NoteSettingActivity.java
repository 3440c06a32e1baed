/*
 * Settings menu with three rows, each opening a separate settings screen. Clicks are bound through
 * the xUtils OnClick annotation, and onCreate only sets the title.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mibelix.problem.AlertCountSettingActivity;
import com.mibelix.problem.AlertSoundSettingActivity;
import com.mibelix.problem.NoteRecyclerActivity;
import com.mibelix.problem.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_note_setting)
public class NoteSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        titleText.setText("设置");

    }

    /**
     * Each tap starts a new instance of the target screen and leaves this menu on the stack. Ids
     * outside the three listed match no case and do nothing.
     */
    @OnClick({R.id.setting1, R.id.setting2, R.id.setting3})
    public void clickMethod(View v) {
        switch (v.getId()) {
            case R.id.setting1:
                startActivity(new Intent(this, NoteRecyclerActivity.class));
                break;
            case R.id.setting2:
                startActivity(new Intent(this, AlertSoundSettingActivity.class));
                break;
            case R.id.setting3:
                startActivity(new Intent(this, AlertCountSettingActivity.class));
                break;
        }
    }

}
