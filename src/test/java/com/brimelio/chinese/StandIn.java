package com.brimelio.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brimelio.chinese.Session.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import stubs.ApiServer;

/**
 * Starts the API stand-in once per test JVM and points Constant's setting at it (call start()
 * before any screen loads Constant); drives the screens that the other tests begin with.
 */
final class StandIn {

    static final ApiServer SERVER;

    static {
        try {
            SERVER = ApiServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("chinese.base_url", "http://127.0.0.1:" + SERVER.port() + "/api.php?");
    }

    private static int accounts;

    static void start() {
    }

    /** A content Uri whose provider has no row for it, so no file path is behind it. */
    static Uri noFile() {
        Robolectric.setupContentProvider(NoRows.class, "com.brimelio.chinese.test");
        return Uri.parse("content://com.brimelio.chinese.test/picked");
    }

    public static class NoRows extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Idles the main looper, where replies arrive, until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** Opens the screen that the activity started last, checking which one it is. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static RecyclerView list(Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    /** The shown row of the list whose view textId reads text, or null. */
    static View rowWith(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            if (view != null && view.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Asks the stand-in itself, as the stored user, and returns its reply. */
    static String post(String action, String fields) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("chinese.base_url") + "action=" + action).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("username=" + BaseActivity.prefrences.getUserData().getUserName() + "&token="
                    + BaseActivity.prefrences.getUserData().getToken() + "&" + fields).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Fills the sign-up form with a new customer, for the given passwords. */
    static RegistrationActivity signUpForm(String username, String password, String confirm) {
        RegistrationActivity form = Robolectric.setupActivity(RegistrationActivity.class);
        type(form, R.id.edtName, "Wang Fang");
        type(form, R.id.edtUserName, username);
        type(form, R.id.edtEmail, username + "@example.com");
        type(form, R.id.edtPsw, password);
        type(form, R.id.edtReEnterPsw, confirm);
        type(form, R.id.edtMobileNum, "861350000003");
        ((Spinner) form.findViewById(R.id.SpinnerSignupAs)).setSelection(1);
        return form;
    }

    /** Signs up a new customer through the app, with the password "secret1", and returns its name. */
    static String newAccount() throws Exception {
        final String username = "traveller" + ++accounts;
        final RegistrationActivity form = signUpForm(username, "secret1", "secret1");
        form.findViewById(R.id.txtSignUp).performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        return username;
    }

    /** Signs in through LoginActivity and returns it, once the user and its token are stored. */
    static LoginActivity signIn(String username, String password) throws Exception {
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.edtEmail, username);
        type(login, R.id.edtPsw, password);
        login.findViewById(R.id.txtSign).performClick();
        waitFor(login::isFinishing);
        assertFalse(BaseActivity.prefrences.getUserData().getToken().isEmpty());
        return login;
    }
}
