/*
 * Converts a picked or captured picture into a smaller, upright JPEG on a background thread and
 * hands the resulting file to an IConverter. doInBackground loads the bitmap from the content URI,
 * reads the EXIF orientation from a file on disk and rotates to match. It writes the result to the
 * app's external pictures folder, then shrinks each side to a third into a fixed capture.png. Any
 * exception sets the file to null, and onPostExecute, on the main thread, then shows a toast
 * instead of calling back.
 */
package com.ixnerio.psychictxtapplication.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.ixnerio.psychictxtapplication.Chat.AdvisorLiveChatActivity;
import com.ixnerio.psychictxtapplication.Chat.LiveChatActivityForuser;
import com.ixnerio.psychictxtapplication.ui.ChatActivityforAdvisor;
import com.ixnerio.psychictxtapplication.ui.ChatActivityforUser;
import com.ixnerio.psychictxtapplication.ui.ClientSendMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageConverterTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private Uri picUri;
    private boolean gallery;
    /**
     * The on-disk image whose EXIF is read, later replaced by the output file, or null on failure;
     * onPostExecute reads it to decide success.
     */
    private File file;
    private ClientSendMessage clientSendMessage;
    private ChatActivityforUser chatActivityforUser;
    private ChatActivityforAdvisor chatActivityforAdvisor;
    private LiveChatActivityForuser liveChatActivityForuser;
    private AdvisorLiveChatActivity advisorLiveChatActivity;
    private String Tag = getClass().getSimpleName();
    private IConverter iConverter;

    /**
     * Each constructor records one calling screen alongside the same shared inputs. picUri must be
     * readable through the content resolver, and file must point to the same image on disk so its
     * orientation can be read.
     */
    public ImageConverterTask(AdvisorLiveChatActivity advisorLiveChatActivity, Context context, Uri picUri,
                              boolean gallery,IConverter iConverter,File file ) {
        this.context=context;
        this.picUri=picUri;
        this.advisorLiveChatActivity =advisorLiveChatActivity;
        this.gallery=gallery;
        this.iConverter = iConverter;
        this.file = file;

    }

    public ImageConverterTask(LiveChatActivityForuser liveChatActivityForuser, Context context, Uri picUri,
                              boolean gallery,IConverter iConverter,File file ) {
        this.context=context;
        this.picUri=picUri;
        this.liveChatActivityForuser =liveChatActivityForuser;
        this.gallery=gallery;
        this.file = file;
        this.iConverter = iConverter;

    }

    public ImageConverterTask(ChatActivityforAdvisor chatActivityforAdvisor,Context context, Uri picUri,
                           boolean gallery,IConverter iConverter,File file ) {
        this.context=context;
        this.picUri=picUri;
        this.chatActivityforAdvisor=chatActivityforAdvisor;
        this.gallery=gallery;
        this.iConverter = iConverter;
        this.file = file;

    }

    public ImageConverterTask(ChatActivityforUser chatActivityforUser, Context context, Uri picUri,
                              boolean gallery,IConverter iConverter,File file) {
        this.context=context;
        this.picUri=picUri;
        this.file = file;
        this.chatActivityforUser=chatActivityforUser;
        this.gallery=gallery;
        this.iConverter = iConverter;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {

            String realPath;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            // Decodes the full-size image; an unreadable URI throws here and lands in the catch.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), picUri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

            // Outside the user chat screen, a ClientSendMessage, when present, resolves the URI to
            // a real filesystem path that replaces the given file for the EXIF read.
            if (chatActivityforUser == null) {
                if(clientSendMessage != null){
                    realPath = clientSendMessage.getPath(context, picUri);
                    file = new File(realPath);
                }
            }

            Log.e("orientation",file.toString());
            // ExifInterface opens the file by path, so a missing or unreadable file throws here
            // and the task fails.
            ExifInterface exif = new ExifInterface(file.toString());
            // A missing orientation tag returns null, which is treated as the normal orientation.
            String orient = exif.getAttribute(ExifInterface.TAG_ORIENTATION);

            // map the EXIF orientation to the rotation applied below
            int orientationValue = -1;
            switch (orient == null ? "1" : orient) {
                case "1":
                    orientationValue = 3;
                    break;
                case "6":
                    orientationValue = 0;
                    break;
                case "3":
                    orientationValue = 1;
                    break;
                case "8":
                    orientationValue = 2;
                    break;
            }
            // Worked cases: tag 6 gives 0 and a 90 degree turn, 3 gives 180 and 8 gives 270. Tag
            // 1, a missing tag, or any other value such as 2 leaves the bitmap as decoded.
            switch (orientationValue) {
                case 0:
                    bitmap = TransformationUtils.rotateImage(bitmap, 90);
                    break;
                case 1:
                    bitmap = TransformationUtils.rotateImage(bitmap, 180);
                    break;
                case 2:
                    bitmap = TransformationUtils.rotateImage(bitmap, 270);
                    break;
                case 3:
                    break;

            }

            if (!gallery) {
                file.exists();
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            // The rotated image is saved as JPEG bytes under a uniquely named temporary file in
            // the app's external pictures folder.
            file = File.createTempFile("capture", ".png",
                    context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.close();

            BitmapFactory.Options btmapOptions = new BitmapFactory.Options();

            // Reading the temp file back gives the bitmap scaled below: the rotated image after
            // one JPEG round trip.
            bitmap = BitmapFactory.decodeFile(file.toString(), btmapOptions);
            String path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();

            // createTempFile has just created the file, so this branch normally runs. It removes
            // the temp file and switches the output to a fixed capture.png, which each run
            // overwrites.
            if (file.exists()) {
                file.delete();
                file = new File(path, "capture.png");
                Log.e("file exist", "" + file);
            }

            OutputStream out = new FileOutputStream(file);

            // Integer division shrinks each side to a third, so 4032x3024 becomes 1344x1008. A
            // side under three pixels becomes zero, which createScaledBitmap rejects, so the task
            // fails.
            Bitmap resized = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/3, bitmap.getHeight()/3, false);
            // Quality 70 gives a smaller file than the quality 100 used for the intermediate copy.
            resized.compress(Bitmap.CompressFormat.JPEG,70, out);

            out.flush();
            out.close();

        } catch (Exception e) {

            Util.loginfo(Tag, "doInBackground", e);
            // Null is the failure signal onPostExecute checks.
            file = null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (file == null) {
            Toast.makeText(context, "Image Not Supported", Toast.LENGTH_SHORT).show();
        } else {
            // Only a run that reached the end without an exception gets here, on the main thread.
            iConverter.getConvertedFile(file);
        }
    }
}
