/*
 * Runs the post-session feedback screen, where a client rates an advisor, picks clickable tags,
 * answers questions and writes a comment before a review is sent. onCreate builds the views and
 * asks NewPresenter for rating metadata; the RATING_METADATA reply is parsed and shown for option
 * value "0". Each later star change looks up the option for the rounded rating and refills the
 * clickable and question lists through updateUI. Selections are tracked in
 * AppController.selectedClicks and selectedOptions, which are static maps shared with the
 * adapters, and Save turns them into JSON strings for createReview. A successful CREATE_REVIEW
 * reply returns RESULT_OK and closes the screen.
 */
package com.ixnerio.psychictxtapplication.Ratings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;
import com.ixnerio.psychictxtapplication.AppController;
import com.ixnerio.psychictxtapplication.Enum.ServiceType;
import com.ixnerio.psychictxtapplication.Interfaces.IApiResponse;
import com.ixnerio.psychictxtapplication.Object.ReviewMetadata.Clickable;
import com.ixnerio.psychictxtapplication.Object.ReviewMetadata.Message;
import com.ixnerio.psychictxtapplication.Object.ReviewMetadata.Question;
import com.ixnerio.psychictxtapplication.Object.ReviewMetadata.QuestionOptionExtended;
import com.ixnerio.psychictxtapplication.Object.ReviewMetadata.RatingMetaData;
import com.ixnerio.psychictxtapplication.Object.SimpleResult;
import com.ixnerio.psychictxtapplication.Presenter.NewPresenter;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.adapter.ClickablesRecycler;
import com.ixnerio.psychictxtapplication.adapter.QuestionRecycler;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.ChatActivityforUser;
import com.ixnerio.psychictxtapplication.utils.Clevertaputils.EventName;
import com.ixnerio.psychictxtapplication.utils.ImageLoader;
import com.ixnerio.psychictxtapplication.utils.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostRatingActivity extends AppCompatActivity implements IApiResponse, ClickableRecyclerListener, AnswerRecyclerListener {

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Compared against reviewType in updateUI; a reviewType of 0, the default when the extra is
     * missing, matches neither case.
     */
    public static final int CALL = 1;
    public static final int LIVE_CHAT = 2;
    RatingBar ratingBar;
    TextView tvRemarks;
    RecyclerView rvQuestions, rvClickAbles;
    Button btnSave;
    Button btncancel;
    TextView tvClickAblesText;
    CircleImageView ivAvatar;
    TextView tvAdvisorName;
    /**
     * Values sent to createReview. optionId and optionValue come from the option chosen for the
     * current rating, and comment is read from etText on Save.
     */
    String messageId, imageUrl, advisorName, optionId, clientId, optionValue, comment, advisorId, clickableData, questionsData;
    EditText etText;
    QuestionRecycler questionRecycler;
    ClickablesRecycler clickablesRecycler;
    List<Clickable> clickableList = new ArrayList<>();

    /**
     * Stays null until the RATING_METADATA reply is parsed; filterData reads it, so it must not
     * run before then.
     */
    RatingMetaData ratingMetaData;
    public static final String ADVISOR_NAME = "advisor_name";
    public static final String ADVISOR_ID = "advisor_id";
    public static final String IMAGE_URL = "url";
    public static final String MESSAGE_ID = "id";
    public static final String REVIEW_TYPE = "review_type";
    int reviewType;
    NewPresenter newPresenter;
    /**
     * Holds at most one answer per question id, kept up to date by
     * getQuestionsData(QuestionOptionExtended) as answers are picked.
     */
    List<QuestionOptionExtended> selectedQuestionList = new ArrayList<>();
    List<Question> questionList = new ArrayList<>();
    boolean isClickAblesLoaded = false;
    boolean isDataLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rating_popup);
        // Views and adapters are built before the metadata request starts, because its reply goes
        // through updateUI, which uses them.
        initViews();
        newPresenter = new NewPresenter(this, this);
        newPresenter.getRatingMetaData();
        clickEvents();
        // The selection maps are static and shared across screens, so they are emptied here to
        // drop choices left from an earlier rating screen.
        AppController.selectedClicks.clear();
        AppController.selectedOptions.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getIntentData() {
        if (getIntent() != null) {
            // These two extras are read under the literal keys "message_id" and "advisor_image",
            // not under MESSAGE_ID or IMAGE_URL, so callers must use the literal keys.
            messageId = getIntent().getStringExtra("message_id");
            imageUrl = getIntent().getStringExtra("advisor_image");
            advisorName = getIntent().getStringExtra(ADVISOR_NAME);
            advisorId = getIntent().getStringExtra(ADVISOR_ID);
            // The client id comes from the stored user session rather than the intent.
            clientId = UserSession.getInstance(PostRatingActivity.this).getUserId();
            reviewType = getIntent().getIntExtra(REVIEW_TYPE, 0);
        }
    }

    private void initViews() {
        getIntentData();
        tvRemarks = (TextView) findViewById(R.id.tv_remarks);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        tvClickAblesText = (TextView) findViewById(R.id.tv_clickable_text);
        rvClickAbles = (RecyclerView) findViewById(R.id.rv_clickables);
        rvQuestions = (RecyclerView) findViewById(R.id.rv_questions);
        etText = (EditText) findViewById(R.id.et_text);
        btnSave = (Button) findViewById(R.id.btn_save);
        btncancel = (Button) findViewById(R.id.btnCancel);
        tvAdvisorName = (TextView) findViewById(R.id.tv_advisor_name);
        ivAvatar = (CircleImageView) findViewById(R.id.civ_avatar);
        // The remarks, comment box and both buttons stay hidden until updateUI has metadata to
        // show.
        tvRemarks.setVisibility(View.GONE);
        etText.setVisibility(View.GONE);
        btnSave.setVisibility(View.GONE);
        btncancel.setVisibility(View.GONE);
        setTollView();
        // The progress dialog stays up until RATING_METADATA returns, or until notifyError hides
        // it when the request fails.
        Util.showProgress(this, true, "");
        ImageLoader.loadImage(imageUrl, ivAvatar);
        tvAdvisorName.setText(advisorName);

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rvClickAbles.setLayoutManager(layoutManager);
        clickablesRecycler = new ClickablesRecycler(clickableList, this);
        rvClickAbles.setAdapter(clickablesRecycler);
        rvQuestions.setHasFixedSize(true);
        rvQuestions.setLayoutManager(new LinearLayoutManager(PostRatingActivity.this, LinearLayoutManager.VERTICAL, false));
        questionRecycler = new QuestionRecycler(questionList, this);
        rvQuestions.setAdapter(questionRecycler);
    }

    private void setTollView() {
        View view = findViewById(R.id.view_toolbar);
        TextView toolbar_title = (TextView) view.findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.feedback);
        ImageView btnSearch, btnBack;
        btnBack = (ImageView) view.findViewById(R.id.btn_back);
        btnSearch = (ImageView) view.findViewById(R.id.btn_search);
        btnSearch.setVisibility(View.GONE);
        btnBack.setOnClickListener(v -> onBackPressed());
    }

    private void clickEvents() {
        ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            // The star value is rounded to match an option value in the metadata; for example 3.5
            // stars becomes 4, so filterData("4") is looked up.
            int rating1 = Math.round(rating);
            updateUI(filterData(String.valueOf(rating1)), rating);
        });

        btnSave.setOnClickListener(v -> {
            List<Clickable> selectedClickables = new ArrayList<>();
            List<QuestionOptionExtended> selectedQuestions = new ArrayList<>();
            // The keys of selectedClicks are positions in clickableList; each one is mapped back
            // to its Clickable so that only the picked items are sent.
            Object[] keys = AppController.selectedClicks.keySet().toArray();


            for (int i = 0; i < AppController.selectedClicks.size(); i++) {
                selectedClickables.add(clickableList.get((Integer) keys[i]));
            }

            Object[] questionsKeys = AppController.selectedOptions.keySet().toArray();
            for (int i = 0; i < AppController.selectedOptions.size(); i++) {
                // The keys of selectedOptions are positions in questionList and the values are the
                // picked option strings; each pair is rebuilt together with that question's id.
                int key = (int) questionsKeys[i];
                String value = AppController.selectedOptions.get(key);
                selectedQuestions.add(new QuestionOptionExtended(value, "", questionList.get(key).getQuestionId()));
            }

            try {
                // These strings replace any built earlier by the selection callbacks. If a
                // JSONException is thrown, the earlier values are kept.
                clickableData = getClickAblesData(selectedClickables);
                questionsData = getQuestionsData(selectedQuestions);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(TAG, "clickEvents: " + clickableData);
            Log.e(TAG, "clickEvents: " + questionsData);
            Util.hideKeyboard(PostRatingActivity.this);
            comment = etText.getText().toString();
            // The request is sent only with at least one star and a comment that is not empty;
            // otherwise a toast explains what is missing and nothing is sent.
            if (isValidate()) {
                Util.showProgress(this, true, "");
                newPresenter.createReview(reviewType, advisorId, clientId, optionId, optionValue, comment, messageId, clickableData, questionsData);
            }
        });
        btncancel.setOnClickListener(v -> finish());
    }

    private boolean isValidate() {
        if (ratingBar.getRating() < 1) {
            Toast.makeText(this, "Please rate to continue", Toast.LENGTH_SHORT).show();
            return false;
        } else if (etText.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please input in a comment to complete your rating", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Refills the screen for a single rating option. All earlier selections, both in the shared
     * maps and in the adapter, are cleared first, so a rating change discards the tags and answers
     * picked under the previous rating.
     */
    private void updateUI(Message metaData, float rating) {
        Log.d(TAG, "updateUI: " + rating);
        clickableList.clear();
        questionList.clear();
        AppController.selectedClicks.clear();
        AppController.selectedOptions.clear();
        clickablesRecycler.selectedClickableList.clear();
        // An empty icon code gives no emoji; otherwise the code is turned into an emoji and placed
        // before the option title.
        String emoji = metaData.getIconCode().isEmpty() ? "" : Util.getInstance().getEmojiByUnicode(metaData.getIconCode());
        tvRemarks.setText(String.format("%s %s", emoji, metaData.getOptionTitle()));
        // The chosen option's id and value are kept, to be sent with the review.
        optionId = metaData.getOptionId();
        optionValue = metaData.getOptionValue();
        Log.e(TAG, "updateUI: " + imageUrl);

        switch (reviewType) {
            case CALL:
                Glide.with(this).load(imageUrl).into(ivAvatar);
                break;
            case LIVE_CHAT:
                Glide.with(this).load(imageUrl).into(ivAvatar);
                break;
        }


        tvAdvisorName.setText(advisorName);

        clickableList.addAll(metaData.getClickables());
        questionList.addAll(metaData.getQuestions());

        // This flag is set once and never reset; the selection itself is cleared above on every
        // call. The adapters are notified on every call, as each rating refills the lists.
        if (!isClickAblesLoaded) {
            clickablesRecycler.selectedClickableList.clear();
            clickablesRecycler.notifyItemRangeChanged(0, clickableList.size());
            isClickAblesLoaded = true;
        }

        clickablesRecycler.notifyDataSetChanged();
        questionRecycler.notifyDataSetChanged();
        isDataLoaded = true;

        rvClickAbles.setVisibility(View.VISIBLE);
        rvQuestions.setVisibility(View.VISIBLE);
        etText.setVisibility(View.VISIBLE);
        tvRemarks.setVisibility(View.VISIBLE);
        btnSave.setVisibility(View.VISIBLE);
        btncancel.setVisibility(View.VISIBLE);
        tvRemarks.setVisibility(View.VISIBLE);
        // The initial call passes rating 0, which keeps the remarks hidden until the user sets
        // stars.
        if (rating > 0) {
            tvRemarks.setVisibility(View.VISIBLE);
        } else {
            tvRemarks.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifySuccess(ServiceType callType, String mResponse) {
        switch (callType) {
            case RATING_METADATA:
                Util.showProgress(this, false, "");
                ratingMetaData = new Gson().fromJson(mResponse, RatingMetaData.class);
                // The first screen shows the option whose value is "0", the state before any stars
                // are set.
                Message metaData = filterData("0");
                updateUI(metaData, 0.0f);
                break;
            case CREATE_REVIEW:
                Util.showProgress(this, false, "");
                SimpleResult resultData = new Gson().fromJson(mResponse, SimpleResult.class);
                // Only a result of 1 closes the screen. Any other result just hides the progress
                // and leaves the form open for another try.
                if (resultData.getResult().equals(1)) {
                    HashMap<String, Object> rating = new HashMap<>();
                    rating.put("Advisor Name", advisorName);
                    rating.put("Rating", String.valueOf(ratingBar.getRating()));
                    // Sends an analytics event with the advisor name and the star value as text,
                    // for example "4.0".
                    Util.getInstance().cleverTap_Events_with_metadata(this, EventName.Leave_Rating, rating);
                    Toast.makeText(this, resultData.getMessage(), Toast.LENGTH_SHORT).show();
                    Intent i = new Intent();
                    i.putExtra("load", true);
                    // The caller gets RESULT_OK with "load" set to true, and the static notify
                    // flag on ChatActivityforUser is raised.
                    setResult(Activity.RESULT_OK, i);
                    ChatActivityforUser.notify = true;
                    Util.finishactivity(this);
                }

                break;
        }
    }

    /**
     * Does a linear search of the metadata messages for the first one whose option value equals
     * the given string. If none matches, a new empty Message is returned instead of null.
     */
    private Message filterData(String value) {
        Log.e(TAG, "filterData: " + value);
        Message message = new Message();
        for (int i = 0; i < ratingMetaData.getMessage().size(); i++) {
            Message subscriptionOptions = (Message) ratingMetaData.getMessage().get(i);
            if (value.equals(subscriptionOptions.getOptionValue())) {
                message = subscriptionOptions;
                break;
            }
        }
        return message;
    }

    @Override
    public void notifyError(VolleyError error) {
        // Hides the progress for any failed request, whether the metadata load or the review
        // submit, so the user can retry.
        Util.showProgress(this, false, "");
        Toast.makeText(this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
    }

    /**
     * Called by the question adapter for each answer picked; questionsData is rebuilt from the
     * whole running set of answers, not only this one.
     */
    @Override
    public void onAnswerSelected(QuestionOptionExtended questionOptionExtended) {
        try {
            questionsData = getQuestionsData(questionOptionExtended);
            Log.e(TAG, "onAnswerSelected: " + questionsData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickableItemSelected(List<Clickable> clickables) {
        try {
            clickableData = getClickAblesData(clickables);
            Log.e(TAG, "onClickableItemSelected: " + clickableData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces an array of {"clickable_id": ...} objects. An empty list gives the empty string
     * rather than "[]".
     */
    String getClickAblesData(List<Clickable> clickables) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (Clickable clickable : clickables) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("clickable_id", clickable.getClickableId());
            jsonArray.put(jsonObject);
        }
        return jsonArray.length() <= 0 ? "" : jsonArray.toString();
    }

    /**
     * Keeps only the latest answer for each question. A previous entry with the same question id
     * is removed and the new one is appended, so answering q1, then q2, then q1 again leaves [q2,
     * q1] in that order. The result always has at least one entry.
     */
    String getQuestionsData(QuestionOptionExtended question) throws JSONException {
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < selectedQuestionList.size(); i++) {
            if (selectedQuestionList.get(i).getQuestion_id().equals(question.getQuestion_id())) {
                selectedQuestionList.remove(i);
                break;
            }
        }

        selectedQuestionList.add(question);

        for (QuestionOptionExtended q : selectedQuestionList) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("question_id", q.getQuestion_id());
            jsonObject.put("question_option_id", q.getQuestionOptionId());
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }

    /**
     * Serialises the given answers directly, with no de-duplication. An empty list gives the empty
     * string, matching getClickAblesData.
     */
    String getQuestionsData(List<QuestionOptionExtended> questions) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (QuestionOptionExtended question : questions) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("question_id", question.getQuestion_id());
            jsonObject.put("question_option_id", question.getQuestionOptionId());
            jsonArray.put(jsonObject);
        }
        return jsonArray.length() <= 0 ? "" : jsonArray.toString();
    }

    @Override
    protected void onDestroy() {
        // Hides any progress still shown, for example when the screen closes while a request is
        // pending.
        Util.showProgress(this, false, "");
        super.onDestroy();
    }
}
