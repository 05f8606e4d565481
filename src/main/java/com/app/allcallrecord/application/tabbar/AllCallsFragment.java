/*
 * Shows every stored call recording as a list and handles deleting one, either locally or through
 * a server request, and also holds a Google Play in-app billing flow. onCreateView reads all rows
 * through HelperCallRecordings.display(), setAdapterFromCursor turns the cursor into
 * CallDetailModel objects for a new CallDetailAdapter, and that adapter calls back into
 * deleteandset and doInAppPurchase. Local deletes clear the row, remove the file and rebuild the
 * list at once; server deletes keep the id in recordingIdForDelete and finish in onApiSuccess. All
 * billing callbacks share mHelper, which onDestroy disposes and nulls so that late callbacks stop
 * early.
 */
package com.app.allcallrecord.application.tabbar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.allcallrecord.R;
import com.app.allcallrecord.application.activity.HomeActivity;
import com.app.allcallrecord.application.adapter.CallDetailAdapter;
import com.app.allcallrecord.inapppurchase.IabBroadcastReceiver;
import com.app.allcallrecord.inapppurchase.IabHelper;
import com.app.allcallrecord.inapppurchase.IabResult;
import com.app.allcallrecord.inapppurchase.Inventory;
import com.app.allcallrecord.inapppurchase.Purchase;
import com.app.allcallrecord.model.CallDetailModel;
import com.app.allcallrecord.model.DeleteRecordingModel;
import com.app.allcallrecord.network.ApiListener;
import com.app.allcallrecord.network.WebServices;
import com.app.allcallrecord.utils.AppController;
import com.app.allcallrecord.utils.HelperCallRecordings;
import com.app.allcallrecord.utils.RefreshAllFragmentListener;
import com.app.allcallrecord.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * {@link AllCallsFragment}
 * this class for implement the UI of All calls and perform the operation
 * such as deleting recordings.
 */

public class AllCallsFragment extends Fragment implements CallDetailAdapter.AdapterInterface, ApiListener, IabBroadcastReceiver.IabBroadcastListener,  CallDetailAdapter.MyInterface{
    /**
     * Static, so one cursor slot is shared by every instance of this class; each use assigns it,
     * reads it fully in setAdapterFromCursor and closes it straight after.
     */
    static Cursor c;
    Context mContext;
    Activity mActivity;

    Typeface montSerratRegular, montSerratMedium, montSerratBold, montSerratExtBold, montSerratBlack, montSerratThin;

    ArrayList<CallDetailModel> mArrCallDetail;
    CallDetailAdapter mCallDetailAdapter;
    private RecyclerView mRvCallList;
    HelperCallRecordings hcr;
    private TextView tvNoCallRecorded;
    /**
     * Carries the id from deleteandset to onApiSuccess, because the server reply is not read for
     * an id; a second server delete started before the first reply arrives overwrites it.
     */
    int recordingIdForDelete;

    public AllCallsFragment() {
    }

