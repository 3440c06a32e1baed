/*
 * Shows a three-page guide in a ViewPager and keeps three dot indicators in step with the current
 * page. Each page's fragment calls initFragmentView with its root view, which wires the enter
 * button. That button marks the first launch as done, opens the login screen and closes the guide.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.adapter.GuidePagerAdapter;
import com.mibelix.problem.utils.PreferenceUtils;
import com.lidroid.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_daohang)
public class DaoHangActivity extends BaseActivity implements ViewPagerFragment.FragmentInitListener {

    private ViewPager viewPager;
    private GuidePagerAdapter pagerAdapter;
    /**
     * Array order is page order. Position 0, 1 and 2 map to indicator1, indicator2 and indicator3
     * in PageChangeListener.
     */
    private int[] layoutIds;

    private ImageView indicator1, indicator2, indicator3;

    private TextView loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layoutIds = new int[]{
                R.layout.viewpager_page1,
                R.layout.viewpager_page2,
                R.layout.viewpager_page3
        };

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager(), layoutIds);

        viewPager.setAdapter(pagerAdapter);

        // Indicator updates come only from this listener's onPageSelected.
        viewPager.setOnPageChangeListener(new PageChangeListener());

        indicator1 = (ImageView) findViewById(R.id.viewpage_btn1);

        // ViewPager does not report the initial page through onPageSelected, so the first dot is
        // marked selected here by hand.
        indicator1.setSelected(true);

        indicator2 = (ImageView) findViewById(R.id.viewpage_btn2);

        indicator3 = (ImageView) findViewById(R.id.viewpage_btn3);

    }


    @Override
    public void initFragmentView(View rootView) {


        // Called back by page fragments with their root view. loginButton keeps the button found
        // in the most recent call.
        loginButton = (TextView) rootView.findViewById(R.id.btn_in);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before login opens and the guide finishes.
                PreferenceUtils.markFirstLaunchDone(getApplicationContext());
                Intent loginIntent = new Intent(DaoHangActivity.this, LoginActivty.class);
                startActivity(loginIntent);
                finish();
            }
        });


    }


    private final class PageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageSelected(int position) {
            // Exactly one indicator is selected per position. A position outside 0 to 2 leaves all
            // three unchanged.
            switch (position) {
                case 0:
                    indicator1.setSelected(true);
                    indicator2.setSelected(false);
                    indicator3.setSelected(false);
                    break;
                case 1:
                    indicator1.setSelected(false);
                    indicator2.setSelected(true);
                    indicator3.setSelected(false);
                    break;
                case 2:
                    indicator1.setSelected(false);
                    indicator2.setSelected(false);
                    indicator3.setSelected(true);
                    break;

            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }

}
