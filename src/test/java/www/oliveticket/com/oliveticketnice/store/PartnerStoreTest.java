package www.oliveticket.com.oliveticketnice.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import www.oliveticket.com.oliveticketnice.AppTestCase;
import www.oliveticket.com.oliveticketnice.MainActivity;
import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.WebViewMapActivity;
import www.oliveticket.com.oliveticketnice.beacon.BeaconPopupActivity;
import www.oliveticket.com.oliveticketnice.customui.CustomSpinner;
import www.oliveticket.com.oliveticketnice.foodcourt.FoodCourtActivity;
import www.oliveticket.com.oliveticketnice.foodcourt.FoodCourtStoreFragment;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mobilecoupon.MobileCouponctivity;
import www.oliveticket.com.oliveticketnice.model.StoreRecord;
import www.oliveticket.com.oliveticketnice.payment.PayActivity;
import www.oliveticket.com.oliveticketnice.setting.FavoriteRegionManageActivity;

/** Partner-store jobs: the stores tab with its filters, favourites, regions, search, detail and food court. */
public class PartnerStoreTest extends AppTestCase {

    private static final List<String> GANGNAM = Arrays.asList("소담한식", "카페 올리브", "본관 구내식당", "올리브 푸드코트");

    /** The rows as the list's adapter makes them (without scrolling the list), in order. */
    private static List<View> rowViews(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(holder.itemView);
        }
        return out;
    }

    /** The rows' texts (store name, search result, area name or the none row's text), in order. */
    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (View row : rowViews(list)) out.add(text(row));
        return out;
    }

    private static String text(View row) {
        for (int id : new int[] {R.id.storenametextview, R.id.textViewNone, R.id.textviewsearchresult, R.id.header_title, R.id.listbodytextview}) {
            TextView t = row.findViewById(id);
            if (t != null) return t.getText().toString();
        }
        return "";
    }

    private static View row(RecyclerView list, String name) {
        for (View row : rowViews(list)) {
            if (text(row).equals(name)) return row;
        }
        throw new AssertionError(name + " not in " + rows(list));
    }

    private void waitRows(RecyclerView list, List<String> expected) throws Exception {
        try {
            waitUntil(() -> expected.equals(rows(list)));
        } catch (AssertionError e) {
            assertEquals(expected, rows(list));
        }
    }

    private MainActivity storesTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A member's info arrives after the start and rebuilds the stores tab: wait for that one.
        waitUntil(() -> !AppManager.getInstance().hasLoginToken() || AppManager.getInstance().hasLoginInfo());
        RecyclerView list = main.findViewById(R.id.itemrecyclerview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return main;
    }

    /** Picks a store type in the filter spinner, which reports the choice on a later frame. */
    private void choose(Activity main, int position) throws Exception {
        ((CustomSpinner) main.findViewById(R.id.sortspinner)).setSelection(position);
        String label = new String[] {"전체", "구내식당", "일반식당", "카페"}[position];
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return label.equals(((TextView) main.findViewById(R.id.textviewsort)).getText().toString());
        });
    }

    private String opened(Activity from, String storeName) {
        row(from.findViewById(R.id.itemrecyclerview), storeName).findViewById(R.id.item1layerrelativelayout).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void browseWithFiltersPagingGpsAndEachStoreTypesScreen() throws Exception {
        for (int i = 0; i < 21; i++) { // more stores than a page of 20, in the area nobody favours
            server.state().list("stores").put(new JSONObject(server.state().find("stores", "storeId", 102).toString())
                    .put("storeId", 300 + i).put("storeName", "매점 " + (300 + i)).put("areaId", 21).put("category", "ETC"));
        }
        loginAs("hong");
        MainActivity main = storesTab();
        RecyclerView list = main.findViewById(R.id.itemrecyclerview);
        // The company turns the favourite-area filter on: hong's area is 강남구.
        waitRows(list, GANGNAM);
        assertEquals(View.VISIBLE, main.findViewById(R.id.relativelayoutF).getVisibility());
        assertEquals(PayActivity.class.getName(), opened(main, "소담한식"));
        assertEquals(FoodCourtActivity.class.getName(), opened(main, "올리브 푸드코트"));

        main.findViewById(R.id.areaimageview).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(View.GONE, main.findViewById(R.id.relativelayoutF).getVisibility());
        assertEquals(MobileCouponctivity.class.getName(), opened(main, "모바일 쿠폰샵"));
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(BeaconPopupActivity.class.getName(), opened(main, "별관 구내식당"));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 800);
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() == 28);

        choose(main, 1); // 구내식당
        waitRows(list, Arrays.asList("본관 구내식당", "별관 구내식당"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the spinner may report its choice again
        waitRows(list, Arrays.asList("본관 구내식당", "별관 구내식당"));
        main.findViewById(R.id.grid2ndimageview).performClick();
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        // GPS: nearest first from a phone in 성남시.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(37.39);
        here.setLongitude(127.11);
        LocationManager lm = (LocationManager) main.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        main.findViewById(R.id.gpsimageview).performClick();
        waitRows(list, Arrays.asList("별관 구내식당", "본관 구내식당"));
    }

    @Test
    public void guestSeesAllStoresWithoutFiltersOrStarsAndMustLogInForCoupons() throws Exception {
        MainActivity main = storesTab();
        RecyclerView list = main.findViewById(R.id.itemrecyclerview);
        waitRows(list, Arrays.asList("소담한식", "카페 올리브", "든든도시락", "본관 구내식당", "별관 구내식당", "올리브 푸드코트", "모바일 쿠폰샵"));
        for (int id : new int[] {R.id.favoriteimageview, R.id.areaimageview, R.id.gpsimageview, R.id.relativelayoutF}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, row(list, "소담한식").findViewById(R.id.imageviewfavorite).getVisibility());
        assertNull(opened(main, "모바일 쿠폰샵"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(opened(main, "별관 구내식당"));
    }

    @Test
    public void favouriteAStoreThenSeeItUnderTheFavouriteFilter() throws Exception {
        loginAs("hong");
        MainActivity main = storesTab();
        RecyclerView list = main.findViewById(R.id.itemrecyclerview);
        waitRows(list, GANGNAM);
        JSONObject hong = server.state().find("employees", "webId", "hong");
        row(list, "카페 올리브").findViewById(R.id.imageviewfavorite).performClick();
        waitUntil(() -> hong.getJSONArray("favoriteStores").length() == 2);

        main.findViewById(R.id.favoriteimageview).performClick();
        waitRows(list, Arrays.asList("소담한식", "카페 올리브"));
        row(list, "소담한식").findViewById(R.id.imageviewfavorite).performClick();
        waitUntil(() -> hong.getJSONArray("favoriteStores").toString().equals("[102]"));
        main.findViewById(R.id.favoriteimageview).performClick();
        waitRows(list, GANGNAM);
        main.findViewById(R.id.favoriteimageview).performClick();
        waitRows(list, Arrays.asList("카페 올리브"));
    }

    @Test
    public void favouriteRegionsNarrowTheStoreList() throws Exception {
        loginAs("hong");
        MainActivity main = storesTab();
        waitRows(main.findViewById(R.id.itemrecyclerview), GANGNAM);
        main.findViewById(R.id.relativelayoutF).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        FavoriteRegionManageActivity regions = Robolectric.buildActivity(FavoriteRegionManageActivity.class, intent).setup().get();
        RecyclerView areas = regions.findViewById(R.id.itemrecyclerview);
        waitUntil(() -> areas.getAdapter() != null);
        assertEquals(Arrays.asList("서울", "경기", ""), rows(areas));
        TextView summary = regions.findViewById(R.id.favoriteText);
        assertEquals("서울(01), 경기(00)", summary.getText().toString());

        row(areas, "서울").findViewById(R.id.touchRelativeLayout).performClick();
        assertEquals(Arrays.asList("서울", "강남구", "종로구", "경기", ""), rows(areas));
        row(areas, "종로구").findViewById(R.id.touchRelativeLayout).performClick();
        waitUntil(() -> summary.getText().toString().equals("서울(02), 경기(00)"));
        row(areas, "강남구").findViewById(R.id.touchRelativeLayout).performClick();
        waitUntil(() -> summary.getText().toString().equals("서울(01), 경기(00)"));
        assertEquals("[12]", server.state().find("employees", "webId", "hong").getJSONArray("favoriteAreas").toString());

        regions.finish();
        shadowOf(main).receiveResult(intent, shadowOf(regions).getResultCode(), null);
        waitRows(main.findViewById(R.id.itemrecyclerview), Arrays.asList("든든도시락", "모바일 쿠폰샵"));
    }

    @Test
    public void searchStoresByNameAndOpenOne() throws Exception {
        MainActivity main = storesTab();
        main.findViewById(R.id.navSearchRL).performClick();
        StoreSearchActivity search = Robolectric.buildActivity(StoreSearchActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView results = search.findViewById(R.id.searchmainrecyclerview);
        TextView keyword = search.findViewById(R.id.textviewsearch);
        keyword.setText("푸드코트");
        waitRows(results, Arrays.asList("올리브 푸드코트", "푸드코트 국수집", "푸드코트 돈까스"));
        row(results, "푸드코트 국수집").findViewById(R.id.linearlayoutwhole).performClick();
        Intent pay = shadowOf(search).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("107", pay.<StoreRecord>getParcelableExtra("storeItem").getStoreId());

        // The clear button empties the keyword without asking the server.
        search.findViewById(R.id.relativelayoutcloseinput).performClick();
        waitUntil(() -> rows(results).isEmpty());
        assertNull(ShadowToast.getLatestToast());
        // Deleting the keyword by hand asks with an empty one, which the server refuses.
        keyword.setText("국수");
        waitRows(results, Arrays.asList("푸드코트 국수집"));
        keyword.setText("");
        waitUntil(() -> "검색어를 입력해주세요.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("푸드코트 국수집"), rows(results));

        // More than a page of 20 matches: a scroll adds the second page once, also after a new keyword.
        for (int i = 0; i < 22; i++) {
            server.state().list("stores").put(new JSONObject(server.state().find("stores", "storeId", 102).toString())
                    .put("storeId", 300 + i).put("storeName", "매점 " + (300 + i)));
        }
        for (String word : new String[] {"매점", "매점 3"}) {
            keyword.setText(word);
            waitUntil(() -> results.getAdapter().getItemCount() == 20);
            for (int scroll = 0; scroll < 2; scroll++) { // the second scroll finds no third page
                scrollToEnd(results);
                waitUntil(() -> true);
            }
            assertEquals(22, results.getAdapter().getItemCount());
            assertEquals("매점 321", rows(results).get(21));
        }
    }

    /** Scrolls the list from its top to its end as a finger does. */
    private static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 800);
        list.scrollBy(0, 100000);
    }

    @Test
    public void storeDetailWithMenuPhotosAndMap() throws Exception {
        loginAs("hong");
        Intent intent = new Intent(context, StoreDetailActivity.class).putExtra("storeItem", new StoreRecord("101", "소담한식"));
        StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
        RecyclerView menu = detail.findViewById(R.id.recyclerviewmenu);
        TextView phone = detail.findViewById(R.id.textviewphonenum);
        // Without a phone number the screen asks for the full store info after the menus.
        waitUntil(() -> menu.getAdapter() != null && phone.getText().toString().equals("0215770101"));
        assertEquals(2, menu.getAdapter().getItemCount());
        assertEquals("서울특별시 강남구 테헤란로 1251층", ((TextView) detail.findViewById(R.id.textviewaddress)).getText().toString());
        detail.findViewById(R.id.relativelayout2button).performClick(); // call: the dialer with the fetched number
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("tel:0215770101", shadowOf(detail).getNextStartedActivity().getDataString());

        ViewGroup slider = detail.findViewById(R.id.bannerViewPager);
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) slider.getChildAt(0);
        waitUntil(() -> pager.getAdapter().getCount() == 2 && pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        Intent photos = shadowOf(detail).getNextStartedActivity();
        StoreDetailImageViewActivity viewer = Robolectric.buildActivity(StoreDetailImageViewActivity.class, photos).setup().get();
        viewer.findViewById(R.id.imageViewZoom).performClick();
        Intent zoom = shadowOf(viewer).getNextStartedActivity();
        assertEquals(server.url() + "/images/store/101_1.png", zoom.getStringExtra("url"));
        Robolectric.buildActivity(StoreDetailImagePinchInOutActivity.class, zoom).setup();

        detail.findViewById(R.id.relativelayout3button).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        WebViewMapActivity web = Robolectric.buildActivity(WebViewMapActivity.class, map).setup().get();
        assertEquals(server.url() + "/webview/map/store?storeId=101",
                shadowOf((WebView) web.findViewById(R.id.mywebview)).getLastLoadedUrl());
    }

    @Test
    public void foodCourtListsItsOwnStoresPagesAndFiltersByType() throws Exception {
        for (int i = 0; i < 23; i++) { // 25 stalls: more than a page of 20
            server.state().list("stores").put(new JSONObject(server.state().find("stores", "storeId", 108).toString())
                    .put("storeId", 300 + i).put("storeName", "매대 " + (300 + i)).put("category", "CAFE"));
        }
        loginAs("hong");
        MainActivity main = storesTab();
        waitRows(main.findViewById(R.id.itemrecyclerview), GANGNAM);
        row(main.findViewById(R.id.itemrecyclerview), "올리브 푸드코트").findViewById(R.id.item1layerrelativelayout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        FoodCourtActivity court = Robolectric.buildActivity(FoodCourtActivity.class, intent).setup().get();
        assertEquals("올리브 푸드코트", ((TextView) court.findViewById(R.id.textViewNavTitle)).getText().toString());
        RecyclerView list = court.findViewById(R.id.itemrecyclerview);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(Arrays.asList("푸드코트 국수집", "푸드코트 돈까스", "매대 300"), rows(list).subList(0, 3));
        ViewGroup banners = court.findViewById(R.id.bannerViewPager);
        waitUntil(() -> ((androidx.viewpager.widget.ViewPager) banners.getChildAt(0)).getAdapter().getCount() == 3);

        // a pull while offline sends nothing and keeps the list and its paging
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifi = network.getNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI);
        android.net.NetworkInfo mobile = network.getNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE);
        shadowOf(network).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, null);
        shadowOf(network).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, null);
        for (androidx.fragment.app.Fragment f : court.getSupportFragmentManager().getFragments()) {
            if (f instanceof FoodCourtStoreFragment) ((FoodCourtStoreFragment) f).onRefresh();
        }
        shadowOf(network).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(network).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, mobile);

        scrollToEnd(list); // one scroll: the second page once
        waitUntil(() -> true);
        assertEquals(25, list.getAdapter().getItemCount());
        assertEquals("매대 322", rows(list).get(24));

        choose(court, 2); // 일반식당
        waitRows(list, Arrays.asList("푸드코트 국수집", "푸드코트 돈까스"));
        assertEquals(PayActivity.class.getName(), opened(court, "푸드코트 돈까스"));
    }
}
