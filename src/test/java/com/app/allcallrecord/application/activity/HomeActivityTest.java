/*
 * Exercises the home screen after a real login. Rows inserted into the local recordings store
 * appear in three tabs, each row's menu plays, downloads or deletes, purchases are reported to the
 * server, and drawer entries open settings, feedback and logout. setUp starts the server, empties
 * the recordings store, creates and logs in a user, and writes the login flag and token to
 * preferences before any activity is built, because the screen and its server calls rely on them.
 * Helpers find a tab's fragment view by class, force a layout on its list so row holders exist,
 * and find the popup menu's list so an item can be clicked.
 */
package com.app.allcallrecord.application.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.allcallrecord.R;
import com.app.allcallrecord.TestServer;
import com.app.allcallrecord.application.tabbar.AllCallsFragment;
import com.app.allcallrecord.application.tabbar.DialledCallFragment;
import com.app.allcallrecord.application.tabbar.ReceivedCallFragment;
import com.app.allcallrecord.inapppurchase.IabHelper;
import com.app.allcallrecord.inapppurchase.Purchase;
import com.app.allcallrecord.utils.AppController;
import com.app.allcallrecord.utils.HelperCallRecordings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Set fresh by setUp for every test. The token is also used to call the server directly when
     * checking results.
     */
    private String phone, token;
    private HelperCallRecordings store;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Emptied first so rows left by an earlier test don't change the tab counts.
        TestServer.resetRecordingsStore();
        phone = TestServer.createUser("Hal", "secret1", true);
        token = TestServer.login(phone, "secret1");
        AppController.getAppPref().setIsLogin(true);
        AppController.getAppPref().setLoginToken(token);
        // A separate handle on the store the screen reads. It is used to insert rows and to poll
        // for deletion and purchase state.
        store = new HelperCallRecordings(RuntimeEnvironment.getApplication());
    }

    private void addRow(int recordId, String name, String number, String time, String file, String type, String http) {
        // Only the record id, name, number, time, file path, type and remote URL vary. The country
        // code "+1" and the duration "00:42" are fixed, which is why every row shows "00:42".
        store.insertFast(recordId, name, number, "+1", "00:42", time, file, type, "", "", "", http, 0);
    }

    private HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.viewPager);
        pager.setCurrentItem(1); // the middle tab keeps all three pages made
        // Idling the main looper runs posted work, so fragments are attached and lists are filled
        // before the test looks at them.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * The index matches the tab position used by the tests: 0 all calls, 1 dialled, 2 received.
     */
    private static final Class<?>[] TABS = {AllCallsFragment.class, DialledCallFragment.class, ReceivedCallFragment.class};

    private View tab(HomeActivity home, int position) {
        // Fragments are matched by exact class, so the lookup doesn't depend on the order the
        // fragment manager lists them in.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == TABS[position]) {
                return fragment.getView();
            }
        }
        // Reached when no attached fragment has that class.
        throw new AssertionError("no tab " + position);
    }

    private View row(HomeActivity home, int tab, int position) {
        RecyclerView list = tab(home, tab).findViewById(R.id.rvCallList);
        // RecyclerView creates view holders only during layout, and nothing lays it out in a test.
        // A fixed 1080 by 1920 measure and layout is forced here; without it, or for a row that
        // doesn't fit, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int count(HomeActivity home, View tab) {
        // Counts adapter items rather than laid-out rows, so no layout pass is needed.
        return ((RecyclerView) tab.findViewById(R.id.rvCallList)).getAdapter().getItemCount();
    }

    /** Opens the row's menu and picks the item at this position (Play, Download, Delete). */
    private void menu(View row, int item) {
        // Tapping the row's menu icon shows a popup, which Robolectric records as the
        // application's latest popup window.
        row.findViewById(R.id.menu).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // performItemClick with a null view, using the position as the id, fires the list's item
        // listener just as a tap on that entry would.
        findList(popup.getContentView()).performItemClick(null, item, item);
    }

    /**
     * Searches the popup's view tree depth first for the first ListView. It returns null when
     * there is none, and menu would then fail with a NullPointerException.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void tabsListTheRowsNewestFirstByCallType() {
        // By time, row b is newest, then c, then a. The asserted counts show that type "1" rows go
        // to the received tab and type "2" rows to the dialled tab, while the all-calls tab holds
        // all three.
        addRow(0, "Ivy", "5550000001", "10-12-2026 09:15:30 AM", "/none/a.amr", "1", "");
        addRow(0, "", "5550000002", "12-12-2026 02:15:30 PM", "/none/b.amr", "2", "");
        addRow(0, "Jon", "5550000003", "11-12-2026 08:00:00 PM", "/none/c.amr", "1", "");
        HomeActivity home = home();

        assertEquals(3, count(home, tab(home, 0)));
        assertEquals(1, count(home, tab(home, 1)));
        assertEquals(2, count(home, tab(home, 2)));
        View newest = row(home, 0, 0);
        // Row b was stored with an empty name, so the number is shown in its place.
        assertEquals("5550000002", text(newest, R.id.name));
        assertEquals("00:42", text(newest, R.id.tvCallDuration));
        assertEquals("12-12-2026", text(newest, R.id.date));
        // The stored time "02:15:30 PM" is displayed without its seconds.
        assertEquals("02:15 PM", text(newest, R.id.time));
        // Icons are compared by the resource each drawable was created from, since the image view
        // only holds a Drawable.
        assertEquals(android.R.drawable.ic_menu_more, shadowOf(((ImageView) newest.findViewById(R.id.menu)).getDrawable()).getCreatedFromResId());
        assertEquals(android.R.drawable.ic_media_play, shadowOf(((ImageView) newest.findViewById(R.id.ivLockOrPlay)).getDrawable()).getCreatedFromResId());
        assertEquals("Jon", text(row(home, 2, 0), R.id.name));
        assertEquals(View.GONE, tab(home, 0).findViewById(R.id.tvNoCallRecorded).getVisibility());
    }

    @Test
    public void emptyTextShowsWhenThereAreNoRows() {
        HomeActivity home = home();
        assertEquals(View.VISIBLE, tab(home, 0).findViewById(R.id.tvNoCallRecorded).getVisibility());
    }

    /** Uploads a recording for the user straight at the server; gives its id and URL. */
    private String[] uploaded() throws Exception {
        // Uploads through the server's API and picks the first "id" number from the reply. That id
        // becomes the row's record id, so a later delete or purchase refers to the server's
        // recording.
        Matcher m = Pattern.compile("\"id\":(\\d+).*\"recording\":\"([^\"]*)\"").matcher(TestServer.post("recording/uploadRecording",
                "phone", "5550000009", "country_code", "+1", "type", "1", "userName", "Kim", "call_duration", "00:42",
                "datetime", "12-12-2026 02:15:30 PM", "token", token));
        assertTrue(m.find());
        return new String[]{m.group(1), "http://127.0.0.1/files/" + m.group(1) + "/rec.amr"};
    }

    private Intent viewIntent(HomeActivity home) {
        // Each call takes the next started activity off the queue, so two plays in one test each
        // read their own intent, in order.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    @Test
    public void playOpensTheLocalFileThroughTheProviderElseTheRemoteUrl() throws Exception {
        // Created in the app's files directory so that the file really exists. The second row
        // points at a missing path but has a remote URL.
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rec1.amr");
        assertTrue(local.createNewFile());
        addRow(0, "Ivy", "5550000001", "10-12-2026 09:15:30 AM", local.getAbsolutePath(), "1", "");
        addRow(0, "Jon", "5550000002", "09-12-2026 09:15:30 AM", "/none/x.amr", "1", "http://127.0.0.1/files/5/x.amr");
        HomeActivity home = home();

        menu(row(home, 0, 0), 0);
        assertEquals("content://com.cul.recording.provider/files/rec1.amr", viewIntent(home).getData().toString());
        menu(row(home, 0, 1), 0);
        assertEquals("http://127.0.0.1/files/5/x.amr", viewIntent(home).getData().toString());
    }

    @Test
    public void lockPlayButtonPlaysOnceBillingIsSetUp() throws Exception {
        addRow(0, "Jon", "5550000002", "09-12-2026 09:15:30 AM", "/none/x.amr", "1", "http://127.0.0.1/files/5/x.amr");
        HomeActivity home = home();
        // Billing set-up must already be recorded as done once home() returns; the button click
        // below relies on it.
        assertTrue(AppController.getAppPref().getInAppPurchaseInitialization());

        row(home, 0, 0).findViewById(R.id.ivLockOrPlay).performClick();
        assertEquals("http://127.0.0.1/files/5/x.amr", viewIntent(home).getData().toString());
    }

    @Test
    public void downloadRequestsTheFileOnceAndRefusesWhenItIsThere() throws Exception {
        // Record id 77 also names the download target, 77.amr.
        addRow(77, "Jon", "5550000002", "09-12-2026 09:15:30 AM", "/none/x.amr", "1", "http://127.0.0.1/files/77/x.amr");
        HomeActivity home = home();
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);

        menu(row(home, 0, 0), 1);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        File target = new File(Environment.getExternalStorageDirectory(), "Download/CUL Recording/77.amr");
        // The request's destination is the public Downloads folder, in the subfolder shown, with
        // the file named after the record id.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "CUL Recording/77.amr"),
                new File(shadowOf(shadowOf(downloads).getRequest(0)).getDestination().getPath()));

        // Creating the target file by hand stands in for a finished download. A second Download
        // must then add no request and only show a toast.
        target.getParentFile().mkdirs();
        assertTrue(target.createNewFile());
        menu(row(home, 0, 0), 1);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("This recording is already downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesALocalRecordingAndAnUploadedOne() throws Exception {
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rec2.amr");
        assertTrue(local.createNewFile());
        String[] server = uploaded();
        addRow(0, "Ivy", "5550000001", "10-12-2026 09:15:30 AM", local.getAbsolutePath(), "1", "");
        addRow(Integer.parseInt(server[0]), "Kim", "5550000009", "09-12-2026 09:15:30 AM", "/none/y.amr", "1", server[1]);
        HomeActivity home = home();

        // The newest row is the local one, so it is deleted first. Idling runs that delete, after
        // which the file is gone and one row remains.
        menu(row(home, 0, 0), 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(local.exists());
        assertEquals(1, count(home, tab(home, 0)));

        // The remaining row is the uploaded one, removed through a server request. await polls
        // until the store is empty because that work finishes off the main thread, and the
        // server's listing must then report a total of 0.
        menu(row(home, 0, 0), 2);
        TestServer.await(() -> store.display().getCount() == 0);
        assertTrue(TestServer.post("recording/listRecording", "startPage", "1", "pageLimit", "10", "token", token).contains("\"total\":0"));
        assertEquals(0, count(home, tab(home, 0)));
    }

    @Test
    public void purchaseUnpaidMarksNothingPaidTellsTheServerAndMarksTheRow() throws Exception {
        String[] server = uploaded();
        int id = Integer.parseInt(server[0]);
        addRow(id, "Kim", "5550000009", "09-12-2026 09:15:30 AM", "/none/y.amr", "1", server[1]);
        HomeActivity home = home();
        AllCallsFragment all = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // Keeps the last AllCallsFragment seen; it stays null if none is attached.
            all = fragment instanceof AllCallsFragment ? (AllCallsFragment) fragment : all;
        }

        // With no purchase queued, the purchase fails with a toast starting "Purchase not
        // completed", and getInAppPurchasedFile still counts the row.
        all.doInAppPurchase(id);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Purchase not completed"));
        assertEquals(1, store.getInAppPurchasedFile().getCount());

        // Queues a purchase whose last argument is the record id as text. After it succeeds, the
        // store count drops to 0 and the server listing shows in_app_purchase 1 along with the
        // order id.
        IabHelper.setNextPurchaseForTest(new Purchase("order-1", "test", 1765000000000L, String.valueOf(id)));
        all.doInAppPurchase(id);
        TestServer.await(() -> store.getInAppPurchasedFile().getCount() == 0);
        String list = TestServer.post("recording/listRecording", "startPage", "1", "pageLimit", "10", "token", token);
        assertTrue(list, list.contains("\"in_app_purchase\":1") && list.contains("order-1"));
    }

    private View drawer(HomeActivity home, int item) {
        ListView items = home.findViewById(R.id.lvDrawer);
        // The drawer positions used are 1 settings, 2 feedback and 3 logout. The chosen page is
        // placed in flDrawerContent once the looper idles.
        items.performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
        return home.findViewById(R.id.flDrawerContent);
    }

    private static int icon(View settings) {
        return shadowOf(((ImageView) settings.findViewById(R.id.ivEnableDisable)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void settingsShowTheServersFlagAndATapSavesTheOpposite() throws Exception {
        // The flag is turned off on the server before the screen opens, so the settings page must
        // load it from the server to show the disabled icon.
        TestServer.post("api/setting/saveSetting", "recording_status", "0", "token", token);
        HomeActivity home = home();
        View settings = drawer(home, 1);
        TestServer.await(() -> !AppController.getAppPref().getRecordingEnable());
        assertEquals(R.mipmap.rec_disable, icon(settings));

        // A tap saves the opposite of the current flag. Going from off to on is checked in
        // preferences, in the icon and on the server.
        settings.findViewById(R.id.rlCallRecording).performClick();
        TestServer.await(() -> AppController.getAppPref().getRecordingEnable());
        assertEquals(R.mipmap.rec_enable, icon(settings));
        assertTrue(TestServer.post("api/setting/getSetting", "token", token).contains("\"recording_status\":1"));

        settings.findViewById(R.id.lblChangePassword).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), TestServer.nextScreen(home).getComponent().getClassName());
    }

    @Test
    public void feedbackIsCheckedThenSentAndHomeOpens() {
        HomeActivity home = home();
        View feedback = drawer(home, 2);
        TextView title = feedback.findViewById(R.id.etTitle), description = feedback.findViewById(R.id.etDescription);
        // Each row holds the title, the description, the field that should carry the error, and
        // its text. "Too short." is 10 characters and fails the 25-character minimum, while the
        // valid description is 34 characters.
        Object[][] cases = {
                {"", "A description that is long enough.", title, "Please enter a title"},
                {"Title", "", description, "Please enter a description"},
                {"Title", "Too short.", description, "Description must be at least 25 characters"},
        };
        for (Object[] c : cases) {
            ShadowDialog.reset();
            title.setText((String) c[0]);
            description.setText((String) c[1]);
            feedback.findViewById(R.id.btnSubmit).performClick();
            assertEquals(c[3], String.valueOf(((TextView) c[2]).getError()));
            TestServer.assertNothingSent((String) c[3]);
        }
        // The same views are reused across cases, so these valid texts overwrite the last failing
        // ones before the real submit.
        title.setText("Title");
        description.setText("A description that is long enough.");
        feedback.findViewById(R.id.btnSubmit).performClick();
        assertEquals(HomeActivity.class.getName(), TestServer.nextScreen(home).getComponent().getClassName());
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsTheLoginAndOpensLogin() throws Exception {
        HomeActivity home = home();
        // The drawer click alone logs out. The server then rejects the old token, which shows the
        // logout also reached the server.
        drawer(home, 3);
        assertEquals(LoginActivity.class.getName(), TestServer.nextScreen(home).getComponent().getClassName());
        assertFalse(AppController.getAppPref().getIsLogin());
        assertEquals("", AppController.getAppPref().getLoginToken());
        assertTrue(TestServer.post("api/setting/getSetting", "token", token).contains("Invalid token"));
    }
}
