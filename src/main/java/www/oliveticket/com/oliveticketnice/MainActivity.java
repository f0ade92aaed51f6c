/*
 * Runs the app's main screen: a three-page ViewPager of store, point and ticket fragments under a
 * banner slider, a left settings drawer whose menus change with login state, and a set of server
 * calls sent through a shared Volley request queue. onCreate only binds views and listeners and
 * builds the pager; onResume drives refreshes by checking the app version and calling
 * mainRequestAPI, which loads user info when a token has no cached info and then refreshes pages,
 * banners, popups, push counts and drawer visibility. Child activities report back through
 * onActivityResult, keyed by the REQUEST_ codes, and most results end in another mainRequestAPI
 * pass or in showTicket, which moves to the ticket page and opens the ticket screen. Login and
 * company state are read from the AppManager and APPCons singletons throughout, while the activity
 * itself keeps pushcount, the banner lists and the isUpdateForce flag between calls.
 */
package www.oliveticket.com.oliveticketnice;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.pelvofen.placetime.PlaceTime;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.welbenia.kisvanmobile.Module.PayModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ss.com.bannerslider.banners.Banner;
import ss.com.bannerslider.banners.RemoteBanner;
import ss.com.bannerslider.events.OnBannerClickListener;
import ss.com.bannerslider.views.BannerSlider;

import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.event.EventDetailActivity;
import www.oliveticket.com.oliveticketnice.login.LoginActivity;
import www.oliveticket.com.oliveticketnice.login.TermsConditionActivity;
import www.oliveticket.com.oliveticketnice.main.MainEventFragment;
import www.oliveticket.com.oliveticketnice.main.MainPointFragment;
import www.oliveticket.com.oliveticketnice.main.MainStoreFragment;
import www.oliveticket.com.oliveticketnice.main.MainTicketFragment;
import www.oliveticket.com.oliveticketnice.main.NoticePopupActivity;
import www.oliveticket.com.oliveticketnice.main.PushListActivity;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APIUrlCons;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.BannerMapper;
import www.oliveticket.com.oliveticketnice.mapper.BaseMapper;
import www.oliveticket.com.oliveticketnice.mapper.CompanyInfoMapper;
import www.oliveticket.com.oliveticketnice.mapper.PopupMapper;
import www.oliveticket.com.oliveticketnice.mapper.UserInfoMapper;
import www.oliveticket.com.oliveticketnice.mapper.VersionMapper;
import www.oliveticket.com.oliveticketnice.model.BannerRecord;
import www.oliveticket.com.oliveticketnice.model.CompanyInfoRecord;
import www.oliveticket.com.oliveticketnice.model.PopupRecord;
import www.oliveticket.com.oliveticketnice.model.TicketRecord;
import www.oliveticket.com.oliveticketnice.model.UserInfoRecord;
import www.oliveticket.com.oliveticketnice.model.VersionRecord;
import www.oliveticket.com.oliveticketnice.olivegift.OliveGiftActivity;
import www.oliveticket.com.oliveticketnice.payment.DelegationActivity;
import www.oliveticket.com.oliveticketnice.payment.NiceTicketActivity;
import www.oliveticket.com.oliveticketnice.setting.SettingActivity;
import www.oliveticket.com.oliveticketnice.setting.SettingCSCenterActivity;
import www.oliveticket.com.oliveticketnice.setting.SettingFAQActivity;
import www.oliveticket.com.oliveticketnice.setting.SettingNoticeActivity;
import www.oliveticket.com.oliveticketnice.store.StoreSearchActivity;
import www.oliveticket.com.oliveticketnice.util.AppUtil;
import www.oliveticket.com.oliveticketnice.util.UtilNetwork;

/**
 * The activity passes itself to LocationManager in setupGPSLocation, but its own LocationListener
 * callbacks below are empty. Location therefore reaches the store fragment only through the last
 * known fix read during setup.
 */
public class MainActivity extends AppCompatActivity implements LocationListener {
    private static final String TAG = "MainActivity";
    /**
     * Set to this in onCreate and used by every dialog, intent and request that follows, so it is
     * null until onCreate has run.
     */
    public Context mContext;
    /**
     * Holds the newest launch intent, and onNewIntent replaces it. onResume reads its loginSuccess
     * and isComplete extras and then writes them back as false, so each extra takes effect only
     * once even when the same intent is seen on later resumes.
     */
    private Intent mIntent;

    /**
     * Request codes routed by onActivityResult. Pay (399) and search (400) share one branch, which
     * opens the created ticket when the result is OK.
     */
    public static final int REQUEST_CODE_PAY = 399;
    public static final int REQUEST_CODE_SEARCH = 400;
    public static final int REQUEST_CODE_LOGIN = 401;
    /**
     * REQUEST_CODE_SETTING_LOGIN and REQUEST_CODE_SETTING_LOGOUT both refresh on RESULT_OK. The
     * LOGOUT code is also the one used when the settings screen and the fallback login in
     * changeUser are launched.
     */
    public static final int REQUEST_CODE_SETTING_LOGIN = 402;
    public static final int REQUEST_CODE_SETTING_LOGOUT = 403;
    /**
     * REQUEST_CODE_TICKET is the code used when the ticket screen is launched from showTicket. Its
     * result branch checks the logout state before it looks at resultCode.
     */
    public static final int REQUEST_CODE_TICKET = 500;
    public static final int REQUEST_CODE_FAV_AREA = 600;
    public static final int REQUEST_PUSH_LIST = 700;
    /**
     * REQUEST_PUSH_LIST and REQUEST_BEACON_PAY trigger a full refresh whatever the result code is.
     */
    public static final int REQUEST_BEACON_PAY = 800;

    /******* PlaceTime *********/
    private LocalBroadcastReceiver mReceiver;
    /**
     * This is the only action that setupBecon registers mReceiver for.
     */
    public static final String ACTION_KEY_FOREGROUND = "send_main_beacon_info";
    /**
     * Created and started in setupBecon, and set to null in onStop.
     */
    private PlaceTime mPlaceTime;

    /********** variable **********/
    private MainStoreFragment mainStoreFragment = new MainStoreFragment();
    /**
     * Each page fragment is created eagerly in its field, but setupStoreViewPager may replace it
     * with the instance the fragment manager restored. Code should always go through these fields
     * rather than make new instances, or calls would reach a fragment that is not on screen.
     */
    private MainPointFragment mainPointFragment = new MainPointFragment();
    private MainTicketFragment mainTicketFragment = new MainTicketFragment();

    /**
     * Built in setupStoreViewPager during onCreate. Calling notifyDataSetChanged on it is how
     * pages get rebuilt, through getItemPosition and the APPCons update flags.
     */
    private MainAdapter mainAdapter;
    /**
     * Its show(tag) returns false when the dialog will not appear, and callers then drop their
     * request. Each dialog that does appear is dismissed in that request's response or error
     * listener.
     */
    private ProgressDialogWithTimeout progressDialogWithTimeout;

    /********** layout variable **********/

