/*
 * Turns screen actions into HTTP requests through an Api_Requests instance and routes each reply
 * back to the screen that asked for it. Each request method first records a message type in one
 * shared field. It then builds a parameter map that nearly always carries device_type, app_version
 * and auth_key from Constants, and hands the map to serverCall. Api_Requests later calls
 * notifySuccess or notifyError on this object, and both switch on the recorded type: they either
 * forward the raw text to iPresenter or process it here, updating UserSession, widgets and
 * navigation. Only the latest type is kept, so one Presenter should have one request in flight at
 * a time.
 */
package com.ixnerio.psychictxtapplication.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.ixnerio.psychictxtapplication.AdvisorList_MVP.Advisorlist_View;
import com.ixnerio.psychictxtapplication.AdvisorList_MVP.IResult;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.HomeScreen.HomeScreenActivity;
import com.ixnerio.psychictxtapplication.Object.GetMyCreditsResponse;
import com.ixnerio.psychictxtapplication.Object.LoginResponse;
import com.ixnerio.psychictxtapplication.Object.Message;
import com.ixnerio.psychictxtapplication.Object.MessageHistoryResponse;
import com.ixnerio.psychictxtapplication.Object.Payload;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.ui.AccountLocked;
import com.ixnerio.psychictxtapplication.ui.MainActivity;
import com.ixnerio.psychictxtapplication.ui.UpdateAppActivity;
import com.ixnerio.psychictxtapplication.ui.credentail.LoginActivity;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Transactiontype;
import com.ixnerio.psychictxtapplication.utils.Util;
import com.ixnerio.psychictxtapplication.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Identity;
import zendesk.core.Zendesk;

/*
 * This Presenter class is a medium between the View
 * (UI Part) and Interactor (Api_Requests Class)
 * */


public class Presenter implements IResult {

    /**
     * Used to build UserSession objects, Toasts, intents and the local database; every constructor
     * sets it.
     */
    private Context context;
    /**
     * Key that notifySuccess and notifyError switch on. Every request method overwrites it before
     * sending, so it always names the most recent request. It starts empty, which matches no case
     * in either callback.
     */
    private String message_Type = "";

    /**
     * Per-instance session handle. The Presenter(Context) constructor leaves it null, so methods
     * that read it need one of the other constructors.
     */
    private UserSession mUserSession;
    /**
     * Last payload given to the four-argument setPayloadToServer, kept so the saveChatPayload
     * reply can inspect its message type.
     */
    private Payload payload;
    /**
     * Host screen used to start and finish activities and to show Toasts; it stays null when the
     * object is built with Presenter(Context).
     */
    private Activity activity;
    /**
     * Email subscription toggle. SubscribeEmail disables it and both callbacks enable it again, so
     * it must be supplied through the SwitchCompat constructor before SubscribeEmail is called.
     */
    private SwitchCompat aSwitch;
    /**
     * Receives hideProgress from the fb_login and getChatHead reply handlers; only the
     * Advisorlist_View constructor sets it.
     */
    Advisorlist_View advisorlist_view;
    /**
     * Receiver of most replies through getResponse and onError. Some callback cases check it for
     * null before use and others call it directly.
     */
    IPresenter iPresenter;
    /**
     * Labels that setCredits fills with the TXT and LIVE balances; only the two TextView
     * constructors set them.
     */
    private TextView credits,live_credits;
    /**
     * Network layer. It is given this object as its IResult, which is how replies reach
     * notifySuccess and notifyError.
     */
    private Api_Requests serverCall;
    /**
     * Re-engagement flag from the last four-argument setPayloadToServer call. When it is true, a
     * saveChatPayload reply also logs an activity.
     */
    private boolean rengagment = false;
    /**
     * Account id stored by RegisterInBackground; it starts as "0".
     */
    private String fb_id = "0";

   /**
    * Attaches no widget, view or IPresenter, so reply cases that forward to iPresenter need one of
    * the richer constructors.
    */
   public Presenter(Activity activity, Context context){
        this.context = context;
        this.activity = activity;
        serverCall = new Api_Requests(this, this.context);
        mUserSession = new UserSession(this.context);


    }

    /**
     * For screens that show balances: setCredits writes both TextViews. With no IPresenter
     * attached, a getCredits reply updates the labels and reports nothing further.
     */
    public Presenter(Activity activity, Context context, TextView credits,TextView live_credits){
        this.context = context;
        this.activity = activity;
        serverCall = new Api_Requests(this, this.context);
        this.credits = credits;
        this.live_credits=live_credits;
        mUserSession = new UserSession(this.context);


    }

    /**
     * Same as the TextView form plus an IPresenter, so setCredits can also call getResponse(true,
     * ...) after it updates the labels.
     */
    public Presenter(Activity activity, Context context, TextView credits,TextView live_credits,IPresenter iPresenter){
        this.context = context;
        this.activity = activity;
        serverCall = new Api_Requests(this, this.context);
        this.credits = credits;
        this.live_credits = live_credits;
        this.iPresenter = iPresenter;
        mUserSession = new UserSession(this.context);

    }


    /**
     * Only constructor that sets aSwitch, which SubscribeEmail and the updateEmailSubscription
     * replies require.
     */
    public Presenter(Activity activity, Context context,SwitchCompat aSwitch){
        this.context = context;
        this.activity = activity;
        this.aSwitch =  aSwitch;
        serverCall = new Api_Requests(this, this.context);
        mUserSession = new UserSession(this.context);


    }

    /**
     * Only constructor that sets advisorlist_view, which is needed when fb_login or getChatHead
     * replies are handled.
     */
    public Presenter(Activity activity, Context context, Advisorlist_View advisorlist_view){
        this.context = context;
        this.activity = activity;
        serverCall = new Api_Requests(this, this.context);
        this.advisorlist_view = advisorlist_view;
        mUserSession = new UserSession(this.context);


    }



    /**
     * General form for screens that consume replies through IPresenter callbacks.
     */
    public Presenter(Activity activity, Context context, IPresenter iPresenter){

        this.context = context;
        this.activity = activity;
        this.iPresenter =  iPresenter;
        serverCall = new Api_Requests(this, this.context);
        mUserSession = new UserSession(this.context);

    }


    /**
     * Sets only context and serverCall; mUserSession, activity and iPresenter stay null. It suits
     * requests whose parameter building and reply handling touch none of them.
     */
    public Presenter(Context context){

        this.context = context;

        serverCall = new Api_Requests(this, this.context);


    }




    // get My Credit Details of the logged in client

    public void fetch_credits(String url, String getUserId,String message_Type){


        // The type is recorded even when nothing is sent. The request goes out only if the shared
        // session reports a logged-in user, and its reply reaches setCredits only under the type
        // "getCredits".
        this.message_Type = message_Type;

        if(UserSession.getInstance(context).getIsUserLoggedIn()) {

            serverCall.getMyCredit_Request(getUserId, url);


        }

    }


    public void createTransaction_Request(String url,final String message_Type,final String client_id, final String advisor_id, final String paid_credit , final String free_credit ,
                                          final String credits ,final String fbid,
                                          final String sub_id,  final String transactionType, final String description,
                                           final String code,  final String status,
                                           final String source, final String amount, final String extra_info){

        // Both overloads send only for a logged-in user. The "createTransaction" case in
        // notifySuccess only logs the reply, and the error case only logs the error.
        this.message_Type =message_Type;

        if(UserSession.getInstance(context).getIsUserLoggedIn()){


            serverCall.createTransaction_Request(url,client_id,advisor_id,paid_credit,free_credit,
                    credits,fbid,sub_id,transactionType,description,code,status,source,amount,extra_info);

        }



    }

    public void createTransaction_Request(String url,final String message_Type, final String client_id, final String advisor_id, final String paid_credit ,
                                          final String free_credit , final String credits , final String fbid,
                                          final String sub_id,final String transactionType, final String description,
                                          final String code, final String status,
                                          final String source){

        // Delegates to the same request with empty strings for amount and extra_info; in every
        // other respect it matches the longer overload.
        this.message_Type =message_Type;

        if(UserSession.getInstance(context).getIsUserLoggedIn()){


            serverCall.createTransaction_Request(url,client_id,advisor_id,paid_credit,free_credit,
                    credits,fbid,sub_id,transactionType,description,code,status,source,"","");


        }



    }

    public void sendAdvisorActivity(String url, String message_Type, HashMap<String,String> map){

       // Sends the caller's map unchanged, so the caller must add auth_key and the other common
       // fields itself.
       this.message_Type = message_Type;
        serverCall.sendRequest(url,map);


    }

