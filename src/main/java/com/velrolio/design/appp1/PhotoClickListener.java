package com.velrolio.design.appp1;

/**
 * Told by a gallery's thumbnail holder which adapter position was tapped.
 */
public interface PhotoClickListener {
    void onPhotoClick(int position);
}
