/*
 * Shows the preset names passed in the "stringList" extra as a one-column list and hands the
 * user's choice back to the calling activity. Tapping a row finishes with RESULT_OK, with the row
 * index in "position" and its text in "preset". The cancel text finishes with RESULT_CANCELED and
 * the first entry. The adapter and the cancel handler read the same list the activity received.
 */
package com.pelbebex.smart.free_macro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.pelbebex.smart.free_macro.R;

import java.util.List;

public class EqualiserPresetsActivity extends AppCompatActivity {
    TextView tvCancel;
    RecyclerView recyclerView;
    List<String> strings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_equaliser_presets);
        recyclerView = findViewById(R.id.recyclerView);
        tvCancel = findViewById(R.id.tvCancel);
        // The cast is unchecked, so the caller must put a serializable List of strings under
        // "stringList". The adapter and the cancel handler both read this list directly.
        strings = (List<String>) getIntent().getSerializableExtra("stringList");
        // A grid with a span count of 1 lays the rows out as a single vertical column.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        CustomAdapterCategories customAdapterCategories = new CustomAdapterCategories(strings);
        recyclerView.setAdapter(customAdapterCategories);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns RESULT_CANCELED, so the caller keeps its preset.
                Intent i = new Intent();
                i.putExtra("position", 0);
                // This reads index 0, so the list must hold at least one entry when cancel is
                // tapped.
                i.putExtra("preset", strings.get(0));
                setResult(RESULT_CANCELED, i);
                finish();

            }
        });
    }

    private class CustomAdapterCategories extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<String> strings;

        public CustomAdapterCategories(List<String> strings) {
            this.strings = strings;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_view, parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final MyHolder myViewHolder = (MyHolder) holder;
            myViewHolder.tvPreset.setText(strings.get(position));
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.putExtra("position", position);
                    i.putExtra("preset", strings.get(position));
                    setResult(RESULT_OK, i);
                    finish();
                }
            });

        }

        @Override
        public int getItemCount() {
            return strings.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            TextView tvPreset;

            public MyHolder(View itemView) {
                super(itemView);
                tvPreset = itemView.findViewById(R.id.tvPreset);
            }
        }
    }

}
