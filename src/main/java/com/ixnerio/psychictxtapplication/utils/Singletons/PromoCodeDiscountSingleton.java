/*
 * Holds the current promo-code response for the whole app and shows or hides a discount banner
 * from it. Setting the promotion to null, as the alarm receiver does on expiry, makes the next
 * banner update hide the view.
 */
package com.ixnerio.psychictxtapplication.utils.Singletons;

import android.util.Log;
import android.view.View;

import com.lb.auto_fit_textview.AutoResizeTextView;
import com.ixnerio.psychictxtapplication.Object.PromoCodeReponse;

public class PromoCodeDiscountSingleton {
    private static PromoCodeDiscountSingleton INSTANCE;
    public PromoCodeReponse promotion;

    public PromoCodeReponse getPromotion() {
        return promotion;
    }

    public void setPromotion(PromoCodeReponse promotion) {
        this.promotion = promotion;
    }

    private PromoCodeDiscountSingleton(){
    }

    public static PromoCodeDiscountSingleton getInstance(){
        if(INSTANCE == null){
            INSTANCE = new PromoCodeDiscountSingleton();
        }
        return INSTANCE;
    }

    /**
     * A non-null promotion shows the view first; types "text" and "live" both set the gradient
     * text, while any other type leaves the text unchanged but the view visible. A null type
     * throws inside the try, which is logged, and the view stays visible.
     */
    public void setDiscountPromotionsGradient(View view, AutoResizeTextView textView){
        try {
            if (getPromotion() != null) {
                view.setVisibility(View.VISIBLE);
                if (getPromotion().getType().equals("text")){
                    textView.setText(getPromotion().getGradient_text());
                }else if (getPromotion().getType().equals("live")) {
                    textView.setText(getPromotion().getGradient_text());
                }
            } else {
                view.setVisibility(View.GONE);
            }
        }catch (Exception e){
            Log.e("Promotion_Ex_Singleton", e.toString());
        }
    }
}
