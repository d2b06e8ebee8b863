/*
 * Binds chat Message objects to rows of the advisor chat list, picking each row's look from the
 * message's sender, type, text, url, status and response_time. getView reuses rows through
 * ViewHolder, formats the date with toEpoch, then runs a chain of branches that set visibility,
 * gravity, backgrounds and colours and attach handlers for copying, photo previews, video playback
 * and replies. Audio uses the static player on ChatActivityforUser: a play tap resets the previous
 * row, playaudio builds a new player, Mediaplayer_Asynctask prepares and starts it, and
 * primarySeekBarProgressUpdater reposts itself each second. setTime and MediaDurationTask store
 * each clip's mm:ss length in its message.
 */
package com.ixnerio.psychictxtapplication.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.app.horoscopeplus.Util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.joooonho.SelectableRoundedImageView;
import com.ixnerio.psychictxtapplication.Chat.AdvisorLiveChatActivity;
import com.ixnerio.psychictxtapplication.Object.Message;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.DatabaseHelper;
import com.ixnerio.psychictxtapplication.helper.ImageLoadinginList;
import com.ixnerio.psychictxtapplication.helper.MlRoundedImageView;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.ChatActivityforAdvisor;
import com.ixnerio.psychictxtapplication.ui.ChatActivityforUser;
import com.ixnerio.psychictxtapplication.ui.VideoPlayerActivity;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Also serves as a touch listener so a seek bar can move playback. Playback state lives in adapter
 * fields shared by all rows: viewHolderglobal, count, mHandler and mediaFileLengthInMilliseconds.
 * Because of that, only one row's audio is tracked at any time.
 */
public class AdvisorChatActivityAdapter extends BaseAdapter implements View.OnTouchListener {
    /**
     * Backing list, held by reference. getCount, getItem and getView read it directly, and
     * SetMessagesArrayList swaps it. Clip durations are written back into its Message objects as
     * mm:ss strings, and rows restore their timer label from those strings when playback stops.
     */
    private ArrayList<Message> UserList;

    private Context mContext;
     /**
      * Elapsed playback in milliseconds for the row being played. It is reset to 0 on each play
      * tap and on completion. Each progress tick adds 1000 to it, which matches the one-second
      * repost delay in primarySeekBarProgressUpdater.
      */
     int count = 0;

    public boolean last_item = false;
    Retrofit retrofit;
    /**
     * Length of the clip being played, recorded by Mediaplayer_Asynctask after prepare(). It is
     * the divisor for the seek-bar percentage and the base for turning a seek-bar percentage back
     * into a position. It stays 0 until the first clip has prepared.
     */
    private int mediaFileLengthInMilliseconds;
    ImageLoadinginList imageLoadinginList;
    private Activity activity;

    /**
     * Static so that the background task and its error path can reach the dialog shown in
     * onPreExecute. Each new playback replaces the dialog held here.
     */
    public static ProgressDialog progressDialog_advisor;

    SeekBar seekBarglobal;
    /**
     * Holder of the row whose audio is playing or was played last. A new play tap resets this
     * row's seek bar and icon before the tapped row takes its place. The async task and the
     * progress updater draw into whichever holder is stored here.
     */
    ViewHolder viewHolderglobal;
    DatabaseHelper databaseHelper;

    /**
     * Only the AdvisorLiveChatActivity constructor assigns this.
     */
    public AdvisorLiveChatActivity advisorLiveChatActivity;


      /**
       * Label picked in getView from the incoming video subtype. Rows that are not video leave it
       * alone, so it keeps the last value set.
       */
      String vdoType = "Video";
      /**
       * Id handed to UserSession.getUserProfilePictureUrl when incoming rows are bound.
       */
      String myId;

     /**
      * Builds the adapter for AdvisorLiveChatActivity. Both constructors create the same Retrofit
      * client against Constants.MESSAGE_API_URL with a Gson converter, plus an ImageLoadinginList
      * and a DatabaseHelper. They differ only in which screen reference they keep.
      */
     public AdvisorChatActivityAdapter(Activity activity, Context context, ArrayList<Message> posts, String myId, String chat_type, AdvisorLiveChatActivity chatActivity) {
        this.mContext = context;
        this.UserList = posts;
        this.activity = activity;
        this.advisorLiveChatActivity=chatActivity;

          imageLoadinginList = new ImageLoadinginList(context);
          retrofit = new Retrofit.Builder()
                  .baseUrl(Constants.MESSAGE_API_URL)
                  .addConverterFactory(GsonConverterFactory.create())
                  .build();

          databaseHelper = new DatabaseHelper(context);
          this.myId = myId;
    }

