package com.jalsazo.batteryoptimizer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The scanning screen that JunkFragment opens; it shows the amount passed in the "junk" extra.
 */
public class Sacnning_JunkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // A missing extra shows as "null MB", since string concatenation turns null into "null".
        text.setText(getIntent().getStringExtra("junk") + " MB");
        setContentView(text);
    }
}