    // Update the credits of the logged in client
    public void update_credits(String url, String getUserId ,String message_Type,
                               String paid_credit ,String free_credit,String type,
                               String Transaction_ID){

        // Unlike fetch_credits, this is sent regardless of login state. Under the type
        // "updateCredits" the reply goes to setUpdateCredits, which treats result "1" as success
        // and anything else as failure.
        this.message_Type = message_Type;
        serverCall.UpdateCredit_Request(url,getUserId,paid_credit,free_credit,type,Transaction_ID);

    }


    public void applyPromocode(String url, String message_Type, String client_id, String code, String desc){

        // Under the type "applyPromocode" the raw reply is forwarded when iPresenter is set. On
        // error, iPresenter receives a failed response followed by networkerror, timeouterror or
        // other.
        this.message_Type = message_Type;
        serverCall.applyPromocode(url,client_id,code,desc);
    }


    // Check for new Version in the App Server

    public void checkVersion(String url, String message_Type){

        // The caller must pass "getAndroidVersion" for the reply to reach setCheckVersionresponse,
        // which may go on to start login or the device-id lookup. On failure, the same type makes
        // notifyError show a connection Toast.
        this.message_Type = message_Type;
        serverCall.CheckVersion(url);

    }

    /**
     * Keys conference_id, message_id, clickable and question are optional, and clickable and
     * question must be JSON arrays, sent as their JSON text. advisor_id, comment, option_id and
     * option_value are required: a missing one makes getString throw JSONException to the caller
     * before anything is sent. client_id always comes from the session, never from the object.
     */
    public void submitreview(String url, String message_Type, JSONObject object ) throws JSONException {
        this.message_Type = message_Type;
        HashMap<String, String> map = new HashMap<>();
        if(object.has("conference_id"))
            map.put("conference_id",object.getString("conference_id"));
        if(object.has("message_id"))
            map.put("message_id",object.getString("message_id"));
        if(object.has("clickable"))
            map.put("clickable",object.getJSONArray("clickable").toString());
        if(object.has("question"))
            map.put("question",object.getJSONArray("question").toString());
        map.put("advisor_id",object.getString("advisor_id"));
        map.put("client_id", UserSession.getInstance(context).getUserId());
        map.put("comment",object.getString("comment"));
        map.put("auth_key",Constants.auth_key);
        map.put("app_version",Constants.app_version);
        map.put("device_type",Constants.device_type);
        map.put("option_id",object.getString("option_id"));
        map.put("option_value",object.getString("option_value"));
        serverCall.sendRequest(url,map);

    }


    // Login for existing users
    public void Login(String url,String message_Type, String email,String password){

        // Sends Constants.deviceid along with the credentials. setCheckVersionresponse calls this
        // with the type "login", so the reply is forwarded to iPresenter.
        this.message_Type = message_Type;
        serverCall.Login(url,email,password,Constants.deviceid);

    }

    // Get Client Data from UDID for APP LAUNCH Question
    public void GetClientFromUDID_(String url, String message_Type){

        // Under the type "getClientFromDeviceId" a successful reply is only logged. An error reply
        // sends the user to LoginActivity and finishes the current screen.
        this.message_Type = message_Type;
        serverCall.GetClientFromUDID_(url,Constants.deviceid);

    }

    public void GetgetClientFromAccountId(String url, String message_Type, String fb_Id){

        // Issues the same request as GetFacebookLogin; the two differ only in the message type,
        // and so in how the reply is routed.
        this.message_Type =  message_Type;
        serverCall.GetgetClientFromAccountId(url,fb_Id);

    }

    public void GetFacebookLogin(String url, String message_Type, String fb_id){

        // setClientFromAccoutnId calls this with "fb_login", which routes the reply into
        // setFb_loginResponse.
        this.message_Type =  message_Type;
        serverCall.GetgetClientFromAccountId(url,fb_id);

    }


    // Set Email Subscription

    public void SubscribeEmail(String url, String message_Type, String value){


        // Disabled before sending so the user cannot toggle again while the request is pending.
        // Both the success and the error path for "updateEmailSubscription" enable it again.
        aSwitch.setEnabled(false);
        this.message_Type = message_Type;
        serverCall.SubscribeEmail(url,value);

    }

    public void HitMessageAPI(String url, String message_Type, String id, String type, String search){

        // setFb_loginResponse calls this with the type "getChatHead" to fetch the chat list that
        // setgetChatHead stores locally; in that call the search argument is "0".
        this.message_Type =  message_Type;
        serverCall.HitMessageAPI(url,id,type,search);

    }


    public void RegisterInBackground(String url,String message_Type,String username,String password,
                                     String email,String udid,String paid_credit,String free_credit,
                                     String total_orders,String tarot_id, String dob, String live_bonus, String is_updated, String fb_id){


        // The account id is kept in fb_id as well as being forwarded with the registration.
        this.message_Type =  message_Type;
        this.fb_id = fb_id;
        serverCall.RegisterInBackground(url,username, password, email, udid, paid_credit, free_credit,total_orders,
                tarot_id, dob, live_bonus, is_updated, fb_id);


    }

    public void getAdvisorWithoutReviews(String url, String advisor_id){


        // Uses a fixed message type, so the reply always goes to iPresenter; "version" and
        // "app_version" carry the same constant.
        message_Type = "getAdvisorWithoutReviews";
        Map<String, String> params = new HashMap<String, String>();
        params.put("version",Constants.app_version);
        params.put("id",advisor_id);
        params.put("device_type", Constants.device_type);
        params.put("app_version",Constants.app_version);
        params.put("auth_key",Constants.auth_key);

        serverCall.sendRequest(url,params);

    }



   public void getMessages(String url,String user_a,String user_b,String page){

       // Stored as "getChatBody", whose case forwards the raw reply to iPresenter without a null
       // check.
       message_Type = "getChatBody";
        serverCall.getMessages(url,user_a,user_b,page);

    }


    public void getWheelItems(String url){

        // Fixed type; notifySuccess forwards the reply and notifyError has no case for it, so
        // failures are only logged.
        message_Type = "getWheelItems";
        serverCall.getWheelItems(url);

    }


    public void getupdateWheelCredits(String url,  String id ,String result,String credit){

        // Fixed type "updateWheelCredits", forwarded on success; failures are only logged.
        message_Type = "updateWheelCredits";
        serverCall.updateWheelCredits(url,id,result,credit);

    }


    public void setAcknowledge(String url, String message_id, String type, String user_id) {


        // On error this type is reported as a success whose text is "networkerror", so the caller
        // must check the text as well as the flag.
        message_Type = "acknowledgeAdminNotification";

        serverCall.setAcknowledge(url, message_id, type, user_id);

    }

    public void setPayloadToServer(String url, Payload payload){

        // Shares "saveChatPayload" with the other payload methods. This overload leaves payload
        // and rengagment unchanged, so values stored by an earlier four-argument call still decide
        // whether the reply logs an activity.
        message_Type = "saveChatPayload";

        serverCall.setPayloadToServer(url, payload);

    }

    public void SendPayloadToServerEnd(String url, Payload payload){

        // Same routing as setPayloadToServer; the stored payload and flag from an earlier
        // four-argument call also apply to this reply.
        message_Type = "saveChatPayload";

        serverCall.SendPayloadToServerEnd(url,payload);

    }


    public void UpdateLiveStatus(String url, String message_Type,String id,String status){

        // Builds the common map plus id and live_status. The reply reaches iPresenter only when
        // the caller passes "updateLiveStatus".
        this.message_Type = message_Type;

        HashMap<String, String> map = new HashMap<>();
        map.put("version",Constants.app_version);
        map.put("id",id);
        map.put("live_status",status);
        map.put("device_type", Constants.device_type);
        map.put("app_version",Constants.app_version);
        map.put("auth_key",Constants.auth_key);
        serverCall.sendRequest(url,map);

    }

    public void getReviewMetadata(String url, String message_Type){
        // Sends only the three common fields; the reply is forwarded under "getReviewMetadata".
        this.message_Type = message_Type;

        HashMap<String, String> map = new HashMap<>();

        map.put("device_type", Constants.device_type);
        map.put("app_version",Constants.app_version);
        map.put("auth_key",Constants.auth_key);
        serverCall.sendRequest(url,map);

    }

