/*
 * The launcher screen builds a ListView in code from the eight gallery titles and starts the
 * gallery at the tapped position through IntentLauncher. It is a plain AppCompatActivity, so it
 * has no action-bar Up and no parent.
 */
package com.velrolio.design.appp1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the galleries by their titles and opens the one tapped.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * This array runs parallel to GALLERY_TITLES: entry i of each describes the same gallery, so
     * both must keep the same order and length.
     */
    private static final Class<?>[] GALLERIES = {
            Gallery45839.class, Gallery45840.class, Gallery45841.class, Gallery45842.class,
            Gallery45843.class, Gallery45844.class, Gallery45845.class, Gallery45846.class};
    private static final int[] GALLERY_TITLES = {
            R.string.Gallery45839_activity_title, R.string.Gallery45840_activity_title,
            R.string.Gallery45841_activity_title, R.string.Gallery45842_activity_title,
            R.string.Gallery45843_activity_title, R.string.Gallery45844_activity_title,
            R.string.Gallery45845_activity_title, R.string.Gallery45846_activity_title};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The titles are resolved once, at creation, in GALLERY_TITLES order.
        String[] titles = new String[GALLERY_TITLES.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(GALLERY_TITLES[i]);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position indexes GALLERIES directly, and the intent carries no extras.
                IntentLauncher.launch(MainActivity.this, new Intent(MainActivity.this, GALLERIES[position]));
            }
        });
        setContentView(list);
    }
}
