/*
 * Shows one Gallery45842 photo by giving GalleryContent its parent gallery, title, photo list and
 * asset folder.
 */
package com.velrolio.design.appp1;

public class Gallery45842_Content extends GalleryContent {
    public Gallery45842_Content() {
        super(Gallery45842.class, R.string.Gallery45842_activity_title, R.array.Gallery45842_photo_files,
                "Gallery45842/gallery_390434_385992_45842/");
    }
}
