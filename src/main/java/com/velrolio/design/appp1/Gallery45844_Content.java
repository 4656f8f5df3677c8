/*
 * Shows one Gallery45844 photo by giving GalleryContent its parent gallery, title, photo list and
 * asset folder.
 */
package com.velrolio.design.appp1;

public class Gallery45844_Content extends GalleryContent {
    public Gallery45844_Content() {
        super(Gallery45844.class, R.string.Gallery45844_activity_title, R.array.Gallery45844_photo_files,
                "Gallery45844/gallery_390434_385992_45844/");
    }
}
