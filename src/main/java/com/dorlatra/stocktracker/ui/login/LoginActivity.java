/*
 * Collects a user name and password, checks them locally, then posts them as JSON to the user
 * service on a background ServerRequest thread. The checkbox chooses between the register and
 * login commands. The reply arrives on a Handler bound to the main looper, which hides the
 * progress bar and checks the reply. A good reply is stored as DataModel's user, starts a list
 * reload on its own thread and closes the activity with RESULT_OK; any other reply only shows a
 * toast.
 */
package com.dorlatra.stocktracker.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorlatra.stocktracker.AppLifecyleListener;
import com.dorlatra.stocktracker.R;

import data.DataModel;
import util.ServerRequest;
import util.json.JSONObject;

/**
 * Sign-in with user name and password; with checkNewUser ticked the account is registered
 * first. On success the server's user object becomes DataModel's signed-in user.
 */
public class LoginActivity extends AppCompatActivity {
    EditText username;
    EditText password;
    CheckBox checkNewUser;
    ProgressBar loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.title_activity_login);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        checkNewUser = findViewById(R.id.checkNewUser);
        loading = findViewById(R.id.loading);
        final Button login = findViewById(R.id.login);
        checkNewUser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton box, boolean checked) {
                // The button label follows the checkbox, so the user sees which command a tap will
                // send.
                login.setText(checked ? R.string.action_register : R.string.action_sign_in_short);
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    /**
     * A user name is an e-mail address when it holds an "@", a password has more than 5
     * characters; an invalid field shows its error and nothing is sent.
     */
    void signIn() {
        String user = username.getText().toString().trim();
        String pass = password.getText().toString();
        if (user.isEmpty() || (user.contains("@") && !Patterns.EMAIL_ADDRESS.matcher(user).matches())) {
            username.setError(getString(R.string.invalid_username));
            return;
        }
        // Length is counted on the trimmed text: "  abcde  " trims to five characters and is
        // rejected, while "abc123" passes.
        if (pass.trim().length() <= 5) {
            password.setError(getString(R.string.invalid_password));
            return;
        }
        JSONObject jso = new JSONObject();
        jso.put("username", user);
        jso.put("password", pass);
        ServerRequest sr = new ServerRequest();
        sr.setUrl(DataModel.getServiceUrl() + "/user?cmd=" + (checkNewUser.isChecked() ? "register" : "login"));
        sr.setJso(jso);
        sr.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // This runs on the main thread because the Handler is bound to the main looper, so
                // changing views here is allowed.
                loading.setVisibility(View.GONE);
                JSONObject res = null;
                try {
                    // A reply that cannot be parsed as a JSON object leaves res null, which the
                    // next check treats as a failed sign-in.
                    res = new JSONObject((String) msg.obj);
                } catch (Exception e) {
                }
                // A reply counts as success only when it carries userId and has no error key.
                if (res == null || res.has("error") || !res.has("userId")) {
                    Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_LONG).show();
                    return;
                }
                DataModel.setUserInfoMain(res);
                // the signed-in user's lists come from the tracker
                if (AppLifecyleListener.instance != null)
                    new Thread() {
                        @Override
                        public void run() {
                            AppLifecyleListener.instance.reloadList();
                        }
                    }.start();
                // Tells the calling screen that a user is now signed in before this one closes.
                setResult(RESULT_OK);
                finish();
            }
        });
        // The progress bar is shown before the thread starts, and the handler hides it on every
        // reply, whether it succeeds or fails.
        loading.setVisibility(View.VISIBLE);
        sr.post();
    }
}