    public void UpdateCallStatus(String url,String message_Type,String id,String status){

        // Same shape as UpdateLiveStatus, with call_status in place of live_status; the case that
        // forwards the reply is "updateCallStatus".
        this.message_Type = message_Type;

        HashMap<String, String> map = new HashMap<>();
        map.put("version",Constants.app_version);
        map.put("id",id);
        map.put("call_status",status);
        map.put("device_type", Constants.device_type);
        map.put("app_version",Constants.app_version);
        map.put("auth_key",Constants.auth_key);
        serverCall.sendRequest(url,map);

    }

    public void updateChatRoom(String url,String message_Type,String session_id,String activity,String type,String call_seconds,String free_call_seconds){

        // call_seconds is sent as extended_credits and free_call_seconds as discount. The log line
        // uses the session's user type as its tag.
        this.message_Type = message_Type;


        HashMap<String, String> map = new HashMap<>();
        Log.e(UserSession.getInstance(context).getUserType(),activity);



        map.put("session_id",session_id);
        map.put("activity",activity);
        map.put("type",type);
        map.put("extended_credits",call_seconds);
        map.put("discount",free_call_seconds);
        map.put("device_type", Constants.device_type);
        map.put("app_version",Constants.app_version);
        map.put("auth_key",Constants.auth_key);

        serverCall.sendRequest(url,map);

    }


    public void createChatRoom(String url,String message_Type,String client_id,String advisior_id,String tag){

        // The tag argument is sent under the key discount. Under the type "createChatRoom" the
        // reply is forwarded without a null check.
        this.message_Type = message_Type;
        HashMap<String, String> map = new HashMap<>();
        map.put("client_id",client_id);
        map.put("advisor_id",advisior_id);
        map.put("discount",tag);
        map.put("device_type", Constants.device_type);
        map.put("app_version",Constants.app_version);
        map.put("auth_key",Constants.auth_key);
        serverCall.sendRequest(url,map);

    }



    public void getReviewsForAdvisor(String url,String message_Type,String advisor_id,String page_value){

        // The reply is forwarded only when the type matches a notifySuccess case, such as
        // "GETREVIEWSFORADVISOR".
        this.message_Type = message_Type;
        HashMap<String, String> map = new HashMap<>();
        map.put("advisor_id",advisor_id);
        map.put("page",page_value);
        map.put("device_type", Constants.device_type);
        map.put("app_version",Constants.app_version);
        map.put("auth_key",Constants.auth_key);
        serverCall.sendRequest(url,map);


    }

    public void createAdvisorReply(String url,String message_Type,String submission_id, String comment){

        this.message_Type =message_Type;

        // Advisor id and username are read from a new UserSession built on activity, so this needs
        // a constructor that sets activity. Under "CREATEADVISORREPLY", errors reach iPresenter as
        // getResponse(false, ...).
        UserSession mUserSession = new UserSession(activity);
        HashMap<String, String> map = new HashMap<>();
        map.put("comment",comment);
        map.put("submission_id",submission_id);
        map.put("advisor_id",mUserSession.getUserId());
        map.put("advisor_username",mUserSession.getUserName());
        map.put("device_type", Constants.device_type);
        map.put("app_version",Constants.app_version);
        map.put("auth_key",Constants.auth_key);
        serverCall.sendRequest(url,map);

    }

    public void addSubscriber(String url,String message_Type,String client_id,String advisior_id, String live_subscription,
                              String text_subscription,String call_subscription,String unique_key) {

        // Prefixing "" converts a null argument into the text "null" instead of putting a null map
        // value. unique_key is sent as subscribe_type.
        this.message_Type = message_Type;

        Map<String, String> map = new HashMap<>();
        map.put("client_id",client_id);
        map.put("advisor_id",advisior_id);
        map.put("live_subscription",""+live_subscription);
        map.put("text_subscription",""+text_subscription);
        map.put("call_subscription",""+call_subscription);
        map.put("subscribe_type",""+unique_key);
        map.put("device_type", Constants.device_type);
        map.put("app_version",Constants.app_version);
        map.put("auth_key",Constants.auth_key);
        serverCall.sendRequest(url,map);


    }


    public void getchathead(String url,String message_Type,String page_value,String type,String id,String search){

        // The reply is processed locally by setgetChatHead only under "getChatHead"; under
        // "getChatHead_v3" the raw text is forwarded to iPresenter.
        this.message_Type = message_Type;

        HashMap<String, String> map = new HashMap<>();

        map.put("id",page_value);
        map.put("page",id);
        map.put("type",type);
        map.put("search",search);
        map.put("device_type", Constants.device_type);
        map.put("app_version",Constants.app_version);
        map.put("auth_key",Constants.auth_key);
        serverCall.sendRequest(url,map);


    }

    public void getMissedCalls(String url,String message_Type,String advisor_id,String page,String limit){

        // The reply is forwarded under the null-checked "GETMISSDATA" case when the caller uses
        // that type.
        this.message_Type = message_Type;

        HashMap<String, String> map = new HashMap<>();

        map.put("advisor_id",advisor_id);
        map.put("page",page);
        map.put("limit",limit);
        map.put("device_type", Constants.device_type);
        map.put("app_version",Constants.app_version);
        map.put("auth_key",Constants.auth_key);
        serverCall.sendRequest(url,map);


    }

    public void getCallsForClientAdvisor(String url, String message_Type,String advisor_id,String limit,String page) {


        this.message_Type = message_Type;

        HashMap<String, String> map = new HashMap<>();
        map.put("version",Constants.app_version);

        // The same id argument is sent as client_id when the type is "getCallsForClient", and as
        // advisor_id for any other type, such as "getCallsForAdvisor".
        if(this.message_Type.equals("getCallsForClient")){
            map.put("client_id",advisor_id);
        }

        else {
            map.put("advisor_id", advisor_id);
        }
        map.put("limit",limit);
        map.put("page", page);
        map.put("device_type", Constants.device_type);
        map.put("app_version",Constants.app_version);
        map.put("auth_key",Constants.auth_key);
        serverCall.sendRequest(url, map);

    }

    public void createReview(String url, String message_Type, String conference_id,String review,
                             String comment,String advisor_id){

        // client_id comes from the shared session, so the logged-in user is always the reviewer;
        // the reply is forwarded under "createReview".
        this.message_Type = message_Type;

        HashMap<String, String> map = new HashMap<>();
        map.put("advisor_id", advisor_id);
        map.put("client_id", UserSession.getInstance(context).getUserId());
        map.put("review", review);
        map.put("comment", comment);
        map.put("conference_id", conference_id);

        map.put("auth_key",Constants.auth_key);
        map.put("device_type", Constants.device_type);
        map.put("app_version",Constants.app_version);
        serverCall.sendRequest(url,map);

    }


    public void setPayloadToServer(String url, Payload payload, String chatid,boolean rengagment) {

        // Stores the payload and flag for the saveChatPayload reply handler before sending. The
        // flag goes to the server as "1" or "0".
        message_Type = "saveChatPayload";
        this.payload = payload;
        this.rengagment = rengagment;
        if(rengagment)
            serverCall.setPayloadToServer(url,payload,chatid,"1");
        else serverCall.setPayloadToServer(url,payload,chatid,"0");
    }

    public void setaddActivity(String url, String activity, String activity_type) {

        // Fixed type "addActivity". notifySuccess calls this while handling a re-engagement save,
        // so message_Type changes in the middle of that handler.
        message_Type = "addActivity";

        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", mUserSession.getUserId());
        map.put("username", mUserSession.getUserName());
        map.put("activity",activity);
        map.put("activity_type",activity_type);
        map.put("device_type", Constants.device_type);
        map.put("app_version",Constants.app_version);
        map.put("auth_key",Constants.auth_key);
        serverCall.sendRequest(url,map);
    }

    public void createClient(String url, String username, String ps, String dob, String email_id) {

        // Sends the credentials through the network layer; the reply is forwarded under
        // "createClient".
        message_Type = "createClient";
        serverCall.createClient(url,username, ps, dob,email_id);
    }


