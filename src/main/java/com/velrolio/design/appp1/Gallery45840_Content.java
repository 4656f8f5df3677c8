/*
 * Shows one Gallery45840 photo by giving GalleryContent its parent gallery, title, photo list and
 * asset folder.
 */
package com.velrolio.design.appp1;

public class Gallery45840_Content extends GalleryContent {
    public Gallery45840_Content() {
        super(Gallery45840.class, R.string.Gallery45840_activity_title, R.array.Gallery45840_photo_files,
                "Gallery45840/gallery_390434_385992_45840/");
    }
}
