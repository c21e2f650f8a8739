/*
 * Serves as the launcher hub: on creation it requests microphone and external-storage permission,
 * then wires up two buttons. The recording button starts RecordingActivity directly. The equaliser
 * button passes the preset names from resources to EqualiserPresetsActivity and waits for its
 * reply. onActivityResult writes the chosen name into tvPreset, the one piece of state the screen
 * keeps.
 */
package com.live.microphones.megaphone.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.live.microphones.megaphone.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's start: asks for the recording and storage permissions and opens the recording and
 * equaliser preset screens.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request codes distinguish the permission reply from the preset reply; only the latter is
     * handled here.
     */
    private static final int PERMISSIONS_REQUEST = 1;
    private static final int PRESET_REQUEST = 2;
    TextView tvPreset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tvPreset = findViewById(R.id.tvPreset);

        // Issued on each onCreate, so a recreated screen asks again for any permission still
        // denied.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST);

        findViewById(R.id.btnRecording).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, RecordingActivity.class));
            }
        });

        findViewById(R.id.btnEqualiser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copied into an ArrayList so the names travel as a Serializable extra under
                // "stringList".
                ArrayList<String> presets = new ArrayList<>(
                        Arrays.asList(getResources().getStringArray(R.array.equaliser_presets)));
                Intent i = new Intent(MainActivity.this, EqualiserPresetsActivity.class);
                i.putExtra("stringList", presets);
                startActivityForResult(i, PRESET_REQUEST);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled replies, or ones without an Intent, leave the label unchanged.
        if (requestCode == PRESET_REQUEST && resultCode == RESULT_OK && data != null) {
            tvPreset.setText(data.getStringExtra("preset"));
        }
    }
}