    /**
     * Builds the adapter for ChatActivityforAdvisor. This is the only constructor that sets
     * chatActivityforAdvisor, and the reply button's click handler in getView calls into that
     * field.
     */
    public AdvisorChatActivityAdapter(Activity activity, Context context, ArrayList<Message> posts, String myId, String chat_type, ChatActivityforAdvisor chatActivityforAdvisor) {
        this.mContext = context;
        this.UserList = posts;
        this.activity = activity;

        imageLoadinginList = new ImageLoadinginList(context);
        retrofit = new Retrofit.Builder()
                .baseUrl(Constants.MESSAGE_API_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        databaseHelper = new DatabaseHelper(context);
        this.myId = myId;
       this.chatActivityforAdvisor=chatActivityforAdvisor;
    }

    @Override
    public int getCount() {
        return UserList.size();
    }

    @Override
    public Object getItem(int i) {
        return UserList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are list positions, so an id moves to a different message whenever messages are
        // inserted or removed ahead of it.
        return i;
    }

    /**
     * Preview dialog shared by incoming photo rows. Each tap on an incoming photo builds a new
     * dialog and stores it here. The close button dismisses whatever this field holds at the
     * moment of the tap.
     */
    public static Dialog nagDialog;
    private Runnable mRunnable;
    private Handler mHandler;
    private String t_time;

    /**
     * Only the ChatActivityforAdvisor constructor sets this. The reply click handler reads its
     * view_preview and chat_view and calls ActivateRecordview or changedimen on it.
     */
    public ChatActivityforAdvisor chatActivityforAdvisor;

    /**
     * Measures a clip's length by preparing a throwaway MediaPlayer on a background thread. It
     * then writes the length as mm:ss into the message at position and into the row's timer label.
     */
    public class MediaDurationTask extends AsyncTask<Void, Void, Void> {

        int position;
        ViewHolder viewHolder;
        long durationMillis;

        public MediaDurationTask(int position, ViewHolder viewHolder) {
            this.position = position;
            this.viewHolder = viewHolder;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // prepare() blocks while the source is fetched, which is why this runs in
            // doInBackground. Any failure leaves durationMillis at 0, so the label then reads
            // 00:00.
            try {
                MediaPlayer mp = new MediaPlayer();
                mp.setDataSource(UserList.get(position).getUrl());
                mp.prepare();
                durationMillis = mp.getDuration();
            } catch (Exception e) {

                }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // hours holds whole hours expressed in seconds, not a count of hours. For 3725 s:
            // hours = 3725/3600*3600 = 3600, minutes = (3725-3600)/60 = 2, and seconds =
            // 3725-(3600+120) = 5. That gives 02:05, with no hour part shown.
            long Duration = durationMillis / 1000;
            long hours = Duration / 3600 * 3600;

            long minutes = (Duration - hours) / 60;
            long seconds = Duration - (hours + minutes * 60);

            String minutesText = "";
            if (minutes < 10) {
                minutesText = "0" + minutes;
            } else {
                minutesText = "" + minutes;
            }
            String secondsText = "";

            if (seconds < 10) {
                secondsText = "0" + seconds;
            } else {
                secondsText = "" + seconds;
            }

            // This runs on the main thread after the background work finishes, and any failure
            // while writing the result is swallowed.
            try {
                UserList.get(position).setTime(minutesText + ":" + secondsText);
                viewHolder.timer_teTextView.setText(UserList.get(position).getTime());
            } catch (Exception e) {

            }


        }
    }

    /**
     * Binds one row. Rows are recycled, so each branch below re-sets the visibility, gravity and
     * colours it relies on; a child a branch leaves untouched keeps the previous message's state.
     * Later blocks override earlier ones, so the order of the blocks decides the final look of a
     * row.
     */
    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder viewHolder;

        // On first use of a slot, the bubble layout is inflated and every child lookup is cached
        // in a ViewHolder stored as the view's tag. Later binds of the same view skip
        // findViewById.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewHolder = new ViewHolder();

            view = inflater.inflate(R.layout.chatbubbleadvisor, null);
            viewHolder.line = (TextView) view.findViewById(R.id.line);
            viewHolder.line_end = (TextView) view.findViewById(R.id.line_end);
            viewHolder.time_chatpayloads = (TextView) view.findViewById(R.id.time_chatpayloads);
            viewHolder.textView_text = (TextView) view.findViewById(R.id.message_text);
            viewHolder.textView_text_outer = (TextView) view.findViewById(R.id.message_text_outer);
            viewHolder.message_text_time = (TextView) view.findViewById(R.id.message_text_time);
            viewHolder.imageView_video = (SelectableRoundedImageView) view.findViewById(R.id.video_thumbnail);
            viewHolder.parent_layout = (LinearLayout) view.findViewById(R.id.bubble_layout_parent);

            viewHolder.user_image_right = (MlRoundedImageView) view.findViewById(R.id.user_image_right);
            viewHolder.user_image_left = (ImageView) view.findViewById(R.id.user_image_left);

            viewHolder.video_thumbnail_framlayout = (CardView) view.findViewById(R.id.video_thumbnail_framlayout);
            viewHolder.video_thumbnail_play_button = (ImageButton) view.findViewById(R.id.video_thumbnail_play_button);

            viewHolder.message_text_time_audio = (TextView) view.findViewById(R.id.message_text_time_audio);
            viewHolder.photo_text_time = (TextView) view.findViewById(R.id.photo_text_time);

            viewHolder.play_voice = (ImageView) view.findViewById(R.id.play);
            viewHolder.seekBar = (SeekBar) view.findViewById(R.id.seek);
            viewHolder.timer_teTextView = (TextView) view.findViewById(R.id.timer);
            viewHolder.voice_view = (View) view.findViewById(R.id.voiceview);
            viewHolder.msgtext_view = (View) view.findViewById(R.id.msgtext_view);

            viewHolder.reply_teTextView = (TextView) view.findViewById(R.id.reply);

            viewHolder.textView_order_status = (TextView) view.findViewById(R.id.order_status);
            viewHolder.textView_markascompleted = (TextView) view.findViewById(R.id.order_status_markascompleted);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Both typefaces are read from assets again on every bind.
        Typeface font = Typeface.createFromAsset(mContext.getAssets(), "WorkSans-Medium.otf");
        viewHolder.textView_text.setTypeface(font, Typeface.NORMAL);

        Typeface fontInfo = Typeface.createFromAsset(mContext.getAssets(), "WorkSans-Light.otf");
        viewHolder.timer_teTextView.setTypeface(fontInfo, Typeface.NORMAL);

        // The same formatted stamp goes into all four time labels; the message type decides later
        // which label is visible. A date that toEpoch cannot parse is logged, and the labels keep
        // their previous text.
        try {
            viewHolder.message_text_time.setVisibility(View.VISIBLE);

            long unixTime =toEpoch(UserList.get(position).getDate());

            // The pattern gives a 12-hour clock with an AM/PM marker and the device locale's month
            // abbreviation.
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.getDefault());
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date(unixTime));
            viewHolder.message_text_time.setText(formatter.format(cal.getTime()));
            viewHolder.message_text_time_audio.setText(formatter.format(cal.getTime()));
            viewHolder.photo_text_time.setText(formatter.format(cal.getTime()));
            viewHolder.time_chatpayloads.setText(formatter.format(cal.getTime()));

        } catch (Exception ex) {

            Log.e("date-Exception", ex.getMessage());

            ex.printStackTrace();
        }

        // A long press copies the bubble's current text to the clipboard. Returning false leaves
        // the event unconsumed, so the view's other long-click handling still runs.
        viewHolder.textView_text.setOnLongClickListener(new View.OnLongClickListener() {
            // Called when the user long-clicks on the message text
            public boolean onLongClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", viewHolder.textView_text.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(mContext, "text copied to clipboard", Toast.LENGTH_SHORT).show();

                return false;
            }
        });

        // Outgoing branch: the sender matches the logged-in user, read from a fresh UserSession on
        // every bind. The row is aligned right with the user's own picture. That picture loads
        // only when Constants.MyProfilePic is non-empty; otherwise the image view keeps what it
        // had before.
        if (UserList.get(position).getSender_id().equals(new UserSession(mContext).getUserId())) {
            viewHolder.reply_teTextView.setVisibility(View.GONE);

            viewHolder.video_thumbnail_framlayout.setVisibility(View.VISIBLE);
            viewHolder.voice_view.setVisibility(View.GONE);
            // Of the two gravity calls, the second replaces the first, so END is the gravity that
            // stays.
            viewHolder.parent_layout.setGravity(Gravity.RIGHT);
            viewHolder.parent_layout.setGravity(Gravity.END);
            viewHolder.user_image_right.setVisibility(View.VISIBLE);
            viewHolder.reply_teTextView.setVisibility(View.GONE);

            if (Constants.MyProfilePic != null && !Constants.MyProfilePic.equals("")) {
                Picasso.get().load(Constants.MyProfilePic).resize(120, 120).into(viewHolder.user_image_right);
            }

            // Any type containing "video" skips this block, and that test already covers the three
            // named video subtypes. The remaining outgoing messages split into notice, info and
            // everything else.
            if (!UserList.get(position).getType().toString().contains("video") && !UserList.get(position).getType().toString().contains("video_mini")
                    && !UserList.get(position).getType().toString().contains("video_normal") && !UserList.get(position).getType().toString().contains("video_indepth")) {
                // notice: HTML text after unescaping, no avatar on either side, and left-aligned
                // text inside a right-aligned row, with the outgoing time colour.
                if (UserList.get(position).getType().contains("notice")) {
                    viewHolder.textView_text.setText(Html.fromHtml(unescapeJavaString(UserList.get(position).getText())));
                    viewHolder.video_thumbnail_framlayout.setVisibility(View.GONE);
                    viewHolder.textView_text_outer.setVisibility(View.GONE);
                    viewHolder.textView_text.setGravity(Gravity.LEFT);
                    viewHolder.textView_text.setVisibility(View.VISIBLE);
                    viewHolder.voice_view.setVisibility(View.VISIBLE);

                    viewHolder.photo_text_time.setVisibility(View.GONE);
                    viewHolder.reply_teTextView.setVisibility(View.GONE);

                    viewHolder.msgtext_view.setBackgroundResource(R.drawable.bubble_in);
                    viewHolder.voice_view.setBackgroundResource(R.drawable.bubble_in_audio);
                    viewHolder.voice_view.setVisibility(View.GONE);
                    viewHolder.parent_layout.setGravity(Gravity.RIGHT);
                    viewHolder.textView_text_outer.setGravity(Gravity.RIGHT);
                    viewHolder.textView_text.setGravity(Gravity.LEFT);
                    viewHolder.user_image_left.setVisibility(View.GONE);
                    viewHolder.user_image_right.setVisibility(View.GONE);
                    viewHolder.message_text_time.setTextColor(Color.parseColor("#FF91C484"));
                    viewHolder.message_text_time_audio.setTextColor(Color.parseColor("#FF91C484"));
                    viewHolder.photo_text_time.setTextColor(Color.parseColor("#FF91C484"));

                } else if (UserList.get(position).getType().contains("info")) {


                    // info: the text is right aligned, and the media card gets layout params with
                    // right gravity. Those params stay on the recycled card until another info
                    // bind replaces them; no other branch sets layout params.
                    Log.e(UserList.get(position).getText(), UserList.get(position).getType());


                    viewHolder.textView_text.setText(Html.fromHtml(unescapeJavaString(UserList.get(position).getText())));

                    viewHolder.video_thumbnail_framlayout.setVisibility(View.GONE);
                    viewHolder.textView_text_outer.setVisibility(View.GONE);
                    viewHolder.textView_text.setGravity(Gravity.RIGHT);
                    viewHolder.textView_text.setVisibility(View.VISIBLE);
                    viewHolder.msgtext_view.setVisibility(View.VISIBLE);
                    viewHolder.reply_teTextView.setVisibility(View.GONE);
                    LinearLayout.LayoutParams params;

                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.RIGHT;
                    viewHolder.video_thumbnail_framlayout.setLayoutParams(params);

                    viewHolder.reply_teTextView.setVisibility(View.GONE);
                    viewHolder.msgtext_view.setBackgroundResource(R.drawable.bubble_in);
                    viewHolder.message_text_time.setTextColor(Color.parseColor("#FF91C484"));
                    viewHolder.message_text_time_audio.setTextColor(Color.parseColor("#FF91C484"));
                    viewHolder.photo_text_time.setTextColor(Color.parseColor("#FF91C484"));

                    viewHolder.parent_layout.setGravity(Gravity.RIGHT);
                    viewHolder.textView_text_outer.setGravity(Gravity.RIGHT);
                    viewHolder.textView_text.setGravity(Gravity.RIGHT);
                    viewHolder.user_image_left.setVisibility(View.GONE);
                    viewHolder.user_image_right.setVisibility(View.GONE);
                    viewHolder.photo_text_time.setVisibility(View.GONE);
                    viewHolder.message_text_time_audio.setVisibility(View.GONE);
                } else {

                    // Plain outgoing text and the photo types. The text is shown first, and the
                    // photo and live_photo checks below then adjust the same views to show an
                    // image.
                    viewHolder.textView_text.setText(Html.fromHtml(unescapeJavaString(UserList.get(position).getText())));

                    viewHolder.video_thumbnail_framlayout.setVisibility(View.GONE);
                    viewHolder.textView_text_outer.setVisibility(View.GONE);
                    viewHolder.reply_teTextView.setVisibility(View.GONE);
                    viewHolder.textView_text.setVisibility(View.VISIBLE);
                    viewHolder.msgtext_view.setVisibility(View.VISIBLE);
                    viewHolder.voice_view.setVisibility(View.GONE);
                    viewHolder.parent_layout.setGravity(Gravity.RIGHT);
                    viewHolder.textView_text_outer.setGravity(Gravity.RIGHT);
                    viewHolder.textView_text.setGravity(Gravity.LEFT);
                    viewHolder.photo_text_time.setVisibility(View.GONE);

                    viewHolder.msgtext_view.setBackgroundResource(R.drawable.bubble_in);
                    viewHolder.voice_view.setBackgroundResource(R.drawable.bubble_in_audio);

                    viewHolder.user_image_left.setVisibility(View.GONE);
                    viewHolder.user_image_right.setVisibility(View.VISIBLE);
                    viewHolder.message_text_time.setTextColor(Color.parseColor("#FF91C484"));
                    viewHolder.message_text_time_audio.setTextColor(Color.parseColor("#FF91C484"));
                    viewHolder.photo_text_time.setTextColor(Color.parseColor("#FF91C484"));

                    // This needs an exact match on "photo". The photo stamp replaces the message
                    // stamp, and the play button is hidden because the card shows an image.
                    if (UserList.get(position).getType().equals("photo")) {
                        viewHolder.video_thumbnail_framlayout.setVisibility(View.VISIBLE);
                        viewHolder.voice_view.setVisibility(View.GONE);
                        viewHolder.video_thumbnail_play_button.setVisibility(View.GONE);

                        viewHolder.parent_layout.setGravity(Gravity.RIGHT);
                        viewHolder.parent_layout.setGravity(Gravity.END);

                        viewHolder.textView_text_outer.setGravity(Gravity.RIGHT);
                        viewHolder.textView_text_outer.setGravity(Gravity.END);

                        viewHolder.msgtext_view.setBackgroundResource(R.drawable.bubble_in);
                        viewHolder.voice_view.setBackgroundResource(R.drawable.bubble_in_audio);
                        viewHolder.textView_text.setGravity(Gravity.LEFT);

                        viewHolder.user_image_left.setVisibility(View.GONE);
                        viewHolder.reply_teTextView.setVisibility(View.GONE);
                        viewHolder.user_image_right.setVisibility(View.VISIBLE);
                        viewHolder.message_text_time.setTextColor(Color.parseColor("#FF91C484"));
                        viewHolder.message_text_time_audio.setTextColor(Color.parseColor("#FF91C484"));
                        viewHolder.photo_text_time.setTextColor(Color.parseColor("#FF91C484"));

                        viewHolder.photo_text_time.setVisibility(View.VISIBLE);
                        viewHolder.message_text_time.setVisibility(View.GONE);

                        // An empty caption hides the text bubble and shows the outer text view
                        // instead. A non-empty caption is shown as raw text, without the HTML
                        // parsing used above.
                        if (UserList.get(position).getText().isEmpty()) {
                            viewHolder.textView_text.setVisibility(View.GONE);
                            viewHolder.msgtext_view.setVisibility(View.GONE);
                            viewHolder.textView_text_outer.setGravity(Gravity.RIGHT);
                            viewHolder.textView_text_outer.setVisibility(View.VISIBLE);
                            viewHolder.voice_view.setVisibility(View.GONE);
                        } else {
                            viewHolder.voice_view.setVisibility(View.GONE);
                            viewHolder.parent_layout.setGravity(Gravity.RIGHT);
                            viewHolder.parent_layout.setGravity(Gravity.END);
                            viewHolder.textView_text.setGravity(Gravity.LEFT);
                            viewHolder.textView_text.setVisibility(View.VISIBLE);
                            viewHolder.textView_text.setVisibility(View.VISIBLE);
                            viewHolder.textView_text.setText(UserList.get(position).getText());
                            viewHolder.reply_teTextView.setVisibility(View.GONE);
                        }


                        // fileNAme is the last path segment with ".png" removed, so
                        // ".../a/pic.png" gives "pic". It is only used in the preview's log line.
                        String[] url_array = UserList.get(position).getUrl().split("/");
                        String fileName = url_array[url_array.length - 1];
                        String fileNAme = fileName.replace(".png", "");
                        viewHolder.imageView_video.setBackgroundResource(R.drawable.videoplaceholder);

                        // Glide fetches the full image and sets it as the card's background, not
                        // its image source. setBackground(Drawable) needs API 16, hence the
                        // version check. The placeholder background is set first, so the row does
                        // not show the previous photo while the new one loads.
                        RequestBuilder requestBuilder1 = Glide.with(mContext).load(UserList.get(position).getUrl())
                                .placeholder(R.drawable.videoplaceholder);
                        requestBuilder1.skipMemoryCache(false);
                        requestBuilder1.into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                if (Build.VERSION.SDK_INT >= 16) {
                                    viewHolder.imageView_video.setBackground(resource);
                                }
                            }
                        });
                        // A tap opens a full-screen dialog that shows whatever drawable is on the
                        // card's background, so a tap before loading finishes previews the
                        // placeholder. setCancelable(false) blocks back-press dismissal, which
                        // leaves the close button as the only way out.
                        viewHolder.imageView_video.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Dialog nagDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                nagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                nagDialog.setCancelable(false);
                                nagDialog.setContentView(R.layout.preview_image);
                                Button btnClose = (Button) nagDialog.findViewById(R.id.btnIvClose);
                                ImageView ivPreview = (ImageView) nagDialog.findViewById(R.id.iv_preview_image);

                                Log.e("ImagePreview", fileNAme);
                                ivPreview.setImageDrawable(viewHolder.imageView_video.getBackground());
                                btnClose.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        nagDialog.dismiss();

                                    }
                                });
                                nagDialog.show();
                            }
                        });
                    }

                    // live_photo repeats the photo handling. One difference: with a non-empty
                    // caption the text ends with END gravity, which replaces the LEFT set just
                    // before it.
                    if (UserList.get(position).getType().equals("live_photo")) {
                        viewHolder.video_thumbnail_framlayout.setVisibility(View.VISIBLE);
                        viewHolder.reply_teTextView.setVisibility(View.GONE);
                        viewHolder.voice_view.setVisibility(View.GONE);
                        viewHolder.video_thumbnail_play_button.setVisibility(View.GONE);

                        viewHolder.parent_layout.setGravity(Gravity.RIGHT);
                        viewHolder.parent_layout.setGravity(Gravity.END);

                        viewHolder.textView_text_outer.setGravity(Gravity.RIGHT);
                        viewHolder.textView_text_outer.setGravity(Gravity.END);

                        viewHolder.msgtext_view.setBackgroundResource(R.drawable.bubble_in);
                        viewHolder.voice_view.setBackgroundResource(R.drawable.bubble_in_audio);
                        viewHolder.textView_text.setGravity(Gravity.LEFT);

                        viewHolder.user_image_left.setVisibility(View.GONE);
                        viewHolder.user_image_right.setVisibility(View.VISIBLE);
                        viewHolder.message_text_time.setTextColor(Color.parseColor("#FF91C484"));
                        viewHolder.message_text_time_audio.setTextColor(Color.parseColor("#FF91C484"));
                        viewHolder.photo_text_time.setTextColor(Color.parseColor("#FF91C484"));

                        viewHolder.photo_text_time.setVisibility(View.VISIBLE);
                        viewHolder.message_text_time.setVisibility(View.GONE);
                        if (UserList.get(position).getText().isEmpty()) {
                            viewHolder.textView_text.setVisibility(View.GONE);
                            viewHolder.msgtext_view.setVisibility(View.GONE);
                            viewHolder.textView_text_outer.setGravity(Gravity.RIGHT);
                            viewHolder.textView_text_outer.setVisibility(View.VISIBLE);
                            viewHolder.voice_view.setVisibility(View.GONE);
                        } else {
                            viewHolder.voice_view.setVisibility(View.GONE);
                            viewHolder.parent_layout.setGravity(Gravity.RIGHT);
                            viewHolder.parent_layout.setGravity(Gravity.END);
                            viewHolder.textView_text.setGravity(Gravity.LEFT);
                            viewHolder.textView_text.setGravity(Gravity.END);
                            viewHolder.textView_text.setVisibility(View.VISIBLE);
                            viewHolder.textView_text.setVisibility(View.VISIBLE);
                            viewHolder.textView_text.setText(UserList.get(position).getText());
                        }


                        String[] url_array = UserList.get(position).getUrl().split("/");
                        String fileName = url_array[url_array.length - 1];
                        String fileNAme = fileName.replace(".png", "");

                        viewHolder.imageView_video.setBackgroundResource(R.drawable.videoplaceholder);

                        RequestBuilder requestBuilder1 = Glide.with(mContext).load(UserList.get(position).getUrl())
                                .placeholder(R.drawable.videoplaceholder);
                        requestBuilder1.skipMemoryCache(false);
                        requestBuilder1.into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                if (Build.VERSION.SDK_INT >= 16) {
                                    viewHolder.imageView_video.setBackground(resource);
                                }
                            }
                        });

                        viewHolder.imageView_video.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Dialog nagDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                nagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                nagDialog.setCancelable(false);
                                nagDialog.setContentView(R.layout.preview_image);
                                Button btnClose = (Button) nagDialog.findViewById(R.id.btnIvClose);
                                ImageView ivPreview = (ImageView) nagDialog.findViewById(R.id.iv_preview_image);

                                Log.e("ImagePreview", fileNAme);
                                ivPreview.setImageDrawable(viewHolder.imageView_video.getBackground());
                                btnClose.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        nagDialog.dismiss();

                                    }
                                });
                                nagDialog.show();
                            }
                        });
                    }
                }
            } else {

                // Outgoing video: the text bubbles are hidden, and the card is shown with its play
                // button. The thumbnail is loaded by name through UserSession, not taken from the
                // video file.
                viewHolder.video_thumbnail_framlayout.setVisibility(View.VISIBLE);

                viewHolder.textView_text_outer.setGravity(Gravity.RIGHT);
                viewHolder.textView_text_outer.setVisibility(View.GONE);
                viewHolder.textView_text.setVisibility(View.GONE);
                viewHolder.voice_view.setVisibility(View.GONE);

                viewHolder.photo_text_time.setVisibility(View.GONE);

                viewHolder.parent_layout.setGravity(Gravity.RIGHT);
                viewHolder.textView_text_outer.setGravity(Gravity.RIGHT);
                viewHolder.reply_teTextView.setVisibility(View.GONE);
                viewHolder.textView_text.setGravity(Gravity.LEFT);

                viewHolder.msgtext_view.setBackgroundResource(R.drawable.bubble_in);
                viewHolder.voice_view.setBackgroundResource(R.drawable.bubble_in_audio);
                viewHolder.user_image_left.setVisibility(View.GONE);
                viewHolder.user_image_right.setVisibility(View.VISIBLE);
                viewHolder.textView_text.setVisibility(View.GONE);
                viewHolder.msgtext_view.setVisibility(View.GONE);
                viewHolder.message_text_time.setTextColor(Color.parseColor("#FF91C484"));
                viewHolder.message_text_time_audio.setTextColor(Color.parseColor("#FF91C484"));
                viewHolder.photo_text_time.setTextColor(Color.parseColor("#FF91C484"));

                // The thumbnail name is the url's last segment with ".mp4" swapped for ".png", so
                // ".../clip.mp4" becomes "clip.png". Picasso's success and error callbacks do
                // nothing, so a missing thumbnail leaves the placeholder in place.
                String[] url_array = UserList.get(position).getUrl().split("/");
                String fileName = url_array[url_array.length - 1];


                String fileNAme = fileName.replace(".mp4", "");

                Picasso.get().load(UserSession.getInstance(mContext).getThumbnailUri(fileNAme + ".png"))
                        .placeholder(R.drawable.videoplaceholder).into(viewHolder.imageView_video, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });

                // The play button opens VideoPlayerActivity with the url under the "advisor_video"
                // extra. The position is captured at bind time, and the handler reads the message
                // at that index when tapped.
                viewHolder.video_thumbnail_play_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                        intent.putExtra("advisor_video", UserList.get(position).getUrl());
                        mContext.startActivity(intent);
                    }
                });

            }

            // These two checks run after any of the outgoing branches above, so their settings
            // override those branches for summary and audio messages.
            if (UserList.get(position).getType().equals("live_chat_summary")) {
                viewHolder.textView_text.setVisibility(View.VISIBLE);
                viewHolder.reply_teTextView.setVisibility(View.GONE);
                viewHolder.textView_text.setGravity(Gravity.LEFT);
            }
            // Audio rows show only the voice view. The duration label is filled from the url
            // whenever the url carries a "~" suffix.
            if (UserList.get(position).getType().equals("audio") || UserList.get(position).getType().equals("live_audio")) {
                viewHolder.textView_text.setVisibility(View.GONE);
                viewHolder.msgtext_view.setVisibility(View.GONE);
                viewHolder.voice_view.setVisibility(View.VISIBLE);
                viewHolder.textView_text.setVisibility(View.GONE);
                viewHolder.reply_teTextView.setVisibility(View.GONE);

                viewHolder.photo_text_time.setVisibility(View.GONE);
                viewHolder.message_text_time.setVisibility(View.GONE);
                viewHolder.textView_text_outer.setVisibility(View.GONE);

                if (UserList.get(position).getUrl().contains("~")) {
                    setTime(UserList.get(position).getUrl(), viewHolder, position);
                }

                // On a play tap, count restarts at 0 and a new Handler is created before playaudio
                // runs, because the progress updater posts through mHandler. If any clip is
                // already playing, the tap only stops it and clears this row's bar, and a second
                // tap starts this row.
                viewHolder.play_voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        count = 0;
                        mHandler = new Handler();


                        // This hands the playing slot from the previous row to the tapped row,
                        // after resetting the previous row's bar and icon.
                        if (viewHolderglobal != null) {
                            viewHolderglobal.seekBar.setProgress(0);
                            viewHolderglobal.play_voice.setImageResource(R.mipmap.ic_play_icon);
                            viewHolderglobal.timer_teTextView.setText(UserList.get(position).getTime());
                        }

                        viewHolderglobal = viewHolder;

                        if (ChatActivityforUser.mediaPlayer != null && ChatActivityforUser.mediaPlayer.isPlaying()) {
                            ChatActivityforUser.mediaPlayer.stop();

                            viewHolder.seekBar.setProgress(0);
                            viewHolder.timer_teTextView.setText(UserList.get(position).getTime());
                        } else {

                            playaudio(UserList.get(position), viewHolder, position);

                        }


                    }
                });
            }
        } else {
            // Incoming branch: the message comes from the other party. The row is aligned left,
            // and the left avatar is shown instead of the right one.
            viewHolder.parent_layout.setGravity(Gravity.LEFT);
            viewHolder.user_image_left.setVisibility(View.VISIBLE);
            viewHolder.user_image_right.setVisibility(View.GONE);
            viewHolder.voice_view.setVisibility(View.GONE);
            viewHolder.photo_text_time.setVisibility(View.GONE);
            Picasso.get().load(new UserSession(mContext).getUserProfilePictureUrl(myId)).into(viewHolder.user_image_right);

            if (UserList.get(position).getText().toString().contains("/~*/")) {
                if (UserList.get(position).getType().toString().contains("video") || UserList.get(position).getType().toString().contains("video_mini")
                        || UserList.get(position).getType().toString().contains("video_normal") || UserList.get(position).getType().toString().contains("video_indepth")) {

                    if (UserList.get(position).getType().contains("video_mini")) {
                        vdoType = "MINI Video";
                    } else if (UserList.get(position).getType().contains("video_normal")) {
                        vdoType = "STANDARD Video";
                    } else if (UserList.get(position).getType().contains("video_indepth")) {
                        vdoType = "ENHANCED Video";
                    }

                    viewHolder.video_thumbnail_framlayout.setVisibility(View.VISIBLE);
                    viewHolder.voice_view.setVisibility(View.GONE);


                }

                int splitby = UserList.get(position).getText().toString().indexOf("/~*/");

                String question = UserList.get(position).getText().toString().substring(0, splitby);
                String situation = UserList.get(position).getText().toString().substring(splitby + 4);

                question = question.replace("\\\\", "\\");
                situation = situation.replace("\\\\", "\\");

                if (question.isEmpty()) {
                    viewHolder.textView_text.setVisibility(View.GONE);
                    viewHolder.textView_text_outer.setVisibility(View.GONE);
                }

                // A url shorter than five characters counts as no attachment. The card is hidden,
                // and only the question bubble is shown.
                if (UserList.get(position).getUrl().length() < 5) {

                    viewHolder.video_thumbnail_framlayout.setVisibility(View.GONE);

                    if (question.isEmpty()) {
                        viewHolder.textView_text.setVisibility(View.GONE);
                        viewHolder.textView_text_outer.setVisibility(View.GONE);
                        viewHolder.msgtext_view.setVisibility(View.GONE);
                    } else {
                        // String concatenation turns each parsed Spanned into plain characters.
                        // The two parts appear on separate lines, with their HTML markup removed
                        // and no styling kept.
                        viewHolder.textView_text.setText("Question: " + Html.fromHtml(unescapeJavaString(question)) + "\nSituation: " + Html.fromHtml(unescapeJavaString(situation)));
                    }

                    viewHolder.msgtext_view.setBackgroundResource(R.drawable.bubble_out);
                    viewHolder.voice_view.setBackgroundResource(R.drawable.bubble_out_audio);
                    viewHolder.textView_text.setGravity(Gravity.LEFT);
                    viewHolder.textView_text_outer.setVisibility(View.GONE);
                    viewHolder.textView_text.setVisibility(View.VISIBLE);
                    viewHolder.msgtext_view.setVisibility(View.VISIBLE);
                    viewHolder.voice_view.setVisibility(View.GONE);

                    viewHolder.message_text_time.setTextColor(Color.parseColor("#FF9496A0"));
                    viewHolder.message_text_time_audio.setTextColor(Color.parseColor("#FF9496A0"));
                    viewHolder.photo_text_time.setTextColor(Color.parseColor("#FF9496A0"));

                } else {
                    // With an attachment, the card is shown together with the Question/Situation
                    // text. Glide loads the url directly onto the card's background instead of
                    // using a separate thumbnail.
                    viewHolder.voice_view.setVisibility(View.GONE);
                    viewHolder.video_thumbnail_framlayout.setVisibility(View.VISIBLE);

                    viewHolder.textView_text.setText("Question: " + Html.fromHtml(unescapeJavaString(question)) + "\nSituation: " + Html.fromHtml(unescapeJavaString(situation)));

                    viewHolder.textView_text_outer.setGravity(Gravity.LEFT);
                    viewHolder.textView_text_outer.setVisibility(View.VISIBLE);
                    viewHolder.textView_text.setVisibility(View.VISIBLE);
                    viewHolder.msgtext_view.setVisibility(View.VISIBLE);
                    viewHolder.msgtext_view.setBackgroundResource(R.drawable.bubble_out);
                    viewHolder.voice_view.setBackgroundResource(R.drawable.bubble_out_audio);

                    viewHolder.message_text_time.setTextColor(Color.parseColor("#FF9496A0"));
                    viewHolder.message_text_time_audio.setTextColor(Color.parseColor("#FF9496A0"));
                    viewHolder.photo_text_time.setTextColor(Color.parseColor("#FF9496A0"));


                    if (question.isEmpty()) {
                        viewHolder.msgtext_view.setVisibility(View.VISIBLE);
                        viewHolder.textView_text.setVisibility(View.GONE);
                        viewHolder.textView_text_outer.setVisibility(View.GONE);
                    } else {
                        viewHolder.msgtext_view.setVisibility(View.VISIBLE);
                        viewHolder.textView_text.setVisibility(View.VISIBLE);
                        viewHolder.textView_text.setText("Question: " + Html.fromHtml(unescapeJavaString(question)) + "\nSituation: " + Html.fromHtml(unescapeJavaString(situation)));
                    }
                    String replaceurl = UserList.get(position).getUrl().replace("https://s3.amazonaws.com/studiosbucket/", "");
                    String finalTitle = replaceurl.replace(".mp4", "");
                    viewHolder.imageView_video.setBackgroundResource(R.drawable.videoplaceholder);


                    RequestBuilder requestBuilder1 = Glide.with(mContext).load(UserList.get(position).getUrl())
                            .placeholder(R.drawable.videoplaceholder);
                    requestBuilder1.skipMemoryCache(false);
                    requestBuilder1.into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            if (Build.VERSION.SDK_INT >= 16) {
                                viewHolder.imageView_video.setBackground(resource);
                            }
                        }
                    });

                    // The play button opens VideoPlayerActivity with the message url under
                    // "advisor_video", the same extra that outgoing video rows use.
                    viewHolder.video_thumbnail_play_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                            intent.putExtra("advisor_video", UserList.get(position).getUrl());
                            mContext.startActivity(intent);
                        }
                    });
                }

            } else {

                // Incoming video without the separator follows the same rule: a url under five
                // characters means no attachment. Otherwise only the outer text view and the card
                // are shown, and the thumbnail comes from UserSession under a name derived from
                // the url.
                if (UserList.get(position).getType().toString().contains("video") || UserList.get(position).getType().toString().contains("video_mini")
                        || UserList.get(position).getType().toString().contains("video_normal") || UserList.get(position).getType().toString().contains("video_indepth")) {

                    if (UserList.get(position).getType().contains("video_mini")) {
                        vdoType = "MINI Video";
                    } else if (UserList.get(position).getType().contains("video_normal")) {
                        vdoType = "STANDARD Video";
                    } else if (UserList.get(position).getType().contains("video_indepth")) {
                        vdoType = "ENHANCED Video";
                    }

                    viewHolder.video_thumbnail_framlayout.setVisibility(View.VISIBLE);
                    viewHolder.voice_view.setVisibility(View.GONE);

                    if (UserList.get(position).getUrl().length() < 5) {

                        viewHolder.video_thumbnail_framlayout.setVisibility(View.GONE);
                        viewHolder.msgtext_view.setBackgroundResource(R.drawable.bubble_out);
                        viewHolder.voice_view.setBackgroundResource(R.drawable.bubble_out_audio);
                        viewHolder.textView_text.setGravity(Gravity.LEFT);
                        viewHolder.textView_text_outer.setVisibility(View.GONE);
                        viewHolder.textView_text.setVisibility(View.VISIBLE);
                        viewHolder.voice_view.setVisibility(View.GONE);
                        viewHolder.msgtext_view.setVisibility(View.VISIBLE);

                        viewHolder.message_text_time.setTextColor(Color.parseColor("#FF9496A0"));
                        viewHolder.message_text_time_audio.setTextColor(Color.parseColor("#FF9496A0"));
                        viewHolder.photo_text_time.setTextColor(Color.parseColor("#FF9496A0"));

                    } else {

                        viewHolder.video_thumbnail_framlayout.setVisibility(View.VISIBLE);

                        viewHolder.textView_text_outer.setGravity(Gravity.LEFT);
                        viewHolder.textView_text_outer.setVisibility(View.VISIBLE);
                        viewHolder.textView_text.setVisibility(View.GONE);
                        viewHolder.msgtext_view.setVisibility(View.GONE);
                        viewHolder.voice_view.setVisibility(View.GONE);

                        // The name is the url with a fixed bucket prefix and ".mp4" removed, then
                        // ".png" appended. A url outside that prefix keeps its full path inside
                        // the name.
                        String replaceurl = UserList.get(position).getUrl().replace("https://s3.amazonaws.com/studiosbucket/", "");
                        String finalTitle = replaceurl.replace(".mp4", "");
                        viewHolder.imageView_video.setBackgroundResource(R.drawable.videoplaceholder);

                        Picasso.get().load(UserSession.getInstance(mContext).getThumbnailUri(finalTitle + ".png"))
                                .placeholder(R.drawable.videoplaceholder).into(viewHolder.imageView_video, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });

                        viewHolder.video_thumbnail_play_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                                intent.putExtra("advisor_video", UserList.get(position).getUrl());
                                mContext.startActivity(intent);
                            }
                        });
                    }

                } else {
                    // Incoming text is parsed HTML, left aligned, on the bubble_out backgrounds.
                    // The photo and live_photo checks below reuse the media card to show the
                    // image.
                    viewHolder.voice_view.setVisibility(View.GONE);

                    viewHolder.textView_text.setText(Html.fromHtml(unescapeJavaString(UserList.get(position).getText())));
                    viewHolder.video_thumbnail_framlayout.setVisibility(View.GONE);
                    viewHolder.textView_text_outer.setVisibility(View.GONE);
                    viewHolder.textView_text.setGravity(Gravity.LEFT);
                    viewHolder.textView_text.setVisibility(View.VISIBLE);

                    viewHolder.msgtext_view.setBackgroundResource(R.drawable.bubble_out);
                    viewHolder.voice_view.setBackgroundResource(R.drawable.bubble_out_audio);

                    viewHolder.msgtext_view.setVisibility(View.VISIBLE);

                    viewHolder.message_text_time.setTextColor(Color.parseColor("#FF9496A0"));
                    viewHolder.message_text_time_audio.setTextColor(Color.parseColor("#FF9496A0"));
                    viewHolder.photo_text_time.setTextColor(Color.parseColor("#FF9496A0"));


                    // Incoming photo uses the same Glide background load as outgoing photos. Its
                    // preview dialog is kept in the static nagDialog and is shown only while
                    // mContext is non-null.
                    if (UserList.get(position).getType().equals("photo")) {

                        viewHolder.photo_text_time.setVisibility(View.VISIBLE);
                        viewHolder.message_text_time.setVisibility(View.GONE);
                        viewHolder.voice_view.setVisibility(View.GONE);
                        viewHolder.imageView_video.setVisibility(View.VISIBLE);

                        if (UserList.get(position).getText().isEmpty()) {
                            viewHolder.textView_text.setVisibility(View.GONE);
                            viewHolder.textView_text_outer.setVisibility(View.GONE);
                            viewHolder.msgtext_view.setVisibility(View.GONE);
                        } else {
                            viewHolder.voice_view.setVisibility(View.GONE);
                            viewHolder.textView_text.setVisibility(View.VISIBLE);
                            viewHolder.textView_text.setText(UserList.get(position).getText());
                            viewHolder.msgtext_view.setVisibility(View.VISIBLE);
                        }
                        viewHolder.textView_text_outer.setVisibility(View.GONE);

                        viewHolder.video_thumbnail_framlayout.setVisibility(View.VISIBLE);
                        viewHolder.video_thumbnail_play_button.setVisibility(View.GONE);

                        String[] url_array = UserList.get(position).getUrl().split("/");
                        String fileName = url_array[url_array.length - 1];
                        String fileNAme = fileName.replace(".png", "");
                        viewHolder.imageView_video.setBackgroundResource(R.drawable.videoplaceholder);

                        RequestBuilder requestBuilder1 = Glide.with(mContext).load(UserList.get(position).getUrl())
                                .placeholder(R.drawable.videoplaceholder);
                        requestBuilder1.skipMemoryCache(false);
                        requestBuilder1.into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                if (Build.VERSION.SDK_INT >= 16) {
                                    viewHolder.imageView_video.setBackground(resource);
                                }
                            }
                        });
                        viewHolder.imageView_video.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                nagDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                nagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                nagDialog.setCancelable(false);
                                nagDialog.setContentView(R.layout.preview_image);
                                Button btnClose = (Button) nagDialog.findViewById(R.id.btnIvClose);
                                ImageView ivPreview = (ImageView) nagDialog.findViewById(R.id.iv_preview_image);

                                Log.e("Image-Preview", fileNAme);
                                ivPreview.setImageDrawable(viewHolder.imageView_video.getBackground());
                                btnClose.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        nagDialog.dismiss();
                                    }
                                });

                                if (mContext != null) {
                                    nagDialog.show();

                                }
                            }
                        });
                    }
                    // live_photo is handled like photo here, except that the background is set
                    // without the API-level check.
                    if (UserList.get(position).getType().equals("live_photo")) {

                        viewHolder.photo_text_time.setVisibility(View.VISIBLE);
                        viewHolder.message_text_time.setVisibility(View.GONE);
                        viewHolder.voice_view.setVisibility(View.GONE);
                        viewHolder.imageView_video.setVisibility(View.VISIBLE);

                        if (UserList.get(position).getText().isEmpty()) {
                            viewHolder.textView_text.setVisibility(View.GONE);
                            viewHolder.textView_text_outer.setVisibility(View.GONE);
                            viewHolder.msgtext_view.setVisibility(View.GONE);
                        } else {
                            viewHolder.voice_view.setVisibility(View.GONE);
                            viewHolder.textView_text.setVisibility(View.VISIBLE);
                            viewHolder.textView_text.setText(UserList.get(position).getText());
                            viewHolder.msgtext_view.setVisibility(View.VISIBLE);
                        }
                        viewHolder.textView_text_outer.setVisibility(View.GONE);

                        viewHolder.video_thumbnail_framlayout.setVisibility(View.VISIBLE);
                        viewHolder.video_thumbnail_play_button.setVisibility(View.GONE);

                        String[] url_array = UserList.get(position).getUrl().split("/");
                        String fileName = url_array[url_array.length - 1];
                        String fileNAme = fileName.replace(".png", "");
                        viewHolder.imageView_video.setBackgroundResource(R.drawable.videoplaceholder);

                        RequestBuilder requestBuilder1 = Glide.with(mContext).load(UserList.get(position).getUrl())
                                .placeholder(R.drawable.videoplaceholder);
                        requestBuilder1.skipMemoryCache(false);
                        requestBuilder1.into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                                viewHolder.imageView_video.setBackground(resource);

                            }
                        });
                        viewHolder.imageView_video.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                nagDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                nagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                nagDialog.setCancelable(false);
                                nagDialog.setContentView(R.layout.preview_image);
                                Button btnClose = (Button) nagDialog.findViewById(R.id.btnIvClose);
                                ImageView ivPreview = (ImageView) nagDialog.findViewById(R.id.iv_preview_image);

                                Log.e("Image-Preview", fileNAme);
                                ivPreview.setImageDrawable(viewHolder.imageView_video.getBackground());
                                btnClose.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        nagDialog.dismiss();
                                    }
                                });

                                if (mContext != null) {
                                    nagDialog.show();

                                }
                            }
                        });
                    }

                }

            }


            // Both status values get the bubble_out background. A non-zero status also sets the
            // voice background and the time colours.
            if (UserList.get(position).getStatus() == 0) {

                viewHolder.msgtext_view.setBackgroundResource(R.drawable.bubble_out);

            } else {
                viewHolder.msgtext_view.setBackgroundResource(R.drawable.bubble_out);
                viewHolder.voice_view.setBackgroundResource(R.drawable.bubble_out_audio);

                viewHolder.message_text_time.setTextColor(Color.parseColor("#FF9496A0"));
                viewHolder.message_text_time_audio.setTextColor(Color.parseColor("#FF9496A0"));
                viewHolder.photo_text_time.setTextColor(Color.parseColor("#FF9496A0"));

            }
            // Incoming audio shows the audio-specific time label; the outgoing audio block leaves
            // that label as it was.
            if (UserList.get(position).getType().equals("audio") || UserList.get(position).getType().equals("live_audio")) {
                viewHolder.textView_text.setVisibility(View.GONE);
                viewHolder.msgtext_view.setVisibility(View.GONE);
                viewHolder.voice_view.setVisibility(View.VISIBLE);
                viewHolder.textView_text.setVisibility(View.GONE);

                viewHolder.textView_text_outer.setVisibility(View.GONE);
                viewHolder.photo_text_time.setVisibility(View.GONE);
                viewHolder.message_text_time_audio.setVisibility(View.VISIBLE);

                if (UserList.get(position).getUrl().contains("~")) {
                    setTime(UserList.get(position).getUrl(), viewHolder, position);
                }

                viewHolder.play_voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        count = 0;
                        mHandler = new Handler();


                        if (viewHolderglobal != null) {
                            viewHolderglobal.seekBar.setProgress(0);
                            viewHolderglobal.play_voice.setImageResource(R.mipmap.ic_play_icon);
                            viewHolderglobal.timer_teTextView.setText(UserList.get(position).getTime());
                        }

                        viewHolderglobal = viewHolder;

                        // Unlike the outgoing handler, stopping playback here leaves the timer
                        // label as playback left it.
                        if (ChatActivityforUser.mediaPlayer != null && ChatActivityforUser.mediaPlayer.isPlaying()) {
                            ChatActivityforUser.mediaPlayer.stop();

                            viewHolder.seekBar.setProgress(0);
                        } else {

                            playaudio(UserList.get(position), viewHolder, position);

                        }


                    }
                });
            }
            // A reply prompt shows only for a response_time of "audio" or "text" while
            // Constants.live_check is 0. A null response_time leaves the prompt as earlier code
            // set it. The status block just below hides it again for any non-zero status, so the
            // prompt ends up visible only when the status is 0.
            if (UserList.get(position).getResponse_time() != null) {
                if (UserList.get(position).getResponse_time().equals("audio") || UserList.get(position).getResponse_time().equals("text")) {

                    if (Constants.live_check==0) {
                        viewHolder.reply_teTextView.setVisibility(View.VISIBLE);

                        if (UserList.get(position).getResponse_time().equals("audio")) {
                            viewHolder.reply_teTextView.setText("Reply Now\n Requires Audio Reply");
                        } else {
                            viewHolder.reply_teTextView.setText("Reply Now\n Requires Text Reply");
                        }
                    } else {
                        viewHolder.reply_teTextView.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.reply_teTextView.setVisibility(View.GONE);
                }
            }


            // Status 0 keeps the prompt; any other status hides it and reapplies the backgrounds
            // and time colours. In both cases the card's foreground gravity is set to left.
            if (UserList.get(position).getStatus() == 0) {

                viewHolder.msgtext_view.setBackgroundResource(R.drawable.bubble_out);
                LinearLayout.LayoutParams params;

                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.LEFT;
                viewHolder.video_thumbnail_framlayout.setForegroundGravity(Gravity.LEFT);
            } else {

                viewHolder.reply_teTextView.setVisibility(View.GONE);

                viewHolder.msgtext_view.setBackgroundResource(R.drawable.bubble_out);
                viewHolder.voice_view.setBackgroundResource(R.drawable.bubble_out_audio);

                viewHolder.message_text_time.setTextColor(Color.parseColor("#FF9496A0"));
                viewHolder.message_text_time_audio.setTextColor(Color.parseColor("#FF9496A0"));
                viewHolder.photo_text_time.setTextColor(Color.parseColor("#FF9496A0"));
                LinearLayout.LayoutParams params;

                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.LEFT;
                viewHolder.video_thumbnail_framlayout.setForegroundGravity(Gravity.LEFT);

            }

            // A reply tap sets onorderclick on the advisor screen. For "audio" it opens the
            // recorder, and for "text" it resizes the input, but only while that screen's preview
            // is not visible. Any other response_time hides the screen's chat_view. The listener
            // is attached on every incoming bind, even when the prompt is hidden.
            viewHolder.reply_teTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chatActivityforAdvisor.onorderclick=true;

                    if(UserList.get(position).getResponse_time().equals("audio"))
                    {
                        if( chatActivityforAdvisor.view_preview.getVisibility()!=View.VISIBLE) {
                            chatActivityforAdvisor.chat_view.setVisibility(View.VISIBLE);
                            chatActivityforAdvisor.ActivateRecordview(UserList.get(position),1);
                        }

                    }
                    else if(UserList.get(position).getResponse_time().equals("text"))
                    {

                        if( chatActivityforAdvisor.view_preview.getVisibility()!=View.VISIBLE) {
                            chatActivityforAdvisor.chat_view.setVisibility(View.VISIBLE);
                            chatActivityforAdvisor.changedimen(UserList.get(position),2);
                        }
                    }else {
                        chatActivityforAdvisor.chat_view.setVisibility(View.GONE);
                    }
                }
            });


            // Incoming info overrides everything set above: parsed text aligned left, and the card
            // hidden with left-gravity params. The left avatar is shown and the reply prompt is
            // hidden.
            if (UserList.get(position).getType().equals("info")) {

                viewHolder.textView_text.setText(Html.fromHtml(unescapeJavaString(UserList.get(position).getText())));


                viewHolder.video_thumbnail_framlayout.setVisibility(View.GONE);
                viewHolder.textView_text_outer.setVisibility(View.VISIBLE);
                viewHolder.textView_text.setGravity(Gravity.LEFT);
                viewHolder.textView_text.setVisibility(View.VISIBLE);
                viewHolder.reply_teTextView.setVisibility(View.GONE);

                viewHolder.msgtext_view.setBackgroundResource(R.drawable.bubble_out);
                viewHolder.voice_view.setBackgroundResource(R.drawable.bubble_out_audio);

                LinearLayout.LayoutParams params;

                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.LEFT;
                viewHolder.video_thumbnail_framlayout.setLayoutParams(params);
                viewHolder.parent_layout.setGravity(Gravity.LEFT);

                viewHolder.textView_text_outer.setGravity(Gravity.LEFT);
                viewHolder.textView_text.setGravity(Gravity.LEFT);
                viewHolder.user_image_left.setVisibility(View.VISIBLE);
                viewHolder.user_image_right.setVisibility(View.GONE);
                viewHolder.message_text_time.setTextColor(Color.parseColor("#FF9496A0"));
                viewHolder.message_text_time_audio.setTextColor(Color.parseColor("#FF9496A0"));
                viewHolder.photo_text_time.setTextColor(Color.parseColor("#FF9496A0"));
            }

        }


        // Both separator lines are hidden on every bind and shown only for the session event types
        // below, so recycled rows do not keep them.
        viewHolder.line.setVisibility(View.GONE);
        viewHolder.line_end.setVisibility(View.GONE);
        // Session events replace the bubble with a separator line. Avatars and bubbles are hidden,
        // and the shared stamp is shown. live_chat_start uses fixed text, while pause and resume
        // show the message text.
        if (UserList.get(position).getType().equals("live_chat_start")) {
            viewHolder.msgtext_view.setVisibility(View.GONE);
            viewHolder.voice_view.setVisibility(View.GONE);
            viewHolder.time_chatpayloads.setVisibility(View.VISIBLE);
            viewHolder.line.setText("Live Session Started");
            viewHolder.textView_text.setVisibility(View.GONE);

            viewHolder.line.setVisibility(View.VISIBLE);
            viewHolder.user_image_left.setVisibility(View.GONE);
            viewHolder.user_image_right.setVisibility(View.GONE);
            viewHolder.msgtext_view.setVisibility(View.GONE);

        } else if (UserList.get(position).getType().equals("live_chat_pause")) {
            viewHolder.line.setText(UserList.get(position).getText());

            viewHolder.time_chatpayloads.setVisibility(View.VISIBLE);
            viewHolder.user_image_left.setVisibility(View.GONE);
            viewHolder.user_image_right.setVisibility(View.GONE);
            viewHolder.msgtext_view.setVisibility(View.GONE);
            viewHolder.textView_text.setVisibility(View.GONE);
            viewHolder.line.setVisibility(View.VISIBLE);
            viewHolder.voice_view.setVisibility(View.GONE);
            viewHolder.msgtext_view.setVisibility(View.GONE);

        } else if (UserList.get(position).getType().equals("live_chat_resume")) {
            viewHolder.line.setText(UserList.get(position).getText());
            viewHolder.time_chatpayloads.setVisibility(View.VISIBLE);
            viewHolder.user_image_left.setVisibility(View.GONE);
            viewHolder.user_image_right.setVisibility(View.GONE);
            viewHolder.textView_text.setVisibility(View.GONE);
            viewHolder.msgtext_view.setVisibility(View.GONE);
            viewHolder.line.setVisibility(View.VISIBLE);
            viewHolder.voice_view.setVisibility(View.GONE);
            viewHolder.time_chatpayloads.setVisibility(View.VISIBLE);
            viewHolder.msgtext_view.setVisibility(View.GONE);


        } else if (UserList.get(position).getType().equals("live_chat_continue")) {
                // live_chat_continue puts a fixed prefix before the message text and formats the
                // date again into time_chatpayloads. substring(0, length) is the whole string, so
                // this is the same conversion the header does.
                viewHolder.time_chatpayloads.setVisibility(View.VISIBLE);
                viewHolder.user_image_left.setVisibility(View.GONE);
                viewHolder.user_image_right.setVisibility(View.GONE);
                viewHolder.line.setText("Live Session Extended \n"+UserList.get(position).getText());

                viewHolder.textView_text.setVisibility(View.GONE);
                viewHolder.msgtext_view.setVisibility(View.GONE);
                viewHolder.voice_view.setVisibility(View.GONE);
                viewHolder.msgtext_view.setVisibility(View.GONE);

                try {
                    long unixTime =toEpoch(UserList.get(position).getDate().substring(0,UserList.get(position).getDate().length()));

                    SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.getDefault());
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new Date(unixTime));
                    String date = UserList.get(position).getText();
                    viewHolder.time_chatpayloads.setText(formatter.format(cal.getTime()));
                    viewHolder.photo_text_time.setVisibility(View.GONE);
                    viewHolder.time_chatpayloads.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                viewHolder.line.setVisibility(View.VISIBLE);


                viewHolder.user_image_right.setVisibility(View.GONE);
                viewHolder.user_image_left.setVisibility(View.GONE);


            } else if (UserList.get(position).getType().equals("info")) {
                // info rows, whether outgoing or incoming, also get a fixed label line, and both
                // avatars are hidden.
                viewHolder.line.setText("Info Message");
                viewHolder.line.setVisibility(View.VISIBLE);

                viewHolder.user_image_left.setVisibility(View.GONE);
                viewHolder.user_image_right.setVisibility(View.GONE);


            } else if (UserList.get(position).getType().equals("live_chat_summary")) {
                // live_chat_summary shows the end line without a stamp. Every other type hides
                // time_chatpayloads, which the date block at the top had filled.
                viewHolder.line.setText("Live Session End");
                viewHolder.line.setVisibility(View.VISIBLE);
                viewHolder.time_chatpayloads.setVisibility(View.GONE);
                viewHolder.voice_view.setVisibility(View.GONE);
            } else {
                viewHolder.time_chatpayloads.setVisibility(View.GONE);
            }


        // Request and session-control types, spelled both with and without the underscore after
        // "live", get their bubble text cleared and no voice view.
        if (UserList.get(position).getType().equals("livechat_request") ||
                UserList.get(position).getType().equals("livechat_start") ||
                UserList.get(position).getType().equals("livechat_pause") ||
                UserList.get(position).getType().equals("livechat_resume")||
                UserList.get(position).getType().equals("livechat_continue") ||
                UserList.get(position).getType().equals("live_chat_continue")) {
            viewHolder.textView_text.setText("");
            viewHolder.voice_view.setVisibility(View.GONE);
        }

        // When the shared player exists but is idle, every bound row gets the play icon, so a row
        // recycled from the one that was playing drops its pause icon. If no player exists yet,
        // icons are left as they are.
        if (ChatActivityforUser.mediaPlayer != null && !ChatActivityforUser.mediaPlayer.isPlaying()) {
            viewHolder.play_voice.setImageResource(R.mipmap.ic_play_icon);

        }

        return view;
    }

    /**
     * Reads the duration suffix of an audio url: the text after the first "~", up to its first
     * ".", is whole seconds. For ".../note~125.m4a" that is 125 s, shown as 02:05. Hours fall out
     * of the display, so 3725 s also shows 02:05. The result is stored in the message so that
     * later resets can restore it.
     */
    private void setTime(String data, final ViewHolder viewHolder, final int position) {

        // the audio duration in seconds follows the "~" in the url
        String[] arrTime = data.split("~");
        String[] time = arrTime[1].split("\\.");

        long milli = new Double(time[0]).longValue();
        milli = milli * 1000;
        // Minutes are taken within the hour and seconds within the minute: 125000 ms gives 2
        // minutes and 5 seconds.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(milli) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milli));
        long seconds = TimeUnit.MILLISECONDS.toSeconds(milli) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milli));

        String minutesText = "";
        // Each part is zero-padded to two digits, so 2 becomes "02" and 12 stays "12".
        if (Double.parseDouble("" + minutes) < 10) {
            minutesText = "0" + minutes;
        } else {
            minutesText = "" + minutes;

        }
        String secondsText = "";

        if (Double.parseDouble("" + seconds) < 10) {
            secondsText = "0" + seconds;
        } else {
            secondsText = "" + seconds;

        }
        viewHolder.timer_teTextView.setText(minutesText + ":" + secondsText);
        UserList.get(position).setTime(minutesText + ":" + secondsText);

    }


    /**
     * If the shared player is playing, it is stopped and reset first. A new instance replaces it
     * in every case, and preparation is handed to Mediaplayer_Asynctask. On completion the player
     * is reset, count goes back to 0, and the row's bar, icon and stored duration label are
     * restored.
     */
    private void playaudio(final Message audio, final ViewHolder viewHolder, final int position) {

        if (ChatActivityforUser.mediaPlayer != null && ChatActivityforUser.mediaPlayer.isPlaying()) {
            ChatActivityforUser.mediaPlayer.stop();
            ChatActivityforUser.mediaPlayer.reset();
            ChatActivityforUser.mediaPlayer = new MediaPlayer();
        } else {
            ChatActivityforUser.mediaPlayer = new MediaPlayer();
        }

        ChatActivityforUser.mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
            }
        });

        Mediaplayer_Asynctask mediaplayer_asynctask = new Mediaplayer_Asynctask(audio.getUrl(), position);
        mediaplayer_asynctask.execute();


        ChatActivityforUser.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.e("COM", "END");
                mediaPlayer.stop();
                mediaPlayer.reset();
                count = 0;
                viewHolder.seekBar.setProgress(0);
                viewHolder.play_voice.setImageResource(R.mipmap.ic_play_icon);
                viewHolder.timer_teTextView.setText(UserList.get(position).getTime());
            }
        });


    }

    /**
     * Prepares the shared player from url off the main thread and then starts it. posiiton is the
     * list index whose stored duration label is restored when playback stops.
     */
    class Mediaplayer_Asynctask extends AsyncTask<Void, Void, Void> {
        int posiiton;
        String url;

        public Mediaplayer_Asynctask(String url, int position) {
            // we provide the URL we want to connect to
            this.url = url;
            posiiton = position;

        }

        /**
         * Shows a cancellable "Please Wait" dialog on the main thread during preparation. If
         * showing it throws, one retry is made, and only when no dialog has been created yet.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mContext != null) {

                try {
                    progressDialog_advisor = new ProgressDialog(activity, R.style.AppTheme_Dark_Dialog);
                    progressDialog_advisor.setCancelable(true);
                    progressDialog_advisor.setMessage("Please Wait");
                    progressDialog_advisor.show();

                } catch (Exception e) {
                    Log.e("Exception", e.toString());
                    if (progressDialog_advisor == null) {
                        progressDialog_advisor = new ProgressDialog(activity, R.style.AppTheme_Dark_Dialog);
                        progressDialog_advisor.setCancelable(true);
                        progressDialog_advisor.setMessage("Please Wait");
                        progressDialog_advisor.show();
                    }
                }
            }
        }

        /**
         * prepare() blocks until the stream is ready. On failure the player is reset, the dialog
         * is dismissed and nothing starts, so onPostExecute shows the play icon. On success the
         * duration is recorded for the seek-bar maths and playback starts at once.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            try {
                ChatActivityforUser.mediaPlayer.setDataSource(url);
                ChatActivityforUser.mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("error", e.toString());
                ChatActivityforUser.mediaPlayer.reset();
                if (progressDialog_advisor != null && progressDialog_advisor.isShowing()) progressDialog_advisor.dismiss();
                return null;
            }
            mediaFileLengthInMilliseconds = ChatActivityforUser.mediaPlayer.getDuration();
            if (progressDialog_advisor != null && progressDialog_advisor.isShowing()) progressDialog_advisor.dismiss();

            if (!ChatActivityforUser.mediaPlayer.isPlaying()) {
                ChatActivityforUser.mediaPlayer.start();
            } else {
                ChatActivityforUser.mediaPlayer.stop();
                viewHolderglobal.seekBar.setProgress(0);
            }


            return null;
        }

        /**
         * Back on the main thread, the current row's icon follows the player's actual state, and
         * the first progress tick runs immediately.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (!ChatActivityforUser.mediaPlayer.isPlaying()) {
                viewHolderglobal.play_voice.setImageResource(R.mipmap.ic_play_icon);
            } else {
                viewHolderglobal.play_voice.setImageResource(R.mipmap.ic_pause);
            }
            primarySeekBarProgressUpdater(viewHolderglobal, posiiton);


        }
    }

    /**
     * The bar shows the played percentage: at 30000 ms into a 120000 ms clip, 30000/120000*100 =
     * 25. Float division keeps the fraction until the cast to int. Each tick adds 1000 to count
     * and shows it as elapsed time. The tick reposts itself through mHandler one second later only
     * while the player is playing, so the loop ends once playback stops.
     */
    private void primarySeekBarProgressUpdater(final ViewHolder viewHolder, final int position) {
        viewHolder.seekBar.setProgress((int) (((float) ChatActivityforUser.mediaPlayer.getCurrentPosition() / mediaFileLengthInMilliseconds)*100)); // This math construction give a percentage of "was playing"/"song length"
        if (ChatActivityforUser.mediaPlayer != null && !ChatActivityforUser.mediaPlayer.isPlaying()) {
            viewHolder.seekBar.setProgress(0);
            viewHolder.play_voice.setImageResource(R.mipmap.ic_play_icon);
            viewHolder.timer_teTextView.setText(UserList.get(position).getTime());
        }
        count = count + 1000;
        countdown(viewHolder, count, position);
        if (ChatActivityforUser.mediaPlayer.isPlaying()) {
            Runnable notification = new Runnable() {
                public void run() {
                    primarySeekBarProgressUpdater(viewHolder, position);
                }
            };
            mHandler.postDelayed(notification, 1000);
        }
    }

    /**
     * Formats millis as mm:ss the same way setTime does, so 65000 gives 01:05. Once the player is
     * idle, the label returns to the message's stored duration and the bar and icon reset.
     */
    private void countdown(final ViewHolder viewHolder, long millis, int position) {

        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis));
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis));

        String minutesText = "";
        if (Double.parseDouble("" + minutes) < 10) {
            minutesText = "0" + minutes;
        } else {
            minutesText = "" + minutes;

        }
        String secondsText = "";

        if (Double.parseDouble("" + seconds) < 10) {
            secondsText = "0" + seconds;
        } else {
            secondsText = "" + seconds;

        }
        Log.e("TIMER", minutesText + ":" + secondsText);
        viewHolder.timer_teTextView.setText(minutesText + ":" + secondsText);


        if (ChatActivityforUser.mediaPlayer != null && !ChatActivityforUser.mediaPlayer.isPlaying()) {
            viewHolder.seekBar.setProgress(0);
            viewHolder.play_voice.setImageResource(R.mipmap.ic_play_icon);
            viewHolder.timer_teTextView.setText(UserList.get(position).getTime());
        }


    }


    /**
     * A touch on a seek bar with id seek becomes a play position. For a 120000 ms clip, 120000/100
     * = 1200 ms per step, so progress 25 seeks to 30000 ms. The integer division drops the
     * remainder, so a 1999 ms clip gives 19 ms per step. The progress is read from
     * ChatActivityforUser.seekbar, and returning false leaves the touch to the bar's own handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.seek) {
            if (ChatActivityforUser.mediaPlayer.isPlaying()) {
                SeekBar sb = (SeekBar) view;
                int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100) * ChatActivityforUser.seekbar.getProgress();
                ChatActivityforUser.mediaPlayer.seekTo(playPositionInMillisecconds);
            }

        }
        return false;

    }

    /**
     * Caches one row's child views. It is stored as the row's tag and reused on every bind of that
     * recycled view.
     */
    class ViewHolder {
        TextView textView_text, textView_order_status, textView_markascompleted;
        SelectableRoundedImageView imageView_video;
        MlRoundedImageView user_image_right;
        ImageView play_voice;
        ImageView user_image_left;
        SeekBar seekBar;
        TextView timer_teTextView, reply_teTextView, textView_text_outer, message_text_time, photo_text_time, message_text_time_audio,
                line, line_end, time_chatpayloads;
        LinearLayout parent_layout;
        CardView video_thumbnail_framlayout;
        ImageButton video_thumbnail_play_button;
        View voice_view, msgtext_view;


    }

    /**
     * Swaps in a new list by reference and asks the list view to redraw every row.
     */
    public void SetMessagesArrayList(ArrayList<Message> orderChats) {
        this.UserList = orderChats;
        notifyDataSetChanged();
    }


    /**
     * Turns Java-style escape sequences stored in message text back into characters before the
     * text goes to Html.fromHtml, as Utils.unescapeJavaString does. An unknown escape such as
     * "\q" keeps the backslash and drops the letter.
     */
    public String unescapeJavaString(String st) {
        return Utils.unescapeJavaString(st);
    }


    /**
     * Converts a stored date to epoch milliseconds. Strings containing "epoc" carry whole seconds
     * after the first "_", so "epoc_100" gives 100000. That instant is formatted to "yyyy-MM-dd
     * HH:mm:ss" and parsed back, both steps in the default time zone. Other strings are trimmed
     * and parsed with the same pattern. A parse failure throws, and getView catches it around both
     * of its calls.
     */
    public long toEpoch(final String date) throws Exception {
        // date like "2017-11-27 11:15:22"

        if (date.contains("epoc")) {
            String dateTime = date.split("_")[1];
            long unix_seconds = Long.parseLong(dateTime);
            //convert seconds to milliseconds
            Date dates = new Date(unix_seconds * 1000L);

            SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            java.util.Date myDate = simple.parse(simple.format(dates));

            return myDate.getTime();
        } else {
            DateFormat formatter;
            Date epochDate = null;
            String modifiedDate = date.trim();

            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            epochDate = formatter.parse(modifiedDate);

            long epochMillis = epochDate.getTime() ;

            System.out.println(epochMillis);

            // milliseconds since 01/01/1970
            return epochMillis;
        }

    }
}
