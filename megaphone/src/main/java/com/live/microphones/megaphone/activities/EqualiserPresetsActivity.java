/*
 * Shows the preset names passed in the launching Intent under "stringList" and returns the user's
 * choice to the caller. onCreate reads the list, gives it to the inner adapter and wires the
 * Cancel text. Tapping a row finishes with RESULT_OK and the extras "position" and "preset".
 * Cancel finishes with RESULT_CANCELED and the first entry. The adapter holds the same list
 * reference as the activity, so both read the same entries.
 */
package com.live.microphones.megaphone.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.live.microphones.megaphone.R;

import java.util.List;

public class EqualiserPresetsActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    List<String> strings ;
    TextView tvCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because window features cannot be requested once
        // content has been added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_equaliser_presets);
        recyclerView = findViewById(R.id.recyclerView);
        tvCancel = findViewById(R.id.tvCancel);
        // This is an unchecked cast, so the extra must be a serialized List of String. The rows
        // and the cancel result both read from it.
        strings = (List<String>) getIntent().getSerializableExtra("stringList");


        // A grid with a span count of 1 lays the rows out as a single vertical column.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(EqualiserPresetsActivity.this, 1);
        recyclerView.setLayoutManager(layoutManager);
        CustomAdapterCategories customAdapterCategories = new CustomAdapterCategories(strings);
        recyclerView.setAdapter(customAdapterCategories);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                // Cancel returns RESULT_CANCELED, so the caller keeps its preset. It needs a
                // non-empty list, because get(0) throws on an empty one.
                i.putExtra("position",0);
                i.putExtra("preset",strings.get(0));
                setResult(RESULT_CANCELED,i);
                finish();
            }
        });
    }

    /**
     * Binds one TextView to each preset in the list it is given. The listener set in
     * onBindViewHolder closes the activity with that row's result.
     */
    private class CustomAdapterCategories extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<String> strings;
        public CustomAdapterCategories(List<String> strings) {
            this.strings = strings;
        }

        class MyHolder extends RecyclerView.ViewHolder {

            TextView  tvPreset;


            public MyHolder(View itemView) {
                super(itemView);
                tvPreset = itemView.findViewById(R.id.tvPreset);
             }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_view, parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MyHolder myViewHolder = (MyHolder) holder;
            myViewHolder.tvPreset.setText(strings.get(position));


            // Each bind sets a new listener, replacing the one left from the holder's previous
            // row, so a recycled view reports the position it now shows.
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.putExtra("position",position);
                    i.putExtra("preset",strings.get(position));

                    setResult(RESULT_OK,i);
                  finish();
                }
            });

        }

        @Override
        public int getItemCount() {
            return strings.size();
        }
    }

}
