/*
 * Records microphone audio into a randomly named .3gp file in the external "voices" folder, and
 * only while a wired headset is plugged in. startRecording replaces any existing recorder,
 * configures a new one through MediaRecorderReady, then starts the chronometer, the recorder and
 * the widget service. stopRecord undoes this, resets the buttons and asks the media scanner to
 * index the file. Pause and resume act on the same recorder and shift the chronometer base through
 * timeWhenStopped. The mediaRecorder field is shared by all the handlers, and stopRecord and
 * releaseMediaRecorder set it to null after releasing it.
 */
package com.live.microphones.megaphone.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.live.microphones.megaphone.R;
import com.live.microphones.megaphone.service.RecordingWidgetService;

import java.io.File;
import java.util.Random;

public class RecordingActivity extends AppCompatActivity {

    private static final String PREFERENCE_AD = "AD_PURCHASE";
    private static final String AD_KEY = "isAdPurchase";
    ImageView imgStop;
    ImageView imgPause;
    ImageView imgResume;
    ImageView imgRecord;
    ImageView imgMyRecordings;
    MediaRecorder mediaRecorder ;
    Random random ;
    public static final int REPEAT_INTERVAL = 40;
    private Handler handler;
    Chronometer chronometer;
    /**
     * The chronometer offset saved at pause is the base minus the current elapsed time, so it is
     * zero or negative. At zero, a new start counts from 0:00.
     */
    long timeWhenStopped = 0;
    String AudioSavePathInDevice = "";
    /**
     * The pool of 16 letters that CreateRandomAudioFileName draws from.
     */
    String RandomAudioFileName = "ABCDEFGHIJKLMNOP";
    AudioManager audioManager=null;
    SharedPreferences pref_ad;
    SharedPreferences.Editor editor_ad;
    AdView mAdView;
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording);

        pref_ad = getApplicationContext().getSharedPreferences(PREFERENCE_AD, 0); // 0 - for private mode
        editor_ad = pref_ad.edit();

        imgStop= findViewById(R.id.imgStop);
        imgPause= findViewById(R.id.imgPause);
        imgResume= findViewById(R.id.imgResume);
        imgRecord= findViewById(R.id.imgRecord);
        imgMyRecordings = findViewById(R.id.imgMyRecordings);
        chronometer = findViewById(R.id.chronometer);
        chronometer.setVisibility(View.INVISIBLE);
        random = new Random();

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        mAdView = findViewById(R.id.adView);

        try {
            // When the key was never stored, getString returns null and this call throws. The
            // catch below then requests an ad if a network is active, or hides the view otherwise.
            if (pref_ad.getString(AD_KEY, null).equalsIgnoreCase("true")) {
                mAdView.setVisibility(View.GONE);
            }
            else
            {
                mAdView.setVisibility(View.VISIBLE);
                if (isNetworkConnected()) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                } else {
                    mAdView.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e)
        {
            if (isNetworkConnected()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            } else {
                mAdView.setVisibility(View.GONE);
            }
        }


        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                RecordingActivity.this.chronometer = chronometer;
            }
        });

        imgRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Recording starts only with a wired headset plugged in. Otherwise a toast asks for
              // one and nothing else changes.
              if(audioManager.isWiredHeadsetOn()) {
                  // MediaRecorder.pause exists only from API 24 (N), so the pause button is
                  // offered only from there.
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                     imgPause.setVisibility(View.VISIBLE);
                  }
                  else
                  {
                      imgPause.setVisibility(View.GONE);
                  }
                  startRecording();
                } else {
                    Toast.makeText(RecordingActivity.this, "Please plugin headset", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Hides pause and resume at start on API 24 and below. On API 24 itself, the record
        // handler above shows pause again, because it checks with >=.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            imgPause.setVisibility(View.GONE);
            imgResume.setVisibility(View.GONE);
        }
        imgPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mediaRecorder != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            mediaRecorder.pause();
                        } catch (Exception e) {
                            Log.e("pause error", e.toString());
                        }
                        imgStop.setVisibility(View.VISIBLE);
                        imgPause.setVisibility(View.GONE);
                        imgResume.setVisibility(View.VISIBLE);
                        // For example, with a base of 10000 ms and a current time of 15000 ms this
                        // stores -5000, meaning five seconds recorded. Resume then sets the base
                        // to now minus 5000, so the display continues from 0:05.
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
                // Any exception here is swallowed, including the one from a null recorder, and the
                // buttons and chronometer still switch to the recording state.
                try {
                    mediaRecorder.resume();
                } catch (Exception e) {
                }
                imgStop.setVisibility(View.VISIBLE);
                imgResume.setVisibility(View.GONE);
                imgPause.setVisibility(View.VISIBLE);
                chronometer.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
                chronometer.start();
            }
        });

        imgStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecord();
                Toast.makeText(RecordingActivity.this,
                        "Recording saved :- " + AudioSavePathInDevice
                        , Toast.LENGTH_LONG).show();
            }
        });

        imgMyRecordings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops and releases any active recording before the list opens. The buttons,
                // chronometer and widget service are left as they are.
                releaseMediaRecorder();
                Intent i = new Intent(RecordingActivity.this, MyRecordingsActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Starts RecordingWidgetService when drawing over other apps is allowed. Below API 23 (M) no
     * runtime grant is needed. From API 23 on, Settings.canDrawOverlays must return true;
     * otherwise the user is sent to the system overlay screen and the service is not started on
     * this call.
     */
    void showWidget() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            Log.e("2", "yes");
            startService(new Intent(this, RecordingWidgetService.class));
        }
        else if(Settings.canDrawOverlays(this))
        {
            Log.e("3", "yes");
            startService(new Intent(this, RecordingWidgetService.class));
        }
        else
            {
            Log.e("4", "yes");
            askPermission();
            Toast.makeText(this, "You need System Alert Window Permission to do this", Toast.LENGTH_SHORT).show();
        }
    }

    private static final int SYSTEM_ALERT_WINDOW_PERMISSION = 2084;
    private void askPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, SYSTEM_ALERT_WINDOW_PERMISSION);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity by default, and MainActivity is then started
        // as a new activity.
        super.onBackPressed();
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();

    }

    /**
     * Creates a new recorder in the mediaRecorder field and configures it. MediaRecorder requires
     * this setter order: source, then output format, then encoder and output file, all before
     * prepare. The recorder writes AAC audio in a 3GPP container to AudioSavePathInDevice, so that
     * path must be set first.
     */
    public  void MediaRecorderReady(){
        try {
            mediaRecorder=new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(AudioSavePathInDevice);
        }  catch (Exception e) {
            e.printStackTrace();
            Log.e("mediaRecorder jdoe", e.getMessage().toString());
        }
    }

    /**
     * Each of the length characters is picked uniformly from RandomAudioFileName, and repeats are
     * allowed. For a length of 5 there are 16^5 = 1,048,576 possible names, so two recordings can
     * get the same name.
     */
    public String CreateRandomAudioFileName(int length){
        StringBuilder stringBuilder = new StringBuilder( length );
        int i = 0 ;
        while(i < length ) {
            stringBuilder.append(RandomAudioFileName.
                    charAt(random.nextInt(RandomAudioFileName.length())));

            i++ ;
        }
        return stringBuilder.toString();
    }


    /**
     * The media scanner indexes the path so other apps can see the file. The scan runs
     * asynchronously, and the completion callback does nothing.
     */
    public void scanFile(File file) {
        MediaScannerConnection.scanFile(this,
                new String[]{file.getPath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }

    /**
     * Switches the buttons to the recording state, picks a new path and replaces any existing
     * recorder. The recorder is started only after prepare succeeds. Any failure in that sequence
     * calls stopRecord, which restores the idle buttons.
     */
    public void startRecording() {
        imgRecord.setVisibility(View.GONE);
        imgStop.setVisibility(View.VISIBLE);

        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "voices");
        if (!folder.exists()) {
            folder.mkdir();
        }

        // The name is five random letters followed by "AudioRecord.3gp", the format it is recorded in.
        AudioSavePathInDevice =
                Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "voices/" +
                        CreateRandomAudioFileName(5) + "AudioRecord.3gp";

        File file = new File(AudioSavePathInDevice);

        scanFile(file);

        // stop throws if the old recorder never started. That exception is ignored so that release
        // still runs.
        if(mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (Exception e) {
            }
            mediaRecorder.release();
        }

        MediaRecorderReady();

        try {
            mediaRecorder.prepare();
            chronometer.setVisibility(View.VISIBLE);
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
     * Resets the buttons to idle, stops and frees the recorder, rescans the file and stops the
     * widget service. When mediaRecorder is null, the stop call throws and the exception is
     * ignored, so this method can also run with no recorder.
     */
    void stopRecord(){
        imgStop.setVisibility(View.GONE);
        imgPause.setVisibility(View.GONE);
        imgResume.setVisibility(View.GONE);
        imgRecord.setVisibility(View.VISIBLE);
        try {
            mediaRecorder.stop();
        }
        catch (Exception e)
        {
        }
        // Released even when stop throws, as it does right after start, so the microphone is freed.
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        scanFile(new File(AudioSavePathInDevice));
        // Cleared so that the next startRecording begins its chronometer at zero.
        timeWhenStopped = 0;
        chronometer.stop();
        stopService(new Intent(this, RecordingWidgetService.class));
    }
    /**
     * Removes the visualizer callbacks and releases the recorder, leaving the field null. The UI
     * is not changed.
     */
    void releaseMediaRecorder() {
        if(mediaRecorder != null) {
            // handler is never assigned in this class, so it may still be null here
            if (handler != null) {
                handler.removeCallbacks(updateVisualizer);
            }
            try
            {
                mediaRecorder.stop();
            }
            catch (Exception e)
            {
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the recorder if one is still held. Unlike the other release paths, this one
        // does not set the field to null.
        if(mediaRecorder!=null)

        {

            try {
                mediaRecorder.stop();
            }
            catch (Exception e)
            {
            }
            mediaRecorder.release();
        }
    }


    /**
     * Reads the peak amplitude since the previous call and discards it, then posts itself again on
     * handler after REPEAT_INTERVAL ms. releaseMediaRecorder removes it.
     */
    Runnable updateVisualizer = new Runnable() {
        @Override
        public void run() {
            mediaRecorder.getMaxAmplitude();

            handler.postDelayed(this, REPEAT_INTERVAL);
        }
    };
}
