/*
 * Sends form-encoded POST requests with Volley for call tokens, VOIP conferences, chat payloads,
 * call status, call lists, review metadata and reviews. Each outcome goes to the IApiResponse
 * listener given at construction, tagged with a ServiceType. Every public method adds the shared
 * device_type, app_version and auth_key params from Constants. Three methods queue on the app-wide
 * AppController queue. The others, including the private getData helper, build a fresh
 * RequestQueue per call and stop it in both callbacks. Only getData checks that the body parses as
 * a JSON object before reporting success.
 */
package com.ixnerio.psychictxtapplication.Presenter;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixnerio.psychictxtapplication.AppController;
import com.ixnerio.psychictxtapplication.Enum.ServiceType;
import com.ixnerio.psychictxtapplication.Interfaces.IApiResponse;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPresenter {
    private final String TAG = NewPresenter.class.getSimpleName();
    private Context context;
    /**
     * Receives every success and error from every method here. Each callback passes the raw
     * response string, so parsing it is left to the listener.
     */
    private IApiResponse apiResponse;

    public NewPresenter(Context context, IApiResponse apiResponse) {
        this.context = context;
        this.apiResponse = apiResponse;
    }

    /**
     * Posts identity to the token endpoint on the shared AppController queue under the
     * TWILLIO_TOKEN name. The raw body goes to notifySuccess without any JSON check.
     */
    public void getTwillioToken(String identity) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.getTwillioToken, response -> {
            Log.e(TAG, ServiceType.TWILLIO_TOKEN.toString() + "  -> onResponse: " + response);
            // An exception thrown inside the listener is only logged, so it does not turn into a
            // notifyError call.
            try {
                apiResponse.notifySuccess(ServiceType.TWILLIO_TOKEN,response);
            } catch (Exception ex) {
                Log.e( "Exception", ex.toString());
            }
        }, error -> {
            apiResponse.notifyError(error);
        }) {

            // Volley calls getParams when it builds the request body, so identity is read from the
            // captured argument at send time.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("auth_key", Constants.auth_key);
                params.put("identity", identity);
                params.put("device_type", Constants.device_type);
                params.put("app_version", Constants.app_version);
                return params;
            }
        };
        // Sets a 60000 ms timeout, 0 retries and a backoff multiplier of 1. A slow server
        // therefore gets a single attempt, and the resulting timeout error reaches notifyError.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000, 0, 1f));
        AppController.getInstance().addToRequestQueue(stringRequest, ServiceType.TWILLIO_TOKEN.name());
    }

    /**
     * Asks the server to create a VOIP conference between client and advisor at the given rate.
     * The URL is Base_url joined with the path, so Base_url must end with a slash.
     */
    public void createConferenceVOIP(String client_id,String advisor_id,String advisor_rate) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.Base_url+"Twillio_VOIP_API/createConference", response -> {
            Log.e(TAG, ServiceType.CREATE_CONFERENCE_VOIP.toString() + "  -> onResponse: " + response);
            try {
                apiResponse.notifySuccess(ServiceType.CREATE_CONFERENCE_VOIP,response);
            } catch (Exception ex) {
                Log.e( "Exception", ex.toString());
            }
        }, error -> {
            apiResponse.notifyError(error);
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("client_id", client_id);
                params.put("advisor_id", advisor_id);
                params.put("advisor_rate", advisor_rate);
                params.put("auth_key", Constants.auth_key);
                params.put("device_type", Constants.device_type);
                params.put("app_version", Constants.app_version);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000, 0, 1f));
        AppController.getInstance().addToRequestQueue(stringRequest, ServiceType.MARK_AS_READ.name());
    }

    /**
     * Saves one text message sent by an advisor to a client. sessionId becomes conference_id for
     * callType "call" and live_session_id for "live_chat". Any other callType sends both as empty
     * strings.
     */
    public void saveChatPayload(final String callType, final String sessionId, final String message_review_id, final String receiver_name, final String receiver_id,
                                final String sender_name, final String sender_id,
                                final String msg) {
        String live_session_id = "";
        String conference_id = "";

        // A switch on a String throws NullPointerException when callType is null, before any
        // request is built.
        switch (callType) {
            case "call":
                conference_id = sessionId;
                break;
            case "live_chat":
                live_session_id = sessionId;
                break;
        }

        // Copies into final locals because the anonymous request subclass can capture only
        // effectively final variables. The two originals are reassigned in the switch, so they do
        // not qualify.
        final String finalLive_session_id = live_session_id;
        final String finalConference_id = conference_id;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.Base_url+"Pubnub/saveChatPayload", response -> {
            Log.e(TAG, ServiceType.SAVE_CHAT_PAYLOAD.toString() + "  -> onResponse: " + response);
         try{
            apiResponse.notifySuccess(ServiceType.SAVE_CHAT_PAYLOAD, response);
            }
        catch (Exception ex){
            Log.e("Exception", ex.toString());
        }
    },error -> {
            apiResponse.notifyError(error);
        }) {

        @Override
        protected Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            // The date is taken when Volley builds the body, not when saveChatPayload is called.
            params.put("msg_date", Util.getdate());
            params.put("message_review_id", message_review_id);
            // These fixed values mark every saved payload as a plain text, re-engagement message
            // from an advisor to a client, with status 1 and no video.
            params.put("message_type", "text");
            params.put("msg_text", msg);
            params.put("receiver_displayname", receiver_name);
            params.put("receiver_id", receiver_id);
            params.put("receiver_type", "client");
            params.put("response_time", "0");
            params.put("sender_displayname",sender_name);
            params.put("sender_id",sender_id);
            params.put("sender_type", "advisor");
            params.put("status", "1");
            params.put("video_url", "");
            params.put("re_engagement", "1");
            params.put("conference_id", finalConference_id);
            params.put("live_session_id", finalLive_session_id);
            params.put("auth_key", Constants.auth_key);
            params.put("device_type", Constants.device_type);
            params.put("app_version", Constants.app_version);
            return params;
        }
    };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000, 0, 1f));
        AppController.getInstance().addToRequestQueue(stringRequest, ServiceType.SAVE_CHAT_PAYLOAD.name());
}


    /**
     * Sends call_status for the given id on a RequestQueue created for this one call. The queue is
     * stopped in whichever callback fires, so its worker threads do not outlive the request.
     */
    public void updateCallStatus(String advisor_id, String status) {
        try {

            RequestQueue rq = Volley.newRequestQueue(context);
            StringRequest str = new StringRequest(Request.Method.POST, Constants.updateCallStatus,
                    response -> {
                        rq.stop();
                        Log.e(TAG, " updateLiveStatus -> onResponse: " + response);
                        // Unlike the AppController-based methods, this call is not wrapped in its
                        // own try block inside the callback.
                        apiResponse.notifySuccess(ServiceType.UPDATE_CALL_STATUS,response);
                    }, error -> {
                rq.stop();
                apiResponse.notifyError(error);
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Both version and app_version carry Constants.app_version.
                    params.put("version", Constants.app_version);
                    params.put("id", advisor_id);
                    params.put("call_status", status);
                    params.put("device_type", Constants.device_type);
                    params.put("app_version", Constants.app_version);
                    params.put("auth_key", Constants.auth_key);
                    return params;
                }
            };
            rq.getCache().clear();
            rq.add(str);
        } catch (Exception ex) {
            Log.e(TAG, "updateLiveStatus ", ex);
        }
    }




    /**
     * Requests review metadata through getData with only the shared params. The listener gets
     * RATING_METADATA only when the body is a JSON object, under the 30000 ms default timeout.
     */
    public void getRatingMetaData(){
        String url = Constants.getReviewMetadata;
        Map<String, String> params = new HashMap<>();
        params.put("device_type", Constants.device_type);
        params.put("app_version", Constants.app_version);
        params.put("auth_key", Constants.auth_key);
        getData(ServiceType.RATING_METADATA,url,params);
    }

    /**
     * Follows the same per-call queue pattern as updateCallStatus. limit and page are sent as the
     * given strings, unchanged.
     */
    public void getCallsForClient(String client_id, String limit, String page) {

        try {

            RequestQueue rq = Volley.newRequestQueue(context);
            StringRequest str = new StringRequest(Request.Method.POST, Constants.getCallsForClient,
                    response -> {
                        rq.stop();
                        Log.e(TAG, ServiceType.GET_CALLS_FOR_CLIENT.name()+" -> onResponse: " + response);
                        apiResponse.notifySuccess(ServiceType.GET_CALLS_FOR_CLIENT,response);
                    }, error -> {
                rq.stop();
                apiResponse.notifyError(error);
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("version", Constants.app_version);
                    params.put("client_id", client_id);
                    params.put("limit", limit);
                    params.put("page", page);
                    params.put("device_type", Constants.device_type);
                    params.put("app_version", Constants.app_version);
                    params.put("auth_key", Constants.auth_key);
                    return params;
                }
            };
            rq.getCache().clear();
            rq.add(str);
        } catch (Exception ex) {
            Log.e(TAG, ServiceType.GET_CALLS_FOR_CLIENT.name(), ex);
        }
    }

    /**
     * @param reviewType  1 -> 'call', 2 -> 'chat'
     * @param advisorId   advisor id
     * @param clientId    client id
     * @param optionId    selected review option id
     * @param optionValue selected review option value
     * @param comment     comments specified by user
     * @param messageId   conferenceId or chatId
     * @param clickAbles  selected clickables, sent only when not empty
     * @param question    answered questions, sent only when not empty
     */
    public void createReview(final int reviewType, final String advisorId, final String clientId, final String optionId, final String optionValue,
                             final String comment, final String messageId, String clickAbles, String question) {
        // Logs every argument, including the user's comment text, at error level.
        Log.e(TAG, "createReview() called with: reviewType = [" + reviewType + "], advisorId = [" + advisorId + "], clientId = [" + clientId + "], optionId = [" + optionId + "], optionValue = [" + optionValue + "], comment = [" + comment + "], messageId = [" + messageId + "], clickAbles = ["+clickAbles+"], question = ["+question+"]");
        String url = Constants.createReview;
        Map<String, String> params = new HashMap<>();
        params.put("advisor_id", advisorId);
        params.put("client_id", clientId);
        params.put("option_id", optionId);
        params.put("option_value", optionValue);
        params.put("comment", comment);
        // Null or empty clickable and question strings are left out rather than sent empty, so the
        // server sees these keys only when a selection exists.
        if (clickAbles != null && !clickAbles.isEmpty()){
            params.put("clickable", clickAbles);
        }
        if (question != null && !question.isEmpty()){
            params.put("question", question);
        }

        params.put("device_type", Constants.device_type);
        params.put("app_version", Constants.app_version);
        params.put("auth_key", Constants.auth_key);
        // reviewType 1 sends messageId as conference_id and 2 sends it as message_id. Any other
        // value sends neither key; for example, reviewType 3 posts a review with no call or chat
        // reference.
        switch (reviewType) {
            case 1:
                params.put("conference_id", messageId);
                break;
            case 2:
                params.put("message_id", messageId);
                break;
        }

        // keep the auth key out of the log
        Map<String, String> loggedParams = new HashMap<>(params);
        loggedParams.remove("auth_key");
            Log.e(TAG, "createReview: "+loggedParams.toString());
        // The full params map, auth_key included, is what gets sent; only the logged copy had the
        // key removed.
        getData(ServiceType.CREATE_REVIEW, url, params);

    }


    /**
     * Mirrors getCallsForClient, keyed by advisor_id, with its own endpoint and ServiceType.
     */
    public void getCallsForAdvisor(String advisor_id, String limit, String page) {
        try {

            RequestQueue rq = Volley.newRequestQueue(context);
            StringRequest str = new StringRequest(Request.Method.POST, Constants.getCallsForAdvisor,
                    response -> {
                        rq.stop();
                        Log.e(TAG, ServiceType.GET_CALLS_FOR_ADVISOR.name()+" -> onResponse: " + response);
                        apiResponse.notifySuccess(ServiceType.GET_CALLS_FOR_ADVISOR,response);
                    }, error -> {
                rq.stop();
                apiResponse.notifyError(error);
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("version", Constants.app_version);
                    params.put("advisor_id", advisor_id);
                    params.put("limit", limit);
                    params.put("page", page);
                    params.put("device_type", Constants.device_type);
                    params.put("app_version", Constants.app_version);
                    params.put("auth_key", Constants.auth_key);
                    return params;
                }
            };
            rq.getCache().clear();
            rq.add(str);
        } catch (Exception ex) {
            Log.e(TAG, ServiceType.GET_CALLS_FOR_ADVISOR.name(), ex);
        }
    }

    /**
     * Sends params as a POST form and passes the raw response on only if it parses as a JSON
     * object. Invalid JSON is logged and reported to the listener as a parse error.
     */
    private void getData(final ServiceType apiName,final String url, final Map<String,String> params ) {
        // The default is 30000 ms, raised to 60000 ms only for UPDATE_LIVE_STATUS, UPDATE_WALLET
        // and CREATE_TRANSACTION. The callers shown here, RATING_METADATA and CREATE_REVIEW, keep
        // the 30000 ms default.
        int timeOut = 30000;
        switch (apiName){
            case UPDATE_LIVE_STATUS:
                timeOut = 60000;
                break;
            case UPDATE_WALLET:
                timeOut = 60000;
                break;
            case CREATE_TRANSACTION:
                timeOut = 60000;
                break;
        }

        try {

            // A new queue per request, so requests sent through getData never share a queue with
            // each other or with AppController.
            RequestQueue rq = Volley.newRequestQueue(context);
            StringRequest str = new StringRequest(Request.Method.POST, url,
                    response -> {
                        // Stopping the queue before handling the response is fine: the response
                        // has already been delivered, and this queue serves only this one request.
                        rq.stop();

                        try {
                            // only responses that parse as JSON are passed on
                            JSONObject jsonObject = new JSONObject(response);
                            // Success is decided by the JSONObject constructor, and the formatted
                            // string is discarded. For example, a body of "[]" or an HTML error
                            // page throws JSONException and is reported as a ParseError.
                            jsonObject.toString(2);
                            apiResponse.notifySuccess(apiName,response);

                        } catch (JSONException e) {
                            Log.e(TAG, "getData: ", e);
                            apiResponse.notifyError(new ParseError(e));
                        }

                    }, error -> {
                rq.stop();
                apiResponse.notifyError(error);
            }) {
                @Override
                protected Map<String, String> getParams() {

                    // Returns the caller's map itself, so Volley form-encodes whatever the map
                    // holds when the body is built.
                    return params;
                }
            };
            // Uses the timeout chosen above with 0 retries, so each call is a single attempt.
            str.setRetryPolicy(new DefaultRetryPolicy(
                    timeOut,
                    0,
                    1f));
            // Runs before add, on a cache that belongs only to this freshly built queue.
            rq.getCache().clear();
            rq.add(str);


        } catch (Exception ex) {
        }


    }


}