    public void createClient(String url, String accountid){

        // Creates an account keyed by an external account id, taking email from the session when
        // it has one.
        this.message_Type = "createClient";

        HashMap<String,String> map = new HashMap<>();
        String email_id = "";
        if (!mUserSession.getUserEmail().isEmpty())
            email_id = mUserSession.getUserEmail();

        // The session's signup and live bonuses are copied into LoginActivity's static fields
        // first, and those fields are what the map sends as free_credit and live_bonus. The
        // account gets an empty username and dob, paid_credit "0" and is_updated "1", and the
        // device id is used for both udid and tarot_id.
        LoginActivity.Credits__ = UserSession.getInstance(activity).getSignupBonus();
        LoginActivity.live_time = UserSession.getInstance(activity).getLiveBonus();
        map.put("username","");
        map.put("password",Constants.password);
        map.put("email",email_id);
        map.put("udid",Constants.deviceid);
        map.put("paid_credit","0");
        map.put("free_credit",LoginActivity.Credits__);
        map.put("total_orders",Constants.TOTAL_ORDERS);
        map.put("tarot_id",Constants.deviceid);
        map.put("dob","");
        map.put("live_bonus",LoginActivity.live_time);
        map.put("device_type", Constants.device_type);
        map.put("app_version",Constants.app_version);
        map.put("auth_key",Constants.auth_key);
        map.put("is_updated","1");
        map.put("fb_accountkit_id",accountid);



        serverCall.sendRequest(url,map);

    }


    public void login(String url, String username, String ps) {

        // Both login overloads share the type "login"; errors reach iPresenter as onError("other",
        // ...).
        message_Type = "login";
        serverCall.login(url, username, ps);
    }
    public void login(String url,String accountkitID){

        // Logs in by account id alone, paired with the fixed Constants.password and the device id
        // as tarot_id.
        this.message_Type = "login";

        Map<String, String> map = new HashMap<>();
        map.put("fb_accountkit_id",accountkitID);
        map.put("password",Constants.password);
        map.put("tarot_id",Constants.deviceid);
        map.put("device_type", Constants.device_type);
        map.put("app_version",Constants.app_version);
        map.put("auth_key",Constants.auth_key);
        serverCall.sendRequest(url,map);


    }








    public void getMaintenanceUpdate(){

        // Fixed type "getAppStatus"; the reply is forwarded only when iPresenter is set, and
        // errors are only logged.
        message_Type = "getAppStatus";
        serverCall.getMaintenanceUpdate();
    }


    public void getPay(String url, String message_Type,  String from_date, String to_date) {

        // The advisor id comes from the session; the type "getAdvisorPay" is the one notifySuccess
        // forwards.
        this.message_Type  = message_Type;

        HashMap<String, String> map = new HashMap<>();

        map.put("auth_key",Constants.auth_key);
        map.put("advisor_id", UserSession.getInstance(context).getUserId());
        map.put("from_date", from_date);
        map.put("to_date",to_date);
        map.put("device_type", Constants.device_type);
        map.put("app_version",Constants.app_version);
        serverCall.sendRequest(url,map);
    }


    public void validateToken( String url,String message_Type, String credits,String minutes, String subscription_type,
                               String sku, String purchase_token, String base_plan_id, String previous_purchase_token){

        // The minutes argument is sent under the key seconds and base_plan_id under
        // auto_renew_product_id. The package name is fixed and client_id comes from the session,
        // which must be set.
        this.message_Type = message_Type;


        Map<String, String> map = new HashMap<>();
        map.put("version",Constants.app_version);
        map.put("credits",credits);
        map.put("seconds",minutes);
        map.put("client_id", mUserSession.getUserId());
        map.put("subscription_type",subscription_type);
        map.put("package_name","com.ixnerio.psychictxtapplication");
        map.put("product_id",sku);
        map.put("purchase_token",purchase_token);
        map.put("prev_purchase_token",previous_purchase_token);
        map.put("auto_renew_product_id",base_plan_id);
        map.put("device_type", Constants.device_type);
        map.put("app_version",Constants.app_version);
        map.put("auth_key",Constants.auth_key);
        serverCall.sendRequest(url,map);
    }


    public void updateAutoRenewProductID(  String url,String message_Type, String auto_renew_product_id, String subscription_type,
                                           String purchase_token, String previous_purchase_token){

        // Sends the old and new purchase tokens with the product id;
        // "downgradeSubscriptionAndroid" is one type that notifySuccess forwards.
        this.message_Type = message_Type;

        Map<String, String> map = new HashMap<>();
        map.put("version",Constants.app_version);
        map.put("client_id", mUserSession.getUserId());
        map.put("subscription_type",subscription_type);
        map.put("purchase_token",purchase_token);
        map.put("prev_purchase_token",previous_purchase_token);
        map.put("auto_renew_product_id",auto_renew_product_id);
        map.put("device_type", Constants.device_type);
        map.put("app_version",Constants.app_version);
        map.put("auth_key",Constants.auth_key);
        serverCall.sendRequest(url,map);

    }


    public void restorePurchaseAndroid( String url,String message_Type, String sku, String tokenData, String basePlanId){

        // Sends the stored purchase token for the current session user; the reply is forwarded
        // under "restorePurchaseAndroid".
        this.message_Type = message_Type;

        Map<String, String> map = new HashMap<>();
        map.put("version",Constants.app_version);
        map.put("product_id",sku);
        map.put("client_id", mUserSession.getUserId());
        map.put("purchase_token",tokenData);
        map.put("auto_renew_product_id",basePlanId);
        map.put("device_type", Constants.device_type);
        map.put("app_version",Constants.app_version);
        map.put("auth_key",Constants.auth_key);
        serverCall.sendRequest(url,map);
    }

    public void gethoroscope(String url, String message_Type, String sign_name, String sign_id, String date, String horoscope_type, String month, String year){


        // All sign and period fields are passed through as given; "getHoroscopeFeed" and
        // "getZodiacCompatibility" are types that notifySuccess forwards.
        this.message_Type = message_Type;
        Map<String, String> map = new HashMap<>();
        map.put("sign_name",sign_name);
        map.put("sign_id",sign_id);
        map.put("date", date);
        map.put("horoscope_type",horoscope_type);
        map.put("month",month);
        map.put("year",year);
        map.put("device_type", Constants.device_type);
        map.put("app_version",Constants.app_version);
        map.put("auth_key",Constants.auth_key);
        serverCall.sendRequest(url,map);


    }



    public void subscription_availability(  String url,String message_Type){

        // Sends only the common fields; the reply is forwarded under "subscription_availability".
        this.message_Type = message_Type;

        Map<String, String> map = new HashMap<>();
        map.put("device_type", Constants.device_type);
        map.put("app_version",Constants.app_version);
        map.put("auth_key",Constants.auth_key);
        serverCall.sendRequest(url,map);

    }



    public void getCelebrities( String url, String message_Type){

        // Sends only the common fields; the reply is forwarded under "getCelebrities".
        this.message_Type = message_Type;

        Map<String, String> map = new HashMap<>();
        map.put("device_type", Constants.device_type);
        map.put("app_version",Constants.app_version);
        map.put("auth_key",Constants.auth_key);
        serverCall.sendRequest(url,map);

    }

    public void getCelebrityCompatibility( String url, String message_Type, String id ,String sign_id){

        // id is sent as celebrity_id together with the user's sign_id.
        this.message_Type = message_Type;

        Map<String, String> map = new HashMap<>();
        map.put("celebrity_id",id);
        map.put("sign_id",sign_id);
        map.put("device_type", Constants.device_type);
        map.put("app_version",Constants.app_version);
        map.put("auth_key",Constants.auth_key);
        serverCall.sendRequest(url,map);

    }

   public void getnewsfeed(String url){
        // Fixed type "getBlogs". On error, onError receives the Volley error's class name as its
        // code.
        message_Type = "getBlogs";
        serverCall.getnewsfeed(url);
    }

    public void getClientFromAuthValue(String url, String authValue, String deviceId){

        // Fixed type; errors reach iPresenter as onError("other", ...) when it is set.
        this.message_Type = "getClientFromAuthValue";
        serverCall.getClientFromAuthValue(url,authValue,deviceId);

    }

    public void getClientFromAccountId(String url,String fb_id){

        // Looks up a client by account id, sending the fixed Constants.password with it; the reply
        // is forwarded and errors become onError("other", ...).
        this.message_Type = "getClientFromAccountId";

        Map<String, String> map = new HashMap<>();
        map.put("fb_accountkit_id",fb_id);
        map.put("auth_key",Constants.auth_key);
        map.put("password",Constants.password);
        map.put("device_type", Constants.device_type);
        map.put("app_version",Constants.app_version);
        serverCall.sendRequest(url,map);
    }

    public void loadMessages(String url,String message_Type,String user_a,String user_b,String page){

        // Sends the same fields as getMessages but builds the map here and lets the caller choose
        // the type.
        this.message_Type = message_Type;

        Map<String, String> map = new HashMap<>();
        map.put("user_a",user_a);
        map.put("user_b",user_b);
        map.put("page",page);
        map.put("auth_key",Constants.auth_key);
        map.put("device_type", Constants.device_type);
        map.put("app_version",Constants.app_version);
        serverCall.sendRequest(url,map);

    }

