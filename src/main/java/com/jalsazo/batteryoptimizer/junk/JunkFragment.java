/*
 * Builds the junk-cleaner screen and drives a single clean-up per "junk" flag value. onCreateView
 * inflates the layout and reads the "junk" preference once to pick one of two looks: random
 * per-category sizes with their total, or all zeros. The main button re-reads the same preference
 * when clicked. If it is "1", the click opens the scanning activity with the total, then two
 * seconds later switches the views to the cleaned look, stores "0" and sets a one-shot alarm ten
 * minutes ahead. Otherwise it shows a custom toast. The prefs and totalSize fields carry state
 * from onCreateView into the click handler.
 */
package com.jalsazo.batteryoptimizer.junk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jalsazo.batteryoptimizer.Alaram_Junk;
import com.jalsazo.batteryoptimizer.MainActivity;
import com.jalsazo.batteryoptimizer.R;
import com.jalsazo.batteryoptimizer.Sacnning_JunkActivity;

import java.util.Random;

/**
 * Shows the junk screen in one of two states, chosen by the "junk" string in the "jalsazo"
 * preferences: "1" (also the default when the key is absent) means there is junk to clean, and any
 * other value means it has already been cleaned.
 */
public class JunkFragment extends Fragment {

    /**
     * Its click listener, set in onCreateView, is the only trigger for the scan, the flag write
     * and the alarm.
     */
    public ImageView mainButton;

    ImageView cacheIcon, tempIcon, residueIcon, systemIcon, brushIcon;
    TextView mainText, cacheText, tempText, residueText, systemText;
    Typeface typeface;
    SharedPreferences prefs;
    /**
     * Assigned only inside the delayed runnable, just before the flag is written.
     */
    SharedPreferences.Editor prefsEditor;

