/*
 * Displays one image in a PhotoView that supports pinch zoom, loading it with Picasso from the
 * "url" extra of the launching intent; the back button closes the screen.
 */
package www.oliveticket.com.oliveticketnice.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoView;

import www.oliveticket.com.oliveticketnice.R;

public class StoreDetailImagePinchInOutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail_image_pinch_in_out);


        ImageButton buttonBack =findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        PhotoView widgetPhotoview = findViewById(R.id.widget_photoview);
        Intent intent = getIntent();
        String imageUrl = intent.getStringExtra("url");
        // fit() scales the download to the view's measured size, so Picasso waits for layout
        // before decoding the image.
        Picasso.with(this).load(imageUrl)
                .fit().into(widgetPhotoview);

    }
}
