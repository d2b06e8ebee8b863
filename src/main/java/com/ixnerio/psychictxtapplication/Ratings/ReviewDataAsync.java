/*
 * Prepares fetched review metadata off the main thread and then hands it to an IReviewData
 * callback. The background step maps each message option to its position as a string key, and
 * copies each question's id onto every one of its options. The same ReviewData object is changed
 * in place and then passed on in onPostExecute, which runs on the main thread. An exception in the
 * background step is logged and cuts the work short, but the callback is still called.
 */
package com.ixnerio.psychictxtapplication.Ratings;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixnerio.psychictxtapplication.Object.ReviewMetadata.Question;
import com.ixnerio.psychictxtapplication.Object.ReviewMetadata.QuestionOption;
import com.ixnerio.psychictxtapplication.Object.ReviewMetadata.ReviewData;
import com.ixnerio.psychictxtapplication.Object.ReviewMetadata.ReviewOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class ReviewDataAsync extends AsyncTask<Void, Void, Void> {

    private final String Tag = this.getClass().getSimpleName();

    private Context context;
    private ReviewData reviewData;
    private IReviewData iReviewData;

    public ReviewDataAsync(Context context, ReviewData reviewData, IReviewData iReviewData) {
        this.context = context;
        this.reviewData = reviewData;
        this.iReviewData = iReviewData;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // Every key maps to its own list. Key "0" therefore sees only the first option, not
            // all of them.
            HashMap<String, ArrayList<ReviewOptions>> mapData = new HashMap<>();
            // With three messages the keys are "0", "1" and "2", and each maps to a one-element
            // list holding that message's option.
            for (int i = 0; i < reviewData.getMessage().size(); i++) {
                ArrayList<ReviewOptions> reviewOptionsArrayList = new ArrayList<>();
                reviewOptionsArrayList.add((ReviewOptions) reviewData.getMessage().get(i));
                mapData.put(String.valueOf(i), reviewOptionsArrayList);
            }
            // The map is stored on reviewData before the id copying starts, so it is already set
            // even if a later step throws.
            reviewData.setReviewOptions_map(mapData);

            // copy each question's id onto all of its options
            for (int i = 0; i < reviewData.getMessage().size(); i++) {
                for (int j = 0; j < ((ReviewOptions) reviewData.getMessage().get(i)).getQuestions().size(); j++) {
                    for (int k = 0; k < ((Question) ((ReviewOptions) reviewData.getMessage().get(i)).getQuestions().get(j)).getQuestionOptions().size(); k++) {
                        ((QuestionOption) ((Question) ((ReviewOptions) reviewData.getMessage().get(i)).getQuestions().get(j)).getQuestionOptions().get(k)).setQuestionId(((Question) ((ReviewOptions) reviewData.getMessage().get(i)).getQuestions().get(j)).getQuestionId());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a message that is not a ReviewOptions, is only logged, so the
            // callback may receive partly processed data.
            Log.e("ExceptionAsync", e.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the main thread after the background step, so the callback can safely update
        // views.
        iReviewData.getReviewMetaData(reviewData);
    }

}