    /**
     * Set only when the view is built in the junk state, and sent to the scanning activity. If the
     * view was built in the cleaned state, it keeps its default of 0.
     */
    int totalSize;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.alljunk_cleaner, container, false);

        brushIcon = rootView.findViewById(R.id.mainbrush);
        mainButton = rootView.findViewById(R.id.mainbutton);
        cacheIcon = rootView.findViewById(R.id.cache);
        tempIcon = rootView.findViewById(R.id.temp);
        residueIcon = rootView.findViewById(R.id.residue);
        systemIcon = rootView.findViewById(R.id.system);
        mainText = rootView.findViewById(R.id.maintext);
        // Applied only to mainText, in every branch that sets its text.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "style.otf");
        cacheText = rootView.findViewById(R.id.cachetext);
        tempText = rootView.findViewById(R.id.temptext);
        residueText = rootView.findViewById(R.id.residuetext);
        systemText = rootView.findViewById(R.id.systemtext);

        // Any exception while reading preferences or wiring views is caught below and ignored. The
        // view is then returned with whatever setup had finished.
        try {
            prefs = getActivity().getSharedPreferences("jalsazo", Context.MODE_PRIVATE);

            // The default "1" means the junk state is shown whenever the key has never been
            // written.
            if (prefs.getString("junk", "1").equals("1")) {
                brushIcon.setImageResource(R.drawable.ic_cleanred);
                mainButton.setImageResource(R.drawable.ic_clean);
                cacheIcon.setImageResource(R.drawable.ic_cache_memorygreen);
                tempIcon.setImageResource(R.drawable.ic_temp_filesgreen);
                residueIcon.setImageResource(R.drawable.ic_residual_filesgreen);
                systemIcon.setImageResource(R.drawable.ic_junk_filesgreen);

                // Random sizes shown for each junk category
                int cacheSize = new Random().nextInt(20) + 5;
                int tempSize = new Random().nextInt(15) + 10;
                int residueSize = new Random().nextInt(30) + 15;
                int systemSize = new Random().nextInt(25) + 10;
                // Ranges are 5–24, 10–24, 15–44 and 10–34, so the total is always 40–126. For
                // example, 12 + 17 + 30 + 20 gives "79 MB".
                totalSize = cacheSize + tempSize + residueSize + systemSize;

                mainText.setText(totalSize + " MB");
                mainText.setTextColor(Color.parseColor("#ffffff"));
                mainText.setTypeface(typeface);
                cacheText.setText(cacheSize + " MB");
                cacheText.setTextColor(Color.parseColor("#ffffff"));
                tempText.setText(tempSize + " MB");
                tempText.setTextColor(Color.parseColor("#ffffff"));
                residueText.setText(residueSize + " MB");
                residueText.setTextColor(Color.parseColor("#ffffff"));
                systemText.setText(systemSize + " MB");
                systemText.setTextColor(Color.parseColor("#ffffff"));
            } else {
                brushIcon.setImageResource(R.drawable.ic_cleangreen);
                mainButton.setImageResource(R.drawable.ic_cleaned);
                cacheIcon.setImageResource(R.drawable.ic_cache_memory);
                tempIcon.setImageResource(R.drawable.ic_temp_files);
                residueIcon.setImageResource(R.drawable.ic_residual_files);
                systemIcon.setImageResource(R.drawable.ic_junk_files);
                // "CRYSTAL CLEAR" marks a clean state read from preferences. The runnable below
                // shows "CLEAR" instead, right after a clean in this view.
                mainText.setText("CRYSTAL CLEAR");
                mainText.setTextColor(Color.parseColor("#ffffff"));
                mainText.setTypeface(typeface);
                cacheText.setText("0 MB");
                cacheText.setTextColor(Color.parseColor("#ffffff"));
                tempText.setText("0 MB");
                tempText.setTextColor(Color.parseColor("#ffffff"));
                residueText.setText("0 MB");
                residueText.setTextColor(Color.parseColor("#ffffff"));
                systemText.setText("0 MB");
                systemText.setTextColor(Color.parseColor("#ffffff"));
            }

            mainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The flag is checked at click time, not taken from the state chosen at
                    // inflation. This means that once the runnable has stored "0", later clicks go
                    // to the toast branch.
                    if (prefs.getString("junk", "1").equals("1")) {

                        Intent intent = new Intent(getActivity(), Sacnning_JunkActivity.class);
                        // The extra is the total as a decimal string, e.g. "79", under the same
                        // "junk" key.
                        intent.putExtra("junk", "" + totalSize);
                        startActivity(intent);


                        // Created on the thread running onClick, so the delayed runnable runs on
                        // that thread's looper, 2000 ms after the click.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                brushIcon.setImageResource(R.drawable.ic_cleangreen);
                                mainButton.setImageResource(R.drawable.ic_cleaned);
                                cacheIcon.setImageResource(R.drawable.ic_cache_memory);
                                tempIcon.setImageResource(R.drawable.ic_temp_files);
                                residueIcon.setImageResource(R.drawable.ic_residual_files);
                                systemIcon.setImageResource(R.drawable.ic_junk_files);
                                mainText.setText("CLEAR");
                                mainText.setTextColor(Color.parseColor("#ffffff"));
                                mainText.setTypeface(typeface);
                                cacheText.setText("0 MB");
                                cacheText.setTextColor(Color.parseColor("#ffffff"));
                                tempText.setText("0 MB");
                                tempText.setTextColor(Color.parseColor("#ffffff"));
                                residueText.setText("0 MB");
                                residueText.setTextColor(Color.parseColor("#ffffff"));
                                systemText.setText("0 MB");
                                systemText.setTextColor(Color.parseColor("#ffffff"));

                                // commit writes synchronously. The flag is therefore "0" before
                                // the alarm is set and before any later click reads it.
                                prefsEditor = prefs.edit();
                                prefsEditor.putString("junk", "0");
                                prefsEditor.commit();

                                // v is the clicked view, captured from onClick, and supplies the
                                // context for the alarm service and the broadcast intent.
                                AlarmManager alarmManager = (AlarmManager) v.getContext().getSystemService(Context.ALARM_SERVICE);
                                Intent intent = new Intent(v.getContext(), Alaram_Junk.class);
                                // Request code 0 with FLAG_ONE_SHOT: the PendingIntent can be sent
                                // only once.
                                PendingIntent pendingIntent = PendingIntent.getBroadcast(v.getContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                                // RTC_WAKEUP uses wall-clock time and may wake the device. 10 * 60
                                // * 1000L is 600000 ms, so the broadcast is due about ten minutes
                                // after the runnable runs, roughly 10 min 2 s after the click.
                                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10 * 60 * 1000L,
                                        pendingIntent);

                            }
                        }, 2000);

                    } else {
                        // Inflates the custom toast layout using an inflater obtained with the
                        // fragment's arguments bundle.
                        LayoutInflater layoutInflater = getLayoutInflater(getArguments());
                        View view = layoutInflater.inflate(R.layout.customtoast, null);
                        TextView textView = view.findViewById(R.id.textView1);
                        textView.setText("Junk Files Already Cleaned.");
                        Toast toast = new Toast(getActivity());
                        // Centred vertically, shifted 70 pixels down.
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 70);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(view);
                        toast.show();
                    }
                }
            });


        } catch (Exception e) {
        }
        return rootView;
    }

    /**
     * Holds the inflated layout from onCreateView, which is also what that method returns.
     */
    View rootView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only when the fragment becomes visible is the shared static title in MainActivity
        // replaced. Hiding it leaves the title unchanged.
        if (isVisibleToUser) {

            MainActivity.title.setText("Memory Cleaner");
        }
    }
}
