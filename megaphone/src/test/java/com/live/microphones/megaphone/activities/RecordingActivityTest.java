/*
 * Robolectric tests of RecordingActivity: the record, pause, resume and stop controls, failure
 * handling, the floating widget service, navigation and the banner. setUp grants overlay
 * permission and builds a fully set-up activity for each test. record plugs in a wired headset and
 * taps record, and chronometerAfter advances the main looper's clock. Some tests swap in recorders
 * or shadows that throw, to check that the activity still releases and clears mediaRecorder.
 */
package com.live.microphones.megaphone.activities;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;
import com.live.microphones.megaphone.R;
import com.live.microphones.megaphone.service.RecordingWidgetService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordingActivityTest {

    private ActivityController<RecordingActivity> controller;
    private RecordingActivity activity;

    @Before
    public void setUp() {
        // Set before the activity is built so that recording starts the widget service rather than
        // opening overlay settings; one test turns it off again.
        ShadowSettings.setCanDrawOverlays(true);
        controller = Robolectric.buildActivity(RecordingActivity.class).setup();
        activity = controller.get();
        // Robolectric leaves the activity's window hidden, so a chronometer would never tick.
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
    }

    private void record() {
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        activity.imgRecord.performClick();
    }

    private String chronometerAfter(long millis) {
        // Runs the tasks posted to the main looper while moving its clock forward by millis, which
        // is what makes the chronometer tick.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        return activity.chronometer.getText().toString();
    }

    @Test
    public void recordWithHeadsetStartsRecorderAndChronometer() {
        record();
        ShadowMediaRecorder recorder = shadowOf(activity.mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.THREE_GPP, recorder.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AAC, recorder.getAudioEncoder());
        String voices = Environment.getExternalStorageDirectory().getAbsolutePath() + "/voices/";
        // The file name is expected to be five letters from A to P followed by AudioRecord.3gp,
        // inside the voices folder; if the match fails, the message shows the real path.
        assertTrue(recorder.getOutputPath(), recorder.getOutputPath().matches(voices + "[A-P]{5}AudioRecord\\.3gp"));
        assertEquals(View.VISIBLE, activity.imgStop.getVisibility());
        assertEquals(View.VISIBLE, activity.imgPause.getVisibility());
        assertEquals(View.GONE, activity.imgRecord.getVisibility());
        // 3.5 seconds after the start, three whole seconds have passed, so the display reads
        // 00:03.
        assertEquals("00:03", chronometerAfter(3500));
    }

    @Test
    public void recordWithoutHeadsetOnlyWarns() {
        activity.imgRecord.performClick();
        assertEquals("Please plugin headset", ShadowToast.getTextOfLatestToast());
        assertNull(activity.mediaRecorder);
        assertEquals(View.VISIBLE, activity.imgRecord.getVisibility());
    }

    @Test
    public void pauseStopsChronometerAndResumeGoesOnFromThere() {
        record();
        chronometerAfter(2500);
        // Paused at 2.5 seconds, which shows as 00:02; five more seconds while paused must leave
        // it unchanged.
        activity.imgPause.performClick();
        assertEquals(View.VISIBLE, activity.imgResume.getVisibility());
        assertEquals(View.GONE, activity.imgPause.getVisibility());
        assertEquals("00:02", chronometerAfter(5000));

        activity.imgResume.performClick();
        assertEquals(View.VISIBLE, activity.imgPause.getVisibility());
        assertEquals(View.GONE, activity.imgResume.getVisibility());
        // Resuming goes on from the 2.5 seconds that had passed, not from 7.5; one more second
        // gives 3.5, shown as 00:03.
        assertEquals("00:03", chronometerAfter(1000));
    }

    @Test
    public void stopReleasesRecorderAndTellsWhereItIsSaved() {
        record();
        MediaRecorder recorder = activity.mediaRecorder;
        // The path is read before stopping, because stopping sets mediaRecorder to null.
        String path = shadowOf(recorder).getOutputPath();
        activity.imgStop.performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertNull(activity.mediaRecorder);
        assertEquals("Recording saved :- " + path, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.imgRecord.getVisibility());
        assertEquals(View.GONE, activity.imgStop.getVisibility());
        assertEquals(View.GONE, activity.imgPause.getVisibility());
        // Stopping a recording is also expected to stop the widget service.
        assertEquals(RecordingWidgetService.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    /** A recorder whose stop throws, as MediaRecorder.stop does when no audio has come in yet. */
    private static MediaRecorder recorderThatFailsToStop() {
        // This subclass still runs under ShadowMediaRecorder for the methods it does not override,
        // so its state can be checked after release.
        return new MediaRecorder() {
            @Override
            public void stop() {
                throw new IllegalStateException("no audio yet");
            }
        };
    }

    @Test
    public void recorderIsReleasedEvenWhenStopThrows() {
        record();
        // Puts in a recorder whose stop throws; the stop button must still release it and clear
        // the field.
        MediaRecorder stopped = activity.mediaRecorder = recorderThatFailsToStop();
        activity.imgStop.performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(stopped).getState());
        assertNull(activity.mediaRecorder);

        // A recorder that fails to stop is left in the field, and the next record must release it
        // before it starts a new one.
        MediaRecorder older = activity.mediaRecorder = recorderThatFailsToStop();
        record();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(older).getState());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(activity.mediaRecorder).getState());
    }

    /** A microphone that another app holds, so start fails. */
    @Implements(MediaRecorder.class)
    public static class ShadowBusyMicrophone extends ShadowMediaRecorder {
        @Implementation
        protected void start() {
            throw new IllegalStateException("microphone busy");
        }
    }

    @Test
    @Config(shadows = ShadowBusyMicrophone.class)
    public void recordWithBusyMicrophoneSaysSoAndStaysIdle() {
        // Because start throws, the activity must warn, drop the recorder, keep the record button
        // and start no widget service.
        record();
        assertEquals("Recording could not start", ShadowToast.getTextOfLatestToast());
        assertNull(activity.mediaRecorder);
        assertEquals(View.VISIBLE, activity.imgRecord.getVisibility());
        assertEquals(View.GONE, activity.imgStop.getVisibility());
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void widgetShowsWhileRecordingAndTapBringsRecordingBack() {
        record();
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(RecordingWidgetService.class.getName(), started.getComponent().getClassName());

        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(wm);
        // The count is taken before the service is created, so windows added earlier by the
        // activity do not affect the check.
        int before = windows.getViews().size();
        ServiceController<RecordingWidgetService> service =
                Robolectric.buildService(RecordingWidgetService.class, started).create().startCommand(0, 1);
        assertEquals(before + 1, windows.getViews().size());
        // The newly added view is appended, so it sits at index before.
        View widget = windows.getViews().get(before);
        // The test's SDK level is O or higher, so the overlay type is the one chosen.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) widget.getLayoutParams()).type);

        widget.performClick();
        // The service starts the activity from its own context, and Robolectric records that start
        // on the application.
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RecordingActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Destroying the service runs onDestroy, which must remove the widget and bring the count
        // back to before.
        service.destroy();
        assertEquals(before, windows.getViews().size());
    }

    @Test
    public void widgetWithoutOverlayPermissionOpensItsSettings() {
        ShadowSettings.setCanDrawOverlays(false);
        record();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The package: Uri opens the settings screen on this app's own overlay permission.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertEquals("You need System Alert Window Permission to do this", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOpensMainAndFreesRecorder() {
        record();
        MediaRecorder recorder = activity.mediaRecorder;
        // The release is checked only after the lifecycle is driven through pause, stop and
        // destroy, not at the moment back is pressed.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    @Test
    public void myRecordingsButtonFreesRecorderAndOpensList() {
        record();
        MediaRecorder recorder = activity.mediaRecorder;
        // Unlike back, this button is expected to release the recorder at the tap itself, before
        // any lifecycle call.
        activity.imgMyRecordings.performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertEquals(MyRecordingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannerLoadsOnlyWhenOnlineAndNotPurchased() {
        AdView ad = activity.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("Ad", ad.getText().toString());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // setUp built its activity while online; a second activity built after this change must
        // leave the banner hidden.
        shadowOf(cm).setActiveNetworkInfo(null);
        ad = Robolectric.setupActivity(RecordingActivity.class).findViewById(R.id.adView);
        assertEquals(View.GONE, ad.getVisibility());
    }

    @Test
    public void bannerHiddenWhenPurchased() {
        // Saved through the activity's context into the same AD_PURCHASE file that the next
        // activity reads when it sets up.
        activity.getSharedPreferences("AD_PURCHASE", 0).edit().putString("isAdPurchase", "true").commit();
        AdView ad = Robolectric.setupActivity(RecordingActivity.class).findViewById(R.id.adView);
        assertEquals(View.GONE, ad.getVisibility());
    }
}
