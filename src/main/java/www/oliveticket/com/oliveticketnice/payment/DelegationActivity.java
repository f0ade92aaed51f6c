/*
 * Hosts two tabbed pages in a ViewPager and opens AddEmployeeActivity with the isDelegation flag
 * set. onCreate wires the back button, then setupStoreViewPager creates or recovers both
 * fragments, registers them with MainAdapter and restyles the two tabs on selection. A RESULT_OK
 * return for REQUEST_CODE_ADD_DELEGATION makes the first page reload, which is why the activity
 * keeps fields for both fragments.
 */
package www.oliveticket.com.oliveticketnice.payment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.fragment.DelegationFragment;
import www.oliveticket.com.oliveticketnice.fragment.DelegationReceivedFragment;

public class DelegationActivity extends AppCompatActivity {

    private Context mContext = null;
    private MainAdapter mainAdapter;
    private TabLayout mainTablayout;
    /**
     * Public fields. After the activity is re-created they point at the instances the fragment
     * manager already holds, not at fresh ones.
     */
    public DelegationFragment delegationFragment;
    public DelegationReceivedFragment delegationReceivedFragment;

    /**
     * Links the result in onActivityResult to the launch in showDelegationAddEmployee; any other
     * request code is ignored.
     */
    private static final int REQUEST_CODE_ADD_DELEGATION = 1234;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_delegation);

        mContext = this;

        RelativeLayout relativeLayoutBack = findViewById(R.id.backrelativelaytou);
        relativeLayoutBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        /* Tab Layout */
        ViewPager mainViewPager = findViewById(R.id.mainviewpager);
        // The tab layout and the adapter must exist before setupStoreViewPager runs, because it
        // adds fragments to mainAdapter and shows and listens on mainTablayout.
        mainTablayout = findViewById(R.id.mainTablayout);
        mainAdapter = new MainAdapter(getSupportFragmentManager());

        setupStoreViewPager(mainViewPager);

        mainTablayout.setupWithViewPager(mainViewPager);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_ADD_DELEGATION && resultCode == RESULT_OK) {

            // 위임내역 재조회
            if (delegationFragment != null) {
                delegationFragment.reloadData();
            }
        }
    }

    /**
     * 직원추가
     */
    public void showDelegationAddEmployee() {
        Intent intent = new Intent(mContext, AddEmployeeActivity.class);
        // Started for a result so that a successful return can refresh the first page's list.
        intent.putExtra("isDelegation", true);
        startActivityForResult(intent, REQUEST_CODE_ADD_DELEGATION);
    }



    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both, so index i of
     * each list always describes the same page.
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
            // Uses the default, which reports every page as unchanged, so notifyDataSetChanged
            // keeps existing page fragments instead of recreating them.
            return super.getItemPosition(object);
        }
    }

    private void setupStoreViewPager(ViewPager viewPager) {
        delegationFragment = new DelegationFragment();
        delegationReceivedFragment = new DelegationReceivedFragment();

        Bundle statusArgs = new Bundle();
        statusArgs.putString("type", "delegateStatus");
        delegationFragment.setArguments(statusArgs);

        Bundle receivedArgs = new Bundle();
        receivedArgs.putString("type", "delegateReceive");
        delegationReceivedFragment.setArguments(receivedArgs);
        // After a configuration change the fragment manager already holds pages restored from
        // saved state. Swapping in those instances keeps delegationFragment pointing at the
        // fragment on screen, so reloadData reaches it. Restored fragments keep their own saved
        // arguments, so the bundles above only apply to new instances.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof DelegationFragment) {
                delegationFragment = (DelegationFragment) restored;
            } else if (restored instanceof DelegationReceivedFragment) {
                delegationReceivedFragment = (DelegationReceivedFragment) restored;
            }
        }


        // Order fixes tab positions: index 0 is the delegation page and index 1 the received page,
        // matching the position test in the tab listener below.
        mainAdapter.addFragment(delegationFragment, getString(R.string.delegation));
        mainAdapter.addFragment(delegationReceivedFragment, getString(R.string.receiveddelegation));

        mainAdapter.notifyDataSetChanged();
        viewPager.setAdapter(mainAdapter);

        viewPager.setCurrentItem(0);
        mainTablayout.setVisibility(View.VISIBLE);

        // With two pages, a limit of 2 keeps both fragments alive while the other tab is shown.
        viewPager.setOffscreenPageLimit(2);

        mainTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The layout's first child is the tab strip, and its two children are the left and
                // right tab views. The selected side gets the on drawable and the other side gets
                // the off one. Both branches set grey text for unselected tabs and white for the
                // selected tab.
                if (tab.getPosition() == 0){
                    ((ViewGroup)mainTablayout.getChildAt(0)).getChildAt(0).setBackgroundResource(R.drawable.menucal_menutap_left_on);
                    ((ViewGroup)mainTablayout.getChildAt(0)).getChildAt(1).setBackgroundResource(R.drawable.menucal_menutap_right_off);
                    mainTablayout.setTabTextColors(Color.parseColor("#999999"), Color.parseColor("#ffffff"));
                }else{
                    ((ViewGroup)mainTablayout.getChildAt(0)).getChildAt(0).setBackgroundResource(R.drawable.menucal_menutap_left_off);
                    ((ViewGroup)mainTablayout.getChildAt(0)).getChildAt(1).setBackgroundResource(R.drawable.menucal_menutap_right_on);


                    mainTablayout.setTabTextColors(Color.parseColor("#999999"), Color.parseColor("#ffffff"));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onResume(){
        super.onResume();
    }

}
