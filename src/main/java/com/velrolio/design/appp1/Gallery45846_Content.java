/*
 * Shows one Gallery45846 photo by giving GalleryContent its parent gallery, title, photo list and
 * asset folder.
 */
package com.velrolio.design.appp1;

public class Gallery45846_Content extends GalleryContent {
    public Gallery45846_Content() {
        super(Gallery45846.class, R.string.Gallery45846_activity_title, R.array.Gallery45846_photo_files,
                "Gallery45846/gallery_390434_385992_45846/");
    }
}
