/*
 * Binds three preferences to their controls. Each switch shows its stored value and writes every
 * toggle straight through PrefUtil. The refresh-rate spinner finds its starting position by
 * matching the stored rate against speed_db_values. On a real change it stores the rate and its
 * label, then broadcasts the rate through ListenerRegistry, so a running meter can change speed
 * without a restart.
 */
package com.nexus.soundmeter.level;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;

import com.nexus.soundmeter.level.chart.ListenerRegistry;
import com.nexus.soundmeter.level.settings.PrefKeys;
import com.nexus.soundmeter.level.settings.PrefUtil;

/**
 * Keeps the screen-on flag, whether the chronometer shows, and the refresh rate; a new rate is
 * handed on through ListenerRegistry at once.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_settings);
        // The keep-on switch defaults to off and the chronometer switch, stored under HIDE_KEY,
        // defaults to on.
        bindSwitch(R.id.swKeepOn, PrefKeys.KEEP_ON_KEY, false);
        bindSwitch(R.id.swChronometer, PrefKeys.HIDE_KEY, true);

        // These are parallel arrays: spinner position i stands for rates[i] and is labelled
        // names[i].
        final int[] rates = getResources().getIntArray(R.array.speed_db_values);
        final String[] names = getResources().getStringArray(R.array.speed_db_names);
        Spinner speedSpinner = findViewById(R.id.spSpeed);
        // If the stored rate (100 when unset) matches no entry, the spinner keeps position 0;
        // there is no break, so a rate listed twice selects its last match.
        int rate = PrefUtil.getInt(this, PrefKeys.SPEED_DB_KEY, 100);
        for (int i = 0; i < rates.length; i++) {
            if (rates[i] == rate) {
                speedSpinner.setSelection(i);
            }
        }
        speedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android reports the initial selection once the spinner is laid out; this
                // comparison stops that first callback from rewriting the same rate and notifying
                // listeners again. If the stored rate is not in the list, though, that first
                // callback stores rates[0].
                if (rates[position] != PrefUtil.getInt(SettingsActivity.this, PrefKeys.SPEED_DB_KEY, 100)) {
                    PrefUtil.putInt(SettingsActivity.this, PrefKeys.SPEED_DB_KEY, rates[position]);
                    PrefUtil.putString(SettingsActivity.this, PrefKeys.TEXT_SPEED_DB_KEY, names[position]);
                    // Runs after both preferences are written; registered callbacks receive the
                    // new rate as the argument.
                    ListenerRegistry.getInstance().notifyValueChanged(rates[position]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * setChecked runs before the listener is attached, so showing the stored or default value is
     * never written back as a change.
     */
    private void bindSwitch(int id, final String key, boolean defaultValue) {
        Switch settingSwitch = findViewById(id);
        settingSwitch.setChecked(PrefUtil.getBoolean(this, key, defaultValue));
        settingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                PrefUtil.putBoolean(SettingsActivity.this, key, checked);
            }
        });
    }
}
