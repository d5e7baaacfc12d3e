package com.gartabex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.validation.EmailValidator;
import com.gartabex.data.User;
import com.gartabex.network.responses.RegistrationResponse;

import app.core.listeners.AuthenticationListener;
import app.core.user.impl.AuthCredentials;
import me.gartabex.smsfreetext.phonecalls.R;
import shared.app.android.session.SessionManager;

/**
 * Sign-in with e-mail and password; the form can come prefilled (from sign-up, when the e-mail is
 * taken) with the account's platform.
 */
public class LoginActivity extends BaseActivity implements AuthenticationListener {

    public static final String EXTRA_LOGIN_USERNAME = "com.gartabex.android.activity.EXTRA_LOGIN_USERNAME";
    public static final String EXTRA_PLATFORM = "com.gartabex.android.activity.EXTRA_PLATFORM";

    private EditText email;
    private EditText password;
    private Button signIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setupActionBar(true, false);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        signIn = findViewById(R.id.sign_in_btn);
        String username = getIntent().getStringExtra(EXTRA_LOGIN_USERNAME);
        if (username != null) {
            email.setText(username);
        }
        String platform = getIntent().getStringExtra(EXTRA_PLATFORM);
        if (platform != null) {
            ((SessionManager) gartaBexAPI.sessionManager).network = platform;
        }
        signIn.setOnClickListener(v -> signIn());
        ((TextView) findViewById(R.id.forgot_password)).setOnClickListener(
                v -> startActivity(new Intent(this, PasswordRecoverActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        gartaBexAPI.listenerRegistry.register(this);
        gartaBexAPI.listenerRegistry.deliverPending();
    }

    @Override
    protected void onPause() {
        super.onPause();
        gartaBexAPI.listenerRegistry.unregister(this);
    }

    /** Checks the form, then signs in in the background. */
    void signIn() {
        String username = email.getText().toString().trim().toLowerCase();
        String secret = password.getText().toString();
        if (EmailValidator.validate(username) != 1) {
            email.setError(getString(R.string.error_message_invalid_email));
            return;
        }
        if (TextUtils.isEmpty(secret)) {
            password.setError(getString(R.string.error_message_empty_password));
            return;
        }
        signIn.setEnabled(false);
        SessionManager session = (SessionManager) gartaBexAPI.sessionManager;
        session.credentials = new AuthCredentials(username, secret);
        session.login();
    }

    @Override
    public void onLoginSuccess(User user) {
        Intent home = new Intent(this, HomeActivity.class);
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
        finish();
    }

    @Override
    public void onLoginFailed(int errorCode, int httpErrorCode) {
        signIn.setEnabled(true);
        int message = httpErrorCode == 401 ? R.string.error_message_wrong_password
                : httpErrorCode == 404 ? R.string.error_message_unknown_user
                : R.string.error_message_no_connection;
        new AlertDialog.Builder(this).setTitle(R.string.error_title).setMessage(message)
                .setPositiveButton(R.string.btn_ok, null).show();
    }

    @Override
    public void onRegistrationSuccess(RegistrationResponse response) {
    }

    @Override
    public void onRegistrationFailed(int errorCode, int httpErrorCode) {
    }

    @Override
    public void onRegistrationError(int errorCode, int httpErrorCode) {
    }
}
