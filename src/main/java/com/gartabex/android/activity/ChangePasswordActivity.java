package com.gartabex.android.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.gartabex.network.requests.GartabexRequest;
import com.gartabex.network.responses.Response;

import java.util.HashMap;
import java.util.Map;

import app.core.user.impl.AuthCredentials;
import lib.core.user.impl.UserServiceImpl;
import me.gartabex.smsfreetext.phonecalls.R;
import shared.app.android.session.SessionManager;

/**
 * Changes the signed-in user's password at the backend, given the current one; the session keeps
 * signing in with the new one.
 */
public class ChangePasswordActivity extends BaseActivity {

    EditText currentPassword;
    EditText newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAppTheme();
        super.onCreate(savedInstanceState);
        setTitle(R.string.change_password);
        setContentView(R.layout.activity_change_password);
        currentPassword = findViewById(R.id.current_password);
        newPassword = findViewById(R.id.new_password);
        findViewById(R.id.change_password_btn).setOnClickListener(v -> change(currentPassword.getText().toString(), newPassword.getText().toString()));
    }

    void change(final String oldPassword, final String password) {
        final UserServiceImpl users = (UserServiceImpl) gartaBexAPI.userService;
        users.executorService.execute(() -> {
            Map<String, String> body = new HashMap<>();
            body.put("oldPassword", oldPassword);
            body.put("newPassword", password);
            Response<Object> response = gartaBexAPI.network.sendRequest(new GartabexRequest<>(gartaBexAPI.urlHelper.url("/users/me/password"),
                    "PUT", body, false, new GartabexRequest.Header[]{users.ticketHeader()}), new Response<>(Object.class));
            final boolean changed = response.isSuccess();
            SessionManager session = (SessionManager) gartaBexAPI.sessionManager;
            if (changed && session.credentials != null) {
                session.credentials = new AuthCredentials(session.credentials.username, password);
            }
            runOnUiThread(() -> {
                Toast.makeText(this, changed ? R.string.password_changed : R.string.password_change_failed, Toast.LENGTH_LONG).show();
                if (changed) {
                    finish();
                }
            });
        });
    }
}
