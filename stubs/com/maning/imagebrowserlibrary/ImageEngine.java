// Stand-in for MNImageBrowser's ImageEngine: loads one image URL into a browser page (the app's GlideImageEngine implements it).
package com.maning.imagebrowserlibrary;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public interface ImageEngine {

    /** progressView is the page's loading view (null when none was set); hide it when the image is in. */
    void loadImage(Context context, String url, ImageView imageView, View progressView);
}
