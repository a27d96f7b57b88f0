/*
 * Hosts the app's six tabs in a ViewPager kept in step with a TabLayout, and loads a banner ad
 * below them. The pager adapter stores the tab fragments it creates or restores in fields.
 * onActivityResult uses those fields to refresh the right fragment: request codes 100–199 reload
 * the home and budgets tabs, and 200–299 reload the regular expenses tab. Layout button handlers
 * delegate to the home fragment, and Back moves the task to the background instead of closing the
 * activity.
 */
package com.pelravia.budgetit;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.pelravia.budgetit.Components.DateBox;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class HomeControllerActivity extends AppCompatActivity {
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    SimpleBudgetsListActivity budgets;
    GraphsAndReportsActivity graphs;
    RegularExpenseActivity regular;
    HomeActivity home;
    /**
     * One Toaster is shared by the home and graphs fragments, so their dialogs all run through
     * this activity.
     */
    Toaster toaster;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_controller);
        toaster = new Toaster(this,this);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tabs);
        // The two listeners sync both ways: swiping moves the selected tab, and tapping a tab
        // moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        MobileAds.initialize(this,"ADMOB_APP_ID_PLACEHOLDER");
        Bundle extras = new Bundle();
        // "npa" set to "1" is the AdMob network extra that requests non-personalized ads.
        extras.putString("npa", "1");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER_1").addTestDevice("TEST_DEVICE_ID_PLACEHOLDER_2").addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        mAdView.loadAd(adRequest);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_home_controller, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            // Settings is pager position 5, matching the last case in getItem.
            mViewPager.setCurrentItem(5);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK refreshes anything. The null checks cover tabs the pager has not
        // instantiated yet, which the pager builds later with fresh data anyway.
        if (requestCode >= 100 && requestCode < 200) {
            switch (resultCode) {
                case RESULT_OK:
                    if(home != null){
                        home.getAllowances();
                    }
                    if(budgets != null){
                        budgets.refreshAll();
                    }
                    break;
                case RESULT_CANCELED:
                    break;
            }
        }
        if (requestCode >= 200 && requestCode < 300) {
            switch (resultCode) {
                case RESULT_OK:
                    // Request codes 200–299 belong to the regular expenses tab.
                    regular.refresh();
                    break;
                case RESULT_CANCELED:
                    break;
            }
        }
    }
    @Override
    public void onBackPressed() {
        // The task is only sent to the background, so this activity and its fragments' state
        // survive until the system reclaims them.
        moveTaskToBack(true);
    }
    /**
     * Layout onClick handlers forward to the home fragment, which must already be instantiated.
     */
    public void addIncome(View view) {
        home.addIncome();
    }
    public void addExpense(View view) {
        home.addExpense();
    }
    public void addAnAllowance(View view) {
        Intent addAl = new Intent(this,AddAllowanceActivity.class);
        // Request code 103 is in the 100–199 range, so a new allowance reloads the home and
        // budgets tabs.
        startActivityForResult(addAl,103);
    }
    public void addAProduct(View view) {
        Intent addPro = new Intent(this,AddProductActivity.class);
        // Started without a result, so returning from it refreshes nothing.
        startActivity(addPro);
    }
    public void ShowDate(View view) {
        ((DateBox)view).show(getFragmentManager());
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        /**
         * Each created fragment is kept in a field so onActivityResult can reach it. Fields stay
         * null for positions the pager has not instantiated yet.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch(position){
                case 0:
                    home = new HomeActivity();
                    home.setToaster(toaster);
                    fragment = home;
                    break;
                case 1:
                    budgets = new SimpleBudgetsListActivity();
                    fragment = budgets;
                    break;
                case 2:
                    regular= new RegularExpenseActivity();
                    fragment = regular;
                    break;
                case 3:
                    graphs = new GraphsAndReportsActivity();
                    graphs.setToaster(toaster);
                    fragment = graphs;
                    break;
                case 4:
                    fragment = new HelpActivity();
                    break;
                case 5:
                    fragment = new SettingsActivity();
                    break;
            }
            return fragment;
        }
        /**
         * A recreated activity gets its fragments back from the fragment manager without getItem,
         * so the fields and toasters are set here as well.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            switch(position){
                case 0:
                    home = (HomeActivity) item;
                    home.setToaster(toaster);
                    break;
                case 1:
                    budgets = (SimpleBudgetsListActivity) item;
                    break;
                case 2:
                    regular = (RegularExpenseActivity) item;
                    break;
                case 3:
                    graphs = (GraphsAndReportsActivity) item;
                    graphs.setToaster(toaster);
                    break;
            }
            return item;
        }
        @Override
        public int getCount() {
            // Six pages, matching positions 0 to 5 in getItem.
            return 6;
        }
    }
}
