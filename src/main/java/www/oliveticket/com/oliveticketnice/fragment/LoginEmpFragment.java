/*
 * Shows a three-way login type selector (phone, email, ID/password) above a pager whose only page
 * is a LoginEmpTapFragment. onCreate looks for a LoginEmpTapFragment the child fragment manager
 * has already restored, and setupRecommendViewPager reuses it so the same instance stays on
 * screen. Each selector row turns its own check icon on and the other two off, then passes the
 * matching type string to the tab fragment through changeLoginType. Because changeLoginType calls
 * straight into the tab fragment, that fragment must be set before any row can be clicked.
 */
package www.oliveticket.com.oliveticketnice.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.customui.RestrictedViewPager;

public class LoginEmpFragment  extends Fragment {
    /**
     * Built fresh on every onCreateView and holds only the single login tab page.
     */
    private Adapter loginadapter;
    private RestrictedViewPager loginviewpager;

    /**
     * Set either by onCreate when a restored child is found or by setupRecommendViewPager. It is
     * used by changeLoginType, so it must be non-null before any selector click.
     */
    private LoginEmpTapFragment loginEmpTapFragment;

    public LoginEmpFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the child fragment manager already holds the fragments it saved.
        // Picking the restored tab here keeps the pager and the selector bound to the instance
        // that is actually shown. If several match, the last one in the list wins.
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof LoginEmpTapFragment) {
                loginEmpTapFragment = (LoginEmpTapFragment) child;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_emp_login, container, false);

        // These are final so the anonymous click listeners below can capture them. Each listener
        // sets exactly one icon on and two off, so the choice stays exclusive.
        final ImageView imageViewPhone = view.findViewById(R.id.imageViewPhone);
        final ImageView imageViewEmail = view.findViewById(R.id.imageViewEmail);
        final ImageView imageViewIdPw = view.findViewById(R.id.imageViewIdPw);


        ConstraintLayout constraintLayoutPhone = view.findViewById(R.id.constraintLayoutPhone);
        constraintLayoutPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageViewPhone.setImageResource(R.drawable.coupon_cell_check_on);
                imageViewEmail.setImageResource(R.drawable.coupon_cell_check_off);
                imageViewIdPw.setImageResource(R.drawable.coupon_cell_check_off);
                // Safe to call only because setupRecommendViewPager, run inside onCreateView, has
                // set loginEmpTapFragment before these listeners can fire.
                changeLoginType("phone");
            }
        });
        ConstraintLayout constraintLayoutEmail = view.findViewById(R.id.constraintLayoutEmail);
        constraintLayoutEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageViewPhone.setImageResource(R.drawable.coupon_cell_check_off);
                imageViewEmail.setImageResource(R.drawable.coupon_cell_check_on);
                imageViewIdPw.setImageResource(R.drawable.coupon_cell_check_off);
                changeLoginType("email");
            }
        });
        ConstraintLayout constraintLayoutIdPw = view.findViewById(R.id.constraintLayoutIdPw);
        constraintLayoutIdPw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageViewPhone.setImageResource(R.drawable.coupon_cell_check_off);
                imageViewEmail.setImageResource(R.drawable.coupon_cell_check_off);
                imageViewIdPw.setImageResource(R.drawable.coupon_cell_check_on);
                changeLoginType("idpw");
            }
        });


        // Setup Tap
        loginviewpager = view.findViewById(R.id.loginviewpager);
        // Runs before the view is returned, so the tab fragment exists before the user can touch a
        // selector row.
        setupRecommendViewPager(loginviewpager);
        loginviewpager.setPagingDisabled();
        return view;
    }

    /**
     * Delegates the whole UI switch to the tab fragment. It ignores a type equal to its current
     * one.
     */
    private  void changeLoginType(String strLoginType){
        loginEmpTapFragment.changeLoginType(strLoginType);
    }

    private void setupRecommendViewPager(RestrictedViewPager viewPager) {
        loginadapter = new Adapter(getChildFragmentManager());

        // Only creates a new tab fragment when onCreate found no restored one.
        if(loginEmpTapFragment==null){
            loginEmpTapFragment = new LoginEmpTapFragment();
        }

        // The tab fragment reads this key in its own onCreate to choose its starting login type.
        // Here it is always phone.
        Bundle bundle = new Bundle();
        bundle.putString(LoginEmpTapFragment.ARG_PARAM1, LoginEmpTapFragment.LOGINTYPE_PHONE);
        loginEmpTapFragment.setArguments(bundle);

        // The page is added at index 0, which is why setCurrentItem(0) below selects it.
        loginadapter.addFragment(loginEmpTapFragment);

        viewPager.setAdapter(loginadapter);
        viewPager.setCurrentItem(0);
        // With a single page, a limit of 1 keeps that page retained whatever its position.
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Pager adapter whose position is simply the index into mFragmentList, in insertion order.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public Adapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the manager has no fragment yet for that
            // position. A restored page is reused instead of being taken from this list.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Appends the fragment, so its position equals the count before the call.
         */
        public void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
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
}
