/*
 * Shows one Gallery45845 photo by giving GalleryContent its parent gallery, title, photo list and
 * asset folder.
 */
package com.velrolio.design.appp1;

public class Gallery45845_Content extends GalleryContent {
    public Gallery45845_Content() {
        super(Gallery45845.class, R.string.Gallery45845_activity_title, R.array.Gallery45845_photo_files,
                "Gallery45845/gallery_390434_385992_45845/");
    }
}
