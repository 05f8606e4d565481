/*
 * Robolectric tests of WebServices, the app's API client, against TestServer using a logged-in
 * user's token. Calls report back through an ApiListener, which stores the result in answer or
 * failure. The answer helper waits until either field is set. Tests cover profile reads and
 * updates, recording upload, list and purchase, an unreachable server, the HTTPS base URL, and the
 * separate Retrofit FileUploadService.
 */
package com.app.allcallrecord.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.allcallrecord.TestServer;
import com.app.allcallrecord.model.GetCallRecordingListModel;
import com.app.allcallrecord.model.GetUserProfileModel;
import com.app.allcallrecord.model.UpdateUserProfileModel;
import com.app.allcallrecord.model.UploadCallPurchaseModel;
import com.app.allcallrecord.model.UploadRecordingModel;
import com.app.allcallrecord.utils.FileUploadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class WebServicesTest {

    private String phone, token;
    private Object answer;
    /**
     * web() never clears this field, so any test that expects a second failure must reset it
     * itself.
     */
    private Throwable failure;

    private final ApiListener listener = new ApiListener() {
        @Override
        public void onApiSuccess(Object mObject) {
            answer = mObject;
        }

        @Override
        public void onApiFailure(Throwable mThrowable) {
            failure = mThrowable;
        }
    };

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        phone = TestServer.createUser("Liv", "secret1", true);
        token = TestServer.login(phone, "secret1");
    }

    /**
     * Resets answer so the next answer() call waits for this request's result and not an older
     * one. The constructor's last two arguments are passed as they stand.
     */
    private WebServices web() {
        answer = null;
        return new WebServices(RuntimeEnvironment.getApplication(), listener, false, "");
    }

    /**
     * Returns null when the call ended in failure. Callers that expect a failure read the failure
     * field after this.
     */
    @SuppressWarnings("unchecked")
    private <T> T answer() {
        TestServer.await(() -> answer != null || failure != null);
        return (T) answer;
    }

    /**
     * Writes into the app's files directory, which Robolectric gives each test. The upload and
     * update calls can then send real files.
     */
    private static File file(String name, String content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file;
    }

    private UploadRecordingModel.DataBean upload() throws Exception {
        web().uploadRecording(file("call.amr", "AMR-bytes"), "5550000007", "+1", "2", "Max", "00:31", "12-12-2026 02:15:30 PM", token);
        UploadRecordingModel uploaded = answer();
        assertTrue(uploaded.isStatus());
        return uploaded.getData();
    }

    @Test
    public void getProfileGivesTheUsersDataAndAnUnknownTokensFalseStatus() {
        web().callGetProfile(token);
        GetUserProfileModel profile = answer();
        assertEquals("Liv", profile.getData().getName());
        assertEquals(phone, profile.getData().getPhone());

        // An unknown token still comes back through onApiSuccess, with a false status rather than
        // a failure.
        web().callGetProfile("unknown");
        assertFalse(((GetUserProfileModel) answer()).isStatus());
    }

    @Test
    public void updateProfileWithAndWithoutPictures() throws Exception {
        web().UpdateUserProfile(file("big.jpg", "big"), file("thumb.jpg", "thumb"), "Liv Two", token);
        UpdateUserProfileModel updated = answer();
        assertEquals("Liv Two", updated.getData().getName());
        assertTrue(updated.getData().getProfile_pic().endsWith("/big.jpg"));
        assertTrue(updated.getData().getProfile_pic_thumb().endsWith("/thumb.jpg"));

        // Null files must still update the name, so the request has to work without picture parts.
        web().UpdateUserProfile(null, null, "Liv Three", token);
        assertEquals("Liv Three", ((UpdateUserProfileModel) answer()).getData().getName());
    }

    @Test
    public void uploadRecordingGivesItsIdAndAUrlThatServesIt() throws Exception {
        UploadRecordingModel.DataBean recording = upload();
        assertTrue(recording.getId() > 0);
        assertEquals("Max", recording.getUserName());
        try (InputStream in = new URL(recording.getRecording()).openStream()) {
            assertEquals("AMR-bytes", new String(in.readAllBytes(), "UTF-8"));
        }
    }

    @Test
    public void recordingListPagesTheUsersRecordingsAndPurchaseMarksOne() throws Exception {
        int first = upload().getId();
        int second = upload().getId();
        // At one recording per page, the assertions require page 2 to hold the second upload and
        // page 1 the first. Total counts both uploads.
        web().getCallRecordingList(2, 1, token);
        GetCallRecordingListModel page = answer();
        assertEquals(2, page.getTotal());
        assertEquals(1, page.getData().size());
        assertEquals(second, page.getData().get(0).getId());

        // Marks the first recording as purchased by its id. Listing page 1 again then shows its
        // in-app purchase flag as 1.
        web().callUploadCallPurchase("0.99", "order-9", "1765000000000", "test", first, token);
        assertTrue(((UploadCallPurchaseModel) answer()).isStatus());
        web().getCallRecordingList(1, 1, token);
        assertEquals(1, ((GetCallRecordingListModel) answer()).getData().get(0).getIn_app_purchase());
    }

    @Test
    public void aServerThatIsNotThereReachesOnApiFailure() throws Exception {
        // Binding port 0 makes the system pick a free port. Closing the socket leaves nothing
        // listening there, so the connection is refused.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // WebServices is expected to take its base URL from this property, which points both calls
        // at the dead port.
        System.setProperty("api.base.url", "http://127.0.0.1:" + port + "/");
        web().callGetProfile(token);
        answer();
        assertTrue(failure instanceof java.io.IOException);
        // Cleared so the second call's failure is seen on its own and not left over from the first
        // call.
        failure = null;
        web().UpdateUserProfile(null, null, "Liv", token);
        answer();
        TestServer.start();
        assertTrue(failure instanceof java.io.IOException);
    }

    @Test
    public void theAppsServerIsReachedOverHttps() {
        assertTrue(okhttp3.HttpUrl.get(ApiInterface.MAIN_URL).isHttps());
    }

    @Test
    public void fileUploadServiceSendsTheFileAndDescription() throws Exception {
        // TestServer.start returns a base URL that Retrofit accepts. No converter is added, so the
        // response is read as a raw body.
        FileUploadService service = new Retrofit.Builder().baseUrl(TestServer.start()).build().create(FileUploadService.class);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", "note.txt",
                RequestBody.create(MediaType.parse("text/plain"), "hello"));
        String body = service.upload(RequestBody.create(MediaType.parse("text/plain"), "a note"), part).execute().body().string();
        // The size 5 is the byte length of "hello". The body is also the assertion message, so a
        // failure shows what the server sent.
        assertTrue(body, body.contains("\"name\":\"note.txt\"") && body.contains("\"size\":5"));
    }
}
