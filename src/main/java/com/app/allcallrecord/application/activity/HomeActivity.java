/*
 * Builds a three-page ViewPager of call lists and a navigation drawer, whose choices either lay a
 * fragment over the pager or log the user out. A purchase runs in steps: doInAppPurchase remembers
 * the record id and opens the billing flow, onActivityResult passes the result to IabHelper, whose
 * listener uploads the purchase through WebServices, and onApiSuccess then flags the record in the
 * local store and reloads the tabs. Logout answers arrive at the same onApiSuccess and are told
 * apart by their model type.
 */
package com.app.allcallrecord.application.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.allcallrecord.R;
import com.app.allcallrecord.application.drawer.FeedBackFragment;
import com.app.allcallrecord.application.drawer.SettingsFragment;
import com.app.allcallrecord.application.tabbar.AllCallsFragment;
import com.app.allcallrecord.application.tabbar.DialledCallFragment;
import com.app.allcallrecord.application.tabbar.ReceivedCallFragment;
import com.app.allcallrecord.inapppurchase.IabHelper;
import com.app.allcallrecord.inapppurchase.IabResult;
import com.app.allcallrecord.inapppurchase.Purchase;
import com.app.allcallrecord.interfaces.PageListener;
import com.app.allcallrecord.model.LogoutModel;
import com.app.allcallrecord.model.UploadCallPurchaseModel;
import com.app.allcallrecord.network.ApiListener;
import com.app.allcallrecord.network.WebServices;
import com.app.allcallrecord.utils.AppController;
import com.app.allcallrecord.utils.CommonUtils;
import com.app.allcallrecord.utils.Constant;
import com.app.allcallrecord.utils.HelperCallRecordings;
import com.app.allcallrecord.utils.RefreshAllFragmentListener;
import com.app.allcallrecord.utils.Utils;

/**
 * Home: the All, Dialled and Received tabs of recorded calls, a drawer with Home, Settings,
 * Feedback and Logout, and the purchase of a recording.
 */
public class HomeActivity extends AppCompatActivity implements RefreshAllFragmentListener, ApiListener {

    /**
     * Product id given to launchPurchaseFlow. The upload sends purchase.getSku() instead of this
     * constant.
     */
    static final String SKU_RECORDING = "test";
    /**
     * Sent as the price of every uploaded purchase; the purchase's own price is never read.
     */
    static final String RECORDING_PRICE = "0.99";
    /**
     * Request code passed to launchPurchaseFlow, so that handleActivityResult can recognise the
     * billing result in onActivityResult.
     */
    static final int RC_REQUEST = 10001;

    private DrawerLayout drawerLayout;
    private ViewPager viewPager;
    private View flDrawerContent;
    private CallTabsAdapter callTabsAdapter;
    private IabHelper mHelper;
    /**
     * Written by doInAppPurchase and read both when billing finishes and when the server confirms,
     * so it always holds the id of the most recently started purchase.
     */
    private int recordIdForPurchase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        flDrawerContent = findViewById(R.id.flDrawerContent);
        callTabsAdapter = new CallTabsAdapter(getSupportFragmentManager());
        viewPager.setAdapter(callTabsAdapter);
        viewPager.addOnPageChangeListener(new PageListener());