    public static AllCallsFragment newInstance() {
        return new AllCallsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstaceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_call_tab, parent, false);
        mRvCallList = (RecyclerView) root.findViewById(R.id.rvCallList);
        mRvCallList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvCallList.setNestedScrollingEnabled(true);
        tvNoCallRecorded = (TextView) root.findViewById(R.id.tvNoCallRecorded);
        // mActivity and mContext must be set before setTypeFace, which reads assets through
        // mActivity, and before any delete or billing callback that uses them.
        mActivity = getActivity();
        mContext = getContext();
        tvNoCallRecorded.setVisibility(View.GONE);
        hcr = new HelperCallRecordings(getActivity());
        // setAdapterFromCursor walks the rows and then calls getCount, so the cursor is closed
        // only after that call, and the database only after the cursor.
        c = hcr.display();
        setAdapterFromCursor(c);
        c.close();
        hcr.closeDatabase();
        setTypeFace();
        return root;
    }

    /////////////////////////// In App Purchase ///////////////////
    private void initializeInAppPurchase() {

        // Google Play billing public key of the app
        String base64EncodedPublicKey = "BASE64_ENCODED_PUBLIC_KEY_PLACEHOLDER";

        Log.d(TAG, "Creating IAB helper.");
        // mHelper is shared by all billing callbacks; each one checks it for null because
        // onDestroy clears it while async work may still be pending.
        mHelper = new IabHelper(mActivity, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        // startSetup returns at once; the receiver registration and the inventory query happen
        // only inside this callback, and only after setup has succeeded.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // Dynamically register for broadcast messages about updated purchases.
                mBroadcastReceiver = new IabBroadcastReceiver(iabBroadcastListener);
                // The receiver is kept in mBroadcastReceiver so that onDestroy can unregister it
                // from the same mContext it was registered on.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                mContext.registerReceiver(mBroadcastReceiver, broadcastFilter);

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(TAG, "Setup successful. Querying inventory.");
                try {
                    // IabHelper runs one async operation at a time; if another is in progress this
                    // throws, and the query is skipped with an error dialog rather than retried.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    complain("Error querying inventory. Another async operation in progress.");
                }
            }
        });
    }

    /**
     * Called by CallDetailAdapter. An empty recordingFileHttp is handled as a local-only recording
     * and removed at once; any other value goes to the server first, and the local row is removed
     * only after a successful reply in onApiSuccess. A null recordingFileHttp throws
     * NullPointerException at equals.
     */
    @Override
    public void deleteandset(int position, int recording_Id, String recordingFileHttp, String filePath) {
        if (recordingFileHttp.equals("")) {
            File file = new File(filePath);
            // This local helper uses the application context and shadows the hcr field, so the
            // field keeps whatever it last held.
            HelperCallRecordings hcr = new HelperCallRecordings(AppController.getInstance());
            // clearFile receives the absolute path and runs before display(), so the reloaded
            // cursor reflects its change to the table.
            hcr.clearFile(file.getAbsolutePath());
            c = hcr.display();
            file.delete();
            setAdapterFromCursor(c);
            c.close();
            // The host activity must implement RefreshAllFragmentListener and is then passed 0
            // through onUpdateData; any other host throws ClassCastException.
            hcr.closeDatabase();
            ((RefreshAllFragmentListener) getActivity()).onUpdateData(0);
        } else {
            recordingIdForDelete=recording_Id;
            // WebServices reports back to this fragment as its ApiListener and sends the stored
            // login token with the recording id.
            new WebServices(mActivity, this, true, getString(R.string.progress_loading)).callDeleteRecording(recording_Id, AppController.getAppPref().getLoginToken());
        }

    }

    /***
     * set the data into adapter from cursor
     * by fetching the values from database
     * @param c
     */
    private void setAdapterFromCursor(Cursor c) {
        mArrCallDetail = new ArrayList<>();

        c.moveToFirst();
        while (!c.isAfterLast()) {

            CallDetailModel callDetailModel = new CallDetailModel();
            // getColumnIndex returns -1 for a name the query did not return, so every column name
            // read here must exist in the cursor passed in.
            callDetailModel.setRecord_id(c.getInt(c.getColumnIndex("Record_Id")));
            callDetailModel.setNumber(c.getString(c.getColumnIndex("Number")));
            callDetailModel.setCallDuration(c.getString(c.getColumnIndex("Call_Duration")));
            callDetailModel.setTime(c.getString(c.getColumnIndex("Time")));
            callDetailModel.setFilePath(c.getString(c.getColumnIndex("FilePath")));
            callDetailModel.setCallType(c.getString(c.getColumnIndex("CallType")));
            callDetailModel.setUserName(c.getString(c.getColumnIndex("User_Name")));
            callDetailModel.setProfile_pic(c.getString(c.getColumnIndex("profile_pic")));
            callDetailModel.setUser_img_uri(c.getString(c.getColumnIndex("User_Img_Uri")));
            callDetailModel.setRecordingFileHttp(c.getString(c.getColumnIndex("recording_file_http")));
            callDetailModel.setInAppPurchase(c.getInt(c.getColumnIndex("in_app_purchase")));

            mArrCallDetail.add(callDetailModel);
            c.moveToNext();
        }
        mCallDetailAdapter = new CallDetailAdapter(getActivity(), getActivity(), mArrCallDetail, AllCallsFragment.this, this);
        mRvCallList.setAdapter(mCallDetailAdapter);

        Log.e("all call count is ", "" + c.getCount());
        if (c.getCount() == 0) {
            tvNoCallRecorded.setVisibility(View.VISIBLE);
        } else {
            tvNoCallRecorded.setVisibility(View.GONE);
        }
        mCallDetailAdapter.notifyDataSetChanged();
    }

    /**
     * All six faces are loaded from assets each time the view is created, but only
     * montSerratRegular is applied, to the empty-list label.
     */
    private void setTypeFace() {
        //Montserrat-Regular.
        montSerratRegular = Typeface.createFromAsset(mActivity.getAssets(), "MONTSERRAT-REGULAR.TTF");
        //Montserrat-Medium.
        montSerratMedium = Typeface.createFromAsset(mActivity.getAssets(), "MONTSERRAT-MEDIUM_0.OTF");
        //Montserrat-Bold.
        montSerratBold = Typeface.createFromAsset(mActivity.getAssets(), "MONTSERRAT-BOLD_0.OTF");
        //Montserrat-ExtraBold.
        montSerratExtBold = Typeface.createFromAsset(mActivity.getAssets(), "MONTSERRAT-EXTRABOLD_0.OTF");
        //Montserrat-Black.
        montSerratBlack = Typeface.createFromAsset(mActivity.getAssets(), "MONTSERRAT-BLACK_0.OTF");
        //Montserrat-Thin.
        montSerratThin = Typeface.createFromAsset(mActivity.getAssets(), "MONTSERRAT-THIN_0.OTF");

        tvNoCallRecorded.setTypeface(montSerratRegular);
    }

    @Override
    public void onApiSuccess(Object mObject) {
        if(mObject instanceof DeleteRecordingModel){
            DeleteRecordingModel deleteRecordingModel=(DeleteRecordingModel)mObject;
            boolean status=deleteRecordingModel.isStatus();
            String message=deleteRecordingModel.getMessage();
            if(status){
                Utils.showToast(message, mContext);
                hcr=new HelperCallRecordings(getActivity());
                hcr.deleteRowOfRecordingId(recordingIdForDelete);
                hcr.closeDatabase();
                ((RefreshAllFragmentListener) getActivity()).onUpdateData(0);
            }
        }
    }

    /**
     * Failures are ignored, so the stored row, the file and the list stay as they were.
     */
    @Override
    public void onApiFailure(Throwable mThrowable) {

    }



    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Runs after setup and after each purchase-update broadcast. A purchase of SKU_TEST_IN_APP
        // that passes verifyDeveloperPayload is consumed so that Play allows it to be bought
        // again; otherwise the query ends with a log line.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // If the test item is owned and its payload checks out, consume it
            Purchase gasPurchase = inventory.getPurchase(SKU_TEST_IN_APP);
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                Log.d(TAG, "We have gas. Consuming it.");
                try {
                    mHelper.consumeAsync(inventory.getPurchase(SKU_TEST_IN_APP), mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    complain("Error consuming gas. Another async operation in progress.");
                }
            } else {
                Log.d(TAG, "Initial inventory query finished; enabling main UI.");
            }
        }
    };

    // Listener that's called when we finish a purchase flow.
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // A failed result or a failed payload check ends with an error dialog; a successful
        // purchase of SKU_TEST_IN_APP is consumed straight away, and any other SKU is only logged.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                return;
            }

            Log.d(TAG, "Purchase successful.");

            if (purchase.getSku().equals(SKU_TEST_IN_APP)) {
                // the test item was bought, so consume it
                Log.d(TAG, "Purchase is gas. Starting gas consumption.");
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    complain("Error consuming gas. Another async operation in progress.");
                }
            }

        }
    };
    // Callback for when a consumption is finished
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Ends the consume step started by either listener above; success is only logged and a
        // failure shows an error dialog.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            // Only one sku is consumed, so the consumed sku is not checked.
            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");
            } else {
                complain("Error while consuming: " + result);
            }

            Log.d(TAG, "End consumption flow.");
        }
    };

    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    public void onDestroy() {
        // Unregisters the receiver only if setup registered one; disposeWhenFinished lets a
        // running async operation complete before release, and nulling mHelper makes every later
        // callback return early.
        super.onDestroy();

        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }

        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
    }

    /**
     * Re-queries inventory when the receiver reports a purchase change, which feeds
     * mGotInventoryListener again.
     */
    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        Log.d(TAG, "Received broadcast notification. Querying inventory.");
        try {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            complain("Error querying inventory. Another async operation in progress.");
        }
    }

        /**
         * Log tag shared by all billing messages in this class.
         */
        static final String TAG = "CUL_Recording";

        // The helper object
        IabHelper mHelper;

        IabBroadcastReceiver mBroadcastReceiver;
        IabBroadcastReceiver.IabBroadcastListener iabBroadcastListener;
    /**
     * Only purchases of this SKU are ever consumed by the listeners above.
     */
    static final String SKU_TEST_IN_APP = "test";
    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

        /**
         * Logs at error level, then shows the same text in a dialog; it needs mContext, so it must
         * run while the fragment is attached.
         */
        void complain(String message) {
            Log.e(TAG, "**** TrivialDrive Error: " + message);
            alert("Error: " + message);
        }

        void alert(String message) {
            AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
            bld.setMessage(message);
            // A null listener on the neutral button means tapping OK only dismisses the dialog.
            bld.setNeutralButton("OK", null);
            Log.d(TAG, "Showing alert dialog: " + message);
            bld.create().show();
        }

        /** Reads the developer payload of a purchase; every purchase is accepted. */
        boolean verifyDeveloperPayload(Purchase p) {
            String payload = p.getDeveloperPayload();

            return true;
        }

        /**
         * The purchase flow returns through here; handleActivityResult returns true when the
         * result belonged to the helper, otherwise it goes to the default Fragment handling.
         * Nothing is done once onDestroy has cleared mHelper.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
            if (mHelper == null) return;

            // Pass on the activity result to the helper for handling
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves
                super.onActivityResult(requestCode, resultCode, data);
            }
            else {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }
        }

    /**
     * Delegates to HomeActivity, so hosting this fragment in any other activity throws
     * ClassCastException.
     */
    @Override
    public void doInAppPurchase(int recording_Id) {
        ((HomeActivity) getActivity()).doInAppPurchase(recording_Id);
    }

    ////////////////////// End In App Billing  //////////////////////////
}
