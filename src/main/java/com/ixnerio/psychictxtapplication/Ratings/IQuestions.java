/*
 * Receiver of a QuestionOption; its default does nothing, so overriding is optional.
 */
package com.ixnerio.psychictxtapplication.Ratings;

import com.ixnerio.psychictxtapplication.Object.ReviewMetadata.QuestionOption;

public interface IQuestions {
    default void Questions(QuestionOption questionOption) {

    }

}
