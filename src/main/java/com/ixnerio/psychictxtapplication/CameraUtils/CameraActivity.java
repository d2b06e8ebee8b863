package com.ixnerio.psychictxtapplication.CameraUtils;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnerio.psychictxtapplication.R;

/**
 * Screen that hosts the camera layout; all camera logic lives in that layout's views.
 */
public class CameraActivity extends AppCompatActivity {
    // AppCompatActivity class is also a subclass of the Activity class
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The onCreate method is called when the Activity first time created
        super.onCreate(savedInstanceState);
        // use the setContentView method to show the user interface defined in the activity_camera.xml file
        setContentView(R.layout.activity_camera);
    }
}
