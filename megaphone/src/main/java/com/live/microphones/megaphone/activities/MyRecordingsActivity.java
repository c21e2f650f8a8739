/*
 * Lists the audio files in the external "voices" folder, grouped under date headers. onCreate
 * first chooses whether to show the banner ad. It then calls getFiles, which reads the folder into
 * parallel per-file lists (path, name, time, date) and a set of distinct dates. getList turns
 * these into a flat sequence of Header and ContentItem rows for MyRecyclerAdapter. The per-file
 * lists share indexes, so entry i in each list describes the same file. The toolbar's back arrow
 * just finishes the activity.
 */
package com.live.microphones.megaphone.activities;

import android.annotation.SuppressLint;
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.live.microphones.megaphone.R;
import com.live.microphones.megaphone.adapter.MyRecyclerAdapter;
import com.live.microphones.megaphone.custom.FileUtil;
import com.live.microphones.megaphone.custom.RVEmptyObserver;
import com.live.microphones.megaphone.model.ContentItem;
import com.live.microphones.megaphone.model.Header;
import com.live.microphones.megaphone.model.ListItem;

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

		RecyclerView recyclerView;
		List<String> aaCreationTime;
		List<String> aaCreationDate;
		List<String> aaFileName;
		HashSet<String> aaHeaderDate;
		List<String> aaRecords;
		List<String> headerDates;
		File path;
		MyRecyclerAdapter adapter;
		TextView empty;
		private static final String PREFERENCE_AD = "AD_PURCHASE";
		private static final String AD_KEY = "isAdPurchase";
		private static final String REMOVE_AD_SKU_ID = "no_ads";
		SharedPreferences pref_ad;
		SharedPreferences.Editor editor_ad;

		/**
		 * Any active network that the system reports counts as connected, and ads are requested
		 * only when this returns true.
		 */
		private boolean isNetworkConnected() {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			return cm.getActiveNetworkInfo() != null;
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_my_recordings);
				setToolbar();

				pref_ad = getApplicationContext().getSharedPreferences(PREFERENCE_AD, 0); // 0 - for private mode
				editor_ad = pref_ad.edit();
		AdView mAdView = findViewById(R.id.adView);
		try {
			// If the key was never stored, getString returns null and this call throws. The catch
			// branch then makes the same show-or-hide choice as the else branch.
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
			mAdView.setVisibility(View.VISIBLE);
			if (isNetworkConnected()) {
				AdRequest adRequest = new AdRequest.Builder().build();
				mAdView.loadAd(adRequest);
			} else {
				mAdView.setVisibility(View.GONE);
			}
		}

				recyclerView = findViewById(R.id.my_recycler_view);
				LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
				recyclerView.setLayoutManager(linearLayoutManager);
				empty = findViewById(R.id.empty);
				// getFiles must run before getList, because it fills headerDates and the per-file
				// lists that getList reads.
				getFiles();
				adapter = new MyRecyclerAdapter(getList(),this);
				recyclerView.setAdapter(adapter);
				new RVEmptyObserver(recyclerView,empty);

		}

		/**
		 * Fills the per-file lists and headerDates from the folder's contents, creating the folder
		 * first if it does not exist. The progress dialog is shown and dismissed within this call,
		 * on either branch.
		 */
		private void getFiles() {

				final ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("Getting Recordings...");
				progressDialog.show();

				String path = Environment.getExternalStorageDirectory().getPath()+ File.separator+"voices";
				File directory = new File(path);
				if (!directory.exists()) {
						directory.mkdir();
				}
				// listFiles returns null if the path is not a readable directory. The else branch
				// then leaves headerDates empty, so getList returns an empty list.
				File[] files = directory.listFiles();

				aaRecords = new ArrayList<>();
				aaFileName = new ArrayList<>();
				aaCreationTime = new ArrayList<>();
				aaHeaderDate = new HashSet<>();
				aaCreationDate = new ArrayList<>();

				if (files != null) {
						for (File file: files) {
								final Uri uri = Uri.fromFile(file);
								try {
										this.path = FileUtil.from(this, uri);
								} catch (IOException e) {
										e.printStackTrace();
								}
								try {
										// path here is the local String declared above, not the
										// File field assigned in the previous try, so mPath is the
										// folder path followed by the file name.
										final String mPath = (path + File.separator + file.getName());
										final String fileName = file.getName();
										aaRecords.add(mPath);

										Date lastModDate = new Date(new File(mPath).lastModified());

										// hh gives a 12-hour clock and aa the AM/PM marker. The
										// date pattern gives a two-digit day, a short month name
										// and a four-digit year, and it also serves as the
										// grouping key.
										String time = new SimpleDateFormat("hh:mm aa").format(lastModDate);
										String date = new SimpleDateFormat("dd MMM yyyy").format(lastModDate);

										aaCreationTime.add(time);
										aaCreationDate.add(date);

										// The set keeps one copy of each date, so several files
										// from the same day produce a single header.
										aaHeaderDate.add(date);

										aaFileName.add(fileName);
								} catch (Exception e) {
										e.printStackTrace();
								}
						}
						// headerDates takes the HashSet's iteration order, which is not sorted by
						// date. The reverse below only flips that order.
						headerDates = new ArrayList<> (aaHeaderDate);
						// The four per-file lists are reversed together, so index i still refers
						// to the same file in each of them.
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
		/**
		 * Builds the flat row list. For each header date it adds one Header row, then scans every
		 * file and adds a ContentItem for each file with that date. For example, two files from
		 * today and one from another day give Header "Today", two items, then a Header with the
		 * other day's date and one item. With no files the list is empty.
		 */
		private ArrayList<ListItem> getList() {

				ArrayList<ListItem> list = new ArrayList<>();

				@SuppressLint("SimpleDateFormat") SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy");
				// Today is formatted with the same pattern as the stored dates, so a plain string
				// comparison finds today's files.
				String today = sdf1.format(Calendar.getInstance().getTime());

				for(int j=0;j<headerDates.size();j++){
						Header dateItem = new Header();
						if(headerDates.get(j).equalsIgnoreCase(today)){
								dateItem.setHeader("Today");
						}
						else {
								dateItem.setHeader(headerDates.get(j));
						}
						list.add(dateItem);
						for(int i=0;i<aaRecords.size();i++) {
								if(aaCreationDate.get(i).equalsIgnoreCase(headerDates.get(j))) {
										ContentItem contentItem = new ContentItem();
										contentItem.setName(aaFileName.get(i));
										contentItem.setCreationTime(aaCreationTime.get(i));
										contentItem.setCreationDate(aaCreationDate.get(i));
										list.add(contentItem);
								}
						}
				}
				if(list.size() == 0){
				}
				return list;
		}

		private void setToolbar(){

				Toolbar toolbar = findViewById(R.id.toolbar);
				if (toolbar != null) {
						toolbar.setTitle("My Recordings");
						setSupportActionBar(toolbar);
						toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

						toolbar.setNavigationOnClickListener(new View.OnClickListener() {
								@Override public void onClick(View view) {

										finish();
								}
						});
				}
		}
}
