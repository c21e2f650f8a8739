/*
 * Lists the audio files in the "voices" folder on external storage, grouped under date headers,
 * and shows a banner ad unless a stored flag says ads were removed. onCreate first sets the ad's
 * visibility from shared preferences and network state. getFiles then scans the folder into four
 * index-aligned lists and a set of distinct dates, and getList turns these into header and content
 * items for MyRecyclerAdapter. The fields that getFiles writes are shared state that getList
 * reads.
 */
package com.pelbebex.smart.free_macro.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pelbebex.smart.free_macro.R;
import com.pelbebex.smart.free_macro.adapter.MyRecyclerAdapter;
import com.pelbebex.smart.free_macro.custom.FileUtil;
import com.pelbebex.smart.free_macro.custom.RVEmptyObserver;
import com.pelbebex.smart.free_macro.model.ContentItem;
import com.pelbebex.smart.free_macro.model.Header;
import com.pelbebex.smart.free_macro.model.ListItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class MyRecordingsActivity extends AppCompatActivity {
    /**
     * The ad flag is kept as a string in the PREFERENCE_AD file under AD_KEY. Only a
     * case-insensitive "true" hides the ad.
     */
    private static final String PREFERENCE_AD = "AD_PURCHASE";
    private static final String REMOVE_AD_SKU_ID = "ads_remover";
    private static final String AD_KEY = "isAdPurchase";
    /**
     * These are parallel lists filled by getFiles: index i of aaRecords, aaFileName,
     * aaCreationTime and aaCreationDate all describe the same file.
     */
    List<String> aaRecords, aaFileName, aaCreationTime, aaCreationDate, headerDates;
    File path;
    HashSet<String> aaHeaderDate;
    TextView empty;
    MyRecyclerAdapter adapter;
    RecyclerView recyclerView;
    SharedPreferences pref_ad;
    SharedPreferences.Editor editor_ad;

    /**
     * Reports online whenever the connectivity service returns any active network info. An ad is
     * requested only in that case.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_recordings);
        setToolbar();
        pref_ad = getApplicationContext().getSharedPreferences(PREFERENCE_AD, Context.MODE_PRIVATE);
        editor_ad = pref_ad.edit();
        AdView mAdView = findViewById(R.id.adView);

        try {
            // When the key was never written, getString returns null and equalsIgnoreCase throws.
            // The catch block then runs the same show-and-load logic as the else branch.
            if (pref_ad.getString(AD_KEY, null).equalsIgnoreCase("true")) {
                mAdView.setVisibility(View.GONE);
            } else {
                mAdView.setVisibility(View.VISIBLE);
                if (isNetworkConnected()) {
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    mAdView.loadAd(adRequest);
                } else {
                    mAdView.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            mAdView.setVisibility(View.VISIBLE);
            if (isNetworkConnected()) {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                mAdView.loadAd(adRequest);
            } else {
                mAdView.setVisibility(View.GONE);
            }

        }

        recyclerView = findViewById(R.id.my_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);


        empty = findViewById(R.id.empty);

        // getFiles must run before getList, which reads headerDates and the per-file lists that
        // getFiles fills.
        getFiles();
        // The list is built once, in onCreate, so a new recording appears only when this activity
        // is created again.
        adapter = new MyRecyclerAdapter(getList(), this);
        recyclerView.setAdapter(adapter);

        new RVEmptyObserver(recyclerView, empty);
    }


    private void getFiles() {

        // The dialog is shown and dismissed within this same synchronous call on the main thread,
        // and both branches below dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Getting Recordings...");
        progressDialog.show();
        String voicesPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "voices";
        File directory = new File(voicesPath);
        // mkdir creates only the last folder in the path. If that fails, listFiles below returns
        // null.
        if (!directory.exists()) {
            directory.mkdir();
        }
        // listFiles returns null when the path is not a readable directory. The else branch then
        // leaves headerDates empty, so the screen shows no items.
        File[] files = directory.listFiles();

        aaRecords = new ArrayList<>();
        aaFileName = new ArrayList<>();
        aaCreationTime = new ArrayList<>();
        aaHeaderDate = new HashSet<>();
        aaCreationDate = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                // The result of FileUtil.from goes into the path field and is overwritten on each
                // pass. An IOException is logged, and the loop still records the file.
                Uri uri = Uri.fromFile(file);
                try {
                    path = FileUtil.from(this, uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    String filePath = voicesPath + File.separator + file.getName();
                    String fileName = file.getName();
                    aaRecords.add(filePath);
                    Date lastModDate = new Date(new File(filePath).lastModified());
                    // hh:mm aa gives a 12-hour time such as "02:05 PM". The dd MMM yyyy string
                    // serves as both the header key and the per-file date, so grouping matches on
                    // identical formatted text.
                    String mTime = new SimpleDateFormat("hh:mm aa").format(lastModDate);
                    String mDate = new SimpleDateFormat("dd MMM yyyy").format(lastModDate);
                    aaCreationTime.add(mTime);
                    aaCreationDate.add(mDate);
                    aaHeaderDate.add(mDate);
                    aaFileName.add(fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // HashSet iteration order is unspecified, so reversing headerDates does not sort the
            // headers by date. The four per-file lists are reversed together so their indexes stay
            // aligned.
            headerDates = new ArrayList<>(aaHeaderDate);
            Collections.reverse(aaRecords);
            Collections.reverse(aaFileName);
            Collections.reverse(aaCreationTime);
            Collections.reverse(aaCreationDate);
            Collections.reverse(headerDates);
            progressDialog.dismiss();
        } else {
            headerDates = new ArrayList<>();
            progressDialog.dismiss();
        }

    }

    private ArrayList<ListItem> getList() {
        ArrayList<ListItem> arrayList = new ArrayList<>();
        // today uses the same pattern as the stored dates, so a plain string comparison detects
        // it.
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy");
        String today = sdf1.format(Calendar.getInstance().getTime());
        // One header per date, followed by the recordings made on that date
        for (int j = 0; j < headerDates.size(); j++) {
            Header header = new Header();
            // A header equal to today's formatted date is labelled "Today", and every other header
            // keeps its date text.
            if (headerDates.get(j).equalsIgnoreCase(today)) {
                header.setHeader("Today");
            } else {
                header.setHeader(headerDates.get(j));
            }
            arrayList.add(header);
            // Every header scans all files, so building the list costs headers times files
            // comparisons. Within a header, files keep their reversed listing order.
            for (int i = 0; i < aaRecords.size(); i++) {
                if (aaCreationDate.get(i).equalsIgnoreCase(headerDates.get(j))) {
                    ContentItem item = new ContentItem();
                    item.setName(aaFileName.get(i));
                    item.setCreationTime(aaCreationTime.get(i));
                    item.setCreationDate(aaCreationDate.get(i));
                    arrayList.add(item);
                }
            }
        }

        if (arrayList.size() == 0) {
        }
        return arrayList;

    }

    /**
     * The layout's toolbar becomes the action bar only if it exists, and its back arrow just
     * finishes the activity.
     */
    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("My Recordings");
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }
}
