/*
 * Measures sound level from the microphone and shows it as a gauge, an arc seek bar, a running
 * min/avg/max readout, a scrolling line chart and a loudness label. A SoundRecorder writes to a
 * temp file, and once it starts, an UpdateTask Timer posts a UI refresh every refreshRate
 * milliseconds. Each refresh reads the amplitude, converts it to decibels plus the calibration
 * offset countDb, feeds the static DecibelSmoother fields and redraws every view from them. The
 * play button stops and saves a history record or resumes, and reload clears the statistics and
 * the chart. Theme, calibration, refresh rate and screen flags come from preferences, and the
 * navigation drawer opens history, settings, share, rating, feedback and info dialogs.
 */
package com.nexus.soundmeter.level;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.marcinmoskala.arcseekbar.ArcSeekBar;
import com.nexus.soundmeter.level.adapter.NotiAdapter;
import com.nexus.soundmeter.level.ads.AdCallback;
import com.nexus.soundmeter.level.ads.AdManager;
import com.nexus.soundmeter.level.ads.MyBaseMainActivity;
import com.nexus.soundmeter.level.database.RecordStore;
import com.nexus.soundmeter.level.chart.ChartStyle;
import com.nexus.soundmeter.level.chart.LabelFormatter;
import com.nexus.soundmeter.level.chart.LabelItem;
import com.nexus.soundmeter.level.chart.ListenerRegistry;
import com.nexus.soundmeter.level.chart.ValueCallback;
import com.nexus.soundmeter.level.settings.PrefKeys;
import com.nexus.soundmeter.level.settings.PrefUtil;
import com.nexus.soundmeter.level.viewdecibel.DecibelSmoother;
import com.nexus.soundmeter.level.viewdecibel.FileUtil;
import com.nexus.soundmeter.level.viewdecibel.Speedometer;
import com.nexus.soundmeter.level.viewdecibel.SoundRecorder;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends MyBaseMainActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, ValueCallback {
    /**
     * Request code passed to requestPermissions and checked again in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST = 1;

    private RecordStore historyStore;
    private RelativeLayout mainLayout;
    private LinearLayout parameterLayout;
    private ImageView parameterIcon, dbIcon, reloadIcon, playIcon, calibIcon, navIcon, settingsIcon;
    private TextView unitText, runDbText, runNotifyText, minText, minRunText, avgText, avgRunText, maxText, maxRunText,
            titleText, runMeterText;
    private Chronometer chronometer;

    /**
     * After applyTheme, true while the dark colors are showing; the UI refresh uses it for the Y
     * axis color, and the play and reload handlers use it to pick icons.
     */
    private boolean isDarkTheme;
    /**
     * Milliseconds already counted before a stop; startChronometer subtracts it from the base so
     * counting continues, and resetChronometer puts it back to 0.
     */
    private long pausedElapsed;
    private SoundRecorder recorder;
    private UpdateTask updateTask;
    private boolean keepScreenOn, showChronometer;
    private YAxis leftAxis;

    /**
     * Timer period in milliseconds, read from preferences with a default of 100 and replaced by
     * onValueChanged.
     */
    private int refreshRate;

    /**
     * Called through the ListenerRegistry registration made in onCreate. Stopping the recorder and
     * calling startRecording builds a new UpdateTask with the new period, and startUpdateTimer
     * cancels the old Timer first.
     */
    @Override
    public void onValueChanged(int newValue) {
        refreshRate = newValue;
        recorder.stopRecording();
        startRecording();
    }

    Speedometer speedometer;
    private Dialog infoDialog, dialog;
    private TextView doneText, savedDbText, offsetText, signText;
    private ImageView minusIcon, plusIcon, closeIcon;
    private Toolbar toolbar;
    private ArcSeekBar seekBar;
    private LineChart chart;
    private RecyclerView notiList;
    private NotiAdapter notiAdapter;
    private ArrayList<LabelItem> notiItems = new ArrayList<>();

    /**
     * Calibration offset in dB added to every reading; the correction dialog keeps it within
     * -40..40, and only Save writes it to preferences.
     */
    private int countDb = 0;
    /**
     * 2 while the chronometer runs (set by startChronometer) and 1 after a stop; the play button
     * uses it to choose between stopping and resuming.
     */
    private int playState = 1;
    /**
     * Chooses the pause or play icon when applyTheme recolors the play button.
     */
    private boolean isPlaying = true;
    boolean reloading = false;
    /**
     * Gates amplitude reads; cleared on stop or when a read throws, and set again by
     * startRecording or resume.
     */
    private boolean measuring = true;
    private float lastAmplitude = 10000f;
    private boolean paused = false;
    /**
     * When false, the UI refresh lets the gauge fall toward zero instead of measuring.
     */
    private boolean recording = false;

    /**
     * Amount taken off smoothedX on each tick after a stop; it starts at a tenth of the value at
     * the moment of stopping.
     */
    private float decayStep = 0;
    /**
     * Minimum to restore on the first reading after a restart; a negative value means there is
     * none to restore.
     */
    private float peakDb = -999.0f;
    /**
     * False until the first valid reading has seeded DecibelSmoother.minValue.
     */
    boolean initialized = false;

    /**
     * Views are bound before applyTheme and setupToolbar touch them, and the recorder is created
     * before startRecording uses it. The Timer's refreshes are posted to the main thread, so none
     * can run before onCreate returns, by which time setupChart has set leftAxis and the chart
     * data.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        bindViews();
        setupToolbar();

        // applyTheme flips this flag, so a stored true brings up the light colors and leaves
        // isDarkTheme false.
        isDarkTheme = PrefUtil.getBoolean(this, PrefKeys.THEMES_KEY, false);
        countDb = PrefUtil.getInt(this, PrefKeys.COUNT_DB_KEY, 0);
        refreshRate = PrefUtil.getInt(this, PrefKeys.SPEED_DB_KEY, 100);
        applyTheme();
        recorder = new SoundRecorder();
        startRecording();

        setupChart();
        ListenerRegistry.getInstance().register(this);
    }

    /**
     * If FileUtil.createFile returns null, no recorder or Timer starts, and only measuring is set.
     */
    private void startRecording() {
        File tempFile = FileUtil.createFile("temp.amr");
        if (tempFile != null) {
            startChronometer();
            paused = false;
            recording = true;
            initialized = false;
            // Keeps the current minimum so the first reading after a restart reuses it, unless it
            // is the reset value 200, which leaves peakDb negative.
            peakDb = DecibelSmoother.minValue == 200 ? -999.0f : DecibelSmoother.minValue;
            // The Timer starts only if the recorder reports a successful start.
            loadAudioFile(tempFile);
        }
        measuring = true;
    }

    /**
     * Needs toolbar to be bound already, so it runs after bindViews.
     */
    private void setupToolbar() {
        NavigationView navView = findViewById(R.id.nav_view);
        navView.setNavigationItemSelectedListener(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        seekBar = findViewById(R.id.arcSeekbar);
        mainLayout = findViewById(R.id.rlViewMain);
        parameterLayout = findViewById(R.id.llViewParameter);
        parameterIcon = findViewById(R.id.imgParameter);
        dbIcon = findViewById(R.id.imgdB);
        calibIcon = findViewById(R.id.imgOpenCalib);
        reloadIcon = findViewById(R.id.imgReload);
        playIcon = findViewById(R.id.imgPlay);
        unitText = findViewById(R.id.txtUnit);
        runDbText = findViewById(R.id.txtRundB);
        runNotifyText = findViewById(R.id.txtRunNotifiMeter);
        minText = findViewById(R.id.txtMin);
        maxText = findViewById(R.id.txtMAX);
        avgText = findViewById(R.id.txtAVG);
        minRunText = findViewById(R.id.txtMinRun);
        avgRunText = findViewById(R.id.txtAVGRun);
        maxRunText = findViewById(R.id.txtMaxRun);
        chronometer = findViewById(R.id.txtChronomer);
        navIcon = findViewById(R.id.navHeard);
        settingsIcon = findViewById(R.id.settings);
        titleText = findViewById(R.id.toolbar_title);
        speedometer = findViewById(R.id.speedmeter);
        chart = findViewById(R.id.lineChart);
    }

    /**
     * Installs a fresh empty LineData, so calling it again, as reload does, drops every plotted
     * entry. The data set itself is created lazily by addChartEntry. The Y axis is fixed to 0..120
     * dB, and leftAxis is kept so the refresh task can recolor it for the theme.
     */
    public void setupChart() {
        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setPinchZoom(false);

        LineData data = new LineData();
        data.setValueTextColor(Color.RED);
        chart.setData(data);

        chart.setPinchZoom(false);
        Legend legend = chart.getLegend();
        legend.setEnabled(true);

        XAxis xAxis = chart.getXAxis();
        xAxis.setTextColor(Color.BLACK);
        xAxis.setDrawGridLines(false);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setEnabled(true);
        xAxis.setDrawLabels(false);
        // A new formatter per call, so its elapsed-time start resets whenever the chart is set up
        // again.
        xAxis.setValueFormatter(new ElapsedTimeFormatter());

        leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setAxisMaxValue(120f);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawTopYLabelEntry(true);

        chart.getAxisRight().setEnabled(false);
    }

    /**
     * Starts with no entries and an empty label; circles and value text are off so only the line
     * draws.
     */
    private LineDataSet createLineDataSet() {
        LineDataSet set = new LineDataSet(null, "");
        set.setColor(getResources().getColor(R.color.colorSeekbarLight));
        set.setLineWidth(2f);
        set.setDrawCircles(false);
        set.setHighLightColor(Color.rgb(244, 117, 117));
        set.setValueTextColor(Color.WHITE);
        set.setValueTextSize(9f);
        set.setDrawValues(false);
        return set;
    }

    /**
     * Does nothing if the chart has no data. The x value is the set's current entry count, so
     * points are one unit apart per tick; the view keeps the last 30 units and scrolls to the end.
     * For example, after 45 entries the newest has x = 44 and roughly x 14..44 stays in view.
     */
    private void addChartEntry(float value) {
        LineData data = chart.getData();

        if (data != null) {
            ILineDataSet set = data.getDataSetByIndex(0);
            if (set == null) {
                set = createLineDataSet();
                data.addDataSet(set);
            }

            // Data set index 0 is the only set this code creates, so all points go to it.
            data.addEntry(new Entry(set.getEntryCount(), value), 0);
            data.notifyDataChanged();
            chart.notifyDataSetChanged();
            chart.setVisibleXRangeMaximum(30);
            chart.moveViewToX(data.getEntryCount());
        }
    }

    /**
     * Converts amplitude to decibels as 20·log10(amplitude); for example 1000 gives 60 dB, and
     * with countDb = -3 the value passed to the smoother and chart is 57. Readings of 0 or less,
     * or of 1,000,000 or more, are skipped, since log10(0) is negative infinity. Any exception
     * clears measuring, which stops reads until startRecording or resume sets it again.
     */
    private void updateMeasurement() {
        if (!recording) return; // KHÔNG GHI => KHÔNG CẬP NHẬT

        try {
            if (measuring) {
                lastAmplitude = recorder.getAmplitude();

                if (lastAmplitude > 0 && lastAmplitude < 1000000) {
                    DecimalFormat df = new DecimalFormat("####0.0");
                    float db = (float) Math.log10(lastAmplitude) * 20.0f;
                    // The first argument carries the calibration offset; the second is the raw
                    // decibel value.
                    DecibelSmoother.update(countDb + db, db);
                    addChartEntry(countDb + db); // vẽ lên chart

                    speedometer.refresh();

                    // On the first reading after a start, the minimum becomes the current maximum
                    // when there is no saved minimum, otherwise the saved peakDb is restored.
                    if (!initialized) {
                        if (peakDb < 0.0f) {
                            DecibelSmoother.minValue = DecibelSmoother.maxValue;
                        } else {
                            DecibelSmoother.minValue = peakDb;
                        }
                        initialized = true;
                    }

                    seekBar.setProgress((int) DecibelSmoother.smoothedX);

                    minRunText.setText(df.format(DecibelSmoother.minValue));
                    // The average shown is the midpoint of min and max, not a mean over all
                    // readings.
                    avgRunText.setText(df.format((DecibelSmoother.minValue + DecibelSmoother.maxValue) / 2));
                    maxRunText.setText(df.format(DecibelSmoother.maxValue));

                    // Negative smoothed values are shown and labeled as 0.
                    if (DecibelSmoother.smoothedX < 0.0f) {
                        DecibelSmoother.smoothedX = 0.0f;
                    }

                    runDbText.setText(df.format(DecibelSmoother.smoothedX));
                    runNotifyText.setText(getDbLabel(DecibelSmoother.smoothedX));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            measuring = false;
        }
    }

    /**
     * Toggles between the light and dark colors. The stored flag becomes true after switching to
     * light and false after switching to dark, so the next onCreate, which toggles once, brings
     * back the same look.
     */
    @SuppressLint("ResourceType")
    private void applyTheme() {
        if (isDarkTheme) {
            // Light theme
            isDarkTheme = false;
            PrefUtil.putBoolean(this, PrefKeys.THEMES_KEY, true);

            seekBar.setProgressColor(getResources().getColor(R.color.colorSeekbarLight));
            seekBar.setProgressBackgroundColor(getResources().getColor(R.color.colorSeekbarLight2));
            mainLayout.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            parameterLayout.setBackgroundColor(getResources().getColor(R.color.colorBGPar));
            parameterIcon.setImageResource(R.drawable.ic_db_light);
            dbIcon.setImageResource(R.drawable.bg_number_decibel_light);
            calibIcon.setImageResource(R.drawable.ic_open_calibration_black);
            reloadIcon.setImageResource(R.drawable.ic_reload_black);
            unitText.setTextColor(getResources().getColor(R.color.colorBlack));
            runDbText.setTextColor(getResources().getColor(R.color.colorBlack));
            chronometer.setTextColor(getResources().getColor(R.color.colorBlack));
            runNotifyText.setTextColor(getResources().getColor(R.color.colorBlack));
            minText.setTextColor(getResources().getColor(R.color.colorBlack));
            avgText.setTextColor(getResources().getColor(R.color.colorBlack));
            maxText.setTextColor(getResources().getColor(R.color.colorBlack));
            minRunText.setTextColor(getResources().getColor(R.color.colorBlack));
            avgRunText.setTextColor(getResources().getColor(R.color.colorBlack));
            maxRunText.setTextColor(getResources().getColor(R.color.colorBlack));
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            titleText.setTextColor(getResources().getColor(R.color.colorBlack));
            navIcon.setImageResource(R.drawable.ic_menu_black);
            settingsIcon.setImageResource(R.drawable.ic_settings_black);

            if (isPlaying) {
                playIcon.setImageResource(R.drawable.ic_pause_black);
            } else {
                playIcon.setImageResource(R.drawable.ic_play_black);
            }
        } else {
            // Dark theme
            isDarkTheme = true;
            PrefUtil.putBoolean(this, PrefKeys.THEMES_KEY, false);
            seekBar.setProgressColor(getResources().getColor(R.color.colorSeekbarDrak));
            seekBar.setProgressBackgroundColor(getResources().getColor(R.color.colorSeekbarDrak2));
            mainLayout.setBackgroundColor(getResources().getColor(R.color.colorBlack));
            parameterLayout.setBackgroundColor(getResources().getColor(R.color.colorBG));
            parameterIcon.setImageResource(R.drawable.ic_db_black);
            dbIcon.setImageResource(R.drawable.bg_number_decibel);
            calibIcon.setImageResource(R.drawable.ic_open_calibration);
            reloadIcon.setImageResource(R.drawable.ic_reload);
            unitText.setTextColor(getResources().getColor(R.color.colorWhite));
            runDbText.setTextColor(getResources().getColor(R.color.colorWhite));
            chronometer.setTextColor(getResources().getColor(R.color.colorWhite));
            runNotifyText.setTextColor(getResources().getColor(R.color.colorWhite));
            minText.setTextColor(getResources().getColor(R.color.colorWhite));
            avgText.setTextColor(getResources().getColor(R.color.colorWhite));
            maxText.setTextColor(getResources().getColor(R.color.colorWhite));
            minRunText.setTextColor(getResources().getColor(R.color.colorWhite));
            avgRunText.setTextColor(getResources().getColor(R.color.colorWhite));
            maxRunText.setTextColor(getResources().getColor(R.color.colorWhite));
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorBlack));
            titleText.setTextColor(getResources().getColor(R.color.colorWhite));
            navIcon.setImageResource(R.drawable.ic_menu);
            settingsIcon.setImageResource(R.drawable.ic_settings);

            if (isPlaying) {
                playIcon.setImageResource(R.drawable.ic_pause_sound_meter);
            } else {
                playIcon.setImageResource(R.drawable.ic_play);
            }
        }
    }

    /**
     * Saves date (dd-MM-yyyy), time, chronometer text, the current loudness label, min, midpoint
     * average and max. The stop handler calls it before resetting the chronometer and
     * DecibelSmoother, so the record captures the finished session.
     */
    private void saveRecord() {
        historyStore = new RecordStore(this);
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date now = new Date();
        DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        historyStore.save(new ChartStyle(
                dateFormat.format(now),
                timeFormat.format(now),
                chronometer.getText().toString(),
                runNotifyText.getText().toString(),
                DecibelSmoother.minValue,
                (DecibelSmoother.minValue + DecibelSmoother.maxValue) / 2,
                DecibelSmoother.maxValue));
    }

    private boolean backPressedOnce = false;

    /**
     * With the drawer closed, a first press arms a 2-second window and shows a hint; a second
     * press inside it shows the exit ad and finishes. After 2 seconds the posted runnable disarms
     * it again.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (backPressedOnce) {
                AdManager.showExitAd();
                finish();
                return;
            }

            backPressedOnce = true;
            Toast.makeText(this, getString(R.string.doublebacktoexit), Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * History opens only from the ad callback. For every item, including unknown ones, the drawer
     * is closed and true is returned.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.nav_history) {
            AdManager.showAd(new AdCallback() {
                @Override
                public void onResult(Object result, int type) {
                    startActivity(new Intent(MainActivity.this, HistoryMeterActivity.class));
                }
            });

        } else if (id == R.id.nav_rate) {
            final String packageName = getPackageName();
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            startActivity(i);

        } else if (id == R.id.nav_share) {
            shareApp();

        } else if (id == R.id.nav_info) {
            showInfoDialog();

        } else if (id == R.id.nav_feedback) {
            sendFeedbackEmail();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The chooser lets the user pick any app that accepts the send intent; the recipient and
     * subject come from string resources.
     */
    private void sendFeedbackEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.title_link_email)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.title_feedback) + " " + getString(R.string.app_name));
        emailIntent.setType("text/html");
        startActivity(Intent.createChooser(emailIntent, getString(R.string.title_choser_email)));
    }

    private void shareApp() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        String shareBody = getString(R.string.title_dowload) + "https://play.google.com/store/apps/details?id=" + getPackageName();
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_with)));
    }

    /**
     * Views of the info dialog, replaced every time showInfoDialog builds a new dialog.
     */
    public TextView authorText;
    public TextView privacyText;
    public TextView emailText;
    public TextView okButton;

    /**
     * Builds a new dialog on each call with full width and wrapped height; each link or email view
     * starts an intent, and OK cancels the dialog.
     */
    private void showInfoDialog() {
        infoDialog = new Dialog(this);
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.setContentView(R.layout.dialog_info_app);

        authorText = infoDialog.findViewById(R.id.txtAuthor);
        privacyText = infoDialog.findViewById(R.id.txtPrivacy);
        emailText = infoDialog.findViewById(R.id.txtEmail);
        okButton = infoDialog.findViewById(R.id.btnOK);
        infoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoDialog.cancel();
            }
        });

        authorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://studio.example/"));
                startActivity(browserIntent);
            }
        });

        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://studio-apps.example/privacy_policy/CameraApps/PrivacyPolicyCameraApps.htm"));
                startActivity(browserIntent);
            }
        });

        emailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.title_link_email)});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.title_feedback) + " " + getString(R.string.app_name));
                emailIntent.setType("text/html");
                startActivity(Intent.createChooser(emailIntent, getString(R.string.title_choser_email)));
            }
        });
        infoDialog.show();
    }

    /**
     * Plus, minus, Done and Save are routed to this activity's onClick, which edits countDb and
     * the displayed offset.
     */
    private void showCorrectionDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_correction);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        doneText = dialog.findViewById(R.id.txtDone);
        savedDbText = dialog.findViewById(R.id.txtSavedB);
        offsetText = dialog.findViewById(R.id.txtSpeed);
        signText = dialog.findViewById(R.id.txtPlus);
        minusIcon = dialog.findViewById(R.id.minus);
        plusIcon = dialog.findViewById(R.id.imgPLus);
        runMeterText = dialog.findViewById(R.id.txtRunMeter);

        plusIcon.setOnClickListener(this);
        minusIcon.setOnClickListener(this);
        doneText.setOnClickListener(this);
        savedDbText.setOnClickListener(this);

        countDb = PrefUtil.getInt(this, PrefKeys.COUNT_DB_KEY, 0);
        // Shows the magnitude only, with the sign in signText. For example, countDb = -3 shows " -
        // " and "3". The value is reloaded from preferences, so adjustments closed with Done
        // without saving are discarded here.
        offsetText.setText("" + Math.abs(countDb));
        if (countDb < 0) {
            signText.setText(" - ");
        } else {
            signText.setText(" + ");
        }

        dialog.show();
    }

    /**
     * The dialog is not cancelable, so only the close icon dismisses it; that handler clears
     * notiItems, which populateNotiItems would otherwise keep appending to on each opening.
     */
    private void showRunNotifiDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_run_notifi);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        notiList = dialog.findViewById(R.id.recycNoti);
        closeIcon = dialog.findViewById(R.id.imgClose);

        closeIcon.setOnClickListener(this);
        populateNotiItems();
        notiAdapter = new NotiAdapter(notiItems, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        notiList.setLayoutManager(layoutManager);
        notiList.setAdapter(notiAdapter);

        dialog.show();
    }

    /**
     * Twelve rows from 120 down to 10 dB in steps of 10, each with its description string.
     */
    private void populateNotiItems() {
        notiItems.add(new LabelItem(120, "DB", getResources().getString(R.string.title12)));
        notiItems.add(new LabelItem(110, "DB", getResources().getString(R.string.title11)));
        notiItems.add(new LabelItem(100, "DB", getResources().getString(R.string.title10)));
        notiItems.add(new LabelItem(90, "DB", getResources().getString(R.string.title9)));
        notiItems.add(new LabelItem(80, "DB", getResources().getString(R.string.title8)));
        notiItems.add(new LabelItem(70, "DB", getResources().getString(R.string.title7)));
        notiItems.add(new LabelItem(60, "DB", getResources().getString(R.string.title6)));
        notiItems.add(new LabelItem(50, "DB", getResources().getString(R.string.title5)));
        notiItems.add(new LabelItem(40, "DB", getResources().getString(R.string.title4)));
        notiItems.add(new LabelItem(30, "DB", getResources().getString(R.string.title3)));
        notiItems.add(new LabelItem(20, "DB", getResources().getString(R.string.title2)));
        notiItems.add(new LabelItem(10, "DB", getResources().getString(R.string.title1)));
    }

    /**
     * Exceptions from setting the output file or starting are printed and swallowed, and in that
     * case no Timer is started.
     */
    public void loadAudioFile(File outputFile) {
        try {
            recorder.setOutputFile(outputFile);
            if(recorder.startRecording()) {
                startUpdateTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the previous Timer so that two schedules do not refresh at once. The new task starts
     * its own Timer in its constructor.
     */
    private void startUpdateTimer() {
        // Keeps only one Timer refreshing at a time.
        if(updateTask!=null)
            updateTask.timer.cancel();

        updateTask = new UpdateTask(this, refreshRate);
    }

    /**
     * Calibration changes take effect on live readings at once, since updateMeasurement reads
     * countDb on each tick. The sign text only changes when zero is crossed: from 0, minus gives
     * -1 and shows " - " and "1"; from -1, plus gives 0 and shows " + " and "0".
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.minus:
                // At -40 the value stays put, so the range ends there; plus stops the same way at
                // 40.
                if (countDb == -40) {
                    minusIcon.setFocusable(false);
                } else {
                    minusIcon.setFocusable(true);
                    countDb--;
                    if (countDb < 0) {
                        signText.setText(" - ");
                    }
                    offsetText.setText("" + Math.abs(countDb));
                }
                break;

            case R.id.imgPLus:
                if (countDb == 40) {
                    plusIcon.setFocusable(false);
                } else {
                    plusIcon.setFocusable(true);
                    countDb++;
                    if (countDb == 0) {
                        signText.setText(" + ");
                    }
                    offsetText.setText("" + Math.abs(countDb));
                }
                break;

            case R.id.imgOpenCalib:
                showCorrectionDialog();
                break;

            case R.id.imgPlay:
                // Stopping saves the session first, then resets the chronometer and the shared
                // statistics. The Timer keeps running while stopped, and that is what lets the
                // gauge decay; decayStep starts at a tenth of the current level, for example 6 for
                // a level of 60.
                if (playState == 2) {
                    isPlaying = false;
                    playState = 1;
                    saveRecord();
                    resetChronometer();
                    measuring = false;
                    decayStep = DecibelSmoother.smoothedX / 10f;
                    recording = false;
                    measuring = false;
                    recorder.stopRecording();

                    initialized = false;
                    peakDb = -999.0f;
                    // 200 is the reset minimum that startRecording checks for, so that a later
                    // restart does not restore it.
                    DecibelSmoother.minValue = 200;
                    DecibelSmoother.prevX = 0;
                    DecibelSmoother.maxValue = 0;

                    if (isDarkTheme) {
                        playIcon.setImageResource(R.drawable.ic_play);
                    } else {
                        playIcon.setImageResource(R.drawable.ic_play_black);
                    }
                } else {
                    // Resuming only restarts the recorder, because the Timer was never cancelled.
                    // initialized is set true so the first reading does not reseed the minimum.
                    isPlaying = true;
                    measuring = true;
                    recording = true;
                    initialized = true;
                    peakDb = DecibelSmoother.minValue;
                    recorder.startRecording();
                    startChronometer();

                    if (isDarkTheme) {
                        playIcon.setImageResource(R.drawable.ic_pause_sound_meter);
                    } else {
                        playIcon.setImageResource(R.drawable.ic_pause_black);
                    }
                }
                break;

            // While recording, the statistics and chronometer restart from zero, and setupChart
            // replaces the chart data so the plot starts empty. When stopped, startRecording opens
            // a new temp file and Timer, and the pause icon is shown.
            case R.id.imgReload: {
                if (recording) {
                    reloading = true;
                    resetChronometer();

                    DecibelSmoother.minValue = 200;
                    DecibelSmoother.smoothedX = 0;
                    DecibelSmoother.prevX = 0;
                    DecibelSmoother.maxValue = 0;

                    startChronometer();
                    addChartEntry(0);
                    setupChart();

                    LineData data = chart.getData();
                    data.notifyDataChanged();
                    chart.notifyDataSetChanged();
                    chart.invalidate();

                } else {
                    startRecording();
                    if (isDarkTheme) {
                        playIcon.setImageResource(R.drawable.ic_pause_sound_meter);
                    } else {
                        playIcon.setImageResource(R.drawable.ic_pause_black);
                    }
                }
                break;
            }

            // Dismissing without Save leaves the edited countDb in use until the correction dialog
            // reloads it from preferences.
            case R.id.txtDone:
                dialog.dismiss();
                break;

            case R.id.imgClose:
                notiItems.clear();
                dialog.dismiss();
                break;

            // Persists the offset so onCreate and later corrections start from it.
            case R.id.txtSavedB:
                PrefUtil.putInt(this, PrefKeys.COUNT_DB_KEY, countDb);
                dialog.dismiss();
                break;

            case R.id.txtRunNotifiMeter:
                showRunNotifiDialog();
                break;

            case R.id.imgThemes:
                applyTheme();
                break;
            case R.id.navHeard:
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.openDrawer(GravityCompat.START);
                break;
            case R.id.settings:
                // The settings screen opens only from the ad callback, with request code 200.
                AdManager.showAd(new AdCallback() {
                    @Override
                    public void onResult(Object result, int type) {
                        Intent intentSettings = new Intent(getApplicationContext(), SettingsActivity.class);
                        startActivityForResult(intentSettings, 200);
                    }
                });
        }
    }

    /**
     * The label is the seconds since this formatter was created, ignoring the axis value, with one
     * decimal place; for example 2500 ms gives "2.5" and 400 ms gives ".4".
     */
    class ElapsedTimeFormatter extends ValueFormatter implements LabelFormatter {
        long startTime;

        ElapsedTimeFormatter() {
            startTime = System.currentTimeMillis();
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            long millis = System.currentTimeMillis() - startTime;
            float seconds = millis / 1000f;
            return new DecimalFormat("#.0").format(seconds);
        }

        @Override
        public int getDecimals() {
            return 0;
        }
    }

    /**
     * Stops the chronometer and zeroes pausedElapsed, so the next startChronometer counts from
     * 0:00.
     */
    private void resetChronometer() {
        chronometer.setBase(SystemClock.elapsedRealtime());
        pausedElapsed = 0;
        chronometer.stop();
    }

    /**
     * Runs on each onStart and requests only the permissions not yet granted; if all are granted,
     * no request is made and the recording started in onCreate stands.
     */
    private void requestAudioPermissions() {
        final int writePermissionCheck = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final int readPermissionCheck = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        final int audioPermissionCheck = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO);

        List<String> permissions = new ArrayList<String>();
        if (writePermissionCheck != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readPermissionCheck != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (audioPermissionCheck != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.RECORD_AUDIO);

        if (!permissions.isEmpty())
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), PERMISSION_REQUEST);
    }

    /**
     * Maps a level to one of twelve labels in 10 dB bands with edges at 19, 29 up to 119; for
     * example 45.3 gives db40, 18.9 gives db10 and anything from 119 up gives db120.
     */
    private String getDbLabel(float volume) {
        return volume < 19 ? getResources().getString(R.string.db10) :
                volume < 29 ? getResources().getString(R.string.db20) :
                        volume < 39 ? getResources().getString(R.string.db30) :
                                volume < 49 ? getResources().getString(R.string.db40) :
                                        volume < 59 ? getResources().getString(R.string.db50) :
                                                volume < 69 ? getResources().getString(R.string.db60) :
                                                        volume < 79 ? getResources().getString(R.string.db70) :
                                                                volume < 89 ? getResources().getString(R.string.db80) :
                                                                        volume < 99 ? getResources().getString(R.string.db90) :
                                                                                volume < 109 ? getResources().getString(R.string.db100) :
                                                                                        volume < 119 ? getResources().getString(R.string.db110) :
                                                                                                getResources().getString(R.string.db120);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The microphone's result decides when it was asked for; else the first result does.
        int audio = Arrays.asList(permissions).indexOf(Manifest.permission.RECORD_AUDIO);
        // A grant calls startRecording, which opens a new temp file and replaces the Timer through
        // startUpdateTimer.
        if (requestCode == PERMISSION_REQUEST && grantResults != null && grantResults.length > 0 && grantResults[Math.max(audio, 0)] == PackageManager.PERMISSION_GRANTED) {
            startRecording();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the recorder and the Timer before the activity is torn down, also when it is
        // only recreated, for example on rotation.
        recorder.stopRecording();
        if (updateTask != null)
            updateTask.timer.cancel();
        super.onDestroy();
    }

    /**
     * Setting the base back by pausedElapsed makes the display continue from the counted time
     * rather than from zero.
     */
    private void startChronometer() {
        playState = 2;
        chronometer.setBase(SystemClock.elapsedRealtime() - pausedElapsed);
        chronometer.start();
    }

    /**
     * Permissions are checked on every start, so returning to the activity asks again for any
     * permission that was revoked.
     */
    @Override
    protected void onStart() {
        super.onStart();
        requestAudioPermissions();
    }

    /**
     * Each task owns its Timer and schedules itself at a fixed rate from the constructor, starting
     * at once. startUpdateTimer and onDestroy stop it through the timer field. run executes on the
     * Timer thread, so all view work is handed to the main thread.
     */
    public class UpdateTask extends TimerTask {
        Activity activity;
        Timer timer = new Timer();

        public UpdateTask(Activity activity, int refreshRate) {
            this.activity = activity;
            timer.scheduleAtFixedRate(this, 0, refreshRate); // bắt đầu ngay, lặp theo refreshRate
        }

        @Override
        public void run() {
            // Once the activity is finishing, the task cancels itself so no more refreshes are
            // posted.
            if (activity == null || activity.isFinishing()) {
                this.cancel();
            } else {
                if (!paused) {
                    activity.runOnUiThread(new UiRefreshTask());
                }
            }
        }

        /**
         * Preferences are read on every tick, so changes made in Settings show up within one
         * period without a restart. Exceptions are printed and the next tick tries again.
         */
        class UiRefreshTask implements Runnable {
            @Override
            public void run() {
                try {
                    // Cập nhật trục Y sáng/tối theo theme
                    if (isDarkTheme) {
                        leftAxis.setTextColor(getResources().getColor(R.color.colorWhite));
                    } else {
                        leftAxis.setTextColor(getResources().getColor(R.color.colorBlack));
                    }

                    // Điều khiển màn hình sáng
                    keepScreenOn = PrefUtil.getBoolean(getApplication(), PrefKeys.KEEP_ON_KEY, false);
                    if (keepScreenOn) {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }

                    // Bật/tắt bộ hẹn giờ
                    showChronometer = PrefUtil.getBoolean(getApplication(), PrefKeys.HIDE_KEY, true);
                    if (showChronometer) {
                        chronometer.setVisibility(View.VISIBLE);
                    } else {
                        chronometer.setVisibility(View.GONE);
                    }

                    // runMeterText belongs to the correction dialog and shows the live level while
                    // calibrating.
                    if (recording) {
                        updateMeasurement();
                        runMeterText.setText("" + (int) DecibelSmoother.smoothedX);
                    } else {
                        // ⚠️ Chỉ xử lý khi đang không ghi âm
                        if (DecibelSmoother.smoothedX > 0f) {
                            // Each tick takes decayStep off the level and recomputes the step as a
                            // tenth of what remains, never below 1. For example, from 60 with a
                            // step of 6: 54 (step 5.4), 48.6 (step 4.86), and so on. The floor of
                            // 1 makes the level reach 0 after a finite number of ticks.
                            DecibelSmoother.smoothedX -= decayStep;
                            decayStep = DecibelSmoother.smoothedX / 10f;

                            if (decayStep < 1.0f) {
                                decayStep = 1.0f;
                            }

                            // When the level reaches zero, the readouts show dashes and a 0 point
                            // ends the plotted line.
                            if (DecibelSmoother.smoothedX <= 0f) {
                                minRunText.setText("-");
                                maxRunText.setText("-");
                                runDbText.setText("-");
                                avgRunText.setText("-");
                                runNotifyText.setText("-");
                                seekBar.setProgress(0);
                                DecibelSmoother.smoothedX = 0f;
                                addChartEntry(0f);
                            }

                            speedometer.refresh();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
