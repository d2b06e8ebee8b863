/*
 * Fetches the purchasable credit and subscription products from the server and hands them to an
 * ICredits_Presenter listener. fetch_credits_list shows the view's progress and starts the request
 * through Api_Requests, which reports back to this object through the IResult callbacks. On
 * success the raw response goes to the listener first, then is parsed into InAppPurchaseServer
 * items that are delivered through getList; on failure the view shows the error. The subscription
 * availability flag from the response is stored in the shared UserSession.
 */
package com.ixnerio.psychictxtapplication.CreditsPurchase_MVP;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.VolleyError;
import com.ixnerio.psychictxtapplication.AdvisorList_MVP.Advisorlist_View;
import com.ixnerio.psychictxtapplication.AdvisorList_MVP.IResult;
import com.ixnerio.psychictxtapplication.Object.AdvisorInfo;
import com.ixnerio.psychictxtapplication.Object.InAppPurchaseServer;
import com.ixnerio.psychictxtapplication.helper.Api_Requests;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.utils.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Credits_Presenter implements IResult {

    Context context;
    SharedPreferences preferences;
    ArrayList<InAppPurchaseServer> inapps = new ArrayList<>();
    ICredits_Presenter iCredits_presenter;
    ArrayList<AdvisorInfo> UserList;
    private Advisorlist_View advisorlist_view;
    Api_Requests serverCall;
    private UserSession mUserSession;

    /**
     * Api_Requests is given this presenter as its result listener, so both callbacks below run for
     * requests it makes.
     */
    public Credits_Presenter(Advisorlist_View advisorlist_view, Context context, ICredits_Presenter iCredits_presenter){
        this.advisorlist_view=advisorlist_view;
        this.context=context;
        this.iCredits_presenter=iCredits_presenter;
        serverCall=new Api_Requests(this, context);
        mUserSession = UserSession.getInstance(context);

    }

    public void fetch_credits_list(String user_id,String user_type){
           advisorlist_view.showProgress();
        serverCall.getInappCredits_Request(Constants.auth_key,user_id,user_type);
    }

    @Override
    public void notifySuccess(String response) {
        Log.e("response",response);
        // Only a non-null response is forwarded and parsed, and the listener receives the raw text
        // before the parsed list.
        if(response!=null){
            iCredits_presenter.getResponse(response);
            advisorlist_view.hideProgress();
            try{
                parse_response(response);
            }
            catch (Exception ex){
                ex.printStackTrace();

            }
        }

    }

    /**
     * The same inapps list instance is cleared and refilled on each call and passed to getList, so
     * earlier holders of it see the new contents. Any parse failure is logged and getList still
     * runs, with whatever items were added before the failure, or with none when result is not
     * "1".
     */
    private void parse_response(String response) {
        try{

            inapps.clear();
            JSONObject obj=new JSONObject(response);
            if(obj.getString("result").equals("1")){
                mUserSession.setSubscription_availability(obj.getString("subscription_availability"));
                JSONArray array=obj.getJSONArray("message");

                for(int i=0;i<array.length();i++){

                    JSONObject object=array.getJSONObject(i);
                    InAppPurchaseServer Product = new InAppPurchaseServer();
                    Product.setId(object.getString("id"));
                    Product.setProductId(object.getString("product_id_android"));
                    Product.setCredits(object.getString("credits"));
                    Product.setPrice(object.getString("price"));
                    Product.setDescription(object.getString("description"));
                    Product.setProduct_type(object.getString("product_type"));
                    Product.setProduct_price_server(object.getString("price"));
                    Product.setProduct_id_validate(object.getString("product_id_android"));
                    // Subscription items read sub_name and minutes, while every other product type
                    // reads subscription_type instead, so each kind needs its own fields present
                    // in the JSON.
                    if(Product.getProduct_type().equals("subscription")){
                        Product.setSub_name(object.getString("sub_name"));
                        Product.setMinutes(object.getString("minutes"));
                    }
                    else{
                        Product.setCredits(object.getString("credits"));
                        Product.setSubscription_type(object.getString("subscription_type"));
                    }
                    inapps.add(Product);

                }
            }
        }catch (Exception e)
        {
            Log.e("parse_exception",e.toString());
        }
        iCredits_presenter.getList(inapps);

    }

    @Override
    public void notifyError(VolleyError error) {

        advisorlist_view.showError(error);
        advisorlist_view.hideProgress();
        Log.e("error_response",error.toString());
    }


}
