/*
 * Shows a two-page pager for finding an ID, with a "phone" page and an "email" page that are both
 * FindIdPrivateFragment instances. onCreateView inflates the layout and calls
 * setupRecommendViewPager, which builds the pages and the adapter; after that the pager's
 * setPagingDisabled is called, and pages change through the four click handlers. Each handler
 * marks one check image on and the other off, then selects the matching page, so the check images
 * and the visible page stay in step. Each page also gets the "activity" string from this
 * fragment's own arguments.
 */
package www.oliveticket.com.oliveticketnice.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.customui.RestrictedViewPager;

public class ByMyInfoFragment extends Fragment {
    /**
     * Page 0 of the pager, built with type "phone"; loginbyemail below is page 1, built with type
     * "email".
     */
    public FindIdPrivateFragment loginbyphone;
    public FindIdPrivateFragment loginbyemail;
    private RestrictedViewPager loginviewpager;
    private Adapter loginadapter;
    private static final String ARG_PARAM1 = "type";

    /**
     * Stores the index under "type". The page setup later reads the "activity" key from this same
     * bundle, so any "activity" value must also be in the arguments.
     */
    public static ByMyInfoFragment newInstance(String index) {
        ByMyInfoFragment fragment = new ByMyInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, index);
        fragment.setArguments(args);
        return fragment;
    }

    public ByMyInfoFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_companylogin_re, container, false);
        loginviewpager = view.findViewById(R.id.loginviewpager);
        TextView phonetextview = view.findViewById(R.id.phonetextview);
        TextView emailtextview = view.findViewById(R.id.emailtextview);
        final ImageView imageviewcheck1 = view.findViewById(R.id.imageviewcheck1);
        final ImageView imageviewcheck2 = view.findViewById(R.id.imageviewcheck2);
        // The adapter is attached here, before the click listeners exist, so every setCurrentItem
        // call below has pages to select.
        setupRecommendViewPager(loginviewpager);
        loginviewpager.setPagingDisabled();
        // An option's check image and its label have the same effect. Option 1 marks
        // imageviewcheck1 on and imageviewcheck2 off, then shows page 0 (phone). Option 2 does the
        // reverse and shows page 1 (email).
        imageviewcheck1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageviewcheck1.setBackgroundResource(R.drawable.coupon_cell_check_on);
                imageviewcheck2.setBackgroundResource(R.drawable.coupon_cell_check_off);
                loginviewpager.setCurrentItem(0);
            }
        });
        imageviewcheck2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageviewcheck2.setBackgroundResource(R.drawable.coupon_cell_check_on);
                imageviewcheck1.setBackgroundResource(R.drawable.coupon_cell_check_off);
                loginviewpager.setCurrentItem(1);
            }
        });
        // Tapping a label does exactly what tapping its check image above does.
        phonetextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageviewcheck1.setBackgroundResource(R.drawable.coupon_cell_check_on);
                imageviewcheck2.setBackgroundResource(R.drawable.coupon_cell_check_off);
                loginviewpager.setCurrentItem(0);
            }
        });
        emailtextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageviewcheck2.setBackgroundResource(R.drawable.coupon_cell_check_on);
                imageviewcheck1.setBackgroundResource(R.drawable.coupon_cell_check_off);
                loginviewpager.setCurrentItem(1);
            }
        });
        return view;
    }

    private void setupRecommendViewPager(RestrictedViewPager viewPager) {
        // Uses the child fragment manager, because the pages are nested inside this fragment.
        loginadapter = new Adapter(getChildFragmentManager());

        loginbyphone = new FindIdPrivateFragment();
        loginbyemail = new FindIdPrivateFragment();


        Bundle bundle = new Bundle();
        bundle.putString("type", "phone");
        // Reads this fragment's arguments without a null check, so arguments must be set before
        // the view is created. A missing "activity" key passes null on to the page.
        bundle.putString("activity",getArguments().getString("activity"));
        loginbyphone.setArguments(bundle);

        Bundle bundle2 = new Bundle();
        bundle2.putString("type", "email");
        bundle2.putString("activity",getArguments().getString("activity"));
        loginbyemail.setArguments(bundle2);


        // The order of addFragment calls fixes the page indices: phone is 0 and email is 1, which
        // matches the indices the click handlers select.
        loginadapter.addFragment(loginbyphone);
        loginadapter.addFragment(loginbyemail);
        loginadapter.notifyDataSetChanged();
        viewPager.setAdapter(loginadapter);
        viewPager.setCurrentItem(0);
        // With only two pages, a limit of 2 keeps both page views alive, so switching pages does
        // not rebuild either one.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Pager adapter over a list filled by addFragment. getItem and getCount read that list, so
     * pages must be added before the pager uses the adapter.
     */
    static class Adapter extends FragmentPagerAdapter {
        private List<Fragment> mFragmentList = new ArrayList<>();
        private List<String> mFragmentTitleList = new ArrayList<>();

        public Adapter(FragmentManager fm) {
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

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
