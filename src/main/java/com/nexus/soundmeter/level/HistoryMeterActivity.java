/*
 * Lists every saved session by handing the cursor from RecordStore.getAll to a
 * SimpleCursorAdapter, which copies each named column into the view at the same position in the
 * second array.
 */
package com.nexus.soundmeter.level;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.nexus.soundmeter.level.database.RecordStore;

/**
 * Lists the saved measuring sessions.
 */
public class HistoryMeterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_history);
        ListView historyList = findViewById(R.id.listHistory);
        // The cursor includes the _id column that cursor adapters need, and with flags 0 no
        // content observer is registered, so the list keeps the rows read when the screen opened.
        historyList.setAdapter(new SimpleCursorAdapter(this, R.layout.item_history, new RecordStore(this).getAll(),
                new String[]{"date", "time", "duration", "level", "min", "avg", "max"},
                new int[]{R.id.txtDate, R.id.txtTime, R.id.txtDuration, R.id.txtLevel, R.id.txtMin, R.id.txtAVG, R.id.txtMAX},
                0));
    }
}
