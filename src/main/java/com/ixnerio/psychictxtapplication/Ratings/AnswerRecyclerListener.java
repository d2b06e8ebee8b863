/*
 * Callback that receives the answer option a user picks in a list.
 */
package com.ixnerio.psychictxtapplication.Ratings;

import com.ixnerio.psychictxtapplication.Object.ReviewMetadata.QuestionOptionExtended;

public interface AnswerRecyclerListener {
    void onAnswerSelected(QuestionOptionExtended message);


}
