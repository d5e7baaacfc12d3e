package com.gartabex.android.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gartabex.network.requests.ResetPasswordGartabexRequest;
import com.gartabex.network.responses.ResetPasswordResponse;

import lib.core.user.impl.UserServiceImpl;
import me.gartabex.smsfreetext.phonecalls.R;

/**
 * Password reset: the backend sends reset instructions to the account of the e-mail given.
 */
public class PasswordRecoverActivity extends BaseActivity {

    private EditText email;
    private TextView result;
    private Button send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_recover);
        setupActionBar(true, false);
        email = findViewById(R.id.email);
        result = findViewById(R.id.password_reset_result);
        send = findViewById(R.id.send_btn);
        send.setOnClickListener(v -> sendReset(email.getText().toString().trim()));
    }

    void sendReset(final String value) {
        if (value.isEmpty()) {
            email.setError(getString(R.string.error_message_invalid_email));
            return;
        }
        send.setEnabled(false);
        ((UserServiceImpl) gartaBexAPI.userService).executorService.execute(() -> {
            final ResetPasswordResponse response = gartaBexAPI.network.sendRequest(
                    new ResetPasswordGartabexRequest("POST", gartaBexAPI.urlHelper.url("/passwordresets"), value, null),
                    new ResetPasswordResponse());
            runOnUiThread(() -> showResult(response));
        });
    }

    void showResult(ResetPasswordResponse response) {
        send.setEnabled(true);
        String[] emails = response.getResponseBody() == null ? null : response.getResponseBody().getEmailLists();
        if (response.isSuccess() && emails != null && emails.length > 0) {
            result.setText(getString(R.string.password_reset_sent, emails[0]));
        } else if (response.getResponseCode() == 404) {
            result.setText(R.string.password_reset_not_found);
        } else {
            result.setText(R.string.error_message_no_connection);
        }
    }
}
