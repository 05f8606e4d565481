/*
 * Shares one server process among all tests in a JVM. start launches it once, and a daemon thread
 * copies every output line into lines, where codes, codeAfter and createUser find the codes sent.
 * post and login talk to the server directly over HTTP. await and nextScreen drive the Robolectric
 * main looper so the app's own requests finish and their answers are handled. Every wait goes
 * through waitOff, which gives up after 15 seconds.
 */
package com.app.allcallrecord;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.app.allcallrecord.utils.HelperCallRecordings;

import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the backend stand-in (stubs/server) on a free local port for the tests, points the app at
 * it, reads the codes it "sends by SMS", and waits for the app's answers on the main looper.
 */
public final class TestServer {

    public static final String COUNTRY_CODE = "+1";
    /**
     * A copy-on-write list, because the reader thread appends while test threads iterate over it.
     */
    private static final List<String> lines = new CopyOnWriteArrayList<>();
    /**
     * Seeded from the clock so each run gets different numbers. A seed of 123456789 makes the
     * first newPhone return 5123456790.
     */
    private static final AtomicLong phones = new AtomicLong(System.nanoTime() % 1_000_000_000L);
    /**
     * Null until the first start succeeds, which is what limits the launch to one per JVM.
     */
    private static String baseUrl;

    private TestServer() {
    }

    /** Starts the server once per test run and points the app at it. */
    public static synchronized String start() throws Exception {
        if (baseUrl == null) {
            int port;
            // Port 0 lets the system choose a free port. The socket is closed before the server
            // binds to it.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            // Uses Java's single-file source launcher with a path relative to the working
            // directory, passing the port as the only argument.
            Process process = new ProcessBuilder("java", "stubs/server/BackendServer.java", String.valueOf(port))
                    .redirectErrorStream(true).start();
            // The hook kills the server when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            Thread readerThread = new Thread(() -> {
                try {
                    for (String line; (line = reader.readLine()) != null; ) {
                        lines.add(line);
                    }
                } catch (IOException ignored) {
                }
            });
            // A daemon thread, so it never keeps the JVM alive after the tests end.
            readerThread.setDaemon(true);
            readerThread.start();
            // Blocks until the exact line "listening on <port>" appears, or fails after 15
            // seconds.
            waitOff(() -> lines.contains("listening on " + port));
            baseUrl = "http://127.0.0.1:" + port + "/";
        }
        // Set on every call, not only the first, so the property always holds the current URL.
        System.setProperty("api.base.url", baseUrl);
        return baseUrl;
    }

    /** A phone number that no test has used yet. */
    public static String newPhone() {
        return String.valueOf(5_000_000_000L + phones.incrementAndGet());
    }

    /** The newest code sent to the phone after the given count of codes had been sent to it. */
    public static String codeAfter(String phone, int codesBefore) {
        // codesBefore is the count seen before the action that sends a code. Pass 0 for the first
        // code after signup, or 1 to get the code from one resend.
        waitOff(() -> codes(phone).size() > codesBefore);
        List<String> codes = codes(phone);
        return codes.get(codes.size() - 1);
    }

    public static List<String> codes(String phone) {
        // The whole line must match: the quoted "+1 <phone>" followed by exactly five digits.
        // Quoting makes the "+" literal.
        Pattern pattern = Pattern.compile("SMS to " + Pattern.quote(COUNTRY_CODE + " " + phone) + ": (\\d{5})");
        // A fresh list on each call, so callers get a snapshot of the codes seen so far.
        List<String> codes = new CopyOnWriteArrayList<>();
        for (String line : lines) {
            Matcher matcher = pattern.matcher(line);
            if (matcher.matches()) {
                codes.add(matcher.group(1));
            }
        }
        return codes;
    }

    /** Signs up a user straight at the server and, when asked, confirms it with its code. */
    public static String createUser(String name, String password, boolean confirmed) throws Exception {
        String phone = newPhone();
        // The email is built from the phone number, so each user gets a distinct one. Fields are
        // given as name, value pairs.
        post("users/signup", "name", name, "email", "u" + phone + "@example.com", "password", password,
                "phone", phone, "country_code", COUNTRY_CODE, "type", "signup");
        if (confirmed) {
            // Waits for the first code sent to this phone, which is the signup code.
            post("otp/confirmOtp", "phone", phone, "country_code", COUNTRY_CODE, "otp", codeAfter(phone, 0), "type", "signup");
        }
        return phone;
    }

    /** Logs in straight at the server and gives the token, or null. */
    public static String login(String phone, String password) throws Exception {
        // Takes the first "token" string in the raw JSON answer. An answer with no token gives
        // null.
        Matcher matcher = Pattern.compile("\"token\":\"([^\"]+)\"")
                .matcher(post("users/login", "phone", phone, "password", password, "country_code", COUNTRY_CODE));
        return matcher.find() ? matcher.group(1) : null;
    }

    /** Posts a form to the server and gives its answer. */
    public static String post(String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        // Names and values alternate, and only the values are URL-encoded. An odd number of
        // arguments throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        // start() makes sure the server is running and supplies the base URL, which already ends
        // in "/".
        HttpURLConnection connection = (HttpURLConnection) new URL(start() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            // Only the first line of the answer is returned. An error status makes getInputStream
            // throw instead.
            return in.readLine();
        }
    }

    /** Waits for the next screen that the activity opens (other started intents, such as a
     * permission request, are passed over) and gives the intent that opened it. */
    public static Intent nextScreen(Activity activity) {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        await(() -> {
            // Drains every started intent. Those without a component, such as an implicit request,
            // are skipped and lost.
            for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** Lets the next HelperCallRecordings create its table again: each test has a fresh database,
     * but the helper's static counter survives from the test before. */
    public static void resetRecordingsStore() throws Exception {
        Field counter = HelperCallRecordings.class.getDeclaredField("counter");
        counter.setAccessible(true);
        // Sets the private static field through reflection. Renaming the field makes
        // getDeclaredField throw NoSuchFieldException.
        counter.set(null, 0);
    }

    /** Fails when the screen has started a request (each request shows a progress dialog). */
    public static void assertNothingSent(String because) {
        // Any ProgressDialog among the dialogs shown so far in this test counts as a sent request.
        for (Object dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                throw new AssertionError("a request was sent: " + because);
            }
        }
    }

    /** Runs the main looper until the condition holds (the app's answers arrive there). */
    public static void await(BooleanSupplier condition) {
        waitOff(() -> {
            // Each poll runs every main-looper task due now, so answers posted from background
            // threads between polls are handled as well.
            shadowOf(Looper.getMainLooper()).idle();
            return condition.getAsBoolean();
        });
    }

    private static void waitOff(BooleanSupplier condition) {
        // The condition is checked before the deadline, so one that already holds returns at once.
        // Otherwise it is polled every 20 ms for up to 15 seconds.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure rather than leaving the interrupt
                // pending.
                throw new AssertionError(e);
            }
        }
    }
}
