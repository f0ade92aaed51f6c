/*
 * Stand-in for the banner slider library's RemoteBanner (ss.com.bannerslider), which no registry
 * here serves: a slide whose image is loaded from a URL, handed on to Picasso.
 */
package ss.com.bannerslider.banners;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class RemoteBanner extends Banner {

    private final String url;

    public RemoteBanner(String url) {
        this.url = url;
    }

    @Override
    public void display(ImageView imageView) {
        imageView.setScaleType(getScaleType());
        Picasso.with(imageView.getContext()).load(url).into(imageView);
    }
}