    public void updateLiveSession(String url, String advisorId, String clientId, String free_seconds, String total_free,
                                  String session_seconds, String paid_seconds_remaining, String paid_seconds,
                                  String paid_seconds_ext, String original_rate, String session_rate,
                                  String session_rate_ext, String prev_balance_live, String session_type){

        // Fixed type whose success case only logs and whose failures are only logged.
        // createTransaction is always sent as "1".
        this.message_Type = "updateLiveSession";

        Map<String, String> map = new HashMap<>();
        map.put("advisor_id",advisorId);
        map.put("client_id",clientId);
        map.put("free_seconds",free_seconds);
        map.put("total_free",total_free);
        map.put("session_seconds",""+session_seconds);
        map.put("paid_seconds_remaining",paid_seconds_remaining);
        map.put("paid_seconds",""+paid_seconds);
        map.put("paid_seconds_ext",""+paid_seconds_ext);
        map.put("original_rate",""+original_rate);
        map.put("session_rate",""+session_rate);
        map.put("session_rate_ext",session_rate_ext);
        map.put("createTransaction","1");
        map.put("prev_balance_live",prev_balance_live);
        map.put("session_type",session_type);
        map.put("device_type", Constants.device_type);
        map.put("app_version",Constants.app_version);
        map.put("auth_key",Constants.auth_key);
        serverCall.sendRequest(url,map);
    }

    public void updateLiveSeconds(String url, String message_Type, String client_id, String advisorId, String live_rate, String total_free,
                                  String total_paid, String free_seconds, String paid_seconds){

        // Passes the live rate and free/paid second totals through unchanged; the reply is
        // forwarded only if the caller's type has a forwarding case.
        this.message_Type = message_Type;

        Map<String, String> map = new HashMap<>();
        map.put("client_id",client_id);
        map.put("advisor_id",advisorId);
        map.put("live_rate",live_rate);
        map.put("total_free",total_free);
        map.put("total_paid",total_paid);
        map.put("free_seconds",free_seconds);
        map.put("paid_seconds",paid_seconds);
        map.put("auth_key",Constants.auth_key);
        map.put("device_type", Constants.device_type);
        map.put("app_version",Constants.app_version);

        serverCall.sendRequest(url,map);
    }

    public void getAdvisorSpecificLiveChatRate(  String url,String id){

      // Fixed type "getAdvisorSpecificRates", forwarded without a null check.
      this.message_Type = "getAdvisorSpecificRates";

        Map<String, String> map = new HashMap<>();
        map.put("id",id);
        map.put("auth_key",Constants.auth_key);
        map.put("device_type", Constants.device_type);
        map.put("app_version",Constants.app_version);
        serverCall.sendRequest(url,map);

    }

    public void updateRate(String url, String id,String liveRate,String CallRate){

        // Sends both the live and call rates under the fixed type "updateRate"; the reply is
        // forwarded.
        this.message_Type = "updateRate";
        Map<String, String> map = new HashMap<>();

        map.put("advisor_id",id);
        map.put("live_rate",liveRate);
        map.put("call_rate",CallRate);
        map.put("auth_key",Constants.auth_key);
        map.put("device_type", Constants.device_type);
        map.put("app_version",Constants.app_version);
        serverCall.sendRequest(url,map);

    }



    /**
     * A null response is ignored. A type that matches no case ends the switch with nothing done.
     * Any exception thrown while handling, whether from parsing or from calling iPresenter, is
     * caught and logged, so no reply can crash the caller.
     */
    @Override
    public void notifySuccess(String response){

        if(response != null) {
            try {

                switch (message_Type) {

                    case "getCredits":

                        Log.e("response_credits", response);
                        // Parses the balance reply and updates session, labels and possibly
                        // navigation; see setCredits.
                        setCredits(response);

                        break;


                    case "updateCredits":

                        Log.e("response_update_credits", response);
                        setUpdateCredits(response);

                        break;



                    case "createTransaction":
                        Log.e("response_createTransaction", response);

                        break;

                    case "applyPromocode":

                        Log.e("Promocode_Response",response);
                        // The promo screen may omit IPresenter, so this case checks for null
                        // before forwarding.
                        if(iPresenter != null) {

                            iPresenter.getResponse(true, message_Type,response);
                        }
                        break;




                    case "getAndroidVersion":

                        Log.e("checkversion_Response",response);

                        // Compares versions and may start the next step of the startup chain.
                        setCheckVersionresponse(response);
                        break;



                    case "login":

                        Log.e("login_Response",response);
                        iPresenter.getResponse(true,message_Type,response);

                        break;


                    case "getClientFromDeviceId":


                        // Success needs no action here: the flow continues only when the lookup
                        // fails, in notifyError.
                        Log.e("getClientFromDeviceId_Response",response);


                        break;



                    case "getClientFromAccountId":

                        Log.e("getClientFromAccountId_Response",response);
                        iPresenter.getResponse(true,message_Type,response);

                        break;



                    case "fb_login":

                        Log.e("fb_login_Response",response);
                        // Stores the logged-in user in the session and starts the chat-list
                        // download.
                        setFb_loginResponse(response);

                        break;


                    case "createClient":

                        Log.e("createClient_Response",response);

                        iPresenter.getResponse(true,message_Type,response);

                        break;


                    case "updateEmailSubscription":

                        Log.e("updateEmailSubscription",response);
                        // Enabled before parsing so the switch stays usable even if
                        // setEmailSubscription fails to read the reply.
                        aSwitch.setEnabled(true);

                        setEmailSubscription(response);

                        break;

                    case "getChatBody":

                        iPresenter.getResponse(true,message_Type,response);
                        break;


                    case "getAdvisorWithoutReviews":

                        iPresenter.getResponse(true,message_Type,response);
                        break;

                    case "getWheelItems":

                        iPresenter.getResponse(true,message_Type,response);

                        break;


                    case "updateWheelCredits":

                            iPresenter.getResponse(true,message_Type,response);

                        break;

                    case "acknowledgeAdminNotification":

                        Log.e("createClient_Response",response);

                        iPresenter.getResponse(true,message_Type,response);

                        break;



                    case "saveChatPayload":

                        Log.e("saveChatPayloadResponse",response);

                        // Only a save made through the four-argument setPayloadToServer with
                        // rengagment true logs an activity. The description is the info variant
                        // when the payload's message type is "info".
                        if(payload!=null && rengagment) {
                            if (payload.getMessageType().equals("info"))
                                setaddActivity(Constants.addActivity, "Advisor sent re-enagement info message", "Advisor Re-engagement Info Message");
                            else
                                setaddActivity(Constants.addActivity, "Advisor sent re-enagement message", "Advisor Re-engagement Message");
                        }

                        // setaddActivity above has already replaced message_Type with
                        // "addActivity", so the type is passed as a literal to make iPresenter
                        // still see saveChatPayload.
                        iPresenter.getResponse(true,"saveChatPayload",response);

                        break;



                    case "getAppStatus":

                        Log.e("getAppStatus",response);

                        // Checked for null because getMaintenanceUpdate may be called before a
                        // screen attaches an IPresenter.
                        if(iPresenter != null)
                            iPresenter.getResponse(true,message_Type,response);

                        break;


                    case "getBlogs":

                        Log.e("getBlogsResponse",response);

                        iPresenter.getResponse(true,message_Type,response);

                        break;


                    case "getClientFromAuthValue":

                        Log.e("getAppStatusResponse",response);

                        iPresenter.getResponse(true,message_Type,response);

                        break;

                    case "getAdvisorPay":

                        Log.e("getAdvisorPay",response);

                        iPresenter.getResponse(true,message_Type,response);

                        break;

                    case "validateToken":

                        Log.e("validateToken",response);

                        iPresenter.getResponse(true,message_Type,response);

                        break;

                    case "downgradeSubscriptionAndroid":

                        Log.e("downgradeSubscriptionAndroid",response);

                        iPresenter.getResponse(true,message_Type,response);

                        break;


                    case "getHoroscopeFeed":

                        Log.e("getHoroscopeFeed",response);

                        iPresenter.getResponse(true,message_Type,response);

                        break;


                    case "getZodiacCompatibility":

                        Log.e("getZodiacCompatibility",response);

                        iPresenter.getResponse(true,message_Type,response);

                        break;

                    case "getCelebrities":

                        Log.e("getZodiacCompatibility",response);

                        iPresenter.getResponse(true,message_Type,response);

                        break;

                    case "getCelebrityCompatibility":

                        Log.e("getCelebrityCompatibility",response);

                        iPresenter.getResponse(true,message_Type,response);

                        break;

                    case "subscription_availability":

                        Log.e("subscription_availability",response);

                        iPresenter.getResponse(true,message_Type,response);

                        break;

                    case "restorePurchaseAndroid":

                        Log.e("restorePurchaseAndroid",response);

                        iPresenter.getResponse(true,message_Type,response);

                        break;


                    case "addActivity":

                        Log.e("addActivity",response);

                        iPresenter.getResponse(true,message_Type,response);

                        break;

                    case "updateLiveStatus":

                        Log.e("updateLiveStatus",response);

                        iPresenter.getResponse(true,message_Type,response);

                        break;

                    case "updateLiveSession":

                        // Only logged; nothing is forwarded for live session updates.
                        Log.e("updateLiveSessionResponse",response);
                        break;

                    case "getAdvisorSpecificRates":

                        Log.e("getAdvisorSpecificRates",response);
                        iPresenter.getResponse(true,message_Type,response);
                        break;

                    case "updateRate":

                        Log.e("updateLiveChatRate",response);
                        iPresenter.getResponse(true,message_Type,response);
                        break;

                    case "updateCallStatus":

                        Log.e("updateCallStatus",response);
                        iPresenter.getResponse(true,message_Type,response);
                        break;


                    case "createReview":

                        iPresenter.getResponse(true,message_Type,response);
                        break;

                    case "getChatHead":

                        Log.e("getChatHead",response);
                        // Writes the chat list into the local database and then opens
                        // MainActivity.
                        setgetChatHead(response);
                        break;

                    case "getChatHead_v3":

                        Log.e("getChatHead_v3",response);
                        // The v3 chat list is forwarded raw instead of being stored here.
                        iPresenter.getResponse(true,message_Type,response);
                        break;

                    case "getCallsForAdvisor":

                        Log.e("getCallsForAdvisor",response);
                        iPresenter.getResponse(true,message_Type,response);
                        break;

                    case "getCallsForClient":

                        Log.e("getCallsForClient",response);
                        iPresenter.getResponse(true,message_Type,response);
                        break;

                    case "addSubscriber":

                        Log.e("addSubscriber",response);
                        iPresenter.getResponse(true,message_Type,response);
                        break;

                    case "createChatRoom":

                        Log.e("createChatRoom",response);
                        iPresenter.getResponse(true,message_Type,response);
                        break;

                    case "updateChatRoom":

                        Log.e("updateChatRoom",response);
                        if(iPresenter != null)
                        iPresenter.getResponse(true,message_Type,response);
                        break;

                    case "GETMISSDATA" :

                        Log.e("GETMISSDATA",response);
                        if(iPresenter != null)
                            iPresenter.getResponse(true,message_Type,response);
                        break;

                    case "getReviewMetadata":
                        Log.e("getReviewMetadata",response);
                        if(iPresenter != null)
                            iPresenter.getResponse(true,message_Type,response);
                        break;

                    case "GETREVIEWSFORADVISOR":
                        Log.e("GETREVIEWSFORADVISOR",response);
                        if(iPresenter != null)
                            iPresenter.getResponse(true,message_Type,response);
                        break;

                    case "CREATEADVISORREPLY":
                        Log.e("CREATEADVISORREPLY",response);
                        if(iPresenter != null)
                            iPresenter.getResponse(true,message_Type,response);
                        break;

                    case "createActivity":
                        Log.e("createActivity",response);
                        if(iPresenter != null)
                            iPresenter.getResponse(true,message_Type,response);
                        break;


                }

            } catch (Exception e) {
                Log.e("Presneter", "response_error", e);

            }
        }

    }

