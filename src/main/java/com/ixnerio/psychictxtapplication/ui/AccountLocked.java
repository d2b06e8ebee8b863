/*
 * Shows a full-screen locked-account notice whose one button opens an email chooser with the
 * subject "Account Blocked" and an empty body. On creation it sets the static
 * MainActivity.advListRefresh flag to true, removes the title bar and sets the fullscreen flags
 * before the layout is inflated, then applies WorkSans fonts from the assets folder to the button
 * and three text views.
 */
package com.ixnerio.psychictxtapplication.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.utils.Constants;

import retrofit2.Retrofit;

public class AccountLocked extends AppCompatActivity {


    Retrofit retrofit,retrofit1;
    EditText editText_name,editText_dob,editText_email,editText_password;
    TextView passwordProtect_txt, passwordUpdate_txt, passwordUpdateDetail_txt;
    Button button_register;
    ImageView dividerLine_img;
    /**
     * Read once from Constants.auth_key when the activity object is built; later reassignments of
     * that static field are not seen here.
     */
    String auth_key = Constants.auth_key;
    String GAID;
    ProgressDialog progressDialog;
    int is_updated = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static flag shared across screens; BlogActivity sets it back to false in its onResume.
        MainActivity.advListRefresh = true;
        // requestWindowFeature has to run before setContentView, or Android throws an
        // AndroidRuntimeException, so the window is set up before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.account_locked);

        button_register = (Button) findViewById(R.id.button_register);
        passwordProtect_txt = (TextView) findViewById(R.id.passwordProtect_txt);
        passwordUpdate_txt = (TextView)findViewById(R.id.passwordUpdate_txt);
        passwordUpdateDetail_txt = (TextView)findViewById(R.id.passwordUpdateDetail_txt);
        dividerLine_img = (ImageView) findViewById(R.id.linedivider);

        // Each call loads the font file from assets again; a misspelt asset name makes
        // createFromAsset throw and onCreate fails.
        button_register.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-Medium.otf"), Typeface.NORMAL);
        passwordProtect_txt.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-SemiBold.otf"), Typeface.NORMAL);
        passwordUpdate_txt.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-Medium.otf"), Typeface.NORMAL);
        passwordUpdateDetail_txt.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-Medium.otf"), Typeface.NORMAL);

        button_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EXTRA_EMAIL must be a String array to fill the recipient list; wrapping the
                // intent in createChooser makes Android show the app picker titled "Email" instead
                // of using a saved default app.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                  /* Fill it with Data */
                emailIntent.setType("plain/text");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Account Blocked");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                  /* Send it off to the Activity-Chooser */
                AccountLocked.this.startActivity(Intent.createChooser(emailIntent, "Email"));
            }

     });


        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.setLenient().create();


    }

}
