/*
 * Displays one store's name, memo, phone, address, a banner slider of store images and a menu
 * list. The StoreRecord passed in the launching intent fills the text views at once. Then two POST
 * requests go out together: one for images, which refreshes the banners without a dialog, and one
 * for the menu, which runs under the progress dialog. If the menu response arrives and the passed
 * record has an empty phone number, a third request fetches the full store record and refills the
 * text views. Buttons close the screen, dial the store, or open a map page for the store id.
 */
package www.oliveticket.com.oliveticketnice.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ss.com.bannerslider.banners.Banner;
import ss.com.bannerslider.banners.RemoteBanner;
import ss.com.bannerslider.events.OnBannerClickListener;
import ss.com.bannerslider.views.BannerSlider;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.WebViewMapActivity;
import www.oliveticket.com.oliveticketnice.adapter.DetailStoreMenuItemAdapter;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.BannerMapper;
import www.oliveticket.com.oliveticketnice.mapper.MenuMapper;
import www.oliveticket.com.oliveticketnice.mapper.StoreMapper;
import www.oliveticket.com.oliveticketnice.model.BannerRecord;
import www.oliveticket.com.oliveticketnice.model.MenuRecord;
import www.oliveticket.com.oliveticketnice.model.StoreRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class StoreDetailActivity extends AppCompatActivity {


    private Context mContext;
    private RecyclerView mainrecyclerview;
    private DetailStoreMenuItemAdapter menuCalculatorAdapter;

    /**
     * Menu items collected from responses; the adapter is built over this same list object.
     */
    private ArrayList<MenuRecord> menuitemrecords = new ArrayList<>();
    private ProgressDialogWithTimeout progressDialogWithTimeout;
    private StoreRecord storeItem;
    private TextView storenameTextView;
    private BannerSlider bannerViewPager;
    /**
     * Slider banners and the records they came from are filled in step, so a banner's index
     * matches its record in bannerRecords.
     */
    private ArrayList<Banner> banners = new ArrayList<>();
    private ArrayList<BannerRecord> bannerRecords = new ArrayList<>();

    /**
     * Phone number used by the call button. setupStoreInfo keeps it in step with storeItem, so it
     * changes if the full store record is fetched later.
     */
    private String storeTell = "";
    private TextView textviewdes;
    private TextView textviewphonenum;
    private TextView textviewaddress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_store);
        mContext = StoreDetailActivity.this;


        Intent intent = getIntent();

        // The activity needs a StoreRecord under the key "storeItem", since its fields and id are
        // read before onCreate returns.
        storeItem = intent.getParcelableExtra("storeItem");


        RelativeLayout backrelativelaytou = findViewById(R.id.backrelativelaytou);
        backrelativelaytou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StoreDetailActivity.this.onBackPressed();

            }
        });


        progressDialogWithTimeout = AppUtil.createSendingDialog(mContext);
        progressDialogWithTimeout.setOnTimeoutCallback(new ProgressDialogWithTimeout.OnTimeoutCallback() {
            @Override
            public void onTimeout() {
                // A request that outlasts the dialog's timeout closes the whole screen.
                StoreDetailActivity.this.finish();
            }
        });



        mainrecyclerview = findViewById(R.id.recyclerviewmenu);
        RelativeLayout relativelayout1button = findViewById(R.id.relativelayout1button);
        relativelayout1button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        RelativeLayout relativelayout2button = findViewById(R.id.relativelayout2button);
        relativelayout2button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{
                    // An empty number shows a message instead of dialling. Any exception from the
                    // call intent shows the missing-permission message instead.
                    if(storeTell.equals("")) {
                        Toast.makeText(StoreDetailActivity.this, getString(R.string.none_tell), Toast.LENGTH_SHORT).show();
                    }else{
                        AppManager.getInstance().phoneCallIntent(mContext, storeTell);
                    }
                }catch (Exception e){
                    Toast.makeText(StoreDetailActivity.this, getString(R.string.delivery_permission_none), Toast.LENGTH_SHORT).show();
                }
            }
        });

        RelativeLayout relativelayout3button = findViewById(R.id.relativelayout3button);
        relativelayout3button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(StoreDetailActivity.this, WebViewMapActivity.class);
                intent.putExtra("title", getString(R.string.storeinfo));
                StringBuilder stringBuilder = new StringBuilder();

                // For store id "S1" this builds base URL + "/webview/map/store?storeId=S1".
                stringBuilder.append(APPCons.getURL()).append("/webview/map/store?").append("storeId=")
                        .append(storeItem.getStoreId());

                intent.putExtra("url", stringBuilder.toString());
                startActivity(intent);
            }
        });


        storenameTextView = findViewById(R.id.storenameTextView);
        textviewdes = findViewById(R.id.textviewdes);
        textviewphonenum = findViewById(R.id.textviewphonenum);
        textviewaddress = findViewById(R.id.textviewaddress);

        bannerViewPager = findViewById(R.id.bannerViewPager);
        // The slider gets the still-empty list now; getImageList fills it later.
        bannerViewPager.setBanners(banners);


        bannerViewPager.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(mContext,StoreDetailImageViewActivity.class);
                intent.putParcelableArrayListExtra("bannerRecords",bannerRecords);
                startActivity(intent);
            }
        });
        // Text views are filled from the intent data first, so the screen shows content before
        // either request returns.
        setupStoreInfo();
        getImageList(storeItem.getStoreId());
        // Only the menu request shows the dialog, so the dialog tracks the menu load and any
        // follow-up store fetch, not the images.
        requestAPIMenuList(storeItem.getStoreId());
    }


    private void setupStoreInfo() {
        storenameTextView.setText(storeItem.getStoreName());
        textviewdes.setText(storeItem.getMemo());
        textviewphonenum.setText(storeItem.getStorePhone());
        storeTell = storeItem.getStorePhone();
        // Address and detail are joined with no separator.
        textviewaddress.setText(storeItem.getAddress() + storeItem.getAddressDetail());

    }




    /**
     * Loads the whole menu in one call by asking for page 1 with a page size of 10000. Returns
     * early when there is no network or when the dialog's show() reports false.
     */
    public void requestAPIMenuList(final String storeid) {

        if (!AppUtil.isNetworkCheck(mContext)) {
            return;
        }

        if (!progressDialogWithTimeout.show("progressDialogWithTimeout")) {
            return;
        }


        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String URL = APPCons.getURL() + "/api/store/menu/list";

        final StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        boolean fetchStoreInfo = false;
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String resultCode = jsonObject.getString("resultCode");

                            if("OK".equals(resultCode)) {

                                JSONObject response2 = jsonObject.getJSONObject("response");
                                JSONArray menuListarray = response2.getJSONArray("menuList");


                                // j is the list size before this batch, so j + i places each new
                                // item after all earlier ones; for example, with 3 items already
                                // held, item 0 goes to index 3.
                                int j = menuitemrecords.size();
                                for (int i = 0; i < menuListarray.length(); i++) {
                                    JSONObject objectinfo = menuListarray.getJSONObject(i);
                                    MenuRecord item = MenuMapper.getItemMapper(objectinfo);
                                    menuitemrecords.add(j + i, item);
                                }

                                // The adapter and layout manager are set only when at least one
                                // item exists.
                                mainPointSetting(menuitemrecords);

                                // Fetch the full store info when the phone number is missing
                                if(storeItem.getStorePhone().equals("")) {
                                    // Dismissed here, before the store-info request reuses the
                                    // same dialog.
                                    progressDialogWithTimeout.dismiss();

                                    fetchStoreInfo = true;
                                }
                            }else if(AppManager.getInstance().isAnotherLogin(resultCode)) {
                                AppManager.getInstance().alertDialogAnotherLogin(mContext);
                            }else{

                                AppManager.getInstance().toastErrorFromRequest(mContext, jsonObject);

                            }
                        } catch (Exception e) {
                            AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                        } finally {
                            // Runs on every path through the response, including parse errors and
                            // non-OK result codes.
                            progressDialogWithTimeout.dismiss();

                        }
                        // The follow-up starts outside try/finally, so the dialog has already been
                        // dismissed when requestAPIStoreInfo calls show().
                        if (fetchStoreInfo) {
                            requestAPIStoreInfo(storeid);
                        }
                    }

                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network or server errors are logged, shown as a toast, and the dialog is
                // dismissed.
                VolleyLog.e(getClass().toString(), error.getMessage());
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                progressDialogWithTimeout.dismiss();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("pageIndex", "1");
                // One very large page stands in for paging, so the whole menu arrives in a single
                // response.
                params.put("pageSize", "10000");
                params.put("storeId", storeid);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // getBodyContentType returns the same form type, and Volley uses it to label the
                // encoded parameters.
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                // Each request from this screen sends the stored token as the Authorization
                // header.
                headers.put("Authorization", APPCons.getToken());

                return headers;

            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };
        queue.add(request);
    }


    /**
     * Fetches the full store record by id and replaces storeItem with it. The only caller in this
     * class is the menu response, when the passed record has no phone number.
     */
    public void requestAPIStoreInfo(final String storeid) {

        if (!AppUtil.isNetworkCheck(mContext)) {
            return;
        }

        if (!progressDialogWithTimeout.show("requestAPIStoreInfo")) {
            return;
        }


        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String URL = APPCons.getURL() + "/api/store/view";

        final StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {


                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());

                            String resultCode = jsonObject.getString("resultCode");

                            if("OK".equals(resultCode)) {

                                JSONObject response2 = jsonObject.getJSONObject("response");
                                JSONObject storeInfo = response2.getJSONObject("storeInfo");
                                // setupStoreInfo then redraws every text view and updates
                                // storeTell from the new record.
                                storeItem = StoreMapper.getMapperItem(storeInfo);
                                setupStoreInfo();
                            }else if(AppManager.getInstance().isAnotherLogin(resultCode)) {
                                AppManager.getInstance().alertDialogAnotherLogin(mContext);
                            }else{

                                AppManager.getInstance().toastErrorFromRequest(mContext, jsonObject);

                            }

                        } catch (Exception e) {
                            AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                        } finally {
                            progressDialogWithTimeout.dismiss();

                        }
                    }

                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                VolleyLog.e(getClass().toString(), error.getMessage());
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                progressDialogWithTimeout.dismiss();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("storeId", storeid);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                headers.put("Authorization", APPCons.getToken());

                return headers;

            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };
        queue.add(request);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a new adapter and a vertical LinearLayoutManager over the given list, and an empty
     * list leaves the RecyclerView unchanged. setHasFixedSize tells RecyclerView that item changes
     * do not alter its own size.
     */
    private void mainPointSetting(ArrayList<MenuRecord> list) {
        if (list.size() > 0) {
            menuCalculatorAdapter = new DetailStoreMenuItemAdapter(mContext, list);
            mainrecyclerview.setAdapter(menuCalculatorAdapter);
            mainrecyclerview.setHasFixedSize(true);

            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(this);
            mainrecyclerview.setLayoutManager(layoutManager);
        }
    }

    /**
     * Fetches store images and turns each into a remote banner. Unlike the other requests, it
     * shows no dialog and checks no resultCode; it reads response.imageList directly and catches
     * only JSONException.
     */
    public void getImageList(final String storeId) {
        if (!AppUtil.isNetworkCheck(mContext)) {
            return;
        }


        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String URL = APPCons.getURL() + "/api/store/image/list";

        final StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            JSONObject response2 = jsonObject.getJSONObject("response");
                            JSONArray imageListarray = response2.getJSONArray("imageList");

                            // An empty image list leaves any current banners in place.
                            if(imageListarray.length() >0) {

                                // Earlier banners and their records are cleared together, so both
                                // lists restart at index 0 and stay aligned.
                                if(bannerViewPager!=null && banners.size() > 0) {
                                    bannerViewPager.removeAllBanners();
                                    bannerRecords.clear();
                                    banners.clear();

                                }

                                int length = imageListarray.length();

                                for (int i = 0; i < length; i++) {
                                    JSONObject objectinfo = imageListarray.getJSONObject(i);
                                    BannerRecord item = BannerMapper.getItemMapper(objectinfo);
                                    bannerRecords.add(item);

                                    // Image paths are relative to the server base; for example,
                                    // "/img/a.jpg" becomes base URL + "/img/a.jpg".
                                    String urltemp = APPCons.getURL() + item.getImageFileUrl();

                                    RemoteBanner banner =  new RemoteBanner(urltemp);

                                    // FIT_XY stretches each image to the slider's size without
                                    // keeping its aspect ratio.
                                    banner.setScaleType(ImageView.ScaleType.FIT_XY);
                                    banners.add(banner);
                                }

                                // Passing in the refilled list redraws the slider.
                                bannerViewPager.setBanners(banners);
                            }



                        } catch (JSONException e) {
                            AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                        }
                    }

                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.e(getClass().toString(), error.getMessage());
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("storeId", storeId);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                headers.put("Authorization", APPCons.getToken());

                return headers;

            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };
        queue.add(request);
    }
}
