/*
 * Checks the new password entered twice, then sends it in an updateClient request together with
 * the profile fields held in UserSession. The request goes through Retrofit and answers
 * asynchronously. When the server returns result 1, the session stores the password and marks the
 * account as updated and logged in, and the home screen replaces this one. Any other answer shows
 * the server's message or a generic error, and the user stays on this screen to try again.
 */
package com.ixnerio.psychictxtapplication.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.ixnerio.psychictxtapplication.HomeScreen.HomeScreenActivity;
import com.ixnerio.psychictxtapplication.Object.UpdateClientResponse;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.APIService;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * An account whose password is not yet updated (is_updated 0) sets a new one here before it
 * continues to the home screen.
 */
public class PasswordUpdate extends AppCompatActivity {

    private AppCompatEditText et_password, et_confirm_password;
    private UserSession userSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_update);
        userSession = new UserSession(this);
        et_password = findViewById(R.id.et_password);
        et_confirm_password = findViewById(R.id.et_confirm_password);
        findViewById(R.id.btn_update).setOnClickListener(v -> {
            String password = et_password.getText().toString();
            // The length limits are inclusive: "abcd" (4) is rejected, while "abcde" (5) and a
            // 20-character password pass.
            if (password.length() < 5 || password.length() > 20) {
                et_password.setError("between 5 and 20 alphanumeric characters");
            } else if (!password.equals(et_confirm_password.getText().toString())) {
                et_confirm_password.setError("Passwords do not match");
            } else {
                updatePassword(password);
            }
        });
    }

    private void updatePassword(String password) {
        // The progress dialog is hidden in both callbacks, whether the request succeeds or fails.
        Util.showProgress(this, true, "Updating...");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.CLIENT_API_BASE_URL)
                .client(SplashActivity.getUnsafeOkHttpClient().build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // Only the password changes; the other profile fields are sent as stored.
        Call<UpdateClientResponse> userCall = retrofit.create(APIService.class).updateClient(userSession.getUserId(),
                userSession.getUserName(),
                password,
                userSession.getUserEmail().toLowerCase(),
                userSession.getUserEmail().toLowerCase(),
                userSession.getUserDOB(),
                Constants.auth_key,
                "1",
                userSession.getGender(),
                Constants.deviceid,
                Constants.device_type,
                Constants.app_version);
        // The request runs in the background, and Retrofit on Android delivers onResponse and
        // onFailure on the main thread, so the views and toasts there can be touched directly.
        userCall.enqueue(new Callback<UpdateClientResponse>() {
            @Override
            public void onResponse(Call<UpdateClientResponse> call, Response<UpdateClientResponse> response) {
                Util.showProgress(PasswordUpdate.this, false, "Updating...");
                // A body with any result other than 1 counts as a rejection; a missing body (for
                // example on an HTTP error status) takes the last branch.
                if (response.body() != null && response.body().getResult() == 1) {
                    // The session is updated before the home screen starts, so that screen already
                    // sees the account as updated and logged in.
                    userSession.setUserPassword(password);
                    userSession.setIS_UPDATED("1");
                    userSession.setIsLoggedIn(true);
                    Intent intent = new Intent(PasswordUpdate.this, HomeScreenActivity.class);
                    // CLEAR_TOP together with finish() removes this screen, so back does not
                    // return to it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.enter_anim, 0);
                } else if (response.body() != null) {
                    // The server's own message explains the rejection; the fields keep their text
                    // for another try.
                    Toast.makeText(PasswordUpdate.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PasswordUpdate.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UpdateClientResponse> call, Throwable t) {
                Util.showProgress(PasswordUpdate.this, false, "Updating...");
                // A network or conversion failure gives only a generic toast, and the user can tap
                // update again.
                Toast.makeText(PasswordUpdate.this, "Error", Toast.LENGTH_LONG).show();
            }
        });
    }
}
