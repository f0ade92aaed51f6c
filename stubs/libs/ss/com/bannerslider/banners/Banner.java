/*
 * Stand-in for the banner slider library's Banner (ss.com.bannerslider), which no registry here
 * serves: one slide of a BannerSlider. Only what the app calls.
 */
package ss.com.bannerslider.banners;

import android.widget.ImageView;

public abstract class Banner {

    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    /** Shows this banner's image in the given view. */
    public abstract void display(ImageView imageView);
}
