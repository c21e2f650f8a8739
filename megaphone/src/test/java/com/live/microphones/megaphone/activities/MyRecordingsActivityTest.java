/*
 * Robolectric tests of MyRecordingsActivity. recording writes small files with a chosen
 * modification time into the voices folder of external storage, and rows lays out the list and
 * reads back each row's text. The tests check grouping by day, the empty view, the toolbar back
 * arrow and when the banner loads.
 */
package com.live.microphones.megaphone.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.live.microphones.megaphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyRecordingsActivityTest {

    /**
     * The content is a few text bytes; only the name and the modification time matter to the
     * listing.
     */
    private static File recording(String name, long modified) throws IOException {
        File voices = new File(Environment.getExternalStorageDirectory(), "voices");
        // The result of mkdirs is ignored, because it is false both when the folder already exists
        // and when creation fails.
        voices.mkdirs();
        File file = new File(voices, name);
        FileWriter writer = new FileWriter(file);
        writer.write("audio");
        writer.close();
        // The listing is expected to date each file by its modification time, so this places the
        // file under a chosen day.
        file.setLastModified(modified);
        return file;
    }

    /** The texts of the list's rows, in order: a header's text, or a recording's name and time. */
    private static List<String> rows(MyRecordingsActivity activity) {
        // Without a measure and layout pass the RecyclerView has no child rows to read.
        activity.recyclerView.measure(480, 800);
        activity.recyclerView.layout(0, 0, 480, 800);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < activity.recyclerView.getChildCount(); i++) {
            View row = activity.recyclerView.getChildAt(i);
            // Only header rows contain tvHeader, so a null result marks a recording row, which is
            // read as its name, a space and its time.
            TextView header = row.findViewById(R.id.tvHeader);
            rows.add(header != null ? header.getText().toString()
                    : ((TextView) row.findViewById(R.id.tvName)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tvTime)).getText());
        }
        return rows;
    }

    @Test
    public void listsRecordingsUnderOneHeaderPerDay() throws Exception {
        long now = System.currentTimeMillis();
        recording("AAAAAAudioRecord.wav", now);
        recording("BBBBBAudioRecord.wav", now);
        // Parsed in the default locale and time zone, so 14:30 on that day is expected back as
        // 02:30 PM.
        long old = new SimpleDateFormat("dd MMM yyyy HH:mm").parse("15 Jan 2020 14:30").getTime();
        recording("CCCCCAudioRecord.wav", old);

        MyRecordingsActivity activity = Robolectric.setupActivity(MyRecordingsActivity.class);
        assertEquals(View.GONE, activity.empty.getVisibility());
        List<String> rows = rows(activity);
        // Five rows are expected: the Today header, the two files made now, the 15 Jan 2020 header
        // and the older file.
        assertEquals(5, rows.size());
        int today = rows.indexOf("Today");
        // hh:mm aa is 12-hour time with an AM/PM marker; for example, 14:30 formats as 02:30 PM.
        String time = new SimpleDateFormat("hh:mm aa").format(now);
        // The two files made at the same instant may be listed in either order, so the two rows
        // after Today are compared as a set.
        assertEquals(new HashSet<>(Arrays.asList("AAAAAAudioRecord.wav " + time, "BBBBBAudioRecord.wav " + time)),
                new HashSet<>(rows.subList(today + 1, today + 3)));
        assertEquals("CCCCCAudioRecord.wav 02:30 PM", rows.get(rows.indexOf("15 Jan 2020") + 1));
    }

    @Test
    public void emptyFolderShowsEmptyView() {
        MyRecordingsActivity activity = Robolectric.setupActivity(MyRecordingsActivity.class);
        // No file is written in this test, so the adapter starts with no items and the observer
        // shows the empty view.
        assertEquals(View.VISIBLE, activity.empty.getVisibility());
        assertEquals(View.GONE, activity.recyclerView.getVisibility());
    }

    @Test
    public void toolbarBackArrowClosesScreen() {
        MyRecordingsActivity activity = Robolectric.setupActivity(MyRecordingsActivity.class);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("My Recordings", toolbar.getTitle().toString());
        // The navigation button is an unnamed ImageButton child of the Toolbar, so it is found by
        // type and clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerLoadsOnlyWhenOnlineAndNotPurchased() {
        // By default Robolectric reports a connected network and no purchase is stored, so the
        // banner loads and reads Ad.
        AdView ad = Robolectric.setupActivity(MyRecordingsActivity.class).findViewById(R.id.adView);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("Ad", ad.getText().toString());

        Context app = RuntimeEnvironment.getApplication();
        // The string true under isAdPurchase in the AD_PURCHASE preferences marks ads as bought,
        // which is expected to hide the banner.
        app.getSharedPreferences("AD_PURCHASE", 0).edit().putString("isAdPurchase", "true").commit();
        ad = Robolectric.setupActivity(MyRecordingsActivity.class).findViewById(R.id.adView);
        assertEquals(View.GONE, ad.getVisibility());

        // The purchase flag is cleared first, so in this last case only the missing network can be
        // what hides the banner.
        app.getSharedPreferences("AD_PURCHASE", 0).edit().clear().commit();
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ad = Robolectric.setupActivity(MyRecordingsActivity.class).findViewById(R.id.adView);
        assertEquals(View.GONE, ad.getVisibility());
    }
}
