/*
 * Uploads a local image to an S3 bucket in the background and reports the outcome through an
 * IAmazon callback. onPreExecute shows a horizontal percentage progress dialog. doInBackground
 * builds a unique object key, publishes the resulting URL in LiveChatActivityForuser.VideoName and
 * starts a public-read transfer. The transfer listener then updates the dialog and reports
 * success. Setup exceptions are recorded in a flag that onPostExecute turns into a failure
 * callback, and the progress dialog and isFrmGallery are shared between these steps and the
 * listener.
 */
package com.ixnerio.psychictxtapplication.utils.Amazonutils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.ixnerio.psychictxtapplication.Chat.LiveChatActivityForuser;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.UUID;

public class S3Async extends AsyncTask<Void,Void,Void> {
    ProgressDialog progressDialogAmazon;
    /**
     * Set when doInBackground throws, then read and cleared in onPostExecute, which runs on the UI
     * thread after it.
     */
    private boolean exception = false;
    AmazonS3Client s3Client;
    File file;
    String AdvisorID;
    boolean isFrmGallery;
    Activity activity;
    IAmazon iAmazon;
    /**
     * The progress dialog passed in here is replaced by a new one in onPreExecute.
     */
    public S3Async(Activity activity,ProgressDialog progressDialogAmazon,File file, String advisorID,boolean isFrmGallery,IAmazon iAmazon)
    {
        this.activity = activity;
        this.progressDialogAmazon = progressDialogAmazon;
        this.file = file;
        this.AdvisorID = advisorID;
        this.isFrmGallery= isFrmGallery;
        this.iAmazon= iAmazon;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

          try {
              TransferNetworkLossHandler.getInstance(activity);
              progressDialogAmazon = new ProgressDialog(activity, R.style.AppTheme_Dark_Dialog);
              progressDialogAmazon.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
              // A null number format hides the byte count, so only the percentage shows.
              progressDialogAmazon.setProgressNumberFormat(null);
              progressDialogAmazon.setProgressPercentFormat(NumberFormat.getPercentInstance());
              progressDialogAmazon.setIndeterminate(false);
              progressDialogAmazon.setCancelable(false);
              if (progressDialogAmazon != null) {
                  if (!progressDialogAmazon.isShowing()) {
                      progressDialogAmazon.show();
                  }
              }

          }
          catch (Exception ex)
          {

              Log.e("EX_progressDialogAmazon",ex+"");

          }
    }

    @Override
    protected Void doInBackground(Void... voids) {




        try {
            TransferNetworkLossHandler.getInstance(activity);
            final File fileToUpload = file;
            String currentDateandTime = DateFormat.getDateTimeInstance().
                    format(Calendar.getInstance().getTime()).replaceAll("\\s", "");


            Calendar c = Calendar.getInstance();

            // Calendar months are zero-based, hence the +1, so month index 2 is written as 3; no
            // field is zero-padded, so 9:05:07 becomes 9-5-7.
            String currentDateandTime2 = c.get(Calendar.YEAR)+"-"+(c.get(Calendar.MONTH)+1)+"-"+c.get(Calendar.DAY_OF_MONTH)+"-"+c.get(Calendar.HOUR_OF_DAY)+"-"+c.get(Calendar.MINUTE)+"-"+c.get(Calendar.SECOND);
            // The key is userId-to-advisorId-timestamp-UUID.png, and the random UUID keeps keys
            // distinct even within the same second.
            String filePath = UserSession.getInstance(activity).getUserId() + "-to-" + AdvisorID + "-" + currentDateandTime2 + "-" + UUID.randomUUID().toString() + ".png";
            // The URL is set before the transfer starts, so it is present even if the upload later
            // fails.
            LiveChatActivityForuser.VideoName = Constants.BUCKET_URL + filePath;
            // Allows up to five retries, with 60-second connect and socket timeouts, over HTTPS.
            ClientConfiguration clientConfiguration = new ClientConfiguration();
            clientConfiguration.setMaxErrorRetry(5);
            clientConfiguration.setConnectionTimeout(60 * 1000);
            clientConfiguration.setSocketTimeout(60 * 1000);
            clientConfiguration.setProtocol(Protocol.HTTPS);
            TransferUtility transferUtility = Util.getTransferUtility(activity);

            s3Client = new AmazonS3Client(new CognitoCachingCredentialsProvider(
                    activity,
                    Constants.COGNITO_POOL_ID, // Identity Pool ID
                    Regions.US_EAST_1, clientConfiguration // Region
            ));


            // upload returns at once with an observer; the object is written with public-read
            // access.
            TransferObserver transferObbject = transferUtility.upload(
                    Constants.BUCKET_NAME,
                    filePath,
                    fileToUpload,CannedAccessControlList.PublicRead
            );

            transferObbject.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    // Only COMPLETED is acted on; other states, such as failed or cancelled, are
                    // ignored here.
                    if (state.equals(TransferState.COMPLETED)) {

                        if (fileToUpload.exists()) {
                            // A file picked from the gallery is kept. Otherwise the local copy is
                            // deleted, and the session's stored video is cleared only if the
                            // delete succeeded.
                            if(isFrmGallery==false) {
                                if (fileToUpload.delete()) {
                                    UserSession.getInstance(activity).setUserVideo("");
                                }
                            }
                        }

                        if (progressDialogAmazon!=null && progressDialogAmazon.isShowing())
                        {
                            progressDialogAmazon.dismiss();
                        }
                        isFrmGallery = false;
                        iAmazon.sendimagetoserver(true);
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    Log.e("Uploading", String.format("onProgressChanged: %d, total: %d, current: %d",
                            id, bytesTotal, bytesCurrent));
                    // Shows the percent of bytes sent: 512 of 2048 gives 25. With bytesTotal 0 and
                    // nothing sent, 0/0 is NaN, which casts to 0.
                    progressDialogAmazon.setProgress((int) (bytesCurrent * 100.0f / bytesTotal));
                }

                @Override
                public void onError(int id, Exception ex) {
                    // Transfer errors only close the dialog and show a toast; iAmazon is not
                    // called on this path.
                    progressDialogAmazon.dismiss();
                    Toast.makeText(activity,"sending failed",Toast.LENGTH_SHORT).show();
                }

            });
        }
        catch (Exception e)
        {
            Log.e("mUploaderror", e.toString());
            exception = true;
            if (progressDialogAmazon!=null && progressDialogAmazon.isShowing())
            {
                progressDialogAmazon.dismiss();
            }
        }



        // Returns right after the transfer starts, so onPostExecute can run before the upload
        // finishes; success is reported by the listener, not here.
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        super.onPostExecute(aVoid);
        // A false result reaches iAmazon only when setting up the upload threw.
        if(exception)
        {
            exception = false;
            iAmazon.sendimagetoserver(false);
            Toast.makeText(activity,"Image Not Supported",Toast.LENGTH_SHORT).show();
        }
    }
}
