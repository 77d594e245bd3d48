/*
 * Robolectric tests that drive the account screens through real clicks: sign-up, sign-in,
 * forgotten password, photo upload, account edit and a refused token. Each test waits on toasts
 * and on the stored session. The session is read through BaseActivity.prefrences, which every
 * screen set up here re-creates, so assertions see whatever the latest screen stored. waitFor
 * polls conditions that depend on replies posted to the main thread. Form errors are checked right
 * after the click with no waiting, so the screens must set them during the click itself.
 */
package com.brimelio.chinese;

import static com.brimelio.chinese.StandIn.open;
import static com.brimelio.chinese.StandIn.type;
import static com.brimelio.chinese.StandIn.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimelio.chinese.Model.User;
import com.brimelio.chinese.Session.BaseActivity;
import com.brimelio.chinese.Session.Prefrences;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 1, 2, 3, 12, 13 and 14: the account screens against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void startStandIn() {
        StandIn.start();
    }

    /**
     * Returns the inline error the EditText shows, or null when it shows none.
     */
    private static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    @Test
    public void signUpFromLoginMakesAnAccountAndReturnsToLogin() throws Exception {
        // setupActivity runs the screen through onResume, so its listeners are attached before the
        // click.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.txtSignUp).performClick();
        // The click only records an Intent; Robolectric does not launch RegistrationActivity from
        // it, so the account is made through StandIn.newAccount instead.
        assertEquals(RegistrationActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        String username = StandIn.newAccount();
        // showedToast looks at every toast shown during the test, not only the latest one.
        assertTrue(ShadowToast.showedToast("Account created, please sign in"));
        StandIn.signIn(username, "secret1");
        // After sign-in, the stored name is the display name the new account was given.
        assertEquals("Wang Fang", BaseActivity.prefrences.getUserData().getName());
    }

    @Test
    public void signUpShowsEachFormErrorAndTheApisMessageForATakenName() throws Exception {
        // Each case starts from a new form, so an error left by the previous case cannot satisfy
        // the next check.
        RegistrationActivity form = StandIn.signUpForm("customer", "secret1", "secret1");
        type(form, R.id.edtEmail, "not-an-email");
        form.findViewById(R.id.txtSignUp).performClick();
        assertEquals("请输入有效的电子邮件地址", error(form, R.id.edtEmail));

        form = StandIn.signUpForm("customer", "short", "short");
        form.findViewById(R.id.txtSignUp).performClick();
        assertEquals("密码长度必须为6个字符", error(form, R.id.edtPsw));

        form = StandIn.signUpForm("customer", "secret1", "secret2");
        form.findViewById(R.id.txtSignUp).performClick();
        // A password mismatch is reported by toast, not as a field error.
        assertTrue(ShadowToast.showedToast("密码不匹配"));

        form = StandIn.signUpForm("customer", "secret1", "secret1");
        type(form, R.id.edtMobileNum, "12345");
        form.findViewById(R.id.txtSignUp).performClick();
        assertEquals("手机号码必须为15个字符", error(form, R.id.edtMobileNum));

        final RegistrationActivity taken = StandIn.signUpForm("customer", "secret1", "secret1");
        taken.findViewById(R.id.txtSignUp).performClick();
        // Only this case gets past validation and reaches the API, so this is the one check that
        // needs waitFor.
        waitFor(() -> ShadowToast.showedToast("That user name or email is taken"));
        // A refused sign-up starts no other screen.
        assertNull(shadowOf(taken).getNextStartedActivity());
    }

    @Test
    public void signInStoresTheUserWithATokenAndOpensHome() throws Exception {
        LoginActivity login = StandIn.signIn("customer@example.com", "customer123");
        User user = BaseActivity.prefrences.getUserData();
        assertEquals("customer", user.getUserName());
        // The token key alone makes getUserData non-null, so whether the token has content is
        // checked separately.
        assertFalse(user.getToken().isEmpty());
        assertEquals("", user.getProfile());
        open(login, MainActivity.class);
    }

    @Test
    public void signInShowsTheShortPasswordErrorAndTheApisMessage() throws Exception {
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.edtEmail, "customer");
        type(login, R.id.edtPsw, "abc");
        login.findViewById(R.id.txtSign).performClick();
        assertEquals("Password must be 6 character long", error(login, R.id.edtPsw));

        type(login, R.id.edtPsw, "wrong-password");
        login.findViewById(R.id.txtSign).performClick();
        waitFor(() -> ShadowToast.showedToast("Wrong user name or password"));
        // Wrong credentials leave the login screen open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgotPasswordShowsTheApisMessageAndItsErrors() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.txtForgotPsw).performClick();
        ForgotPswActivity forgot = open(login, ForgotPswActivity.class);

        type(forgot, R.id.edtEmail, "agent@");
        forgot.findViewById(R.id.txtSubmit).performClick();
        // The leading newline is part of the expected error text, so the comparison must match it
        // exactly.
        assertEquals("\n请输入有效的电子邮件地址", error(forgot, R.id.edtEmail));

        type(forgot, R.id.edtEmail, "agent@example.com");
        forgot.findViewById(R.id.txtSubmit).performClick();
        waitFor(() -> ShadowToast.showedToast("A new password was sent to agent@example.com"));

        type(forgot, R.id.edtEmail, "nobody@example.com");
        forgot.findViewById(R.id.txtSubmit).performClick();
        waitFor(() -> ShadowToast.showedToast("No account has that email"));
    }

    /**
     * Clicks upload, checks that a chooser was requested, then hands picked back as the chosen
     * result, which calls onActivityResult directly.
     */
    private static void pickImage(UploadPhotoActivity photo, Uri picked) {
        photo.findViewById(R.id.txtUpload).performClick();
        Intent picker = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        shadowOf(photo).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void profilePhotoShowsTheDefaultThenUploadsThePickedImage() throws Exception {
        StandIn.signIn(StandIn.newAccount(), "secret1");
        UploadPhotoActivity photo = Robolectric.setupActivity(UploadPhotoActivity.class);
        // Before any upload, the view shows the bundled user drawable, identified by its resource
        // id.
        assertEquals(R.drawable.user, shadowOf(((ImageView) photo.findViewById(R.id.ivUploadPic)).getDrawable()).getCreatedFromResId());

        shadowOf(photo.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pickImage(photo, StandIn.noFile());
        // A Uri with no file behind it must not leave a progress dialog showing, whether or not
        // one was ever opened.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // Each upload sends the newest pick alone.
        for (String name : new String[]{"pdf.png", "user.png"}) {
            // Captured on each pass, so the wait below ends only when this upload changes the
            // stored profile from its previous value.
            final String before = BaseActivity.prefrences.getUserData().getProfile();
            File image = new File("src/main/res/drawable/" + name).getAbsoluteFile();
            pickImage(photo, Uri.fromFile(image));
            waitFor(() -> !BaseActivity.prefrences.getUserData().getProfile().equals(before));
            // Fetching the stored profile URL and comparing it byte for byte checks what the
            // server kept, not just that the stored value changed.
            try (InputStream served = new URL(BaseActivity.prefrences.getUserData().getProfile()).openStream()) {
                assertArrayEquals(Files.readAllBytes(image.toPath()), served.readAllBytes());
            }
        }
        // Checked once after the loop, since showedToast covers both uploads.
        assertTrue(ShadowToast.showedToast("Photo updated"));

        photo.findViewById(R.id.txtCancel).performClick();
        // Cancel starts MainActivity instead of only finishing the screen.
        assertEquals(MainActivity.class.getName(), shadowOf(photo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateAccountPrefillsTheDialogAndChangesTheAccount() throws Exception {
        final String username = StandIn.newAccount();
        StandIn.signIn(username, "secret1");
        UploadPhotoActivity photo = Robolectric.setupActivity(UploadPhotoActivity.class);
        photo.findViewById(R.id.txtUpdateAccount).performClick();
        // The edit form is a Dialog, so its views are found through the latest dialog rather than
        // through the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(username, ((TextView) dialog.findViewById(R.id.txtUserName)).getText().toString());
        assertEquals("Wang Fang", ((EditText) dialog.findViewById(R.id.edtName)).getText().toString());
        assertEquals(username + "@example.com", ((EditText) dialog.findViewById(R.id.edtEmail)).getText().toString());
        // Every prefilled field must match the new account before anything is edited.
        assertEquals("861350000003", ((EditText) dialog.findViewById(R.id.edtMobileNum)).getText().toString());

        ((EditText) dialog.findViewById(R.id.edtName)).setText("Wang Li");
        ((EditText) dialog.findViewById(R.id.edtEmail)).setText("wang.li@example.com");
        ((EditText) dialog.findViewById(R.id.edtPassword)).setText("secret2");
        // The name, email and password are changed, while the mobile number is left as it was
        // filled in.
        dialog.findViewById(R.id.txtUpdate).performClick();
        waitFor(() -> ShadowToast.showedToast("Account updated"));
        // The local session picks up the new name without a fresh sign-in.
        assertEquals("Wang Li", BaseActivity.prefrences.getUserData().getName());

        // Signing in with the new email and password shows the server kept both changes, while the
        // user name stays the same.
        StandIn.signIn("wang.li@example.com", "secret2");
        assertEquals(username, BaseActivity.prefrences.getUserData().getUserName());
        assertEquals("Wang Li", BaseActivity.prefrences.getUserData().getName());
    }

    @Test
    public void aRefusedTokenClearsTheUserAndReturnsToLogin() throws Exception {
        StandIn.signIn("customer", "customer123");
        Prefrences prefrences = BaseActivity.prefrences;
        User user = prefrences.getUserData();
        // Only the token is replaced, so the user stays signed in locally while the next request
        // carries a token the API refuses.
        user.setToken("expired");
        prefrences.setUserData(user);

        // The agent list makes a request as soon as it is set up. The refusal must finish the
        // screen, clear the stored user and start LoginActivity.
        final AgentListActivity agents = Robolectric.setupActivity(AgentListActivity.class);
        waitFor(agents::isFinishing);
        // Cleared, so getUserData no longer finds the token key.
        assertNull(prefrences.getUserData());
        assertTrue(ShadowToast.showedToast("会话已过期!"));
        assertEquals(LoginActivity.class.getName(), shadowOf(agents).getNextStartedActivity().getComponent().getClassName());
    }
}
