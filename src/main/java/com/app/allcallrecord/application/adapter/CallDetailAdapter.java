/*
 * Shows a list of recorded calls in a RecyclerView, one row per CallDetailModel, with contact name
 * or number, call direction icon, duration, date, time and photo. Each row has an overflow menu to
 * delete, download or play the recording, and a play icon that is gated by an in-app-purchase
 * preference. Delete is handed to the host through AdapterInterface, while download and play are
 * handled here through DownloadManager and ACTION_VIEW intents. Playback prefers the local file
 * and falls back to the remote URL only when the network is up. Shared typefaces and the
 * ImageLoader are set up once in the constructor and reused by every bind.
 */
package com.app.allcallrecord.application.adapter;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.allcallrecord.R;
import com.app.allcallrecord.model.CallDetailModel;
import com.app.allcallrecord.utils.AppController;
import com.app.allcallrecord.utils.CommonUtils;
import com.app.allcallrecord.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CallDetailAdapter extends RecyclerView.Adapter<CallDetailAdapter.MyViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied, so the host's later changes to this list are what
     * getItemCount and onBindViewHolder see.
     */
    private List<CallDetailModel> mArrCallDetail;
    private Activity activity;
    /**
     * Host callback that does the actual delete; the adapter only checks connectivity and forwards
     * the row data.
     */
    private AdapterInterface adapterInterface;
    private MyInterface myInterface;


    /**
     * Process-wide ImageLoader singleton; options below configure how contact photos are shown in
     * each row.
     */
    private ImageLoader imageLoader;
    DisplayImageOptions options;
    Typeface montSerratRegular, montSerratMedium, montSerratBold, montSerratExtBold, montSerratBlack, montSerratThin;



    /**
     * Everything is wrapped in one try, so a failure such as a missing font asset leaves the later
     * fields null instead of throwing, and a later bind can then fail on them.
     */
    public CallDetailAdapter(Activity activity,Context context, List<CallDetailModel> arrCallDetail, CallDetailAdapter.AdapterInterface adapterInterface, MyInterface myInterface) {
        try {
            mArrCallDetail = arrCallDetail;
            this.context = context;
            this.activity = activity;
            this.adapterInterface = adapterInterface;
            this.myInterface = myInterface;
            imageLoader = ImageLoader.getInstance();

            // The logo placeholder covers loading, empty and failed URIs alike, so a row never
            // shows a blank photo slot; RoundedBitmapDisplayer(90) rounds the bitmap corners.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.logo)
                    .showImageForEmptyUri(R.mipmap.logo)
                    .showImageOnFail(R.mipmap.logo)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(90))
                    .build();

            // Fonts are loaded once per adapter from assets; only the regular face is applied in
            // onBindViewHolder.
            montSerratRegular = Typeface.createFromAsset(context.getAssets(), "MONTSERRAT-REGULAR.TTF");
            montSerratMedium = Typeface.createFromAsset(context.getAssets(), "MONTSERRAT-MEDIUM_0.OTF");
            montSerratBold = Typeface.createFromAsset(context.getAssets(), "MONTSERRAT-BOLD_0.OTF");
            montSerratExtBold = Typeface.createFromAsset(context.getAssets(), "MONTSERRAT-EXTRABOLD_0.OTF");
            montSerratBlack = Typeface.createFromAsset(context.getAssets(), "MONTSERRAT-BLACK_0.OTF");
            montSerratThin = Typeface.createFromAsset(context.getAssets(), "MONTSERRAT-THIN_0.OTF");

            // Initialising the singleton with default configuration must happen before any
            // displayImage call in onBindViewHolder.
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each row inflates row_call_record without attaching it, since RecyclerView attaches it
     * itself.
     */
    public CallDetailAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_call_record, parent, false);

        return new CallDetailAdapter.MyViewHolder(itemView);
    }

    /**
     * Returning the position makes every row its own view type, so a recycled holder is reused
     * only for the same position.
     */
    public int getItemViewType(int position) {
        return position;
    }

    public void onBindViewHolder(CallDetailAdapter.MyViewHolder myViewHolder, final int position) {

        // Listeners below capture this bind-time position, so they pass the position the row had
        // when it was bound.
        final CallDetailModel callDetailModel = mArrCallDetail.get(position);

        myViewHolder.opt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A new popup is built on every tap, anchored to the tapped menu icon.
                PopupMenu popup = new PopupMenu(context, view);
                try {
                    popup.getMenuInflater().inflate( R.menu.popup1, popup.getMenu());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener () {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch(item.getItemId()) {
                            case R.id.delete:
                                // Delete needs a connection; the host gets the bind-time position,
                                // the record id and both the remote and local paths.
                                if(CommonUtils.getInstance().isNetworkAvailable(context)) {
                                    try {
                                        adapterInterface.deleteandset(position, callDetailModel.getRecord_id(), callDetailModel.getRecordingFileHttp(), callDetailModel.getFilePath());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    onNoInternetConnection();
                                }
                                break;
                            // Download also needs a connection; downloadCallRecording then skips
                            // the request if the file is already on disk.
                            case R.id.download:
                                try {
                                    if(CommonUtils.getInstance().isNetworkAvailable(context)) {
                                        downloadCallRecording(callDetailModel.getRecordingFileHttp(), callDetailModel.getRecord_id());
                                    } else {
                                        onNoInternetConnection();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            // No network check here, because playRecording tries the local file
                            // first and checks connectivity itself.
                            case R.id.play:
                                try {
                                    String recording_file_http = callDetailModel.getRecordingFileHttp();
                                    String recording_file_local = callDetailModel.getFilePath();
                                    playRecording(recording_file_http, recording_file_local);
                                } catch (Exception e) {
                                    Log.e("play", "exception " + e);
                                }
                                break;
                        }

                        // Returning true marks every menu click as handled, including ids that
                        // match no case.
                        return true;
                    }
                });
                popup.show();
            }
        });

        myViewHolder.tvCallDuration.setText(callDetailModel.getCallDuration());

        // Null or empty names fall back to the phone number, so the name field is never left with
        // stale text from a recycled row.
        String userName = callDetailModel.getUserName();
        if (userName != null && !userName.equals("")) {
            myViewHolder.userName.setText(userName);
        } else {
            myViewHolder.userName.setText(callDetailModel.getNumber());
        }

        myViewHolder.ivLockOrPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback from this icon is allowed only when the in-app purchase preference
                // reports it is initialised; otherwise a toast asks the user to set up an account.
                if (AppController.getAppPref().getInAppPurchaseInitialization()) {
                    String recording_file_http = callDetailModel.getRecordingFileHttp();
                    String recording_file_local = callDetailModel.getFilePath();

                    playRecording(recording_file_http, recording_file_local);
                } else {
                    Utils.showToast("Please setup google account in your device", context);
                }

            }
        });


        String scalltype = callDetailModel.getCallType();

        // Call type "1" gets the incoming icon and "2" the outgoing icon, both drawn left of the
        // duration; any other value leaves the drawable as it was. equals on a null type would
        // throw here.
        if (scalltype.equals("1")){
            Drawable img = context.getResources().getDrawable( R.mipmap.incomingcall );

            myViewHolder.tvCallDuration.setCompoundDrawablesWithIntrinsicBounds(img, null,null,null);
        }
        else if (scalltype.equals("2")){
            Drawable img = context.getResources().getDrawable( R.mipmap.outgoingcall );

            myViewHolder.tvCallDuration.setCompoundDrawablesWithIntrinsicBounds(img, null,null,null);
        }

        // The profile picture URL wins over the contact image URI; if both are null or empty,
        // nothing is requested and the placeholder is not applied either.
        if (callDetailModel.getProfile_pic() != null && !callDetailModel.getProfile_pic().equals("")) {
            imageLoader.displayImage(callDetailModel.getProfile_pic(), myViewHolder.contactphoto, options);
        } else if (callDetailModel.getUser_img_uri() != null && !callDetailModel.getUser_img_uri().equals("")){
            imageLoader.displayImage(callDetailModel.getUser_img_uri(), myViewHolder.contactphoto, options);
        }

        try {
            String temp = callDetailModel.getTime();
            Log.e("tmp", temp);
            // The stored time is parsed once per format: for example a time part of 02:15:30 PM is
            // shown as 02:15 PM, and the date part keeps dd-MM-yyyy. Any parse failure is only
            // printed, so the date and time views keep their previous text.
            DateFormat originalFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
            DateFormat targetFormatDate = new SimpleDateFormat("dd-MM-yyyy");
            Date date = originalFormat.parse(temp);
            String formattedDate = targetFormatDate.format(date);
            myViewHolder.date.setText(formattedDate);

            DateFormat targetFormatTime = new SimpleDateFormat("hh:mm a");
            Date dateTime = originalFormat.parse(temp);
            String formattedTime = targetFormatTime.format(dateTime);
            myViewHolder.time.setText(formattedTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Typefaces are reapplied on every bind because holders are reused.
        myViewHolder.userName.setTypeface(montSerratRegular);
        myViewHolder.tvCallDuration.setTypeface(montSerratRegular);
        myViewHolder.date.setTypeface(montSerratRegular);
        myViewHolder.time.setTypeface(montSerratRegular);

    }

    /**
     * For record id 42, the target is 42.amr in a recording folder under the external Download
     * directory; if that file exists a toast is shown and nothing is queued.
     */
    private void downloadCallRecording(String recordingFileHttp, int record_id) {
        File extStore = Environment.getExternalStorageDirectory();

        // This existence check must use the same folder and name as the destination set below, or
        // already-downloaded files would be fetched again.
        File file = new File(extStore.getAbsolutePath() + "/Download/CUL Recording/" + record_id + ".amr");
        if (file.exists()) {
            Utils.showToast(context.getResources().getString(R.string.alert_file_already_existed), context);
        } else {
            Uri Download_Uri = Uri.parse(recordingFileHttp);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
            //Restrict the types of networks over which this download may proceed.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

            //Set whether this download may proceed over a roaming connection.
            request.setAllowedOverRoaming(false);
            request.setTitle("" + record_id);
            request.setDescription("Downloading call");
            request.setVisibleInDownloadsUi(true);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The request writes into the public Downloads directory, so the system
            // DownloadManager, not this app, owns the transfer and the file.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/CUL Recording//" + record_id + ".amr");
            Log.e("DownloadedPath : ", Environment.DIRECTORY_DOWNLOADS + "/CUL Recording//" + record_id + ".amr");
            // enqueue returns at once; progress and completion are shown only through the system
            // notification set above.
            downloadManager.enqueue(request);
        }
    }

    /**
     * Chooses the source in order: an existing local file, then the remote URL if the device is
     * online, else a no-connection toast.
     */
    private void playRecording(String recording_file_http, String recording_file_local) {
        File localFile = new File(recording_file_local);
        if (localFile.exists()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The local file is exposed through a FileProvider URI with read permission, since a
            // raw file URI cannot be handed to another app on newer Android versions; the
            // authority must match the provider declared in the manifest.
            Uri uri = FileProvider.getUriForFile(
                    context,
                    "com.cul.recording.provider",
                    localFile);
            intent.setDataAndType(uri, "audio/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } else if (CommonUtils.getInstance().isNetworkAvailable(context)) {
            // The remote path must be non-empty and contain "http"; otherwise a file-not-found
            // toast is shown instead of launching a player.
            if (!recording_file_http.equals("") && recording_file_http.contains("http")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(recording_file_http);
                intent.setDataAndType(uri, "audio/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            } else {
                CommonUtils.getInstance().displayToast(context, context.getResources().getString(R.string.alert_file_not_found));
            }
        } else {
            onNoInternetConnection();
        }

    }

    /**
     * Row count follows the shared list directly, so the host must notify the adapter after
     * changing it.
     */
    public int getItemCount() {
        return mArrCallDetail.size();
    }

    private void onNoInternetConnection() {
        CommonUtils.getInstance().displayToast(context, context.getResources().getString(R.string.alert_no_internet_connection));
    }

    /**
     * Looks up each row's views once at creation so binds only set text, images and listeners.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView userName, tvCallDuration, date, time;
        ImageView contactphoto, opt, ivLockOrPlay;

        MyViewHolder(View view) {
            super(view);
            this.userName = (TextView) view.findViewById(R.id.name);
            this.tvCallDuration = (TextView) view.findViewById(R.id.tvCallDuration);
            this.time = (TextView) view.findViewById(R.id.time);
            this.date = (TextView) view.findViewById(R.id.date);
            this.contactphoto = (ImageView) view.findViewById(R.id.contactphoto);
            this.opt = (ImageView) view.findViewById(R.id.menu);
            this.ivLockOrPlay = (ImageView) view.findViewById(R.id.ivLockOrPlay);
        }
    }

    public interface MyInterface {
        void doInAppPurchase(int position);
    }

    /**
     * Implemented by the host to remove the record at the given position, using the id and both
     * recording paths.
     */
    public interface AdapterInterface {
        void deleteandset(int position, int record_id, String recording_file_http, String recording_file_local);
    }
}