    /**
     * The URL decides which balance is written. If url equals Constants.updatePaidSeconds, the
     * value goes under paid_seconds; any other URL sends it under free_seconds. For example, ("x",
     * "30", "7") sends free_seconds=30 for id 7. The callbacks have no case for either type, so
     * replies are not passed on.
     */
    public void updatePaidSeconds(String url, String paid_seconds, String id) {
        Map<String, String> map = new HashMap<>();
        if(url.equals(Constants.updatePaidSeconds)) {
            map.put("paid_seconds", paid_seconds);
            message_Type = "update_paid_seconds";
        }
        else {
            map.put("free_seconds", paid_seconds);
            message_Type = "update_free_seconds";
        }
        map.put("id", id);
        map.put("auth_key", Constants.auth_key);
        map.put("device_type", Constants.device_type);
        map.put("app_version", Constants.app_version);
        serverCall.sendRequest(url,map);
    }


    /**
     * Always logs the error first. Types without a case get no further handling, and cases differ
     * in whether they check iPresenter for null.
     */
    @Override
    public void notifyError(VolleyError error) {

        Log.e("response_error",error.toString());

        switch (message_Type){


            case "getCredits":

                if(iPresenter != null )
                    iPresenter.getResponse(false,message_Type,"");


            case "updateCredits":

                if(iPresenter != null ) {


                    iPresenter.getResponse(false, message_Type, "");

                    // NetworkError stands for connectivity failures and TimeoutError for a request
                    // that ran out of time; every other Volley error is reported as "other".
                    if (error instanceof NetworkError) {

                        iPresenter.onError("networkerror", message_Type);


                    } else if (error instanceof TimeoutError) {
                        iPresenter.onError("timeouterror", message_Type);

                    } else
                        iPresenter.onError("other", message_Type);

                }

                break;

            case "createTransaction":
                Log.e("response_createTransaction", error.toString());

                break;





            case "applyPromocode":

                if(iPresenter != null ) {


                    iPresenter.getResponse(false, message_Type, "");

                    if (error instanceof NetworkError) {

                        iPresenter.onError("networkerror", message_Type);


                    } else if (error instanceof TimeoutError) {
                        iPresenter.onError("timeouterror", message_Type);

                    } else
                        iPresenter.onError("other", message_Type);

                }

                break;



            case "getBlogs":
                // The error code is the Volley class name, for example
                // "com.android.volley.TimeoutError", so the receiver must compare full class
                // names.
                iPresenter.onError(error.getClass().getName(), message_Type);
                break;

            case "getClientFromDeviceId":

                Log.e("getClientFromDeviceId_error",error.toString());

                // A failed device lookup sends the user to the login screen and finishes the
                // current one, with the enter animation.
                Intent i = new Intent(context, LoginActivity.class);
                activity.startActivity(i);
                activity.finish();
                activity.overridePendingTransition(R.anim.enter_anim, 0);
                break;

            case "getAndroidVersion":

                // A version check that fails only shows a Toast, so the startup chain stops here.
                Toast.makeText(activity,"Check your Internet Connection",Toast.LENGTH_SHORT).show();
                break;

            case "updateChatRoom":
                    iPresenter.onError("other", message_Type);
                    break;

            case "acknowledgeAdminNotification":
                // Reported as a success with the text "networkerror", so the caller can treat the
                // acknowledgement as done while still telling it apart.
                iPresenter.getResponse(true,message_Type,"networkerror");
                break;

            case "getClientFromAuthValue":
            case "getClientFromAccountId":
            case "createClient":
            case "login":
                if(iPresenter != null)
                    iPresenter.onError("other", message_Type);
                break;

            case "CREATEADVISORREPLY":
                if(iPresenter != null)
                    iPresenter.getResponse(false,message_Type,"");
                break;

            case "updateEmailSubscription":

                // Re-enables the switch disabled by SubscribeEmail without changing its checked
                // state.
                aSwitch.setEnabled(true);
                        break;
        }
    }



