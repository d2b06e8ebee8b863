/*
 * Uploads one local file to an S3 bucket with public-read access and reports its state to an
 * IAmazonView. onPreExecute shows progress; doInBackground, if the file exists, starts a
 * TransferUtility upload under the given key and attaches a listener, then returns while the
 * transfer goes on. On COMPLETED the listener deletes a recorded (non-gallery) file, hides
 * progress and clears the chat activity's videoUri; onError hides progress and shows an error. An
 * exception during setup is flagged and turned into a toast by onPostExecute.
 */
package com.ixnerio.psychictxtapplication.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.ChatActivityforUser;

import java.io.File;

public class S3_utitlity extends AsyncTask<Void, Void, Void> {

    /**
     * Set in doInBackground and read then reset in onPostExecute; AsyncTask makes the background
     * write visible to the UI-thread read.
     */
    private boolean exception = false;
    private Context context;
    private IAmazonView iAmazonView;

    private File file;

    AmazonS3Client s3Client;
    private String AdvisorID;
    private TransferUtility transferUtility;
    private ChatActivityforUser chatActivityforUser;
    private boolean isFrmGallery = false;
    private Activity activity;
    private UserSession userSession;
    String video_name_upload;

    public S3_utitlity(Context context, IAmazonView iAmazonView, Activity activity, File file, String AdvisorID, boolean isFrmGallery, ChatActivityforUser activityforUser,String video_name_upload) {
        this.iAmazonView = iAmazonView;
        this.activity = activity;
        this.context = context;
        this.file = file;
        this.AdvisorID = AdvisorID;
        this.isFrmGallery = isFrmGallery;
        chatActivityforUser = activityforUser;
        this.video_name_upload = video_name_upload;
    }
    /**
     * Leaves chatActivityforUser null, so completion skips clearing videoUri.
     */
    public S3_utitlity(Context context, IAmazonView iAmazonView, Activity activity, File file, String AdvisorID, boolean isFrmGallery,String video_name_upload) {
        this.iAmazonView = iAmazonView;
        this.activity = activity;
        this.context = context;
        this.file = file;
        this.AdvisorID = AdvisorID;
        this.isFrmGallery = isFrmGallery;
        this.video_name_upload = video_name_upload;

    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
       iAmazonView.showProgress();
    }

    @Override
    protected Void doInBackground(Void... params) {

        try {
           // Created in the background step and used later by the completion callback.
           userSession = new UserSession(context);
            transferUtility = Util.getTransferUtility(context);
            // If the file does not exist, no upload starts and no listener is attached.
            if (file.exists()) {

                Log.e("FILES", file.toString());
                final File fileToUpload = file;

                // Five retries, 30-second connect and socket timeouts and HTTPS, applied through
                // the Cognito credentials provider built next.
                ClientConfiguration clientconfig = new ClientConfiguration();

                clientconfig.setMaxErrorRetry(5);

                clientconfig.setConnectionTimeout(30 * 1000);

                clientconfig.setSocketTimeout(30 * 1000);

                clientconfig.setProtocol(Protocol.HTTPS);

                // The upload below goes through Util's TransferUtility, not this client.
                s3Client = new AmazonS3Client(new CognitoCachingCredentialsProvider(context, Constants.COGNITO_POOL_ID, Regions.US_EAST_1, clientconfig));

                // The object key is video_name_upload, not the local file name, and the object is
                // readable by anyone.
                TransferObserver observer = transferUtility.upload(
                        Constants.BUCKET_NAME,           // The bucket to upload to
                        video_name_upload,
                        fileToUpload,
                        CannedAccessControlList.PublicRead
                );
                observer.setTransferListener(new TransferListener() {
                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        Log.d("Uploading", "onStateChanged: " + id + ", " + state);
                        // Other states are only logged here.
                        if (state == TransferState.COMPLETED) {

                            // a recorded (not gallery) file is removed once uploaded
                            if (fileToUpload.exists()) {
                                // Gallery files are kept; a recorded file is deleted, and
                                // setUserVideo is called with an empty string only if that
                                // deletion succeeds.
                                if (!isFrmGallery) {
                                    if (fileToUpload.delete()) {
                                        userSession.setUserVideo("");
                                    }
                                }

                            }
                            iAmazonView.hideProgress();
                            if (chatActivityforUser != null) {
                                chatActivityforUser.videoUri = null;
                            }
                            isFrmGallery = false;


                        }
                    }

                    @Override
                    public void onProgressChanged(int i, long l, long l1) {

                    }

                    @Override
                    public void onError(int i, Exception e) {
                        iAmazonView.hideProgress();
                        iAmazonView.showError();
                    }
                });
            }
        } catch (Exception e) {
            Log.e("Upload_error", e.toString());
            exception = true;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        // The toast covers exceptions thrown while setting up; transfer failures are reported
        // through onError instead.
        if (exception) {
            exception = false;
            iAmazonView.hideProgress();
            Toast.makeText(context, "Image Not Supported", Toast.LENGTH_SHORT).show();
        }
    }

}
