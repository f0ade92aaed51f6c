/*
 * Builds the ticket screen in one of two modes, chosen when the view is created. In guest mode it
 * shows only a recycler list fed by MainPointAdapter with a pair of LOGOUT rows, and returns
 * before any pager is set up. Otherwise it hides that list and fills a ViewPager, tied to a
 * TabLayout, with a TicketDefaultFragment tab and, when pay-together is active, a
 * TicketTogegherFragment tab. The parent can later call smoothScrollToPosition and onRefresh, and
 * both act through the kept ticketDefaultFragment.
 */
package www.oliveticket.com.oliveticketnice.main;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.fragment.TicketDefaultFragment;
import www.oliveticket.com.oliveticketnice.fragment.TicketTogegherFragment;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.model.PointListRecord;

public class MainTicketFragment extends Fragment {

    /**
     * Created only in normal mode; it stays null in guest mode because onCreateView returns early.
     */
    private MainAdapter mainAdapter;
    public RecyclerView mainrecyclerview;
    private TabLayout mainTablayout;
    private ViewPager mainviewpager;

    /**
     * Lives on the fragment, not the view, so setupTicketViewPager reuses the same instance when
     * the view is rebuilt; null until the first normal-mode view is built.
     */
    public TicketDefaultFragment ticketDefaultFragment;

    Context mContext;
    private MainPointAdapter mainPointAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_cyberticket_wrapper, container, false);

        mContext = getContext();

        mainrecyclerview = v.findViewById(R.id.itemrecyclerview);

        //set up visible container
        if (AppManager.getInstance().isGuestMode()) {
            //logout id..
            mainrecyclerview.setVisibility(View.VISIBLE);
            setupLogoutAdapter();

            // Returning here skips the pager and tab setup, so mainviewpager, mainTablayout and
            // mainAdapter stay unset in guest mode.
            return v;
        } else {
            mainrecyclerview.setVisibility(View.GONE);

        }


        //set up normal mode container...
        mainviewpager = v.findViewById(R.id.mainviewpager);
        mainTablayout = v.findViewById(R.id.mainTablayout);
        // Uses the child fragment manager, so the tab fragments are owned by this fragment rather
        // than by the activity.
        mainAdapter = new MainAdapter(getChildFragmentManager());

        // ... adapter and stuffs...
        setupTicketViewPager(mainviewpager);
        // Runs after setupTicketViewPager has attached the adapter, so the tabs are built from
        // MainAdapter.getPageTitle.
        mainTablayout.setupWithViewPager(mainviewpager);

        return v;
    }


    /**
     * Gives MainPointAdapter one top record and one bottom record, each carrying only the LOGOUT
     * view type, so both sections render the logged-out layout.
     */
    public void setupLogoutAdapter() {
        ArrayList<PointListRecord> tempTop = new ArrayList<>();
        PointListRecord tempPoint = new PointListRecord();
        tempPoint.setViewType(MainPointAdapter.LOGOUT);
        tempTop.add(tempPoint);

        ArrayList<PointListRecord> tempBottom = new ArrayList<>();
        PointListRecord tempPoint2 = new PointListRecord();
        tempPoint2.setViewType(MainPointAdapter.LOGOUT);
        tempBottom.add(tempPoint2);


        mainPointAdapter = new MainPointAdapter(mContext, tempTop, tempBottom);

        mainrecyclerview.setAdapter(mainPointAdapter);
        mainrecyclerview.setHasFixedSize(true);
        mainrecyclerview.setLayoutManager(new LinearLayoutManager(mContext));

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Must run after mainAdapter exists. Tab order is fixed: the default tab at index 0, then the
     * pay-together tab only when AppManager reports it active, so the pager has one or two pages.
     */
    private void setupTicketViewPager(ViewPager upViewPager) {

        if (ticketDefaultFragment == null) {
            this.ticketDefaultFragment = new TicketDefaultFragment();
        }
        Bundle args = new Bundle();
        ticketDefaultFragment.setArguments(args);

        mainAdapter.addFragment(ticketDefaultFragment, "일반");
        if (AppManager.getInstance().isActivePayTogether()) {
            mainAdapter.addFragment(new TicketTogegherFragment(), "함께결제");
        }

        // set up the ViewPager with the sections adapter.
        upViewPager.setAdapter(mainAdapter);
        upViewPager.setCurrentItem(0);
        // Keeps one page on each side of the current one alive, so with two tabs both stay
        // created.
        upViewPager.setOffscreenPageLimit(1);

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private TabLayout.OnTabSelectedListener onTabSelectedListener(final ViewPager finalPager) {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
    }


    /**
     * Holds fragments and their titles in two parallel lists; adding and removing in pairs keeps
     * position n in getItem matched with position n in getPageTitle.
     */
    static class MainAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> mFragmentList = new ArrayList<>();
        private List<String> mFragmentTitleList = new ArrayList<>();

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


        /**
         * Each list drops its first element equal to the argument, so callers must pass a fragment
         * together with its own title to keep the lists aligned.
         */
        public void removeFragment(Fragment fragment, String title) {
            mFragmentList.remove(fragment);
            mFragmentTitleList.remove(title);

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
            return super.getItemPosition(object);
        }
    }

    /**
     * Scrolls the default tab's list back to its first row. In guest mode ticketDefaultFragment is
     * null, and the resulting exception is caught and logged at verbose level.
     */
    public void smoothScrollToPosition() {
        try {
            this.ticketDefaultFragment.mainrecyclerview.smoothScrollToPosition(0);
        } catch (Exception e) {
            Log.v(this.getClass().toString(), e.getLocalizedMessage());
        }
    }


    /**
     * Forwards a refresh to the default tab only; the pay-together tab is not refreshed from here.
     */
    public void onRefresh() {
        if (this.ticketDefaultFragment != null) {
            this.ticketDefaultFragment.onRefresh();
        }
    }

}