    /**
     * Parses a getCredits reply with Gson and, when result is 1, stores balances, seconds and
     * subscription data in the session. It then writes both labels, reports to iPresenter and may
     * change screens. It needs the credits and live_credits TextViews, and any parse or null
     * failure is caught and logged.
     */
    private void setCredits(String response) {

        try {

            // The empty instance is replaced at once by the Gson result.
            GetMyCreditsResponse credits_response = new GetMyCreditsResponse();

            credits_response = new Gson().fromJson(response, GetMyCreditsResponse.class);


            // Any result other than 1 only logs; the session and labels keep their old values.
            if (credits_response.getResult() == 1) {

                // SetCredits


                long seconds = Long.parseLong(credits_response.getPaidSeconds()) + Long.parseLong(credits_response.getFreeSeconds());

                // Live credits are two per minute of combined seconds. Paid 90 plus free 30 gives
                // 120 seconds, and 2*120/60 = 4.0 formats as "4.00". String.format follows the
                // default locale, which may write "4,00"; that is why the stored value replaces
                // commas with dots.
                String liveCredits = String.format("%.2f", (float)2*seconds/60);

                // Splits the combined seconds into whole minutes and the rest without padding: 120
                // gives "2:0" and 125 gives "2:5".
                long min =  TimeUnit.MILLISECONDS.toMinutes( seconds*1000L );
                long sec = TimeUnit.MILLISECONDS.toSeconds( seconds*1000) - TimeUnit.MINUTES.toSeconds( TimeUnit.MILLISECONDS.toMinutes( seconds*1000 ) );

                mUserSession.setUserMinutes(min+":"+sec);

                mUserSession.set_live_credits(liveCredits.replace(",",  "."));


                // Stored before the lock check below, which reads it back through getIS_ENABLED.
                mUserSession.setIsEnabled(credits_response.getEnabled());

                // Paid and free credits are summed as longs, so "10" and "5" store "15". A
                // non-integer string makes parseLong throw, and the catch below then skips all
                // later updates.
                mUserSession.setUserCredits((Long.parseLong(credits_response.getPaid_credit()) + Long.parseLong(credits_response.getFree_credit()))+"".replace(",",  "."));
                mUserSession.setPaidCredits(credits_response.getPaid_credit().replace(",",  "."));
                mUserSession.setFreeCredits(credits_response.getFree_credit().replace(",",  "."));

                mUserSession.set_paid_seconds(credits_response.getPaidSeconds());
                mUserSession.set_free_seconds(credits_response.getFreeSeconds());

                mUserSession.setSubscription_availability(credits_response.getSubscription_availability());

                // When the server's subscription type differs from the stored one, the new values
                // are saved and HomeScreenActivity is restarted with CLEAR_TOP. The method still
                // continues after finish(), writing the labels and running the lock check.
                if (!mUserSession.getSubscription_type().equals(credits_response.getSubscription_type())) {

                    mUserSession.setSubscription_type(credits_response.getSubscription_type());
                    mUserSession.setPrivileged_subscription(credits_response.getPrivileged_subscription());
                    Intent i = new Intent(activity, HomeScreenActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(i);
                    activity.finish();
                }

                mUserSession.setSubscription_type(credits_response.getSubscription_type());
                mUserSession.setPrivileged_subscription(credits_response.getPrivileged_subscription());
                credits.setText(mUserSession.getUserCredits() +" TXT Credits");
                live_credits.setText(mUserSession.get_live_credits() +" LIVE Credits");


                // Reported with an empty body, because the session already holds the parsed
                // values.
                if (iPresenter != null) {
                    iPresenter.getResponse(true, message_Type, "");
                }


                // An enabled flag of "0" sends the user to AccountLocked and finishes the current
                // screen.
                if (mUserSession.getIS_ENABLED().equals("0")) {

                    Intent o = new Intent(activity,AccountLocked.class);
                    o.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(o);
                    activity.finish();

                }
            } else {

                Log.e("E R R O R", "In Getting Credits");

            }
        } catch (Exception e) {

            Log.e("Credits_Ex_Parsing", e.toString());

        }
    }


    /**
     * Maps the updateCredits reply to a boolean for iPresenter: result "1" is true and any other
     * value is false. A reply that cannot be parsed is only logged, and nothing is reported.
     */
    private void setUpdateCredits(String response) {

       try {

           JSONObject jsonObject = new JSONObject(response);

           if(jsonObject.getString("result").equals("1")){

               if (iPresenter != null)
                   iPresenter.getResponse(true, message_Type, "");
           }
           else
           {
               if (iPresenter != null)
                   iPresenter.getResponse(false, message_Type, "");

           }

       }
       catch (Exception ex){

           Log.e("ex_update_cr",ex.toString());
       }
    }


    /**
     * Handles the getAndroidVersion reply and decides the next startup step; it acts only when
     * result is "1".
     */
    private void setCheckVersionresponse(String response){


        if(response !=null) {
            try {


                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.getString("result").equals("1")) {

                    String version_1 = Constants.app_version;
                    String version_2 = jsonObject.getString("message");


                    // Versions are compared as integers after the dots are removed. For example,
                    // local "2.5.1" becomes 251 and server "2.6.0" becomes 260, which opens the
                    // update screen. A part that is not numeric makes parseInt throw, and the
                    // exception is logged.
                    String versionA = version_1.replace(".", "");
                    String versionB = version_2.replace(".", "");

                    int versionFinalA = Integer.parseInt(versionA);
                    int versionFinalB = Integer.parseInt(versionB);


                    if (versionFinalB > versionFinalA) {

                        activity.finish();

                        Intent intent = new Intent(activity, UpdateAppActivity.class);
                        activity.startActivity(intent);
                        activity.finish();

                    } else if (new UserSession(context).getIsUserLoggedIn()) {


                        // A new user logs in with the stored account id as the login name and the
                        // fixed Constants.password. Any other logged-in user logs in with the
                        // stored email and password. Both requests use the type "login", so the
                        // reply goes to iPresenter.
                        if (new UserSession(context).getIsNewUser()) {


                            Login(Constants.CLIENT_API_BASE_URL + "login", "login", mUserSession.getFACEBOOKID(), Constants.password);


                        } else
                            Login(Constants.CLIENT_API_BASE_URL + "login", "login", mUserSession.getUserEmail(), mUserSession.getUSER_PASSWORD());


                    } else if(!new UserSession(context).getIsUserLoggedIn()){

                        // With no logged-in user, the device is looked up by id; if that lookup
                        // fails, notifyError opens LoginActivity.
                        GetClientFromUDID_(Constants.GET_CLIENT_FROM_UDID + "getClientFromDeviceId", "getClientFromDeviceId");

                    }
                    else {


                        Intent i = new Intent(activity, LoginActivity.class);
                        activity.startActivity(i);
                        activity.finish();
                        activity.overridePendingTransition(R.anim.enter_anim, 0);

                    }
                }
            } catch (Exception ex) {

                Log.e("Ex_ch_version", ex.toString());
            }
        }

    }


    /**
     * Reads an account-lookup reply keyed by status rather than result. Status "1" copies the
     * first user entry into the session, marks it as a new client and requests fb_login. Status
     * "0" registers a new client from the session's bonuses. Any other status finishes the screen.
     */
    private void setClientFromAccoutnId(String response){


        try {


            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optString("status").equals("1")) {
                JSONArray jsonArray = jsonObject.optJSONArray("user");
                // Only the first entry of the user array is used; an empty or missing array throws
                // and is logged.
                JSONObject user = jsonArray.getJSONObject(0);


                String id = user.getString("id");
                String total_credit = user.getString("total_credit");
                String total_orders = user.getString("total_orders");
                String username = user.getString("username");
                String password = user.getString("password");
                String email = user.getString("email");
                String dob = user.getString("dob");
                String fb_accountkit_id = user.getString("fb_accountkit_id");


                mUserSession.setUserId(id);
                mUserSession.setUserEmail(email);
                mUserSession.setUserDOB(dob);
                mUserSession.setUserName(username);
                mUserSession.setUserCredits(total_credit);
                mUserSession.setUserOrders(total_orders);
                mUserSession.setUserType("client");
                mUserSession.setUserPassword(password);
                mUserSession.setFacebookId(fb_accountkit_id);
                // The channel name is built from the id stored just above, for example
                // "Channel_User_42" for id 42.
                mUserSession.setUserChannelName("Channel_User_" + mUserSession.getUserId());
                mUserSession.setIsNewUser(true);


                // GetFacebookLogin records "fb_login", so this reply is handled by
                // setFb_loginResponse.
                GetFacebookLogin(Constants.CLIENT_API_BASE_URL + "login", "fb_login", fb_accountkit_id);


            } else if (jsonObject.optString("status").equals("0")) {

                String email_ = "";
                if (!mUserSession.getUserEmail().isEmpty())
                    email_ = mUserSession.getUserEmail();

                // Registration uses the session's signup bonus as free_credit and its stored free
                // seconds as live_bonus, with the device id as both udid and tarot_id.
                RegisterInBackground(Constants.CLIENT_API_BASE_URL + "createClient", "createClient", "",Constants.password,email_,Constants.deviceid,"0",mUserSession.getSignupBonus(),
                        Constants.TOTAL_ORDERS,Constants.deviceid,"",mUserSession.get_free_seconds(),"1",mUserSession.getFACEBOOKID());


            } else
                activity.finish();


        }

