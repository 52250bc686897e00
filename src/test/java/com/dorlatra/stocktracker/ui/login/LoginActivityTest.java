/*
 * Drives the login screen under Robolectric. Each test fills the user name, password and new-user
 * box, clicks the login button, and then either waits on the main looper for the activity to
 * finish or a toast to appear, or checks the field errors at once. It then checks the signed-in
 * user that DataModel holds. The @Before step resets the app's static state and starts the stub
 * server before DataModel is initialised again.
 */
package com.dorlatra.stocktracker.ui.login;

import static data.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dorlatra.stocktracker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import data.DataModel;
import data.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void freshApp() {
        TestEnv.reset();
        DataModel.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds the activity through create, start and resume so its views exist, then fills the form
     * and clicks. It returns right after the click, so callers that need the outcome wait for it
     * with waitFor, which runs the main looper.
     */
    static LoginActivity submit(String user, String password, boolean register) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((CheckBox) login.findViewById(R.id.checkNewUser)).setChecked(register);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void registerThenSignInStoresTheUser() {
        LoginActivity register = submit("ann@mail.example", "opensesame", true);
        waitFor(register::isFinishing);
        // Clears the user that the registration stored, so the assertions below pass only if the
        // sign-in itself stores the user again.
        DataModel.setUserInfoMain(null);

        LoginActivity login = submit("ann@mail.example", "opensesame", false);
        waitFor(login::isFinishing);
        assertEquals("ann@mail.example", DataModel.getUserinfoMain().getString("email"));
        assertTrue(DataModel.getDataModel().isLogin());
    }

    @Test
    public void wrongPasswordShowsLoginFailedAndStaysSignedOut() {
        waitFor(submit("bob", "rightpass", true)::isFinishing);
        DataModel.setUserInfoMain(null);

        LoginActivity login = submit("bob", "wrongpass", false);
        // The toast shows up only after the main looper has run, so the test polls for it instead
        // of reading it right away.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(DataModel.getUserinfoMain());
    }

    @Test
    public void invalidFieldShowsItsErrorAndSendsNothing() {
        // No waitFor here, because the password error and the hidden loading view are expected
        // right after the click.
        LoginActivity login = submit("carol", "short", false);

        assertEquals(login.getString(R.string.invalid_password), ((EditText) login.findViewById(R.id.password)).getError().toString());
        assertEquals(View.GONE, login.findViewById(R.id.loading).getVisibility());

        // A new activity, so the first one's password error cannot affect this check. Here
        // "longenough" is a valid password and only the user name "carol@" is rejected.
        login = submit("carol@", "longenough", false);
        assertEquals(login.getString(R.string.invalid_username), ((EditText) login.findViewById(R.id.username)).getError().toString());
    }
}