    private TextView navPushCountText;
    /**
     * pushCountText is the count in the drawer's logged-in header, and navPushCountText is the
     * badge text in the top bar. Both are written by setupPushTitle and by the push count reply.
     */
    private TextView pushCountText;
    private RelativeLayout navPushTextRL;
    private ImageView imageviewpushcount;
    /**
     * Filled by changeLogoTitle from AppManager, and falls back to the app name.
     */
    private TextView textViewLogoTitle;

    /**
     * Holds the settings menu. It is locked closed except while open; see the drawer listener in
     * onCreate.
     */
    private DrawerLayout settingDrawerLayout;

    private TabLayout mainTablayout;
    private FloatingActionButton upButton;
    /**
     * Shares the banners list with the field below. It is visible only on page 0, as decided by
     * onPageSelected.
     */
    private BannerSlider bannerViewPager;
    private ViewPager mainviewpager;
    /**
     * banners and bannerRecords are filled in the same loop and cleared together, so they always
     * have the same length. A slider click position can therefore index bannerRecords directly.
     */
    private ArrayList<Banner> banners = new ArrayList<Banner>();
    private ArrayList<BannerRecord> bannerRecords = new ArrayList<BannerRecord>();

    /********* Setting Layout variable *********/
    private RelativeLayout settingLoginHeaderRL;
    private RelativeLayout settingLogoutHeaderRL;

    //header
    private TextView firstAccountText;
    private TextView textViewLogout;

    private LinearLayout linearLayoutCouponManager;
    private RelativeLayout relativeLayoutOliveGiftMenu;
    private RelativeLayout noticeMenuRL;
    private RelativeLayout paytogetherMenuRL;
    private ImageView paytogetherline;

    private RelativeLayout FAQMenuRL;
    private ImageView faqline;
    private RelativeLayout serviceCenterMenuRL;
    private RelativeLayout nonPgManagerMenuRL;

    /**
     * The last count returned by /api/push/count, kept until the next successful reply overwrites
     * it. setupNavBar shows it only while a login token exists and passes 0 otherwise.
     */
    private long pushcount = 0;

    /**
     * Set from the version check reply. While it is true, onBackPressed returns at once, so back
     * neither closes the drawer nor shows the exit dialog.
     */
    private boolean isUpdateForce = false;
    /**
     * Assigned only when setupGPSLocation runs with GPS permission reported by AppManager.
     * onDestroy removes updates only if it was set.
     */
    private LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // mContext must be set before the dialog and the listeners below, because they all use it.
        mContext = this;
        progressDialogWithTimeout = AppUtil.createSendingDialog(this);

        // Runs before any view is bound, so the hasLoginToken checks made by the listeners and by
        // onResume see the token state it sets up.
        AppManager.getInstance().initTokenInfo(mContext);

        mIntent = getIntent();

        mReceiver = new LocalBroadcastReceiver();

        textViewLogoTitle = findViewById(R.id.textViewLogoTitle);

