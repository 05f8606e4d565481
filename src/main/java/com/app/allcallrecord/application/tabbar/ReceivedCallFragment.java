/*
 * Shows the recorded calls chosen by refineDisplay("1") in a RecyclerView and handles deleting or
 * buying one of them. onCreateView reads rows from HelperCallRecordings, copies them into
 * CallDetailModel objects in setAdapterFromCursor, then closes the cursor and database at once.
 * The adapter calls back into deleteandset and doInAppPurchase. A local-only recording is removed
 * right away. A server-stored one is deleted through WebServices, and its local row goes in
 * onApiSuccess, which needs recordingIdForDelete set first. Both delete paths then tell the host
 * activity, which must implement RefreshAllFragmentListener, to refresh.
 */
package com.app.allcallrecord.application.tabbar;

import android.app.Activity;
import android.content.Context;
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

public class ReceivedCallFragment extends Fragment implements CallDetailAdapter.AdapterInterface, ApiListener, CallDetailAdapter.MyInterface {
    CallDetailAdapter mCallDetailAdapter;
    /**
     * Static, so one cursor slot is shared by every instance of this fragment; each load reassigns
     * and closes it.
     */
    static Cursor c;
    private RecyclerView mRvCallList;
    HelperCallRecordings hcr;
    private TextView tvNoCallRecorded;
    Activity mActivity;
    Typeface montSerratRegular, montSerratMedium, montSerratBold, montSerratExtBold, montSerratBlack, montSerratThin;
    LayoutInflater layoutInflater;
    Context mContext;
    /**
     * Id of the server recording whose delete request is pending; onApiSuccess reads it because it
     * receives only the response model. Only one id is kept, so a second delete sent before the
     * first answers replaces it.
     */
    int recordingIdForDelete;

    public static ReceivedCallFragment newInstance() {
        return new ReceivedCallFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstaceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_call_tab, parent, false);
        mRvCallList = (RecyclerView) rootView.findViewById(R.id.rvCallList);
        mRvCallList.setLayoutManager(new LinearLayoutManager(getActivity()));
        tvNoCallRecorded = (TextView) rootView.findViewById(R.id.tvNoCallRecorded);
        // Stored before setTypeFace and the delete callbacks run, since they read mActivity and
        // mContext.
        mActivity = getActivity();
        mContext = getContext();
        tvNoCallRecorded.setVisibility(View.GONE);
        Log.e("screen", "receiveView");
        hcr = new HelperCallRecordings(getActivity());
        // Closing the cursor right after building the list works because setAdapterFromCursor
        // copies every needed column into model objects.
        c = hcr.refineDisplay("1");
        setAdapterFromCursor(c);
        c.close();
        hcr.closeDatabase();
        setTypeFace();
        return rootView;
    }


    /**
     * Copies each cursor row into a CallDetailModel and installs a new adapter on every call. On
     * an empty cursor moveToFirst fails and isAfterLast is already true, so the list stays empty
     * and the no-calls label shows. Every listed column must exist, since getColumnIndex returns
     * -1 for a missing one and the getter then throws.
     */
    public void setAdapterFromCursor(Cursor c) {
        ArrayList<CallDetailModel> mArrCallDetail = new ArrayList<CallDetailModel>();
        c.moveToFirst();
        while (!c.isAfterLast()) {
            CallDetailModel callDetailModel = new CallDetailModel();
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
        // The fragment is passed twice, once per adapter callback interface, so the adapter can
        // reach deleteandset and doInAppPurchase.
        mCallDetailAdapter = new CallDetailAdapter(getActivity(), getActivity(), mArrCallDetail, this, this);
        mRvCallList.setAdapter(mCallDetailAdapter);
        Log.e("received call count is ", c.getCount() + "");
        if (c.getCount() == 0) {
            tvNoCallRecorded.setVisibility(View.VISIBLE);
        } else {
            tvNoCallRecorded.setVisibility(View.GONE);
        }
        mCallDetailAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteandset(int position, int recording_Id, String recordingFileHttp, String filePath) {
        // An empty recordingFileHttp takes the local branch: the row is cleared by file path, the
        // file is removed and the list is rebuilt, with no network call.
        if (recordingFileHttp.equals("")) {
            File file = new File(filePath);
            HelperCallRecordings hcr = new HelperCallRecordings(AppController.getInstance());
            hcr.clearFile(file.getAbsolutePath());
            c = hcr.display();
            file.delete();
            setAdapterFromCursor(c);
            c.close();
            hcr.closeDatabase();
            ((RefreshAllFragmentListener) getActivity()).onUpdateData(0);
        } else {
            // Saved before the request because the success callback arrives later and needs it to
            // remove the matching local row.
            recordingIdForDelete = recording_Id;
            WebServices webServices = new WebServices(mActivity, this, true, getString(R.string.progress_loading));
            webServices.callDeleteRecording(recording_Id, AppController.getAppPref().getLoginToken());
        }
    }

    private void setTypeFace() {
        montSerratRegular = Typeface.createFromAsset(mActivity.getAssets(),
                "MONTSERRAT-REGULAR.TTF");
        montSerratMedium = Typeface.createFromAsset(mActivity.getAssets(),
                "MONTSERRAT-MEDIUM_0.OTF");
        montSerratBold = Typeface.createFromAsset(mActivity.getAssets(),
                "MONTSERRAT-BOLD_0.OTF");
        montSerratExtBold = Typeface.createFromAsset(mActivity.getAssets(),
                "MONTSERRAT-EXTRABOLD_0.OTF");
        montSerratBlack = Typeface.createFromAsset(mActivity.getAssets(),
                "MONTSERRAT-BLACK_0.OTF");
        montSerratThin = Typeface.createFromAsset(mActivity.getAssets(),
                "MONTSERRAT-THIN_0.OTF");
        tvNoCallRecorded.setTypeface(montSerratRegular);

    }

    @Override
    public void onApiSuccess(Object mObject) {
        if (mObject instanceof DeleteRecordingModel) {
            DeleteRecordingModel deleteRecordingModel = (DeleteRecordingModel) mObject;
            boolean status = deleteRecordingModel.isStatus();
            String message = deleteRecordingModel.getMessage();
            // The local row is removed only after the server reports success; a false status or a
            // failure leaves local data unchanged.
            if (status) {
                Utils.showToast(message, mContext);
                hcr = new HelperCallRecordings(getActivity());
                hcr.deleteRowOfRecordingId(recordingIdForDelete);
                hcr.closeDatabase();
                ((RefreshAllFragmentListener) getActivity()).onUpdateData(2);
            }
        }
    }

    @Override
    public void onApiFailure(Throwable mThrowable) {

    }

    /**
     * The host must be HomeActivity, or the cast throws ClassCastException.
     */
    @Override
    public void doInAppPurchase(int recording_Id) {
        ((HomeActivity) getActivity()).doInAppPurchase(recording_Id);
    }
}
