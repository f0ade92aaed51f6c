/*
 * Hosts the event screen: a ViewPager with swiping turned off that holds a single page, a
 * MyWebviewFragment. That page is given a URL made from APPCons.getURL() plus the event list path,
 * and a type of "all". onCreateView inflates the layout, disables paging and only then builds the
 * adapter, so mainAdapter and eventAll exist only after the view has been created. The host
 * reaches the page through onRefresh and notifyStoreViewPagerDataSetChanged.
 */
package www.oliveticket.com.oliveticketnice.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.customui.RestrictedViewPager;
import www.oliveticket.com.oliveticketnice.fragment.MyWebviewFragment;
import www.oliveticket.com.oliveticketnice.manager.APPCons;

public class MainEventFragment extends Fragment {

    private MainAdapter mainAdapter;
    private RestrictedViewPager eventviewpager;


    /**
     * Public so the host can reach the web page directly; it stays null until setupStoreViewPager
     * runs, which is why onRefresh checks it first.
     */
    public MyWebviewFragment eventAll;

    Context mContext;




    public MainEventFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must be called only after onCreateView, since mainAdapter is assigned in
     * setupStoreViewPager.
     */
    public void notifyStoreViewPagerDataSetChanged() {
        mainAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_event, container, false);
        mContext = getContext();

        eventviewpager = v.findViewById(R.id.eventviewpager);
        eventviewpager.setPagingDisabled();

        setupStoreViewPager(eventviewpager);
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void setupStoreViewPager(ViewPager viewpager) {
        // The child fragment manager makes the pager's pages owned by this fragment, so they
        // follow its lifecycle.
        mainAdapter = new MainAdapter(getChildFragmentManager());

        eventAll = new MyWebviewFragment();
        Bundle bundleAll = new Bundle();
        bundleAll.putString("UrlCe", APPCons.getURL() + "/webview/event/list");
        bundleAll.putString("type", "all");

        eventAll.setArguments(bundleAll);

        // Fragment and title are added together so that index 0 of both adapter lists refers to
        // the same page.
        mainAdapter.addFragment(eventAll, getString(R.string.all));

        viewpager.setAdapter(mainAdapter);
    }

    public void onRefresh() {
        if(eventAll != null) {
            eventAll.onRefresh();
        }
    }



    /**
     * Pager adapter backed by two parallel lists; addFragment is their only writer and appends to
     * both, which keeps fragment i paired with title i.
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

        @Override
        public int getItemPosition(Object object) {
            // The inherited result treats every page as unchanged, so notifyDataSetChanged updates
            // the count without recreating pages that already exist.
            return super.getItemPosition(object);
        }
    }
}
