package com.jalsazo.batteryoptimizer;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalsazo.batteryoptimizer.junk.JunkFragment;

/**
 * The launcher activity: the title TextView that JunkFragment writes and a pager that holds the
 * junk page.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Static so JunkFragment can write it; each onCreate replaces it with the newest activity's
     * view.
     */
    public static TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        title = findViewById(R.id.t);

        ViewPager pager = findViewById(R.id.pager);
        // The one-argument constructor keeps the behaviour that calls setUserVisibleHint.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Single page; the pager calls this only when it holds no stored fragment for
                // position 0.
                return new JunkFragment();
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
    }
}