        RelativeLayout navPushRL = findViewById(R.id.navPushRL);
        // The top-bar push area opens the push list only with a login token. Without one, a tap
        // does nothing.
        navPushRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppManager.getInstance().hasLoginToken()) {
                    Intent intent = new Intent(mContext, PushListActivity.class);
                    startActivityForResult(intent, REQUEST_PUSH_LIST);
                }

            }
        });


        imageviewpushcount = findViewById(R.id.imageviewpushcount);
        navPushTextRL = findViewById(R.id.navPushTextRL);
        // Same behaviour as navPushRL, for the badge area that setupPushTitle shows when the count
        // is positive.
        navPushTextRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppManager.getInstance().hasLoginToken()) {
                    Intent intent = new Intent(mContext, PushListActivity.class);
                    startActivityForResult(intent, REQUEST_PUSH_LIST);
                }

            }
        });
        navPushCountText = findViewById(R.id.navPushCountText);


        RelativeLayout navSearchRL = findViewById(R.id.navSearchRL);
        navSearchRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickSearch();
            }
        });

        RelativeLayout navSettingRL = findViewById(R.id.navSettingRL);
        navSettingRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The settings button is the only way to open the drawer while it is locked
                // closed.
                settingDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });


        settingDrawerLayout = findViewById(R.id.drawer_layout);
        // Locked closed so it cannot be swiped open from the edge. onDrawerOpened unlocks it so an
        // open drawer can be swiped shut, and onDrawerClosed locks it again.
        settingDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        settingDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                //Called when a drawer's position changes.
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                settingDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                //Called when a drawer has settled in a completely open state.
                // The drawer is interactive at this point.
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                settingDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                // Called when a drawer has settled in a completely closed state.
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // Called when the drawer motion state changes. The new state will
                // be one of STATE_IDLE, STATE_DRAGGING or STATE_SETTLING.
            }
        });

        settingLoginHeaderRL = findViewById(R.id.settingLoginHeaderRL);

        RelativeLayout pushCountRL = findViewById(R.id.pushCountRL);
        // This opens the push list without a token check. It sits in the logged-in header, which
        // setupSettingHeader shows only when a token exists.
        pushCountRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PushListActivity.class);
                startActivityForResult(intent, REQUEST_PUSH_LIST);
            }
        });
        pushCountText = findViewById(R.id.pushCountText);

        RelativeLayout settingInfoRL = findViewById(R.id.settingInfoRL);
        settingInfoRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                // Launched with REQUEST_CODE_SETTING_LOGOUT, so an OK result from settings runs
                // mainRequestAPI(true).
                startActivityForResult(intent, REQUEST_CODE_SETTING_LOGOUT);
            }
        });
        firstAccountText = findViewById(R.id.firstAccountText);

        textViewLogout = findViewById(R.id.textViewLogout);
        textViewLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout confirmation is handled by AppManager. This activity's own
                // requestAPILogout and logoutProcess are public for that flow to call.
                AppManager.getInstance().alertDialogLogout(mContext);
            }
        });

        settingLogoutHeaderRL = findViewById(R.id.settingLogoutHeaderRL);

        TextView loginText = findViewById(R.id.loginText);
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                // An OK result is split in onActivityResult: guest mode refreshes straight away,
                // and any other login goes through changeUser.
                startActivityForResult(intent, REQUEST_CODE_LOGIN);
            }
        });

        TextView registerText = findViewById(R.id.registerText);
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickSettingMenu(TermsConditionActivity.class);
            }
        });


        linearLayoutCouponManager = findViewById(R.id.linearLayoutCouponManager);

        relativeLayoutOliveGiftMenu = findViewById(R.id.relativeLayoutOliveGiftMenu);
        relativeLayoutOliveGiftMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent oliveGiftIntent = new Intent(MainActivity.this, OliveGiftActivity.class);
                oliveGiftIntent.putExtra("resultType", OliveGiftActivity.REQUEST_CODE_SETTING);
                // CLEAR_TOP with SINGLE_TOP brings an existing gift screen in the task to the
                // front instead of stacking a second one. It is started without a result, so
                // nothing here refreshes when it closes.
                oliveGiftIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(oliveGiftIntent);
            }
        });

        noticeMenuRL = findViewById(R.id.noticeMenuRL);
        noticeMenuRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickSettingMenu(SettingNoticeActivity.class);
            }
        });

        paytogetherMenuRL = findViewById(R.id.paytogetherMenuRL);
        paytogetherMenuRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clickSettingMenu starts each of these screens without a result code, so
                // returning from them causes no refresh of its own.
                clickSettingMenu(DelegationActivity.class);
            }
        });
        paytogetherline = findViewById(R.id.paytogetherline);



        FAQMenuRL = findViewById(R.id.FAQMenuRL);
        FAQMenuRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickSettingMenu(SettingFAQActivity.class);
            }
        });
        faqline = findViewById(R.id.faqline);

        serviceCenterMenuRL = findViewById(R.id.serviceCenterMenuRL);
        serviceCenterMenuRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickSettingMenu(SettingCSCenterActivity.class);
            }
        });

        nonPgManagerMenuRL = findViewById(R.id.nonPgManagerMenuRL);
        // setupSettingBar shows this menu only for logged-in users whose company is not
        // isNicePgType. A tap opens the external payment app by URL when its package is installed,
        // and otherwise offers the store install dialog.
        nonPgManagerMenuRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isInstalled = isInstallStatus();

                if (isInstalled) {
                    requestKisAppCardMain();
                }
                else {
                    installApp();
                }
            }
        });

        TextView companyInfoTV = findViewById(R.id.companyInfoTV);
        companyInfoTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Legal links open in WebViewMapActivity. Terms and privacy pages are built on the
                // APPCons server base URL, and the business-info page uses a fixed public URL.
                clickWebView("사업자정보확인", "https://www.ftc.go.kr/www/bizCommList.do?key=232");
            }
        });

        TextView termTV = findViewById(R.id.termTV);
        termTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickWebView("이용약관", APPCons.getURL() + "/webview/term/service");
            }
        });

        TextView policyTV = findViewById(R.id.policyTV);
        policyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickWebView("개인정보처리방침", APPCons.getURL() + "/webview/term/privacy");
            }
        });


        upButton = findViewById(R.id.upFloatingActionButton);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mainrecyclerview is null until the store fragment has created its view, hence
                // the check. On page 2 the ticket fragment scrolls itself, and page 1 has no
                // action.
                if (mainviewpager.getCurrentItem() == 0) {
                    if (mainStoreFragment.mainrecyclerview != null) {
                        mainStoreFragment.mainrecyclerview.smoothScrollToPosition(0);
                    }
                }
                else if (mainviewpager.getCurrentItem() == 2) {
                    if(mainTicketFragment != null) {
                        mainTicketFragment.smoothScrollToPosition();
                    }
                }
            }
        });

        bannerViewPager = findViewById(R.id.bannerViewPager);
        // The slider starts with the empty shared list, and requestAPIBannerList fills it once the
        // server replies.
        bannerViewPager.setBanners(banners);

        /******** setupViewPaer ********/
        mainviewpager = findViewById(R.id.mainviewpager);
        // The adapter must be set before the page listener and setupWithViewPager are attached,
        // because the tabs take their titles from getPageTitle.
        setupStoreViewPager(mainviewpager);
        mainviewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // On the store page the banner shows only if there are banner records and the list
                // is at its top. For example, 3 records with a scroll offset of 120 px hide it,
                // and 3 records at offset 0 show it. If the recycler view does not exist yet,
                // banner visibility is left unchanged, but the up button is still shown.
                if(position == 0) {
                    if(mainStoreFragment.mainrecyclerview != null) {
                        int scrollY = mainStoreFragment.mainrecyclerview.computeVerticalScrollOffset();


                        if(bannerRecords.size() > 0 && scrollY <= 0) {
                            bannerViewPager.setVisibility(View.VISIBLE);
                        }
                        else {
                            bannerViewPager.setVisibility(View.GONE);
                        }
                    }
                    upButton.show();
                }
                else if(position == 2) {
                    bannerViewPager.setVisibility(View.GONE);
                    upButton.hide();
                }
                else {
                    upButton.hide();
                    bannerViewPager.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        /******** setup Tab ********/
        mainTablayout = findViewById(R.id.mainTablayout);
        // Tabs mirror the pager's three pages, in the order given in setupStoreViewPager.
        mainTablayout.setupWithViewPager(mainviewpager);
        mainTablayout.setVisibility(View.VISIBLE);

    }

    /**
     * Decides how the store fragment gets location. If AppManager reports no GPS permission, or
     * the GPS provider is off, the location-settings dialog opens and updateGPSOff is called. If
     * the network provider is off, a toast is shown and updateGPSOff is called. If both runtime
     * location permissions are denied, only the dialog is shown. Updates are requested only when
     * both providers are on.
     */
    public void setupGPSLocation() {
        boolean isGPS = AppManager.getInstance().gpsPermission(mContext);

        if(isGPS) {
            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

            // This branch needs both fine and coarse permission to be denied. Either one granted
            // lets the provider checks run.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                AppManager.getInstance().alertDialogGPSMove(mContext, getString(R.string.locationserviceguide), intent);
            }
            else {
                boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                if(!gpsEnabled) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                    AppManager.getInstance().alertDialogGPSMove(mContext, getString(R.string.locationserviceguide), intent);

                    if(mainStoreFragment != null) {
                        mainStoreFragment.updateGPSOff();
                    }
                }
                else if(!isNetworkEnabled) {
                    AppManager.getInstance().toastError(mContext, getString(R.string.networt_error_message));

                    if(mainStoreFragment != null) {
                        mainStoreFragment.updateGPSOff();
                    }
                }
                else {
                    if (isNetworkEnabled) {
                        // Requests network-provider updates every 2000 ms or 10 m. The last known
                        // network fix is then pushed to the store fragment, and a null fix leaves
                        // the fragment unchanged.
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10, this);

                        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        if (location != null && mainStoreFragment != null) {
                            mainStoreFragment.updateGPS(location);
                        }
                    }
                    else if (gpsEnabled) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 1, this);

                        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                        if (location != null && mainStoreFragment != null) {
                            mainStoreFragment.updateGPS(location);
                        }
                    }
                }
            }
        }
        else {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

            AppManager.getInstance().alertDialogGPSMove(mContext, getString(R.string.locationserviceguide), intent);

            if(mainStoreFragment != null) {
                mainStoreFragment.updateGPSOff();
            }
        }
    }

    /**
     * Returns early if called before onCreate has bound the title view. A null or empty title from
     * AppManager falls back to the app_name string.
     */
    private void changeLogoTitle() {
        if(textViewLogoTitle == null) {
            return;
        }

        String title = AppManager.getInstance().getLogoTitle();

        if(title == null || title.equals("")) {
            title = getString(R.string.app_name);
        }
        textViewLogoTitle.setText(title);
    }

    /**
     * Moves to page 2 and opens NiceTicketActivity for the TicketRecord in data's ticketItem
     * extra, always with isCreateTicket true. When isReady is false, it sets updateTicketPage and
     * notifies the adapter, so getItemPosition returns POSITION_NONE once and the ticket page is
     * rebuilt first. Pay and search results pass false, and the beacon flow passes true and skips
     * the rebuild.
     */
    public void showTicket(Intent data, boolean isPush, boolean isReady) {
        if(mainTicketFragment != null) {
            mainviewpager.setCurrentItem(2);

            if (!isReady) {
                APPCons.updateTicketPage = true;
                mainAdapter.notifyDataSetChanged();
            }

            TicketRecord ticketRecord = data.getParcelableExtra("ticketItem");
            Intent ticketIntent = new Intent(MainActivity.this, NiceTicketActivity.class);
            ticketIntent.putExtra("ticketItem", ticketRecord);
            ticketIntent.putExtra("isPush", isPush);
            ticketIntent.putExtra("isCreateTicket", true);

            startActivityForResult(ticketIntent, REQUEST_CODE_TICKET);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == REQUEST_CODE_PAY || requestCode == REQUEST_CODE_SEARCH) {

            if(resultCode == RESULT_OK) {
                showTicket(data, false, false);
            }
        }
        else if(requestCode == REQUEST_CODE_LOGIN) {

            if(resultCode == RESULT_OK) {
                boolean isGuestMode = data.getBooleanExtra("isGuestMode", false);

                if(isGuestMode) {
                    // A guest login needs no user info check, so it refreshes straight away.
                    mainRequestAPI(true);
                }
                else {
                    changeUser();
                }
            }
        }
        else if(requestCode == REQUEST_CODE_SETTING_LOGIN) {
            if (resultCode == RESULT_OK) {
                mainRequestAPI(true);
            }
        }
        else if(requestCode == REQUEST_CODE_SETTING_LOGOUT) {
            if (resultCode == RESULT_OK) {
                mainRequestAPI(true);
            }
        }
        else if(requestCode == REQUEST_CODE_TICKET) {
            // A logout made inside the ticket screen resets the ticket list to its logged-out
            // adapter and refreshes points, whatever resultCode came back.
            if(APPCons.isLogout()) {
                if(mainTicketFragment != null) {
                    mainTicketFragment.setupLogoutAdapter();
                }

                if(mainPointFragment != null) {
                    mainPointFragment.onRefresh();
                }
            }
            else {
                if(resultCode == RESULT_OK) {
                    // The page moves to tickets before notifying the adapter, so the rebuilt
                    // ticket page is the one on screen when its refresh runs.
                    mainviewpager.setCurrentItem(2);

                    mainAdapter.notifyDataSetChanged();

                    if(mainTicketFragment != null) {
                        mainTicketFragment.onRefresh();
                    }

                    if(mainPointFragment != null) {
                        mainPointFragment.onRefresh();
                    }
                }
            }
        }
        else if(requestCode == REQUEST_CODE_FAV_AREA) {
            if (resultCode == RESULT_OK) {
                if(mainStoreFragment != null) {
                    mainStoreFragment.onRefresh();
                }
            }
        }
        else if(requestCode == REQUEST_PUSH_LIST) {
            mainRequestAPI(true);
        }
        else if(requestCode == REQUEST_BEACON_PAY) {
            // The refresh runs before the ticket is shown, so the badge and pages update even when
            // the result is not OK.
            mainRequestAPI(true);

            if(resultCode == RESULT_OK) {
                try {
                    // Any failure reading ticketCode or opening the ticket is only logged, and the
                    // refresh above has already been queued.
                    showBeacomCompleteTicket(data.getStringExtra("ticketCode"));
                }
                catch(Exception ex) {
                    Log.e(TAG, "onActivityResult()\n " + ex.getLocalizedMessage());

                }
            }

        }
    }

    /**
     * After a non-guest login, refreshes when AppManager already holds user info. Otherwise it
     * reopens login under REQUEST_CODE_SETTING_LOGOUT, whose OK result then refreshes.
     */
    private void changeUser() {
        boolean isUserInfo = AppManager.getInstance().isUserInfo();

        if(isUserInfo) {
            mainRequestAPI(true);
        }
        else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SETTING_LOGOUT);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only stores the intent. Its loginSuccess and isComplete extras are acted on in the
        // onResume that follows.
        mIntent = intent;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so a forced update set by the server blocks back again after
        // the user returns to the app.
        requestAPICheckAppVersion();

        boolean isLogin = mIntent.getBooleanExtra("loginSuccess", false);
        // Cleared right after reading so a later resume with the same intent does not force
        // another page update.
        mIntent.putExtra("loginSuccess", false);

        // A page update is forced when APPCons.isUpatePage() is true. Otherwise it follows
        // loginSuccess, so for example false and true give true, and false and false give false.
        boolean isPageUpdate = (APPCons.isUpatePage()) ? true : isLogin;
        mainRequestAPI(isPageUpdate);

        boolean isComplete = mIntent.getBooleanExtra("isComplete", false);
        // Cleared like loginSuccess so the completed beacon ticket opens only once.
        mIntent.putExtra("isComplete", false);

        if(isComplete) {
            showBeacomCompleteTicket(mIntent.getStringExtra("ticketCode"));
        }
    }

    /**
     * Builds a minimal record with status READY and the given code, wraps it under ticketItem as
     * showTicket expects, and passes isReady true so the ticket page is not rebuilt first. A null
     * ticketCode is passed through unchanged.
     */
    private void showBeacomCompleteTicket(String ticketCode) {
        TicketRecord record = new TicketRecord();
        record.setStatus("READY");
        record.setTicketCode(ticketCode);

        Intent intent = new Intent();
        intent.putExtra("ticketItem", record);

        showTicket(intent, false, true);
    }

    /**
     * Starts foreground and background scanning on mPlaceTime, with log and test options when
     * APPCons.isDevBeacon is set. It then registers mReceiver with the local broadcast manager for
     * ACTION_KEY_FOREGROUND.
     */
    private void setupBecon() {

        mPlaceTime = new PlaceTime(getApplicationContext());
        if (APPCons.isDevBeacon) {
            mPlaceTime.setLogOption(true);
            mPlaceTime.setTestOption(true);
        }

        mPlaceTime.startPlaceTimeForeground();
        mPlaceTime.startPlaceTimeBackground();

        if (mReceiver == null) {
            mReceiver = new LocalBroadcastReceiver();
        }

        mReceiver = new LocalBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_KEY_FOREGROUND);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onPause() {
        // Pairs with the registerReceiver call in setupBecon.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onPause();
    }

    @Override
    protected void onStop() {
        mPlaceTime = null;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the location updates that setupGPSLocation sent to this activity. locationManager
        // stays null when GPS setup never got that far.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    /**
     * Only logs when a broadcast arrives; the intent's contents are not read.
     */
    public class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d("ipopcorn.sample", "LocalBroadcastReceiver");
        }
    }

    /**
     * With a token but no cached info, it starts requestAPIUserInfo with progress, and that
     * request's success calls mainRequestAPI(true) again. With cached info it only updates the
     * logo title. Pages, requests and the drawer refresh right away in either case, so after a
     * fresh login they run once with the old info and again after the user info reply. Without a
     * token, user info is skipped altogether.
     */
    private void mainRequestAPI(boolean isPageUpdate) {
        if(AppManager.getInstance().hasLoginToken()) {
            boolean isInfo = AppManager.getInstance().hasLoginInfo();

            if(isInfo) {
                changeLogoTitle();
            }
            else {
                requestAPIUserInfo(true);
            }
        }

        updatePages(isPageUpdate);
        setupAPIMainView(isPageUpdate);
        setupSetting();
    }

    /**
     * True only when isCurrentUserToken is true and networkCheck returns a positive value. For
     * example, a networkCheck result of 0 blocks the push token and popup requests even with a
     * valid token.
     */
    private boolean isCheckAPI() {
        boolean isInfo = AppManager.getInstance().isCurrentUserToken();
        int isNetwork = UtilNetwork.networkCheck(mContext);

        return (isInfo && isNetwork > 0) ? true : false;
    }

    /**
     * A page update sends the push token, popup list and push count, but no banner request. A
     * plain refresh loads banners, plus the push count when not in guest mode.
     */
    private void setupAPIMainView(boolean isPageUpdate) {
        boolean isGuest = AppManager.getInstance().isGuestMode();

        if (isPageUpdate) {
            requestAPIPushTokenUpdate();
            requestAPINoticePoPupList();
            requestAPIPushCount();
        }
        else {
            if(isGuest) {
                requestAPIBannerList();
            }
            else {
                requestAPIBannerList();
                requestAPIPushCount();
            }
        }
    }

    private void clickSearch() {
        Intent intent = new Intent(this, StoreSearchActivity.class);

        startActivityForResult(intent, REQUEST_CODE_SEARCH);
    }

    private void clickSettingMenu(Class<?> clsName) {
        Intent intent = new Intent(this, clsName);

        startActivity(intent);
    }

    private void clickWebView(String title, String url) {
        // Both extras are read by WebViewMapActivity, so the key names must match there.
        Intent intent = new Intent(this, WebViewMapActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);

        startActivity(intent);
    }

    /**
     * Every part of the drawer and the badge follows hasLoginToken alone, not guest mode. All four
     * setup calls get the same flag so they cannot disagree.
     */
    private void setupSetting() {
        boolean isInfo = AppManager.getInstance().hasLoginToken();

        setupNavBar(isInfo);
        setupSettingHeader(isInfo);
        setupSettingBar(isInfo);
        setupSettingMenu(isInfo);
    }

    private void updatePages(boolean isPageUpdate) {
        boolean isGuestMode = AppManager.getInstance().isGuestMode();

        // Guest mode always rebuilds pages, and otherwise only when isPageUpdate is true.
        // APPCons.updatePages runs first because notifyDataSetChanged makes the adapter call
        // getItemPosition, which reads the APPCons update flags.
        if (isGuestMode || isPageUpdate) {
            APPCons.updatePages();
            mainAdapter.notifyDataSetChanged();
        }
    }

    private void setupNavBar(boolean isInfo) {
        // Passing 0 when logged out hides the badge without clearing the stored pushcount.
        if(isInfo) {
            setupPushTitle(pushcount);
        }
        else {
            setupPushTitle(0);
        }
    }

    /**
     * Visibility follows the argument, while both labels are filled from the pushcount field
     * formatted by AppUtil. A count of 0 hides the three badge views but leaves pushCountText's
     * last text in place.
     */
    private void setupPushTitle(long pushCount) {
        if (pushCount > 0) {
            imageviewpushcount.setVisibility(View.VISIBLE);
            navPushTextRL.setVisibility(View.VISIBLE);
            navPushCountText.setVisibility(View.VISIBLE);
            navPushCountText.setText(AppUtil.getConvertNumberFormat(""+pushcount));

            pushCountText.setText(AppUtil.getConvertNumberFormat(""+pushcount));
        }
        else {
            imageviewpushcount.setVisibility(View.GONE);
            navPushTextRL.setVisibility(View.GONE);
            navPushCountText.setVisibility(View.GONE);
        }
    }

    private void setupSettingBar(boolean isInfo) {

        // The gift and coupon menus follow login. nonPgManagerMenuRL additionally needs the
        // company's isNicePgType to be false.
        if(isInfo) {
            relativeLayoutOliveGiftMenu.setVisibility(View.VISIBLE);
            linearLayoutCouponManager.setVisibility(View.VISIBLE);

            boolean isNicePGInfo = AppManager.getInstance().getCompanyInfo().isNicePgType();
            if (isNicePGInfo) {
                nonPgManagerMenuRL.setVisibility(View.GONE);
            }
            else {
                nonPgManagerMenuRL.setVisibility(View.VISIBLE);
            }
        }
        else {
            relativeLayoutOliveGiftMenu.setVisibility(View.GONE);
            linearLayoutCouponManager.setVisibility(View.GONE);
            nonPgManagerMenuRL.setVisibility(View.GONE);
        }
    }

    private void setupSettingMenu(boolean isInfo) {
        // FAQ is visible whether or not the user is logged in, while the service centre needs
        // login. Pay-together is hidden first and shown again only when both isActivePayTogether
        // and the company's useDelegateYn equal "Y", so a previous account's visible state is
        // cleared.
        if(isInfo) {
            FAQMenuRL.setVisibility(View.VISIBLE);
            faqline.setVisibility(View.VISIBLE);
            serviceCenterMenuRL.setVisibility(View.VISIBLE);

            paytogetherMenuRL.setVisibility(View.GONE);
            paytogetherline.setVisibility(View.GONE);

            boolean isUse = AppManager.getInstance().isActivePayTogether();
            boolean isCompanyUse = APPCons.COMPANY_INFO.getUseDelegateYn().equals("Y");

            if (isUse && isCompanyUse) {
                paytogetherMenuRL.setVisibility(View.VISIBLE);
                paytogetherline.setVisibility(View.VISIBLE);
            }
        }
        else {
            paytogetherMenuRL.setVisibility(View.GONE);
            paytogetherline.setVisibility(View.GONE);
            serviceCenterMenuRL.setVisibility(View.GONE);
            FAQMenuRL.setVisibility(View.VISIBLE);
            faqline.setVisibility(View.VISIBLE);
        }
    }

    private void setupSettingHeader(boolean isInfo) {
        // Swaps the logged-in and logged-out headers. The account label is taken from
        // APPCons.EMP_INFO, so that must already be set whenever a token exists.
        if(isInfo) {
            settingLogoutHeaderRL.setVisibility(View.GONE);
            settingLoginHeaderRL.setVisibility(View.VISIBLE);

            pushCountText.setVisibility(View.VISIBLE);
            firstAccountText.setText(APPCons.EMP_INFO.getSettingTitleEmp());
        }
        else {
            settingLogoutHeaderRL.setVisibility(View.VISIBLE);
            settingLoginHeaderRL.setVisibility(View.GONE);

            pushCountText.setVisibility(View.GONE);
        }
    }

    private void setupStoreViewPager(ViewPager viewPager) {
        // Pages are added in a fixed order: store at 0, point at 1 and ticket at 2. The position
        // checks in onPageSelected, the up button, showTicket and onActivityResult rely on this
        // order.
        mainAdapter = new MainAdapter(getSupportFragmentManager());

        // After recreation the fragment manager already holds the restored pages; reuse them.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainStoreFragment) {
                mainStoreFragment = (MainStoreFragment) fragment;
            }
            else if (fragment instanceof MainPointFragment) {
                mainPointFragment = (MainPointFragment) fragment;
            }
            else if (fragment instanceof MainTicketFragment) {
                mainTicketFragment = (MainTicketFragment) fragment;
            }
        }

        if (mainStoreFragment == null) {
            mainStoreFragment = new MainStoreFragment();
        }

        if (mainPointFragment == null) {
            mainPointFragment = new MainPointFragment();
        }

        if (mainTicketFragment == null) {
            mainTicketFragment = new MainTicketFragment();
        }

        mainAdapter.addFragment(mainStoreFragment, getString(R.string.allystore));

        mainAdapter.addFragment(mainPointFragment, getString(R.string.point));

        mainAdapter.addFragment(mainTicketFragment, getString(R.string.mealticket));
        viewPager.setAdapter(mainAdapter);
        viewPager.setCurrentItem(0);
        // A limit of 3 with three pages keeps every page alive when it is off screen.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Back closes an open drawer first. Otherwise it asks AppManager to confirm leaving the app.
     */
    @Override
    public void onBackPressed() {
        if(isUpdateForce)
            return;

        if (settingDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            settingDrawerLayout.closeDrawers();
        } else {
            AppManager.getInstance().alertDialogAppFinish(mContext);
        }
    }

    /**
     * Static, so it holds no reference to the activity. Pages and titles live in two parallel
     * lists filled only by addFragment, so getItem and getPageTitle share the same indexes. Its
     * LocationListener callbacks are empty.
     */
    static class MainAdapter extends FragmentStatePagerAdapter implements LocationListener {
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
         * Returning POSITION_NONE makes the pager destroy and recreate that page on
         * notifyDataSetChanged. Only the ticket flag is cleared here, which gives a single
         * rebuild. The store, point and event flags are not cleared in this method, so while one
         * stays set its page is rebuilt on every notify. Any other case falls back to the
         * superclass result.
         */
        @Override
        public int getItemPosition(Object object) {
            if(object instanceof MainStoreFragment) {
                if(APPCons.updateStorePage) {
                    return POSITION_NONE;
                }
            }
            else if(object instanceof MainPointFragment) {
                if(APPCons.updatePointPage) {
                    return POSITION_NONE;
                }
            }
            else if(object instanceof MainTicketFragment) {
                if(APPCons.updateTicketPage) {
                    APPCons.updateTicketPage = false;

                    return POSITION_NONE;
                }
            }
            else if(object instanceof MainEventFragment) {
                if(APPCons.updateEventPage) {
                    return POSITION_NONE;
                }
            }

            return super.getItemPosition(object);

        }

        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    //배너 리스트 호출
    public void requestAPIBannerList() {
        // Skips silently when offline. It posts to /api/banner/list with no body parameters. A
        // non-empty response.bannerList replaces the slider contents, and an empty list leaves the
        // current banners showing.
        if(!AppUtil.isNetworkCheck(mContext)) {
            return;
        }

        RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();

        APPCons.isGuestMode();
        String url;
        String urlServer =  APPCons.getURL();

        url = urlServer + "/api/banner/list";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            JSONObject json = new JSONObject(response.toString());
                            JSONObject resObj = json.getJSONObject("response");
                            JSONArray bannerList = resObj.getJSONArray("bannerList");

                            if(bannerList.length() > 0) {
                                try {
                                    // Old banners are cleared only if some were already loaded;
                                    // without this step each refresh would append duplicates. Both
                                    // lists are cleared together to keep their indexes aligned.
                                    if(bannerViewPager != null && banners.size() > 0) {
                                        bannerViewPager.removeAllBanners();

                                        bannerRecords.clear();
                                        banners.clear();
                                    }
                                } catch (Exception ex) {
                                    Log.d(TAG, ex.getLocalizedMessage());
                                }

                                for (int i = 0, size = bannerList.length(); i < size; i++) {
                                    BannerRecord record = BannerMapper.getItemMapper(bannerList.getJSONObject(i));
                                    bannerRecords.add(record);

                                    // Image paths in the reply are relative and are joined to the
                                    // server base URL. FIT_XY stretches each image to the slider's
                                    // size.
                                    String url = urlServer + record.getImageFileUrl();
                                    RemoteBanner remoteBanner = new RemoteBanner(url);
                                    remoteBanner.setScaleType(ImageView.ScaleType.FIT_XY);


                                    banners.add(remoteBanner);
                                }

                                bannerViewPager.setBanners(banners);
                                bannerViewPager.setOnBannerClickListener(new OnBannerClickListener() {
                                    @Override
                                    public void onClick(int position) {
                                        BannerRecord record = bannerRecords.get(position);

                                        // Records without a link ignore the click. External links
                                        // go to any app that handles ACTION_VIEW, and internal
                                        // ones open in EventDetailActivity with the link passed as
                                        // urlStr.
                                        if(record.hasLinkURL()) {
                                            if(record.isExternal()) {
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(record.getLinkUrl()));

                                                startActivity(intent);
                                            }
                                            else {
                                                Intent intent = new Intent(mContext, EventDetailActivity.class);
                                                intent.putExtra("urlStr", record.getLinkUrl());
                                                intent.putExtra("hiddenExtension", false);

                                                startActivity(intent);
                                            }
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged, so the slider keeps whatever it
                            // showed before.
                            Log.e(getClass().toString(), Log.getStackTraceString(e));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(getClass().toString(), "Error: " + error.getMessage());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();

                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                params.put("Accept", "application/json");

                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }

        };
        requestQueue.add(request);
    }

    //서버 버전 확인
    public void requestAPICheckAppVersion() {
        // Runs only when online and when APPCons.CYBERMEAL_IS_UPDATE is set. The request sends
        // deviceOS=Android as a form parameter.
        if(!AppUtil.isNetworkCheck(mContext)) {
            return;
        }

        if(!APPCons.CYBERMEAL_IS_UPDATE) {
            return;
        }

        RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();

        APPCons.isGuestMode();
        String url;
        String urlServer = APPCons.getURL();

        url = urlServer + "/api/app/version";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject json = new JSONObject(response.toString());

                            boolean isOK = "OK".equals(json.getString("resultCode"));

                            if (isOK) {
                                JSONObject resObj = json.getJSONObject("response");

                                VersionRecord record = VersionMapper.getItemMapper(resObj);

                                // checkAppVersion compares the reply with the app and returns an
                                // update type. UPDATE_FORCE also sets isUpdateForce, and
                                // UPDATE_NONE shows no dialog. Any later reply that is not forced
                                // sets isUpdateForce back to false.
                                int updateType = AppManager.getInstance().checkAppVersion(mContext, record);

                                isUpdateForce = (updateType == APIUrlCons.UPDATE_FORCE) ? true : false;

                                if(updateType != APIUrlCons.UPDATE_NONE) {
                                    AppManager.getInstance().alertDialogUpdate(mContext, updateType);
                                }
                            }
                        } catch (Exception ex) {
                            // Parse failures are shown to the user as a toast as well as logged.
                            AppManager.getInstance().toastError(mContext, ex.getLocalizedMessage());
                            Log.e(ex.getStackTrace().getClass().toString(), Log.getStackTraceString(ex));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(getClass().toString(), error.getMessage());

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();

                params.put("deviceOS", "Android");

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };
        requestQueue.add(request);
    }

    //사용자 정보 호출
    public void requestAPIUserInfo(boolean isProgress) {
        // Skips when offline. With isProgress true, a dialog that refuses to show drops the whole
        // request.
        if(!AppUtil.isNetworkCheck(mContext)) {
            return;
        }

        if(isProgress) {
            boolean isShow = progressDialogWithTimeout.show("requestAPIUserInfo");

            if(!isShow) {
                return;
            }
        }

        RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();

        String url;
        String urlServer = APPCons.getURL();
        url = urlServer + "/api/employee/info";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response.toString());

                            String resultCode = json.getString("resultCode");
                            boolean isOK = "OK".equals(resultCode);

                            if (isOK) {
                                JSONObject resObj = json.getJSONObject("response");

                                JSONObject employeeJSON = resObj.getJSONObject("employee");
                                UserInfoRecord userInfoRecord = UserInfoMapper.getMapperItem(employeeJSON);

                                JSONObject companyJSON = resObj.getJSONObject("companyInfo");
                                CompanyInfoRecord companyInfoRecord = CompanyInfoMapper.getItemMapper(companyJSON);


                                // Stores the employee and company records in AppManager, then runs
                                // a full refresh with the new info.
                                AppManager.getInstance().setupEMPInfo(userInfoRecord, companyInfoRecord);

                                mainRequestAPI(true);
                            } else if ("ERROR_NOT_FOUND_AUTHTOKEN".equals(resultCode)) {
                                AppManager.getInstance().alertDialogAuthTokenErrorLogin(mContext);
                            } else {
                                if (AppManager.getInstance().isAnotherLogin(resultCode)) {
                                    AppManager.getInstance().alertDialogAnotherLogin(mContext);
                                } else {
                                    AppManager.getInstance().toastErrorFromRequest(mContext, json);
                                }
                            }
                        } catch (JSONException e) {
                            AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                        } finally {
                            progressDialogWithTimeout.dismiss();
                            setupSetting();
                        }


                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are reported as either a token error or a toast, and any exception while
                // reporting is ignored so that the dismiss below still runs.
                try {

                    VolleyLog.e(getClass().toString(), error.getMessage());

                    if (AppManager.getInstance().checkAuthTokenError(mContext, error)) {
                        AppManager.getInstance().alertDialogAuthTokenErrorLogin(mContext);
                    } else {
                        AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                    }
                } catch (Exception e) {
                }

                progressDialogWithTimeout.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                params.put("Accept", "application/json");
                // The session token from APPCons authorises this call. The same header is added to
                // the popup, push count, push token and logout requests.
                params.put("Authorization", APPCons.getToken());

                return params;
            }

        };
        requestQueue.add(request);
    }

    public void requestAPINoticePoPupList() {
        // Skips unless isCheckAPI passes and APPCons.CYBERMEAL_IS_POPUP is set.
        if(!isCheckAPI() || !APPCons.CYBERMEAL_IS_POPUP) {
            return;
        }

        RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();

        String url;
        String urlServer = APPCons.getURL();
        url = urlServer + "/api/popup/list";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject json = new JSONObject(response.toString());

                            String resultCode = json.getString("resultCode");
                            boolean isOK = "OK".equals(resultCode);

                            if (isOK) {
                                JSONObject resObj = json.getJSONObject("response");
                                JSONArray array = resObj.getJSONArray("popupList");
                                ArrayList<PopupRecord> popupList = new ArrayList<PopupRecord>();

                                int size = array.length();
                                for (int i = 0; i < size; i++) {
                                    JSONObject obj = array.getJSONObject(i);

                                    PopupRecord record = PopupMapper.getMapperItem(obj);
                                    popupList.add(record);
                                }

                                // The full list is handed on, and openNoticeItems removes the
                                // popups that have already been seen.
                                openNoticeItems(popupList);
                            } else {
                                // A failing result code only shows the another-login dialog when
                                // isAnotherLogin recognises it; everything else is logged.
                                if (AppManager.getInstance().isAnotherLogin(resultCode)) {
                                    AppManager.getInstance().alertDialogAnotherLogin(mContext);
                                } else {
                                    Log.i(TAG, json.toString());
                                }
                            }
                        } catch (Exception e) {
                            Log.i(TAG, e.getLocalizedMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(getClass().toString(), error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();

                // Falls back to an empty version when package info cannot be read.
                String version = "";
                try {
                    PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                    version = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    version = "";
                }
                params.put("appVersion", version);

                // A Build.MODEL containing "SDK" is reported as simulator. Otherwise the value
                // joins manufacturer, model and release with underscores, so for example "acme",
                // "A1" and "13" become "acme_A1_13".
                if(Build.MODEL.toString().contains("SDK")) {
                    params.put("deviceVersion", "simulator");
                }
                else {
                    params.put("deviceVersion", Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE);
                }

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                params.put("Accept", "application/json");
                params.put("Authorization", APPCons.getToken());

                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };
        requestQueue.add(request);
    }

    /**
     * Drops popups whose noticeId appears in the comma-separated list that AppManager has stored.
     * For example, a stored "3,7" with popups 3, 5 and 7 leaves only 5. When nothing is stored,
     * every popup is kept, and any exception here means no popup is shown.
     */
    private void openNoticeItems(ArrayList<PopupRecord> popupList) {
        try {
            ArrayList<PopupRecord> newPopupRecords = new ArrayList<>();

            //이전에 확인된 공지 팝업 가져오기
            String checkPopupList = AppManager.getInstance().loadCheckPopup(mContext);

            if(!checkPopupList.equals("")) {
                String[] checkPopupListArry = checkPopupList.split(",");

                for (PopupRecord record : popupList) {
                    String noticeId = "" + record.getNoticeId();
                    boolean isNew = true;
                    for (String checkid : checkPopupListArry) {
                        if (checkid.equals(noticeId)) {
                            isNew = false;
                            break;
                        }
                    }

                    if (isNew) {
                        newPopupRecords.add(record);
                    }
                }

                popupList = newPopupRecords;
            }

            showPopup(popupList);
        }
        catch(Exception ex) {
        }
    }

    private void showPopup(ArrayList<PopupRecord> popupList) {
        // NoticePopupActivity is started only when at least one popup remains, and it receives the
        // list as a parcelable extra.
        if(popupList.size() > 0) {
            Intent intent = new Intent(mContext, NoticePopupActivity.class);
            intent.putParcelableArrayListExtra("newPopupRecords", popupList);

            startActivity(intent);
        }
    }


    // Saves the current app version; returns true when it differs from the saved one.
    private boolean checkPopupUpdate() {
        // When nothing is saved yet, it saves the version and returns false. For example, a saved
        // "A" with a current "B" saves "B" and returns true. Any exception returns false.
        boolean result = false;

        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

            String checkUpdateVersion = AppManager.getInstance().loadCheckPopupUpdate(mContext);
            if("".equals(checkUpdateVersion)) {
                AppManager.getInstance().saveCheckPopupUpdate(mContext, version);
            }
            else {
                if(!version.equals(checkUpdateVersion)) {
                    AppManager.getInstance().saveCheckPopupUpdate(mContext, version);

                    result = true;
                }
            }
        }
        catch(Exception ex) {

        }

        return result;
    }

    public void requestAPIPushCount() {
        // Runs without network or token checks. The finally block calls setupPushTitle as soon as
        // the request is queued, so the badge shows the previous count first and the reply updates
        // it afterwards.
        try {
            RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();

            String url;
            String urlServer = APPCons.getURL();
            url = urlServer + "/api/push/count";

            StringRequest request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                JSONObject json = new JSONObject(response.toString());

                                boolean isOK = "OK".equals(json.getString("resultCode"));

                                if (isOK) {
                                    JSONObject resObj = json.getJSONObject("response");
                                    // A successful reply overwrites pushcount even when the user
                                    // is logged out. setupNavBar still shows 0 in that case.
                                    pushcount = BaseMapper.getLong(resObj, "pushCount");

                                    if(pushCountText != null) {
                                        // Sets the unformatted number first, and setupPushTitle
                                        // then rewrites it formatted when the count is positive.
                                        pushCountText.setText(""+pushcount);
                                    }

                                    if(navPushCountText != null) {
                                        setupPushTitle(pushcount);
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("a", e.getMessage() + "," + e.toString());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.e(getClass().toString(), error.getMessage());
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    params.put("Accept", "application/json");
                    params.put("Authorization", APPCons.getToken());

                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=utf-8";
                }
            };
            requestQueue.add(request);
        }
        catch(Exception ex) {
            Log.d("e", ex.toString());
        }
        finally {
            setupPushTitle(pushcount);
        }
    }

    public void requestAPIPushTokenUpdate() {
        // Skips unless isCheckAPI passes.
        if(!isCheckAPI()) {
            return;
        }

        // Read synchronously from Firebase when the request is built. It can be null if no token
        // has been issued yet.
        final String token = FirebaseInstanceId.getInstance().getToken();

        RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();

        String url;
        String urlServer = APPCons.getURL();
        url = urlServer + "/api/push/update";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response.toString());

                            boolean isOK = "OK".equals(json.getString("resultCode"));

                            if (isOK) {
                                Log.d(getClass().toString(), "등록성공");
                            } else {
                                //정상 Code가 아닐경우에 대한 처리
                                Log.d(getClass().toString(), json.getString("message"));
                            }
                        } catch (JSONException e) {
                            Log.e(getClass().toString(), Log.getStackTraceString(e));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(getClass().toString(), error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("pushToken", token);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                params.put("Accept", "application/json");
                params.put("Authorization", APPCons.getToken());

                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };
        requestQueue.add(request);
    }

    public void requestAPILogout() {
        // Skips when offline or when the progress dialog refuses to show.
        if(!AppUtil.isNetworkCheck(mContext)) {
            return;
        }

        boolean isShow = progressDialogWithTimeout.show("requestAPILogout");

        if(!isShow) {
            return;
        }

        RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();

        String url;
        String urlServer =  APPCons.getURL();
        url = urlServer + "/api/logout";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Any reply body, parsed or not, ends with the dialog dismissed and the
                        // logged-out message shown. Only the error path below calls logoutProcess.
                        try {
                            new JSONObject(response.toString());
                        } catch (JSONException e) {
                        } finally {
                            progressDialogWithTimeout.dismiss();

                            AppManager.getInstance().alertDialogMessage(mContext, "로그아웃되었습니다.");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(getClass().toString(), error.getMessage());
                progressDialogWithTimeout.dismiss();

                logoutProcess();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                params.put("Accept", "application/json");
                params.put("Authorization", APPCons.getToken());

                return params;
            }

        };
        requestQueue.add(request);
    }

    /**
     * Clears state through AppManager, then forces a page update so the pages and drawer switch to
     * the logged-out layout.
     */
    public void logoutProcess() {
        AppManager.getInstance().logoutProcess(mContext);
        mainRequestAPI(true);
    }

   /**
    * Builds the launch URL with PayModule from fixed APPCons codes and the current user's empId,
    * then opens it with ACTION_VIEW. The menu that calls this is shown only to logged-in users.
    */
   private void requestKisAppCardMain() {
       String callUrl = PayModule.getCallMainUrl(APPCons.CONS_NONPG_PARTNER_CD, AppManager.getInstance().getCurrentUserInfo().getEmpId(), APPCons.CONS_NONPG_MERCHANT_CD, APPCons.CONS_NONPG_RGB, APPCons.CONS_NONPG_ID_CD);
       Intent intent = new Intent(Intent.ACTION_VIEW);
       intent.addCategory(Intent.CATEGORY_DEFAULT);
       intent.setData(Uri.parse(callUrl));
       startActivity(intent);
   }

   /**
    * Checks for the payment app by its package name; NameNotFoundException means it is not
    * installed.
    */
   private boolean isInstallStatus() {
       PackageManager pm = getPackageManager();
       try {
           pm.getApplicationInfo("com.nice.appcard", PackageManager.GET_META_DATA);
           return true;
       } catch (PackageManager.NameNotFoundException e) {
           return false;
       }
   }

   /**
    * Cancel only closes the dialog. Install opens a market: search for the same package name that
    * isInstallStatus checks.
    */
   private void installApp() {
       AlertDialog.Builder builder = new AlertDialog.Builder(this);
       builder.setTitle("알림");
       builder.setMessage(""
               + "안전한 결제를 위한 앱 설치가 필요합니다.\n"
               + "모바일결제 통합모듈을 설치하시겠습니까?");

       builder.setNegativeButton("취소", null);
       builder.setPositiveButton("설치", new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int which) {
               Uri uri;
               uri = Uri.parse("market://search?q=pname:com.nice.appcard");
               Intent intent = new Intent(Intent.ACTION_VIEW, uri);
               startActivity(intent);
           }
       });
       builder.show();
   }

}
