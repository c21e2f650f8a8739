/*
 * Drives MainActivity under Robolectric. One test checks the permission request and the two plain
 * navigation buttons. The other runs the full preset round trip through EqualiserPresetsActivity
 * and back via onActivityResult. pickPreset creates a fresh MainActivity on each call, so the
 * result of one pick never leaks into the next.
 */
package com.pelbebex.smart.free_macro.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pelbebex.smart.free_macro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startAsksPermissionsAndOpensRecordingAndMyRecordings() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)));

        main.findViewById(R.id.btnRecording).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees only the My
        // Recordings launch.
        assertEquals(RecordingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btnMyRecordings).performClick();
        assertEquals(MyRecordingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the presets from MainActivity, picks one (or cancels) and returns the result to it. */
    private String pickPreset(int row) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btnEqualiser).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        // Expects the equaliser_presets array to have ten entries.
        assertEquals(10, ((List<?>) request.getSerializableExtra("stringList")).size());

        EqualiserPresetsActivity presets = Robolectric.buildActivity(EqualiserPresetsActivity.class, request).setup().get();
        // Robolectric does not lay out views by itself; without measure and layout the
        // RecyclerView would have no child rows to click.
        presets.recyclerView.measure(480, 800);
        presets.recyclerView.layout(0, 0, 480, 800);
        if (row < 0) {
            presets.tvCancel.performClick();
        } else {
            presets.recyclerView.getChildAt(row).performClick();
        }
        ShadowActivity shadow = shadowOf(presets);
        assertTrue(presets.isFinishing());
        assertEquals(row < 0 ? Activity.RESULT_CANCELED : Activity.RESULT_OK, shadow.getResultCode());
        // Even a cancel is expected to report position 0, since max(-1, 0) is 0.
        assertEquals(Math.max(row, 0), shadow.getResultIntent().getIntExtra("position", -1));

        // Hands the presets screen's result back as the system would, which triggers
        // MainActivity.onActivityResult.
        shadowOf(main).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        return ((TextView) main.findViewById(R.id.tvPreset)).getText().toString();
    }

    @Test
    public void presetRowReturnsItsNameAndCancelKeepsThePreset() {
        assertEquals("Dance", pickPreset(2));
        // Cancel yields RESULT_CANCELED, which onActivityResult ignores, so the fresh screen's
        // label stays empty.
        assertEquals("", pickPreset(-1));
    }
}
