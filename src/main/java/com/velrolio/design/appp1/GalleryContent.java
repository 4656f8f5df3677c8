/*
 * Each subclass supplies its gallery class, title, photo list and asset folder. After the base
 * class has laid out the screen, onCreate joins the folder with the chosen list entry and decodes
 * that asset into the photo view.
 */
package com.velrolio.design.appp1;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * A gallery's detail screen: shows, under the gallery's title, the photo at the "index_position"
 * extra of the gallery's photo files. Up goes back to the gallery.
 */
public abstract class GalleryContent extends AndromoActivity {
    private final Class<?> gallery;
    private final int titleId;
    private final int photoFilesId;
    private final String assetFolder;

    /**
     * The asset path is plain concatenation, so assetFolder must end with "/" for a list entry
     * such as "x.jpg" to append correctly.
     */
    protected GalleryContent(Class<?> gallery, int titleId, int photoFilesId, String assetFolder) {
        this.gallery = gallery;
        this.titleId = titleId;
        this.photoFilesId = photoFilesId;
        this.assetFolder = assetFolder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs setContentView and the action-bar setup first, so the photo view exists when
        // it is looked up below.
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);
        // Position 0 is used when the extra is missing; a position past the end of the list
        // throws.
        int position = getIntent().getIntExtra("index_position", 0);
        String path = assetFolder + getResources().getStringArray(photoFilesId)[position];
        try (InputStream in = getAssets().open(path)) {
            ((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // A missing or unreadable asset is only logged, which leaves the photo view empty.
            e.printStackTrace();
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleId);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Detail";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return new AndromoActivity.ParentChecker().isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The gallery class is the only parent name, and it always loads, so ParentChecker finds
        // Up reachable.
        return new String[]{gallery.getName()};
    }
}
