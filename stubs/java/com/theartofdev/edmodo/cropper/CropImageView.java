// Stand-in for Android Image Cropper's CropImageView (com.theartofdev.edmodo.cropper): the
// library is not served here; only the members this app calls.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

/**
 * Holds the two types the app names through CropImageView: the guideline setting passed to the
 * crop screen and the result read back from it. The crop screen itself is CropImageActivity.
 */
public final class CropImageView {

    private CropImageView() {
    }

    /** When the crop screen draws its guidelines. */
    public enum Guidelines {
        ON
    }

    /** The outcome of a crop: where the cropped image was written. */
    public static class CropResult {

        private final Uri uri;

        CropResult(Uri uri) {
            this.uri = uri;
        }

        /** The cropped image, readable through ContentResolver.openInputStream. */
        public Uri getUri() {
            return uri;
        }
    }
}
