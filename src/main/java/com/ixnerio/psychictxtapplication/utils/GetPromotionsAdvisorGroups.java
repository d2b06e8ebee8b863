/*
 * Turns a server response into the app's current promotion, like the message-wrapped variant
 * except that the promotion object sits at the top level of the JSON. addTextPromotion dismisses
 * HomeAdapter's shared progress dialog, then either fills and stores a Promotion in
 * PromotionSingleton or clears it. Parse errors are logged and leave the singleton unchanged.
 */
package com.ixnerio.psychictxtapplication.utils;

import android.util.Log;

import com.ixnerio.psychictxtapplication.Object.Promotion;
import com.ixnerio.psychictxtapplication.adapter.HomeAdapter;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromotionSingleton;

import org.json.JSONObject;

public class GetPromotionsAdvisorGroups {

    String response;

    public GetPromotionsAdvisorGroups(String response) {
        this.response = response;
    }

    public void addTextPromotion() {
        Promotion promotion = new Promotion();
        try {
            if (HomeAdapter.progressDialog != null) {
                if (HomeAdapter.progressDialog.isShowing()) {
                    HomeAdapter.progressDialog.dismiss();
                }
            }

                // A response without a discount reaches the else branch that clears the
                // promotion.
                if (response.contains("discount")) {


                    JSONObject jsonObject = new JSONObject(response);

                    // Expected shape is {"promotion":{...}}; a response wrapped in "message"
                    // throws here and falls to the catch.
                    JSONObject promotiondata = jsonObject.getJSONObject("promotion");


                    // getString throws on any missing key, so a partial promotion is never stored;
                    // the singleton is set only after all ten fields are read.
                    promotion.setId(promotiondata.getString("id"));
                    promotion.setTitle(promotiondata.getString("title"));
                    promotion.setDescription(promotiondata.getString("description"));
                    promotion.setImage(promotiondata.getString("s3_image"));
                    promotion.setStartTime(promotiondata.getString("start_time"));
                    promotion.setEndTime(promotiondata.getString("end_time"));
                    promotion.setStatus(promotiondata.getString("status"));
                    promotion.setDiscount(promotiondata.getString("discount"));
                    promotion.setType(promotiondata.getString("type"));
                    promotion.setGradient_text(promotiondata.getString("gradient_text"));


                    PromotionSingleton.getInstance().setPromotion(promotion);


                } else {
                    PromotionSingleton.getInstance().setPromotion(null);
                }


        } catch (Exception e) {
            // A null response also ends here, from the contains call above.
            e.printStackTrace();
            Log.e("Promotions_Exception", e.toString());
        }

    }


}
