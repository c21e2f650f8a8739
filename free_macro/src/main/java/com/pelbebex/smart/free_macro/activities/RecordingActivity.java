/*
 * Records microphone audio to a randomly named .3gp file in the "voices" folder on external
 * storage, with pause and resume on newer devices and a floating widget service while recording
 * runs. Record works only while a wired headset is plugged in. startRecording builds a fresh
 * MediaRecorder through MediaRecorderReady, starts the chronometer and the recorder, then starts
 * RecordingWidgetService if overlays are allowed. The pause, resume and stop handlers and
 * onDestroy all share the mediaRecorder field, and each checks for null or catches exceptions
 * around it.
 */
package com.pelbebex.smart.free_macro.activities;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelbebex.smart.free_macro.R;
import com.pelbebex.smart.free_macro.service.RecordingWidgetService;

import java.io.File;
import java.util.Random;

public class RecordingActivity extends AppCompatActivity {
    /**
     * This is the request code sent with the overlay-permission settings screen in askPermission.
     */
    private static final int SYSTEM_ALERT_WINDOW_PERMISSION = 2084;
    /**
     * Holds the chronometer offset in milliseconds, which is zero or negative. At pause it is set
     * to base minus now, and on resume and at start it is added back to now. stopRecord resets it
     * to 0.
     */
    long timeWhenStopped = 0;
    Chronometer chronometer;
    ImageView imgStop, imgPause, imgResume, imgRecord;
    String AudioSavePathInDevice = "";
    MediaRecorder mediaRecorder;
    Random random;
    /**
     * CreateRandomAudioFileName draws each output character uniformly from these 16 letters.
     */
    String RandomAudioFileName = "ABCDEFGHIJKLMNOP";
    AudioManager audioManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording);
        imgStop = findViewById(R.id.imgStop);
        imgPause = findViewById(R.id.imgPause);
        imgResume = findViewById(R.id.imgResume);
        imgRecord = findViewById(R.id.imgRecord);
        chronometer = findViewById(R.id.chronometer);

        chronometer.setVisibility(View.INVISIBLE);

        random = new Random();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer tickChronometer) {
                chronometer = tickChronometer;
            }
        });

        imgRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a wired headset, a toast asks for one and nothing else changes.
                if (audioManager.isWiredHeadsetOn()) {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        imgPause.setVisibility(View.VISIBLE);
                    } else {
                        imgPause.setVisibility(View.GONE);
                    }
                    startRecording();
                } else {
                    Toast.makeText(RecordingActivity.this, "Please plugin headset", Toast.LENGTH_SHORT).show();

                }
            }
        });

        // On API 24 and below, both controls start hidden. On exactly API 24, the record handler
        // above shows pause again once recording starts.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            imgPause.setVisibility(View.GONE);
            imgResume.setVisibility(View.GONE);
        }

        imgPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no recorder this tap does nothing, so pausing before recording or after a
                // stop is ignored.
                if (mediaRecorder != null) {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            mediaRecorder.pause();
                        } catch (Exception e) {
                            Log.e("pause error", e.toString());
                        }
                        imgStop.setVisibility(View.VISIBLE);
                        imgPause.setVisibility(View.GONE);
                        imgResume.setVisibility(View.VISIBLE);
                        // Remember the elapsed offset so the chronometer can continue on resume
                        timeWhenStopped = chronometer.getBase() - SystemClock.elapsedRealtime();
                        chronometer.stop();
                    } else {
                        Toast.makeText(RecordingActivity.this, "Pause feature works on API level 24 or higher", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        imgResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions from resume, including one from a null recorder, are caught and
                // ignored. The buttons and chronometer switch to the running state either way.
                try {
                    mediaRecorder.resume();
                } catch (Exception e) {

                }

                imgStop.setVisibility(View.VISIBLE);
                imgResume.setVisibility(View.GONE);
                imgPause.setVisibility(View.VISIBLE);
                // Example: pausing after 10 s leaves timeWhenStopped at -10000. The new base is
                // then 10 s before now, and the display continues from 00:10.
                chronometer.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
                chronometer.start();

            }
        });

        imgStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecord();
                Toast.makeText(RecordingActivity.this, "Recording saved :- " + AudioSavePathInDevice, Toast.LENGTH_LONG).show();
            }

        });
    }

    /**
     * Below API 23 no runtime overlay grant is needed, so the service starts directly. From API 23
     * on, it starts only if overlay drawing is allowed. Otherwise the settings screen opens, and
     * recording goes on without the widget.
     */
    void showWidget() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.e("2", "yes");
            startService(new Intent(this, RecordingWidgetService.class));
        } else {
            if (Settings.canDrawOverlays(this)) {
                Log.e("3", "yes");
                startService(new Intent(this, RecordingWidgetService.class));
            } else {
                Log.e("4", "yes");
                askPermission();
                Toast.makeText(this, "You need System Alert Window Permission to do this", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void askPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, SYSTEM_ALERT_WINDOW_PERMISSION);
    }

    /**
     * Back finishes this screen and opens MainActivity. A recording in progress is then released
     * by onDestroy rather than by stopRecord.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(RecordingActivity.this, MainActivity.class);
        startActivity(i);
        finish();
    }

    public void MediaRecorderReady() {
        try {
            mediaRecorder = new MediaRecorder();

            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // Source, format, encoder and output file are set in the order MediaRecorder requires
            // before prepare, which puts AAC audio into a 3GPP container.
            mediaRecorder.setOutputFile(AudioSavePathInDevice);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("mediaRecorder dana", e.getMessage().toString());
        }
    }

    public String CreateRandomAudioFileName(int length) {
        StringBuilder stringBuilder = new StringBuilder(length);
        int i = 0;
        while (i < length) {
            stringBuilder.append(RandomAudioFileName.charAt(random.nextInt(RandomAudioFileName.length())));
            i++;
        }
        return stringBuilder.toString();
    }

    /**
     * Asks the media scanner to index the file so other apps can see it. The completion callback
     * does nothing.
     */
    public void scanFile(final File filetoScan) {
        MediaScannerConnection.scanFile(this, new String[]{filetoScan.getPath()},
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                }
        );
    }

    public void startRecording() {
        imgRecord.setVisibility(View.GONE);
        imgStop.setVisibility(View.VISIBLE);

        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "voices");
        if (!folder.exists()) {
            folder.mkdir();
        }
        // Five positions over 16 letters allow 16^5 = 1,048,576 names. The full path is stored so
        // stopRecord and the saved toast can reuse it.
        AudioSavePathInDevice = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "voices/" +
                CreateRandomAudioFileName(5) + "AudioRecord.3gp";
        File audio = new File(AudioSavePathInDevice);
        // The file is scanned here before any audio is written, and again in stopRecord after the
        // recorder is released.
        scanFile(audio);
        // Any recorder left from an earlier start is stopped and released before a new one is
        // made. stop may throw if that recorder never started, and this is ignored.
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (Exception e) {

            }
            mediaRecorder.release();
        }
        MediaRecorderReady();

        // prepare needs the configuration done in MediaRecorderReady. A failure in prepare, start
        // or showWidget resets the buttons through stopRecord and shows a toast.
        try {
            mediaRecorder.prepare();
            chronometer.setVisibility(View.VISIBLE);
            // After a normal stop, timeWhenStopped is 0 here, so the chronometer counts up from
            // zero.
            chronometer.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
            chronometer.start();
            mediaRecorder.start();
            showWidget();
        } catch (Exception e) {
            stopRecord();
            Toast.makeText(this, "Recording could not start", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the buttons to the idle state and clears the paused offset. The recorder is released
     * and set to null even if stop throws, as it does right after start.
     */
    void stopRecord() {
        imgStop.setVisibility(View.GONE);
        imgPause.setVisibility(View.GONE);
        imgResume.setVisibility(View.GONE);
        imgRecord.setVisibility(View.VISIBLE);
        try {
            mediaRecorder.stop();
        } catch (Exception e) {

        }
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        scanFile(new File(AudioSavePathInDevice));
        timeWhenStopped = 0;
        chronometer.stop();
        stopService(new Intent(this, RecordingWidgetService.class));
    }

    /**
     * Stops and releases any recorder still held when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (Exception e) {

            }
            mediaRecorder.release();
        }
    }
}