        findViewById(R.id.tvMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        ListView lvDrawer = (ListView) findViewById(R.id.lvDrawer);
        // Positions in R.array.drawer_items must line up with the cases in onDrawerItemSelected.
        lvDrawer.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.drawer_items)));
        lvDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is closed first, so the chosen content is not hidden behind it.
                drawerLayout.closeDrawers();
                onDrawerItemSelected(position);
            }
        });

        // Setup finishes asynchronously and only records its outcome in preferences. Nothing here
        // waits for it.
        initializeInAppPurchase();
    }

    /**
     * 0 Home, 1 Settings, 2 Feedback, 3 Logout, in the order of R.array.drawer_items.
     */
    void onDrawerItemSelected(int position) {
        switch (position) {
            case 0:
                showDrawerFragment(null);
                break;
            case 1:
                showDrawerFragment(new SettingsFragment());
                break;
            case 2:
                showDrawerFragment(new FeedBackFragment());
                break;
            case 3:
                // The answer comes back through onApiSuccess as a LogoutModel.
                new WebServices(this, this, true, getString(R.string.progress_loading))
                        .callLogoutApi(AppController.getAppPref().getLoginToken());
                break;
        }
    }

    /**
     * Shows the fragment in place of the tabs, or the tabs again when it is null.
     */
    private void showDrawerFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        Fragment shown = manager.findFragmentById(R.id.flDrawerContent);
        if (fragment != null) {
            // commitNow attaches the fragment at once, so the visibility switch below and the next
            // findFragmentById already see it.
            manager.beginTransaction().replace(R.id.flDrawerContent, fragment).commitNow();
        } else if (shown != null) {
            // Choosing Home with nothing shown skips the transaction and only restores visibility.
            manager.beginTransaction().remove(shown).commitNow();
        }
        // The drawer frame and the pager are always shown opposite each other.
        flDrawerContent.setVisibility(fragment != null ? View.VISIBLE : View.GONE);
        viewPager.setVisibility(fragment != null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onUpdateData(int position) {
        // Stored in the static Constant field and then read back for setCurrentItem, so the wanted
        // tab is shown once every page has been recreated.
        Constant.selectedTabPositionToRefresh = position;
        callTabsAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(Constant.selectedTabPositionToRefresh);
    }

    /////////////////////////// In App Purchase ///////////////////

    private void initializeInAppPurchase() {
        mHelper = new IabHelper(this, "BASE64_ENCODED_PUBLIC_KEY_PLACEHOLDER");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // A failed setup writes false, which overwrites a true saved by an earlier launch.
                AppController.getAppPref().setInAppPurchaseInitialization(result.isSuccess());
            }
        });
    }

    /**
     * Starts the purchase of the recording with this server id.
     */
    public void doInAppPurchase(int recordId) {
        // Saved before the flow starts because the finish listener receives only the result and
        // the Purchase.
        recordIdForPurchase = recordId;
        try {
            // The record id also goes along as the purchase's payload string.
            mHelper.launchPurchaseFlow(this, SKU_RECORDING, RC_REQUEST, mPurchaseFinishedListener, String.valueOf(recordId));
        } catch (IabHelper.IabAsyncInProgressException e) {
            // If IabHelper is already busy with another operation, no flow starts and the user
            // sees the exception's message.
            Utils.showToast(e.getMessage(), this);
        }
    }

    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                Utils.showToast(getString(R.string.purchase_failed) + ": " + result.getMessage(), HomeActivity.this);
                return;
            }
            // The purchase time is sent as the decimal string of its long value, together with the
            // token saved at login.
            new WebServices(HomeActivity.this, HomeActivity.this, true, getString(R.string.progress_loading))
                    .callUploadCallPurchase(RECORDING_PRICE, purchase.getOrderId(), String.valueOf(purchase.getPurchaseTime()),
                            purchase.getSku(), recordIdForPurchase, AppController.getAppPref().getLoginToken());
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // IabHelper consumes results for its own request code. All others, and every result after
        // onDestroy has nulled mHelper, go to super.
        if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            // Nulled so that a late onActivityResult falls through to super.
            mHelper = null;
        }
    }

    @Override
    public void onApiSuccess(Object mObject) {
        if (mObject instanceof LogoutModel) {
            LogoutModel logoutModel = (LogoutModel) mObject;
            // The server's message is shown whether or not status is true.
            Utils.showToast(logoutModel.getMessage(), this);
            if (logoutModel.isStatus()) {
                // The login flag and token are cleared before LoginActivity opens in a fresh task.
                // Back therefore cannot return to Home.
                AppController.getAppPref().setIsLogin(false);
                AppController.getAppPref().setLoginToken("");
                CommonUtils.getInstance().startActivityWithoutStack(this, LoginActivity.class);
            }
        } else if (mObject instanceof UploadCallPurchaseModel) {
            UploadCallPurchaseModel purchaseModel = (UploadCallPurchaseModel) mObject;
            Utils.showToast(purchaseModel.getMessage(), this);
            if (purchaseModel.isStatus()) {
                HelperCallRecordings hcr = new HelperCallRecordings(this);
                // 1 marks the record as purchased, and the database is closed straight after this
                // single update.
                hcr.updateInAppPurchaseFlag(recordIdForPurchase, 1);
                hcr.closeDatabase();
                // Reloads every tab but keeps the user on the tab already showing.
                onUpdateData(viewPager.getCurrentItem());
            }
        }
    }

    @Override
    public void onApiFailure(Throwable mThrowable) {

    }

    /**
     * The three tabs. Every page is made anew on notifyDataSetChanged, so each list reloads.
     */
    private class CallTabsAdapter extends FragmentStatePagerAdapter {

        CallTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                // Position 0, and any other position not listed, gives AllCallsFragment.
                case 1:
                    return DialledCallFragment.newInstance();
                case 2:
                    return ReceivedCallFragment.newInstance();
                default:
                    return AllCallsFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            // Must not exceed the length of R.array.tab_titles, which getPageTitle indexes.
            return 3;
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getStringArray(R.array.tab_titles)[position];
        }
    }
}