        catch (Exception ex){


            Log.e("Ex_ClientFromAccoutnId",ex.toString());
        }
    }


    /**
     * Completes login from an fb_login reply. When result is 1, it fills the session, fetches a
     * token through Util and sets an anonymous Zendesk identity. It then branches on the account
     * type, and both client and advisor branches end by requesting the chat list. Any other result
     * hides the progress view and shows the server's message.
     */
    private void setFb_loginResponse(String response){



        try {



            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.getInt("result") == 1) {

                LoginResponse json_response = new Gson().fromJson(response, LoginResponse.class);


                mUserSession.setIsLoggedIn(true);
                mUserSession.setUserId(json_response.getUser().getId());
                mUserSession.setUserEmail(json_response.getUser().getEmail());
                mUserSession.setUserDOB(json_response.getUser().getDob());
                mUserSession.setUserName(json_response.getUser().getUsername());
                mUserSession.setUserOrders(json_response.getUser().getTotalOrders());
                mUserSession.setUserType(json_response.getType());
                mUserSession.setSuperAdvisor(json_response.getUser().getSuper_advisor());
                mUserSession.setUserPassword(Constants.password);


                Util.getToken(context);
                // The identity uses the user id that was just written to the session, so this must
                // run after setUserId.
                Identity  identity = new AnonymousIdentity.Builder().withNameIdentifier(new UserSession(context).getUserId()).build();
                Zendesk.INSTANCE.setIdentity(identity);

                if (json_response.getType().equals("client")) {


                    Transactiontype tpy = new Transactiontype();


                    // Records a login transaction for the client before the chat list is
                    // requested.
                    createTransaction_Request(Constants.CREATE_TRANSACTION, "createTransaction",mUserSession.getUserId(),"","","","","",
                            "",mUserSession.getUserName(),"","","",tpy.login_successful);

                    mUserSession.sethas_made_inapp_purchase(json_response.getUser().getHas_made_inapp_purchase());
                    mUserSession.setPaidCredits(json_response.getUser().getPaid_credit());
                    mUserSession.setFreeCredits(json_response.getUser().getFree_credit());
                    // Credits are summed as doubles, so "5" and "3" are stored as "8.0".
                    mUserSession.setUserCredits((Double.parseDouble(json_response.getUser().getPaid_credit()) + Double.parseDouble(json_response.getUser().getFree_credit()))+"");

                    // The client channel name is set only when the session holds an email.
                    if (!mUserSession.getUserEmail().isEmpty()) {
                        mUserSession.setUserChannelName("Channel_User_" + json_response.getUser().getId());
                    }
                    mUserSession.setIsNewUser(true);

                    HitMessageAPI(Constants.MESSAGES_PAGINATION + "getChatHead", "getChatHead", json_response.getUser().getId(), json_response.getType(),"0");


                } else if (json_response.getType().equals("advisor")) {

                    // Advisors initialise AppsFlyer and get its customer id before their channel
                    // name and status are stored.
                    setAppFlyer();
                    AppsFlyerLib.getInstance().setCustomerUserId(mUserSession.getUserId());
                    mUserSession.setUserChannelName("Channel_Advisor_" + json_response.getUser().getId());
                    mUserSession.setADVISOR_STATUS(json_response.getUser().getStatus());
                    HitMessageAPI(Constants.MESSAGES_PAGINATION + "getChatHead", "getChatHead", json_response.getUser().getId(), json_response.getType(),"0");

                } else
                    Toast.makeText(context, "Invalid Login attempt", Toast.LENGTH_SHORT).show();


            } else {

               // Needs advisorlist_view; the message comes from re-parsing the reply's "message"
               // field.
               advisorlist_view.hideProgress();
               Toast.makeText(context,new JSONObject(response).getString("message"),Toast.LENGTH_SHORT).show();

            }
        }
        catch (Exception ex){


            Log.e("Ex_fb_login", ex.toString());
        }

    }

    /**
     * Initialises and starts AppsFlyer with a conversion listener that ignores every callback. It
     * then sends an af_app_open event and sets the CleverTap bundle identifier through Util.
     * Because it is called on every advisor login, these steps run each time.
     */
    private void setAppFlyer() {


        AppsFlyerConversionListener mConversionListener  = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> data) {
            }
            @Override
            public void onConversionDataFail(String errorMessage) {
            }
            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
            }
            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        };



        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY",
                mConversionListener, context);

        AppsFlyerLib.getInstance().start(context,"YOUR_APPSFLYER_DEV_KEY");
        Map<String, Object> eventValue = new HashMap<String, Object>();

        eventValue.put("af_app_open","");
        Util.sendAppflyerevents(context,"af_app_open",eventValue);
        Util.setcleverTapBundleIdentifier(context);
    }

    /**
     * Replaces the local message table with the chat list from a getChatHead reply, then opens
     * MainActivity. Navigation happens whether or not result is 1; only a thrown exception, which
     * is logged, prevents it.
     */
    private void setgetChatHead(String response){



        try {


            JSONObject jsonObject = new JSONObject(response);


            if (jsonObject.getInt("result") == 1) {

                MessageHistoryResponse mResp = new Gson().fromJson(response, MessageHistoryResponse.class);
                ArrayList<MessageHistoryResponse.Message> list = mResp.getMessage();


                DatabaseHelper db = new DatabaseHelper(context);
                // Flushed before inserting, so the table holds only this reply's messages.
                db.FlushDatabase();

                String date = "";

                for(int i=0;i<list.size();i++){


                    // Dates containing "epoc" are converted through Utilities.toEpoch; all others
                    // are stored as received.
                    if(list.get(i).getMsgDate().contains("epoc")){
                        try {
                            date = String.valueOf(new Utilities(activity, context).toEpoch(list.get(i).getMsgDate()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    else {
                        date = list.get(i).getMsgDate();
                    }

                    // The conversation key is the numeric sum of receiver and sender ids: 12 and
                    // 30 give "42" whichever side sent the message. Non-numeric ids or status make
                    // parseInt throw and end the import.
                    db.insertMessageToDB(new Message(

                            Integer.parseInt(list.get(i).getId()),
                            list.get(i).getSenderId(),
                            list.get(i).getSenderDisplayname(),
                            list.get(i).getReceiverId(),
                            list.get(i).getReceiverDisplayname(),
                            list.get(i).getMsgText(),
                            date,
                            Integer.parseInt(list.get(i).getStatus()),
                            list.get(i).getVideoUrl(),
                            list.get(i).getMessageType(),
                            list.get(i).getSenderType(),
                            list.get(i).getReceiverType(),
                            list.get(i).getReviewStatus(),
                            list.get(i).getMessageReviewId(),
                            ""+(Integer.parseInt(list.get(i).getReceiverId())+Integer.parseInt(list.get(i).getSenderId())),list.get(i).getClientDob(),
                            list.get(i).getClient_gender(),0,Integer.parseInt(list.get(i).getSenderId())));
                }


                advisorlist_view.hideProgress();

            } else {
                advisorlist_view.hideProgress();
            }

            Intent i = new Intent(context, MainActivity.class);

            activity.startActivity(i);
            // finishAffinity closes this activity and the ones below it in the task, so
            // MainActivity becomes the root.
            activity.finishAffinity();
            activity.overridePendingTransition(R.anim.enter_anim, 0);
        }

        catch (Exception ex){

            Log.e("Ex_getChatHead",ex.toString());
        }

    }

    /**
     * Handles the updateEmailSubscription reply. On result "1", the stored flag and the switch are
     * flipped from the stored value rather than from anything in the reply: a stored "1" becomes
     * "0" and unchecks the switch. Result "0" only shows the server message, other results do
     * nothing, and exceptions are silently ignored.
     */
    private void setEmailSubscription(String response){


          try {


              JSONObject jsonObject = new JSONObject(response);

              if(jsonObject.getString("result").equals("1")){


                  if(new UserSession(context).getEmail_subscription().equals("1")){

                      new UserSession(context).setEmail_subscription("0");
                      aSwitch.setChecked(false);
                  }

                  else
                  {
                      new UserSession(context).setEmail_subscription("1");
                      aSwitch.setChecked(true);
                  }
                  Toast.makeText(context,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
              }

              else if(jsonObject.getString("result").equals("0")){

                  Toast.makeText(context,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
              }

          }

          catch (Exception ex){


          }

    }
}
