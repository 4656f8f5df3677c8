/*
 * Shows one Gallery45843 photo by giving GalleryContent its parent gallery, title, photo list and
 * asset folder.
 */
package com.velrolio.design.appp1;

public class Gallery45843_Content extends GalleryContent {
    public Gallery45843_Content() {
        super(Gallery45843.class, R.string.Gallery45843_activity_title, R.array.Gallery45843_photo_files,
                "Gallery45843/gallery_390434_385992_45843/");
    }
}
