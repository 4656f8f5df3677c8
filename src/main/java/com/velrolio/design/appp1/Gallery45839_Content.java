/*
 * Shows one Gallery45839 photo by giving GalleryContent its parent gallery, title, photo list and
 * asset folder.
 */
package com.velrolio.design.appp1;

public class Gallery45839_Content extends GalleryContent {
    public Gallery45839_Content() {
        super(Gallery45839.class, R.string.Gallery45839_activity_title, R.array.Gallery45839_photo_files,
                "Gallery45839/gallery_390434_385992_45839/");
    }
}
