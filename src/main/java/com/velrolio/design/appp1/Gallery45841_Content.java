/*
 * Shows one Gallery45841 photo by giving GalleryContent its parent gallery, title, photo list and
 * asset folder.
 */
package com.velrolio.design.appp1;

public class Gallery45841_Content extends GalleryContent {
    public Gallery45841_Content() {
        super(Gallery45841.class, R.string.Gallery45841_activity_title, R.array.Gallery45841_photo_files,
                "Gallery45841/gallery_390434_385992_45841/");
    }
}
