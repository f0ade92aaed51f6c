/*
 * Shows a store's images as a swipeable banner slider and opens the selected image in a separate
 * pinch-zoom screen. onCreate reads the BannerRecord list from the launching intent, turns each
 * record's image path into a remote banner and hands them to the slider. The zoom button later
 * reads the slider's current position back against the same list to pick the image URL it passes
 * on as the "url" extra.
 */
package www.oliveticket.com.oliveticketnice.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import ss.com.bannerslider.banners.Banner;
import ss.com.bannerslider.banners.RemoteBanner;
import ss.com.bannerslider.events.OnBannerClickListener;
import ss.com.bannerslider.views.BannerSlider;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.model.BannerRecord;

public class StoreDetailImageViewActivity extends AppCompatActivity {

    private Context mContext;

    private BannerSlider bannerViewPager;
    private ArrayList<Banner> banners = new ArrayList<>();
    private ArrayList<BannerRecord> bannerRecords = new ArrayList<>();

    //생성자
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_store_image_view);

        mContext = this;

        //뒤로 가기
        RelativeLayout backRelativeLayout = findViewById(R.id.backrelativelaytou);
        backRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //밴너
        bannerViewPager = findViewById(R.id.bannerViewPager);

        Intent intent = getIntent();
        // The launching intent must carry a parcelable list under "bannerRecords"; it replaces the
        // initial empty list, and its order sets the slide order that showPhotoViewAttacher
        // indexes into.
        bannerRecords = intent.getParcelableArrayListExtra("bannerRecords");
        int length = bannerRecords.size();
        for(int index = 0; index < length; index++) {
            BannerRecord bannerRecord = bannerRecords.get(index);
            // Records hold a path relative to the server base URL; showPhotoViewAttacher repeats
            // the same prefixing, so the two must stay in step.
            String imageUrl = APPCons.getURL() + bannerRecord.getImageFileUrl();
            RemoteBanner remoteBanner = new RemoteBanner(imageUrl);
            // FIT_XY stretches each image to fill the slide without keeping its aspect ratio.
            remoteBanner.setScaleType(ImageView.ScaleType.FIT_XY);

            banners.add(remoteBanner);
        }
        bannerViewPager.setBanners(banners);
        bannerViewPager.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onClick(int position) {

            }
        });

        ImageView imageview = findViewById(R.id.imageViewZoom);
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoViewAttacher();
            }
        });
    }

    private void showPhotoViewAttacher() {
        int length = bannerViewPager.getCurrentSlidePosition();
        // Only positions 1 through the record count go on; 0 or anything larger opens nothing.
        if(length <= 0 || length > bannerRecords.size()) return;

        // The slide position is taken as one-based, so position 3 with five records selects index
        // 2.
        int selection = (length - 1) % bannerRecords.size();
        BannerRecord bannerRecord = bannerRecords.get(selection);
        String url = APPCons.getURL() + bannerRecord.getImageFileUrl();

        Intent intent = new Intent(mContext, StoreDetailImagePinchInOutActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
