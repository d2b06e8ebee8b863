/*
 * Receiver of ReviewData; its default does nothing, so implementers may skip it.
 */
package com.ixnerio.psychictxtapplication.Ratings;

import com.ixnerio.psychictxtapplication.Object.ReviewMetadata.ReviewData;

public interface IReviewData {
    default void getReviewMetaData(ReviewData reviewData) {

    }

}
