/*
 * Shows one food court: its parent store name in the nav bar, a banner slider filled from the
 * server, and a pager holding a single store-list fragment scoped to the parent store id. onCreate
 * needs a StoreRecord in the "storeItem" extra, because it calls that record's getters with no
 * null check. requestAPIBannel posts to the banner list endpoint. On an "OK" result it replaces
 * the slider contents with RemoteBanners built from each record's image path. onActivityResult
 * refreshes the store fragment when the favourite-area screen returns RESULT_OK.
 */
package www.oliveticket.com.oliveticketnice.foodcourt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ss.com.bannerslider.banners.Banner;
import ss.com.bannerslider.banners.RemoteBanner;
import ss.com.bannerslider.views.BannerSlider;

import www.oliveticket.com.oliveticketnice.MainActivity;
import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.main.MainEventFragment;
import www.oliveticket.com.oliveticketnice.main.MainPointFragment;
import www.oliveticket.com.oliveticketnice.main.MainStoreFragment;
import www.oliveticket.com.oliveticketnice.main.MainTicketFragment;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.BannerMapper;
import www.oliveticket.com.oliveticketnice.model.BannerRecord;
import www.oliveticket.com.oliveticketnice.model.StoreRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class FoodCourtActivity extends AppCompatActivity {

    /**
     * Kept so the Volley callbacks, which run inside anonymous classes, can reach the activity for
     * the network check, the request queue and toasts.
     */
    private Context mContext;
    private TextView textViewNavTitle;

    private BannerSlider bannerViewPager;
    /**
     * banners and bannerRecords are filled in step from the same JSON array, so index i in each
     * list comes from the same server element.
     */
    private ArrayList<Banner> banners = new ArrayList<>();
    private ArrayList<BannerRecord> bannerRecords = new ArrayList<>();

    private ViewPager viewPager;
    private MainAdapter mainAdapter;
    private ProgressDialogWithTimeout progressDialogWithTimeout;
    /**
     * Created eagerly for the first setup. onActivityResult may swap it for the instance the
     * FragmentManager actually holds.
     */
    private FoodCourtStoreFragment mainStoreFragment = new FoodCourtStoreFragment();

    private StoreRecord storeItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_court);

        mContext = this;
        progressDialogWithTimeout = AppUtil.createSendingDialog(this);

        // Data Receive
        Intent intent = getIntent();
        storeItem = intent.getParcelableExtra("storeItem");

        // Nav
        textViewNavTitle = findViewById(R.id.textViewNavTitle);
        textViewNavTitle.setText(storeItem.getParentStoreName());

        bannerViewPager = findViewById(R.id.bannerViewPager);
        // An empty list is set first, so the slider has a state before the network reply fills it.
        bannerViewPager.setBanners(banners);

        viewPager = findViewById(R.id.viewPager);
        mainAdapter = new MainAdapter(getSupportFragmentManager());

        Bundle bundle = new Bundle();
        // The fragment gets the parent store id through its arguments bundle, which the system
        // keeps if the fragment is recreated.
        bundle.putString("parentStoreId", storeItem.getParentStoreId());
        mainStoreFragment.setArguments(bundle);

        mainAdapter.addFragment(mainStoreFragment, getString(R.string.allystore));
        viewPager.setAdapter(mainAdapter);
        viewPager.setCurrentItem(0);
        // With only one page, a limit of 1 keeps that page alive whenever the pager is shown.
        viewPager.setOffscreenPageLimit(1);

        requestAPIBannel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == MainActivity.REQUEST_CODE_FAV_AREA) {
            if(resultCode == Activity.RESULT_OK) {
                // Searches the attached fragments rather than trusting the field, since after
                // recreation the attached instance can differ from the one built at field init. If
                // several match, the last one wins.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof FoodCourtStoreFragment) {
                        mainStoreFragment = (FoodCourtStoreFragment) fragment;
                    }
                }
                if(null!=mainStoreFragment) {
                    mainStoreFragment.onRefresh();
                }
            }
        }
    }

    private void requestAPIBannel() {
        // Without a network connection it returns at once, with no dialog or toast.
        if (!AppUtil.isNetworkCheck(mContext))
            return;

        // The request runs only when show returns true. Both the success path and the error path
        // dismiss the dialog afterwards.
        if ( !progressDialogWithTimeout.show("requestAPIBannel") )
            return;

        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + "/api/banner/list";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response.toString());
                            String resultCode = json.getString("resultCode");
                            if ("OK".equals(resultCode)) {
                                JSONObject jsonResponse = json.getJSONObject("response");
                                JSONArray jsonArray = jsonResponse.getJSONArray("bannerList");

                                // An empty bannerList leaves the banners already shown in place.
                                if (jsonArray.length() > 0) {
                                    // 기존 배너 초기화
                                    if (bannerViewPager != null && banners.size() > 0) {
                                        bannerViewPager.removeAllBanners();
                                        bannerRecords.clear();
                                        banners.clear();
                                    }

                                    int size = jsonArray.length();
                                    for (int i = 0; i < size; i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        BannerRecord bannerRecord = BannerMapper.getItemMapper(jsonObject);

                                        bannerRecords.add(bannerRecord);

                                        // The record's image path is relative. It is appended to
                                        // the same base URL used for the API, so a path such as
                                        // "/a.png" becomes the base followed by "/a.png".
                                        String url = APPCons.getURL() + bannerRecord.getImageFileUrl();
                                        RemoteBanner banner = new RemoteBanner(url);
                                        banner.setScaleType(ImageView.ScaleType.FIT_XY);
                                        banners.add(banner);
                                    }

                                    bannerViewPager.setBanners(banners);
                                }
                            }
                        } catch (JSONException e) {
                            AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());

                        } catch (Exception e) {
                            AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());

                        } finally {
                            // Runs on success, on a non-OK resultCode and on parse errors alike,
                            // so the dialog never stays up after a reply.
                            progressDialogWithTimeout.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(getClass().toString(), error.getMessage());
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                progressDialogWithTimeout.dismiss();
            }
        }) {
            @Override
            public String getBodyContentType() {
                // Declares a form-encoded body. getParams is not overridden, so no form fields are
                // sent with the POST.
                return "application/x-www-form-urlencoded; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                params.put("Accept", "application/json");

                return params;
            }
        };

        queue.add(stringRequest);
    }

    /**
     * Pager adapter backed by two parallel lists, with fragments and titles stored in the order
     * addFragment is called. Position i maps to the i-th entry of each.
     */
    static class MainAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public MainAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        /**
         * Returning POSITION_NONE makes the ViewPager destroy and rebuild that page on the next
         * notifyDataSetChanged. The ticket and event flags are cleared on first use, so each
         * triggers one rebuild. The store and point flags are not cleared here, so they keep
         * forcing rebuilds until reset elsewhere.
         */
        @Override
        public int getItemPosition(Object object) {
            if (object instanceof MainStoreFragment) {
                if (APPCons.updateStorePage)
                    return POSITION_NONE;
            } else if (object instanceof MainPointFragment) {
                if (APPCons.updatePointPage)
                    return POSITION_NONE;
            } else if (object instanceof MainTicketFragment) {
                if (APPCons.updateTicketPage) {
                    APPCons.updateTicketPage = false;
                    return POSITION_NONE;
                }
            } else if (object instanceof MainEventFragment) {
                if (APPCons.updateEventPage) {
                    APPCons.updateEventPage = false;
                    return POSITION_NONE;
                }
            }
            return super.getItemPosition(object);
        }
    }
}
