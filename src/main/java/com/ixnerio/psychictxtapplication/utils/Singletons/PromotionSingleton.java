/*
 * Holds the current general promotion and a message string for the whole app, and fills promotion
 * banners from it. Both banner methods show the view when a promotion is set and hide it when it
 * is null, catching and logging any exception under the same tag. The message is only stored and
 * returned.
 */
package com.ixnerio.psychictxtapplication.utils.Singletons;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lb.auto_fit_textview.AutoResizeTextView;
import com.ixnerio.psychictxtapplication.Object.Promotion;

public class PromotionSingleton {
    private static PromotionSingleton INSTANCE;
    public Promotion promotion;
    public String message;

    public Promotion getPromotion() {
        return promotion;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }

    private PromotionSingleton(){
    }

    public static PromotionSingleton getInstance(){
        if(INSTANCE == null){
            INSTANCE = new PromotionSingleton();
        }
        return INSTANCE;
    }

    /**
     * The text is the title and description joined by one space; Java string concatenation turns a
     * null part into the word "null" instead of throwing.
     */
    public void setPromotions(View view, TextView textView){
        try {
            if (getPromotion() != null) {
                view.setVisibility(View.VISIBLE);
                    textView.setText(
                            getInstance().getPromotion().getTitle()+" "+
                                    getInstance().getPromotion().getDescription());
            } else {
                view.setVisibility(View.GONE);
            }
        }catch (Exception e){
            Log.e("Promotion_Exception", e.toString());
        }
    }

    /**
     * Same show-or-hide rule as setPromotions, but the text is the promotion's gradient text
     * alone.
     */
    public void setPromotionsGradient(View view, AutoResizeTextView textView){
        try {
            if (getPromotion() != null) {
                view.setVisibility(View.VISIBLE);
                textView.setText(
                        getInstance().getPromotion().getGradient_text());
            } else {
                view.setVisibility(View.GONE);
            }
        }catch (Exception e){
            Log.e("Promotion_Exception", e.toString());
        }
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
