/*
 * Wraps each backend call the app makes as a Volley request, almost always a form-encoded POST,
 * and hands the raw response text back through the single IResult callback given to the
 * constructor. Every method follows the same path: it creates a fresh RequestQueue from the stored
 * Context, builds a StringRequest (one JsonObjectRequest) with success and error listeners,
 * usually sets a single-attempt timeout policy, clears the queue's cache and enqueues. Results
 * arrive asynchronously, so callers must wait for notifySuccess or notifyError. Values read inside
 * a getParams override are read when Volley builds the body, not when the method is called.
 */
package com.ixnerio.psychictxtapplication.helper;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixnerio.psychictxtapplication.AdvisorList_MVP.IResult;
import com.ixnerio.psychictxtapplication.Object.Payload;
import com.ixnerio.psychictxtapplication.ui.credentail.LoginActivity;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stateless apart from the two fields below. Each public method is fire-and-forget and returns
 * void, and every outcome reaches the caller only through mResultCallback. One instance can issue
 * several requests at once, and all of their responses go to the same callback in whatever order
 * the server replies. A caller running two calls in parallel therefore has to tell the replies
 * apart from their content.
 */
public class Api_Requests {
    /**
     * Shared by every listener in this class. The listeners read this field when a response is
     * delivered, not when the request is built. A callback assigned or cleared after a method
     * returns still decides who hears the result. While it is null, both successes and errors are
     * dropped without notice.
     */
    IResult mResultCallback = null;
    /**
     * Used to create each RequestQueue and, in a few methods, to look up UserSession.
     */
    Context mContext;
    /**
     * Stores its arguments without checks. A null Context fails only later, inside
     * Volley.newRequestQueue, and that exception is caught and discarded by the calling method's
     * catch block. The request is then never sent and the callback is never told.
     */
    public Api_Requests(IResult resultCallback, Context context){
        mResultCallback = resultCallback;
        mContext = context;
    }



    /**
     * Builds the endpoint by appending type directly to Constants.Advisor_API_BASE_URL, with no
     * separator added. The caller must pass exactly the path suffix the base expects. advisor_id
     * goes out under the id key. The auth_key argument is sent, not Constants.auth_key, so the
     * caller decides which key this request uses.
     */
    public void getAdvisorList_Request(final String auth_key,final String type,final String advisor_id) {
        try {


            // Volley.newRequestQueue returns a queue that is already started with its own
            // dispatcher threads, so the request is dispatched as soon as it is added below. No
            // queue is shared between calls.
            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    Constants.Advisor_API_BASE_URL+type,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {

                                // Timeouts, connection failures and non-2xx statuses all arrive
                                // here as a VolleyError. The error is passed on unchanged, so the
                                // callback can inspect its network response or cause.
                                if (mResultCallback != null)
                                    mResultCallback.notifyError(e);



                        }
                    }) {
                // Volley calls getParams on its network thread when it form-encodes the POST body.
                // The captured final arguments are fixed at call time, but the Constants fields
                // are read only at send time.
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> account = new HashMap<String, String>();
                    account.put("id", advisor_id);
                    account.put("auth_key",auth_key);
                    account.put("device_type",Constants.device_type);
                    account.put("app_version",Constants.app_version);
                    return account;
                }
            };
            // Empties the new queue's cache before the request is queued. Every method that does
            // this starts its call from an empty cache.
            queue.getCache().clear();
            // No retry policy is set, so Volley's default timeout and retry count apply here. Most
            // methods below instead set a longer single-attempt policy.
            queue.add(myReq);
        }
        catch (Exception edd)
        {}

    }

    /**
     * Posts only the three common fields to the caller's url. auth_key comes from the argument
     * rather than Constants.auth_key.
     */
    public void getInappCredits_Request(final String auth_key,final String url,final String Id) {
        try {


            // One queue per call, as in every method here. Two quick calls on the same instance
            // run on separate queues and can complete in either order.
            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The callback receives the response body verbatim.
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {

                                // Any VolleyError, including a timeout under Volley's default
                                // policy, is reported here once the request gives up.
                                if (mResultCallback != null)
                                    mResultCallback.notifyError(e);

                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                {
                    // HashMap does not keep insertion order, so the encoded body's field order can
                    // differ from the order of these puts. Servers reading fields by name are
                    // unaffected.
                    Map<String, String> account = new HashMap<String, String>();

                    account.put("auth_key",auth_key);
                    account.put("device_type",Constants.device_type);
                    account.put("app_version",Constants.app_version);
                    return account;
                }
            };
            queue.getCache().clear();
            queue.add(myReq);
        }
        catch (Exception edd)
        {}

    }

    /**
     * Sends the Id argument under the chat_rate key, together with the caller's auth_key and the
     * two Constants fields.
     */
    public void getExtendedCredit_Request(final String auth_key,final String url,final String Id) {
        try {


            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {

                                if (mResultCallback != null)
                                    mResultCallback.notifyError(e);

                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> account = new HashMap<String, String>();
                    // The value is sent as the caller formatted it. Nothing here parses or
                    // validates it as a number.
                    account.put("chat_rate", Id);
                    account.put("auth_key",auth_key);
                    account.put("device_type",Constants.device_type);
                    account.put("app_version",Constants.app_version);
                    return account;
                }
            };
            // DefaultRetryPolicy(30000, 0, backoff) gives exactly one attempt with a 30,000 ms (30
            // s) timeout. With zero retries the backoff multiplier is never applied, and a timeout
            // produces a single notifyError.
            myReq.
                    setRetryPolicy(new DefaultRetryPolicy(
                            30000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.getCache().clear();
            queue.add(myReq);
        }
        catch (Exception edd)
        {}

    }

    /**
     * Takes Id before url, the reverse of the url-first order used by most methods below. Swapping
     * the two arguments at a call site compiles but posts to the id string as if it were a URL.
     * The auth key comes from Constants.auth_key, not from an argument.
     */
    public void getMyCredit_Request(final String Id, final String url) {
        try {


            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {

                                if (mResultCallback != null)
                                    mResultCallback.notifyError(e);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> account = new HashMap<String, String>();
                    account.put("auth_key",Constants.auth_key);
                    // Id travels under the generic id key, which the server tells apart from other
                    // calls only by the url it is posted to.
                    account.put("id",Id);
                    account.put("device_type",Constants.device_type);
                    account.put("app_version",Constants.app_version);
                    return account;
                }
            };
            // 200,000 ms is 200 seconds, the longest single-attempt timeout in this class. The
            // callback may not fire for over three minutes on a stalled connection.
            myReq.
                    setRetryPolicy(new DefaultRetryPolicy(
                            200000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.getCache().clear();
            queue.add(myReq);
        }
        catch (Exception e)
        {

        }
    }



    /**
     * Forwards six caller-formatted strings plus the three common fields, nine in all. None of the
     * credit or seconds values is checked or converted here, so the server receives exactly the
     * text passed in.
     */
    public void UpdateCredit_Request(final String url,final String id,final String paid_credit,final String paid_seconds,final String has_made_inapp_purchase, final  String free_credit) {
        try {


            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {

                                if (mResultCallback != null)
                                    mResultCallback.notifyError(e);

                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                {
                    // Each parameter keeps its own name as the key, apart from url, which chooses
                    // the endpoint instead of becoming a field.
                    Map<String, String> account = new HashMap<String, String>();
                    account.put("id",id);
                    account.put("paid_credit",paid_credit);
                    account.put("paid_seconds",paid_seconds);
                    account.put("has_made_inapp_purchase",has_made_inapp_purchase);
                    account.put("free_credit",free_credit);
                    account.put("app_version", Constants.app_version);
                    account.put("device_type", Constants.device_type);
                    account.put("auth_key",Constants.auth_key);
                    return account;
                }
            };
            // 120,000 ms (2 minutes), with one attempt. A timeout reports an error without showing
            // whether the server already received the update, so a caller that retries on error
            // should allow for that.
            myReq.
                    setRetryPolicy(new DefaultRetryPolicy(
                            120000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Cache cleared before queueing, as in the other credit calls.
            queue.getCache().clear();
            queue.add(myReq);
        }
        catch (Exception e)
        {
        }

    }
    /**
     * Maps positional arguments onto differently named keys. C_ID becomes client_id, RelatedItemId
     * becomes purchase_item_id, TransAmount becomes price, TransactionFor becomes order_type and
     * TransPaymentReason becomes request_type. The four balance strings become the prev_/new_ text
     * and live fields. Swapping two adjacent String arguments at a call site compiles without
     * complaint, so argument order must be checked by eye.
     */
    public void createTransaction_Request(final String url,final  String C_ID,final String  ClientPreviousTextBalance,final String  ClientNewTextBalance,final String  ClientPreviousLiveBalance,final String  ClientNewLiveBalance,final String AdvisorId,final String RelatedItemId,final String ClientName,final String AdvisorName,final String TransAmount,final String PromoCodeId,final String TransactionType,final String TransactionFor,final String TransPaymentReason) {
        try {


            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {

                                if (mResultCallback != null)
                                    mResultCallback.notifyError(e);


                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                {
                    // Eighteen fields in total: the fifteen supplied values mapped to keys, a
                    // fixed empty description and the three Constants-derived fields.
                    Map<String, String> account = new HashMap<String, String>();
                    account.put("client_id",C_ID);
                    account.put("prev_balance_text",ClientPreviousTextBalance);
                    account.put("new_balance_text",ClientNewTextBalance);
                    account.put("prev_balance_live",ClientPreviousLiveBalance);
                    account.put("new_balance_live",ClientNewLiveBalance);
                    account.put("advisor_id",AdvisorId);
                    account.put("purchase_item_id",RelatedItemId);
                    account.put("client_username",ClientName);
                    account.put("advisor_username",AdvisorName);
                    account.put("price",TransAmount);
                    account.put("promocode_id",PromoCodeId);
                    account.put("transaction_type",TransactionType);
                    // description is always the empty string; no overload lets a caller set it.
                    account.put("description","");
                    account.put("order_type",TransactionFor);
                    account.put("request_type",TransPaymentReason);
                    account.put("auth_key",Constants.auth_key);
                    account.put("device_type",Constants.device_type);
                    account.put("app_version", Constants.app_version);
                    return account;

                }
            };
            // Single attempt with a two-minute timeout, the same policy used by the other
            // transaction overloads.
            myReq.
                    setRetryPolicy(new DefaultRetryPolicy(
                            120000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.getCache().clear();
            queue.add(myReq);
        }
        catch (Exception e)
        {
            // Catches only exceptions thrown while creating the queue or request and logs them
            // under the TRANAPICALL tag. Failures during the network exchange never reach this
            // block; they go to onErrorResponse.
            Log.e("TRANAPICALL",e.toString());
        }

    }
    /**
     * Overload taking a trailing extra string. The first fifteen arguments map to the same keys as
     * the overload above.
     */
    public void createTransaction_Request(final String url,final  String C_ID,final String  ClientPreviousTextBalance,final String  ClientNewTextBalance,final String  ClientPreviousLiveBalance,final String  ClientNewLiveBalance,final String AdvisorId,final String RelatedItemId,final String ClientName,final String AdvisorName,final String TransAmount,final String PromoCodeId,final String TransactionType,final String TransactionFor,final String TransPaymentReason, String extra) {
        try {


            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {
                            if (mResultCallback != null)
                                mResultCallback.notifyError(e);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                {
                    // The map is rebuilt each time Volley asks for params, so the values are the
                    // final arguments captured when the method was called.
                    Map<String, String> account = new HashMap<String, String>();
                    account.put("client_id",C_ID);
                    account.put("prev_balance_text",ClientPreviousTextBalance);
                    account.put("new_balance_text",ClientNewTextBalance);
                    account.put("prev_balance_live",ClientPreviousLiveBalance);
                    account.put("new_balance_live",ClientNewLiveBalance);
                    account.put("advisor_id",AdvisorId);
                    account.put("purchase_item_id",RelatedItemId);
                    account.put("client_username",ClientName);
                    account.put("advisor_username",AdvisorName);
                    account.put("price",TransAmount);
                    account.put("promocode_id",PromoCodeId);
                    account.put("transaction_type",TransactionType);
                    // Same fixed empty description as the other overloads.
                    account.put("description","");
                    account.put("order_type",TransactionFor);
                    account.put("request_type",TransPaymentReason);
                    account.put("auth_key",Constants.auth_key);
                    account.put("device_type",Constants.device_type);
                    account.put("app_version", Constants.app_version);


                    return account;

                }
            };
            // Two-minute single attempt, so the callback fires at most once per call.
            myReq.
                    setRetryPolicy(new DefaultRetryPolicy(
                            120000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.getCache().clear();
            queue.add(myReq);
        }
        catch (Exception e)
        {
            // Logs setup failures under the same TRANAPICALL tag as the other overloads, so the
            // log alone does not show which overload failed.
            Log.e("TRANAPICALL",e.toString());
        }

    }
    /**
     * Extends the transaction form with paidCredits and freeCredits. They are sent as
     * paid_credit_used and free_credit_used, for twenty fields in all. In the argument list
     * paidCredits comes before freeCredits, so call sites must keep that order.
     */
    public void createTransaction_Request(final String url,final  String C_ID,final String  ClientPreviousTextBalance,final String  ClientNewTextBalance,final String  ClientPreviousLiveBalance,final String  ClientNewLiveBalance,final String AdvisorId,final String RelatedItemId,final String ClientName,final String AdvisorName,final String TransAmount,final String PromoCodeId,final String TransactionType,final String TransactionFor,final String TransPaymentReason,final String paidCredits,final  String freeCredits) {
        try {


            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {
                            if (mResultCallback != null)
                                mResultCallback.notifyError(e);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> account = new HashMap<String, String>();
                    account.put("client_id",C_ID);
                    account.put("prev_balance_text",ClientPreviousTextBalance);
                    account.put("new_balance_text",ClientNewTextBalance);
                    account.put("prev_balance_live",ClientPreviousLiveBalance);
                    account.put("new_balance_live",ClientNewLiveBalance);
                    account.put("advisor_id",AdvisorId);
                    account.put("purchase_item_id",RelatedItemId);
                    account.put("client_username",ClientName);
                    account.put("advisor_username",AdvisorName);
                    account.put("price",TransAmount);
                    account.put("promocode_id",PromoCodeId);
                    // The put order here (free before paid) does not matter. HashMap order is
                    // unspecified, and the server reads the fields by key.
                    account.put("free_credit_used",freeCredits);
                    account.put("paid_credit_used",paidCredits);
                    account.put("transaction_type",TransactionType);
                    account.put("description","");
                    account.put("order_type",TransactionFor);
                    account.put("request_type",TransPaymentReason);
                    account.put("auth_key",Constants.auth_key);
                    account.put("device_type",Constants.device_type);
                    account.put("app_version", Constants.app_version);
                    return account;

                }
            };
            // One attempt and a 120 s timeout, matching the sibling overloads.
            myReq.
                    setRetryPolicy(new DefaultRetryPolicy(
                            120000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.getCache().clear();
            queue.add(myReq);
        }
        catch (Exception e)
        {
            // Setup exceptions only. A request that was enqueued reports through the listeners
            // instead.
            Log.e("TRANAPICALL",e.toString());
        }

    }

    /**
     * Sends user_id, the promo code and an is_wheel_promocode flag as plain strings, plus the
     * three common fields. The flag is passed through unchanged, so its accepted values are
     * whatever the server expects.
     */
    public void applyPromocode(final String url,final String user_id,final String promocode,final String is_wheel_promocode) {
        try {


            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {

                                if (mResultCallback != null)
                                    mResultCallback.notifyError(e);


                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> account = new HashMap<String, String>();
                    // Form encoding escapes the promo code, so spaces or symbols in user input
                    // reach the server intact rather than breaking the body.
                    account.put("user_id",user_id);
                    account.put("promocode",promocode);
                    account.put("app_version",Constants.app_version);
                    account.put("device_type",Constants.device_type);
                    account.put("auth_key",Constants.auth_key);
                    account.put("is_wheel_promocode",is_wheel_promocode);
                    return account;
                }
            };
            // Single two-minute attempt.
            myReq.
                    setRetryPolicy(new DefaultRetryPolicy(
                            120000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.getCache().clear();
            queue.add(myReq);
        }
        catch (Exception e)
        {
        }

    }


    /**
     * The only GET in this class. The anonymous subclass body is empty, so no getParams override
     * exists and no body or common fields are sent. Any query values must already be part of url.
     */
    public void CheckVersion(final String url) {
        try {


            RequestQueue queue = Volley.newRequestQueue(mContext);
            // Volley issues the GET to url exactly as given. The caller must encode any query
            // string itself.
            StringRequest myReq = new StringRequest(Request.Method.GET,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {

                                if (mResultCallback != null)
                                    mResultCallback.notifyError(e);


                        }
                    }) {
            };
            // Two-minute single attempt. A slow server holds the callback for that long before
            // notifyError.
            myReq.
                    setRetryPolicy(new DefaultRetryPolicy(
                            120000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Clearing the cache here means this request starts from an empty cache, as in the
            // POST methods.
            queue.getCache().clear();
            queue.add(myReq);
        }
        catch (Exception e)
        {
        }

    }


    /**
     * Sends object as a JSON request body instead of form fields. No common fields are added, so
     * the caller must put any auth_key, device_type or app_version into object. No retry policy is
     * set, so Volley's default applies.
     */
    public void SendJsonRequest(String url,JSONObject object) {

        try {
            RequestQueue queue = Volley.newRequestQueue(mContext);
            // JsonObjectRequest parses the reply into a JSONObject. A reply that is not a JSON
            // object becomes a ParseError and goes to the error listener, not to onResponse.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,object , new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    // Logs the whole parsed response through Util.loginfo before notifying.
                    Util.loginfo("onResponse", response.toString());
                    // Converting back to a String keeps the callback's contract the same as for
                    // the StringRequest methods, so a listener can re-parse it with the same code.
                    if (mResultCallback != null)
                        mResultCallback.notifySuccess(response.toString());


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Util.loginfo("onErrorResponse", error.toString());
                    if (mResultCallback != null)
                        mResultCallback.notifySuccess(error.toString());

                }
            });
            // Cache cleared before queueing, as elsewhere.
            queue.getCache().clear();
            queue.add(jsonObjectRequest);
        }
        catch (Exception e)
        {

        }
    }


    /**
     * Form login with email, password and t_id. t_id is sent under the tarot_id key, and
     * Constants.auth_key is appended. This method is distinct from the lowercase login near the
     * end of the class, which sends different fields.
     */
    public void Login(final String url,final String email ,final String password_,final String t_id) {
        try {


            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {

                                if (mResultCallback != null)
                                    mResultCallback.notifyError(e);


                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                {
                    // Six fields: the three arguments and the three Constants-derived values.
                    Map<String, String> account = new HashMap<String, String>();

                    account.put("email",email);
                    account.put("password",password_);
                    account.put("tarot_id",t_id);
                    account.put("app_version",Constants.app_version);
                    account.put("device_type",Constants.device_type);
                    account.put("auth_key",Constants.auth_key);
                    return account;
                }
            };
            // One attempt, 120 s timeout.
            myReq.
                    setRetryPolicy(new DefaultRetryPolicy(
                            120000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.getCache().clear();
            queue.add(myReq);
        }
        catch (Exception e)
        {
        }

    }


    /**
     * Looks up a client by device, sending t_id under the deviceId key (camel case, unlike the
     * snake_case keys elsewhere) together with the common fields.
     */
    public void GetClientFromUDID_(final String url,final String t_id) {
        try {


            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {

                                if (mResultCallback != null)
                                    mResultCallback.notifyError(e);


                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> account = new HashMap<String, String>();

                    account.put("deviceId",t_id);
                    account.put("app_version",Constants.app_version);
                    account.put("device_type",Constants.device_type);
                    account.put("auth_key",Constants.auth_key);
                    return account;
                }
            };
            // Single two-minute attempt.
            myReq.
                    setRetryPolicy(new DefaultRetryPolicy(
                            120000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.getCache().clear();
            queue.add(myReq);
        }
        catch (Exception e)
        {
        }

    }

    /**
     * Sends fb_id as fb_accountkit_id. The password and tarot_id fields come from
     * Constants.password and Constants.deviceid, read at send time rather than from arguments.
     */
    public void GetgetClientFromAccountId(final String url,final String fb_id) {
        try {


            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {

                                if (mResultCallback != null)
                                    mResultCallback.notifyError(e);


                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> account = new HashMap<String, String>();
                    account.put("password",Constants.password);
                    account.put("fb_accountkit_id",fb_id);
                    // tarot_id reuses Constants.deviceid, the same value createClient sends as
                    // both udid and tarot_id.
                    account.put("tarot_id",Constants.deviceid);
                    account.put("app_version",Constants.app_version);
                    account.put("device_type",Constants.device_type);
                    account.put("auth_key",Constants.auth_key);
                    return account;
                }
            };
            // Single attempt with a 120 s timeout.
            myReq.
                    setRetryPolicy(new DefaultRetryPolicy(
                            120000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Unlike the other methods, this one adds the request without clearing the queue's
            // cache first.
            queue.add(myReq);
        }
        catch (Exception e)
        {}
    }
    /**
     * Posts m_Type as type, send_I_of_other_client as id and over_all_page_limit as page, plus the
     * common fields. The page value is forwarded as text, so the caller controls paging entirely.
     */
    public void HitMessageAPI(final String url,final String send_I_of_other_client,final String m_Type,final String over_all_page_limit) {
        try {


            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {

                                if (mResultCallback != null)
                                    mResultCallback.notifyError(e);


                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> account = new HashMap<String, String>();
                    // The page number is not incremented or validated here. A caller paging
                    // through results must pass the next value itself.
                    account.put("type",m_Type);
                    account.put("id",send_I_of_other_client);
                    account.put("page",over_all_page_limit);
                    account.put("app_version",Constants.app_version);
                    account.put("device_type",Constants.device_type);
                    account.put("auth_key",Constants.auth_key);
                    return account;
                }
            };
            // Two-minute single attempt.
            myReq.
                    setRetryPolicy(new DefaultRetryPolicy(
                            120000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.getCache().clear();
            queue.add(myReq);

        }
        catch (Exception e)
        {
        }

    }


    /**
     * Registers a user with thirteen caller-supplied values plus the three common fields, sixteen
     * in all. Several names change on the way: totalcfree_credit becomes free_credit, tatot_id_
     * becomes tarot_id, DOB becomes dob and fb_account_kit_Id becomes fb_accountkit_id. Because
     * all arguments are Strings, a misordered call still compiles.
     */
    public void RegisterInBackground(final String url,final String user_,final String pass_,final String email_,final String udid_,final String total_paid_credit,final String totalcfree_credit,final String total_orders,final String tatot_id_,final String DOB,final String live_bonus_,final  String is_updated_,final String fb_account_kit_Id) {
        try {


            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {

                                if (mResultCallback != null)
                                    mResultCallback.notifyError(e);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                {
                    // Credit and order totals are sent exactly as the strings passed in. No
                    // arithmetic happens on the client side here.
                    Map<String, String> account = new HashMap<String, String>();
                    account.put("username",user_);
                    account.put("password",pass_);
                    account.put("email",email_);
                    account.put("udid",udid_);
                    account.put("paid_credit",total_paid_credit);
                    account.put("free_credit",totalcfree_credit);
                    account.put("total_orders",total_orders);
                    account.put("tarot_id",tatot_id_);
                    account.put("dob",DOB);
                    account.put("live_bonus",live_bonus_);
                    account.put("is_updated",is_updated_);
                    account.put("fb_accountkit_id",fb_account_kit_Id);
                    account.put("app_version",Constants.app_version);
                    account.put("device_type",Constants.device_type);
                    account.put("auth_key",Constants.auth_key);
                    return account;
                }
            };
            // One attempt, 120 s timeout.
            myReq.
                    setRetryPolicy(new DefaultRetryPolicy(
                            120000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.getCache().clear();
            queue.add(myReq);
        }
        catch (Exception e)
        {}
    }



    /**
     * Sends client_id with the common fields.
     */
    public void getAdvisorGroups(final String url,final String client_id) {
        try {


            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {

                                if (mResultCallback != null)
                                    mResultCallback.notifyError(e);


                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> account = new HashMap<String, String>();
                    account.put("client_id",client_id);
                    account.put("auth_key",Constants.auth_key);
                    account.put("device_type",Constants.device_type);
                    account.put("app_version",Constants.app_version);
                    return account;
                }
            };
            // 60,000 ms (one minute), single attempt. This shorter policy is shared by the list
            // and tag calls that follow.
            myReq.
                    setRetryPolicy(new DefaultRetryPolicy(
                            60000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.getCache().clear();
            queue.add(myReq);
        }
        catch (Exception e)
        {
        }

    }



    /**
     * Sends only the three common fields. The endpoint alone, given by url, decides what is
     * returned.
     */
    public void getAdvisorWithoutReviews(final String url) {
        try {


            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {

                                if (mResultCallback != null)
                                    mResultCallback.notifyError(e);


                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> account = new HashMap<String, String>();
                    account.put("auth_key",Constants.auth_key);
                    account.put("device_type",Constants.device_type);
                    account.put("app_version",Constants.app_version);
                    return account;
                }
            };
            // One-minute single attempt.
            myReq.
                    setRetryPolicy(new DefaultRetryPolicy(
                            60000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.getCache().clear();
            queue.getCache().clear();
            queue .add(myReq);
        }
        catch (Exception e)
        {
        }
    }

            /**
             * Same form as getAdvisorWithoutReviews: only auth_key, device_type and app_version
             * are posted to url.
             */
            public void getRequestedTags(final String url) {
                try {


                    RequestQueue queue = Volley.newRequestQueue(mContext);
                    StringRequest myReq = new StringRequest(Request.Method.POST,
                            url,
                            new com.android.volley.Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    if (mResultCallback != null)
                                        mResultCallback.notifySuccess(response);
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError e) {

                                        if (mResultCallback != null)
                                            mResultCallback.notifyError(e);

                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams()
                        {
                            Map<String, String> account = new HashMap<String, String>();
                            account.put("auth_key",Constants.auth_key);
                            account.put("device_type",Constants.device_type);
                            account.put("app_version",Constants.app_version);
                            return account;
                        }
                    };
                    // Single attempt with a 60 s timeout.
                    myReq.
                            setRetryPolicy(new DefaultRetryPolicy(
                                    60000,
                                    0,
                                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    queue.getCache().clear();
                    queue.getCache().clear();
                    queue .add(myReq);
                }
                catch (Exception e)
                {
                }


            }




    /**
     * Sends tags as one field. Any joining of several tags into that string is the caller's job.
     * Form encoding escapes separators such as commas, and the server sees the original text after
     * decoding.
     */
    public void SaveTags(final String url,final String client_id, final String tags) {
        try {


            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {

                                if (mResultCallback != null)
                                    mResultCallback.notifyError(e);

                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> account = new HashMap<String, String>();
                    account.put("client_id",client_id);
                    account.put("tags",tags);
                    account.put("auth_key",Constants.auth_key);
                    account.put("device_type",Constants.device_type);
                    account.put("app_version",Constants.app_version);
                    return account;
                }
            };
            // One-minute single attempt.
            myReq.
                    setRetryPolicy(new DefaultRetryPolicy(
                            60000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.getCache().clear();
            queue.getCache().clear();
            queue .add(myReq);
        }
        catch (Exception e)
        {
        }

    }

    /**
     * Only status comes from the caller. client_id is read from a new UserSession when Volley
     * builds the body, so it reflects the session at send time, not at call time.
     */
    public void SubscribeEmail(final String url,final String status) {
        try {


            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {

                                if (mResultCallback != null)
                                    mResultCallback.notifyError(e);


                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> account = new HashMap<String, String>();
                    // Unlike getWheelItems, this builds a fresh UserSession with the constructor
                    // instead of UserSession.getInstance. Both read the stored user id.
                    account.put("client_id",new UserSession(mContext).getUserId());
                    account.put("status",status);
                    account.put("auth_key",Constants.auth_key);
                    account.put("device_type",Constants.device_type);
                    account.put("app_version",Constants.app_version);
                    return account;
                }
            };
            // Single attempt, 60 s timeout.
            myReq.
                    setRetryPolicy(new DefaultRetryPolicy(
                            60000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.getCache().clear();
            queue.getCache().clear();
            queue .add(myReq);
        }
        catch (Exception e)
        {
        }

    }
    /**
     * Fetches one page of a conversation. expert_id is sent as user_a, tarot_id as user_b and page
     * as page. The server sees the two participants only through these positional keys, so
     * swapping the arguments changes which side is user_a.
     */
    public void getMessages(final String url,
                            final String expert_id,
                            final String tarot_id, final String page) {
        try {


            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {

                                if (mResultCallback != null)
                                    mResultCallback.notifyError(e);


                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> account = new HashMap<String, String>();
                    account.put("user_a",expert_id);
                    account.put("user_b",tarot_id);
                    account.put("page",page);
                    account.put("auth_key",Constants.auth_key);
                    account.put("device_type",Constants.device_type);
                    account.put("app_version",Constants.app_version);
                    return account;
                }
            };
            // One-minute single attempt.
            myReq.
                    setRetryPolicy(new DefaultRetryPolicy(
                            60000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.getCache().clear();
            queue.getCache().clear();
            queue .add(myReq);
        }
        catch (Exception e)
        {
        }

    }

    /**
     * Posts advisor_id as id along with the common fields and a fixed promocode_included flag.
     */
    public void getAdvisors(final String url,final String advisor_id) {
        try {


            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {

                                if (mResultCallback != null)
                                    mResultCallback.notifyError(e);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> account = new HashMap<String, String>();
                    account.put("id",advisor_id);
                    account.put("auth_key",Constants.auth_key);
                    account.put("device_type",Constants.device_type);
                    account.put("app_version",Constants.app_version);
                    // Always sends "1", so every response from this call is requested with
                    // promocode data included.
                    account.put("promocode_included","1");
                    return account;
                }
            };
            // No retry policy is set, so Volley's default timeout and retry count apply, unlike
            // the one-minute policy of the neighbouring list calls.
            queue.getCache().clear();
            queue.add(myReq);
        }
        catch (Exception e)
        {
        }

    }

    /**
     * Only url comes from the caller. tarot_id is Constants.deviceid and client_id is the
     * UserSession singleton's user id, both read at send time inside getParams.
     */
    public void getWheelItems(final String url) {
        try {


            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response)
                        {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {

                                if (mResultCallback != null)
                                    mResultCallback.notifyError(e);


                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> account = new HashMap<String, String>();
                    account.put("tarot_id",Constants.deviceid);
                    // If the session has no user yet when the body is built, whatever getUserId
                    // returns then is what gets sent.
                    account.put("client_id",UserSession.getInstance(mContext).getUserId());
                    account.put("auth_key",Constants.auth_key);
                    account.put("device_type",Constants.device_type);
                    account.put("app_version",Constants.app_version);
                    account.put("promocode_included","1");
                    return account;
                }
            };
            // Default retry policy applies, since none is set.
            queue.getCache().clear();
            queue.add(myReq);
        }
        catch (Exception e)
        {
        }

    }

    /**
     * The user id is taken from the UserSession singleton at send time. type becomes credit_type,
     * credits becomes free_credit and seconds becomes free_seconds, and tarot_id comes from
     * Constants.deviceid. Eight fields are sent in all.
     */
    public void updateWheelCredits(final String url, final String type, final String credits,final String seconds) {
        try {


            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {

                                if (mResultCallback != null)
                                    mResultCallback.notifyError(e);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> account = new HashMap<String, String>();
                    account.put("id",UserSession.getInstance(mContext).getUserId());
                    account.put("credit_type",type);
                    account.put("tarot_id",Constants.deviceid);
                    // Both amounts are forwarded as text. Nothing here adds them to an existing
                    // balance; the endpoint receives only the values given.
                    account.put("free_credit",credits);
                    account.put("free_seconds",seconds);
                    account.put("auth_key",Constants.auth_key);
                    account.put("device_type",Constants.device_type);
                    account.put("app_version",Constants.app_version);
                    return account;
                }
            };
            // No retry policy is set, so Volley's default governs this call rather than the
            // zero-retry policies most methods use.
            queue.getCache().clear();
            queue.add(myReq);
        }
        catch (Exception e)
        {
        }

    }


    /**
     * Acknowledges a notification by sending advisor_id, message_review_id and notification_id
     * with the common fields.
     */
    public void setAcknowledge(final String url,final String advisor_id, final String message_review_id,final String notification_id) {
        try {


            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {

                                if (mResultCallback != null)
                                    mResultCallback.notifyError(e);


                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> account = new HashMap<String, String>();
                    account.put("advisor_id",advisor_id);
                    account.put("message_review_id",message_review_id);
                    account.put("notification_id",notification_id);
                    account.put("auth_key",Constants.auth_key);
                    account.put("device_type",Constants.device_type);
                    account.put("app_version",Constants.app_version);
                    return account;
                }
            };
            // Single attempt with a 30 s timeout.
            myReq.
                    setRetryPolicy(new DefaultRetryPolicy(
                            30000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.getCache().clear();
            queue.add(myReq);
        }
        catch (Exception e)
        {
        }

    }


    /**
     * Flattens a Payload into 27 form fields. Its getters run inside getParams, so changes made to
     * the payload object after this call but before Volley builds the body are what get sent.
     * auth_key, Device_Type and App_Version come from the payload, not from Constants. The two
     * capitalized keys differ from the lowercase device_type and app_version used by the other
     * methods.
     */
    public void SendPayloadToServerEnd(final String url,final Payload payload) {
        try {


            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {

                                if (mResultCallback != null)
                                    mResultCallback.notifyError(e);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> account = new HashMap<String, String>();
                    account.put("message_type", payload.getMessageType());
                    account.put("msg_date",payload.getMsgDate());
                    account.put("msg_text",payload.getMsgText());
                    account.put("receiver_displayname",payload.getReceiverDisplayname());
                    account.put("receiver_id",payload.getReceiverId());
                    account.put("receiver_type",payload.getReceiverType());
                    account.put("sender_displayname",payload.getSenderDisplayname());
                    account.put("sender_id",payload.getSenderId());
                    account.put("sender_type",payload.getSenderType());
                    account.put("status",payload.getStatus());
                    account.put("review_status",payload.getReviewStatus());
                    account.put("video_url", payload.getVideoUrl());
                    // The payload's review id goes out under message_review_id.
                    account.put("message_review_id", payload.getReviewId());
                    // The getter is spelled getReponseTime, but its value is sent under the key
                    // response_time.
                    account.put("response_time",payload.getReponseTime());
                    account.put("client_dob",payload.getDob());
                    account.put("auth_key",payload.getAuth_key());
                    account.put("paid_seconds",payload.getPaidseconds());
                    account.put("free_seconds", payload.getFree_seconds());
                    account.put("live_rate", payload.getLive_rate());
                    account.put("is_free", payload.getIs_free());
                    account.put("duration", payload.getDuration());
                    account.put("Device_Type", payload.getDevice_Type());
                    account.put("App_Version", payload.getApp_Version());
                    account.put("email_notification_enabled", payload.getEmail_notification_enabled());
                    account.put("client_gender", payload.getClient_gender());
                    account.put("free_used", payload.getFree_used());
                    account.put("paid_used", payload.getPaid_used());
                    return account;
                }
            };
            // One attempt, 30 s timeout.
            myReq.
                    setRetryPolicy(new DefaultRetryPolicy(
                            30000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.getCache().clear();
            queue.add(myReq);
        }
        catch (Exception e)
        {
        }

    }


    /**
     * Sends the same 27 payload-derived fields as SendPayloadToServerEnd, under the same keys, to
     * the caller's url.
     */
    public void setPayloadToServer(final String url,final Payload payload) {
        try {
            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    if (mResultCallback != null)
                        mResultCallback.notifyError(e);
                }
            }) {
                @Override
                protected Map<String, String> getParams()
                {
                    // Built fresh on each getParams call from the live Payload object, so the
                    // payload must stay non-null until the request is sent.
                    Map<String, String> account = new HashMap<String, String>();
                    account.put("message_type",payload.getMessageType());
                    account.put("msg_date",payload.getMsgDate());
                    account.put("msg_text",payload.getMsgText());
                    account.put("receiver_displayname",payload.getReceiverDisplayname());
                    account.put("receiver_id",payload.getReceiverId());
                    account.put("receiver_type",payload.getReceiverType());
                    account.put("sender_displayname",payload.getSenderDisplayname());
                    account.put("sender_id",payload.getSenderId());
                    account.put("sender_type",payload.getSenderType());
                    account.put("status",payload.getStatus());
                    account.put("review_status",payload.getReviewStatus());
                    account.put("video_url", payload.getVideoUrl());
                    account.put("message_review_id", payload.getReviewId());
                    account.put("response_time",payload.getReponseTime());
                    account.put("client_dob",payload.getDob());
                    account.put("auth_key",payload.getAuth_key());
                    account.put("paid_seconds",payload.getPaidseconds());
                    account.put("free_seconds", payload.getFree_seconds());
                    account.put("live_rate", payload.getLive_rate());
                    account.put("is_free", payload.getIs_free());
                    account.put("duration", payload.getDuration());
                    account.put("Device_Type", payload.getDevice_Type());
                    account.put("App_Version", payload.getApp_Version());
                    account.put("email_notification_enabled", payload.getEmail_notification_enabled());
                    account.put("client_gender", payload.getClient_gender());
                    account.put("free_used", payload.getFree_used());
                    account.put("paid_used", payload.getPaid_used());
                    return account;
                }
            };
            // Single 30-second attempt.
            myReq.
                    setRetryPolicy(new DefaultRetryPolicy(
                            30000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.getCache().clear();
            queue.add(myReq);
        }
        catch (Exception e)
        {
        }
    }




    /**
     * Extends the 27 payload fields with client_mid as client_message_review_id and the payload's
     * review id repeated as advisor_message_review_id. re_engagement is added conditionally, for
     * 29 or 30 fields. is_client must not be null: equals is called on it inside getParams, which
     * runs at send time on Volley's thread, outside this try block.
     */
    public void setPayloadToServer(final String url,final Payload payload,final String client_mid,final String is_client) {
        try {


            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    if (mResultCallback != null)
                        mResultCallback.notifyError(e);
                }
            }) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> account = new HashMap<String, String>();
                    account.put("message_type",payload.getMessageType());
                    account.put("msg_date", payload.getMsgDate());
                    account.put("msg_text",payload.getMsgText());
                    account.put("receiver_displayname", payload.getReceiverDisplayname());
                    account.put("receiver_id", payload.getReceiverId());
                    account.put("receiver_type", payload.getReceiverType());
                    account.put("sender_displayname",payload.getSenderDisplayname());
                    account.put("sender_id",payload.getSenderId());
                    account.put("sender_type", payload.getSenderType());
                    account.put("status", payload.getStatus());
                    account.put("review_status", payload.getReviewStatus());
                    account.put("video_url", payload.getVideoUrl());
                    account.put("message_review_id", payload.getReviewId());
                    account.put("response_time", payload.getReponseTime());
                    account.put("client_dob", payload.getDob());
                    account.put("auth_key", payload.getAuth_key());
                    account.put("paid_seconds", payload.getPaidseconds());
                    account.put("free_seconds", payload.getFree_seconds());
                    account.put("live_rate", payload.getLive_rate());
                    account.put("is_free", payload.getIs_free());
                    account.put("duration", payload.getDuration());
                    account.put("Device_Type", payload.getDevice_Type());
                    account.put("App_Version", payload.getApp_Version());;
                    account.put("email_notification_enabled", payload.getEmail_notification_enabled());;
                    account.put("client_gender", payload.getClient_gender());
                    account.put("free_used", payload.getFree_used());
                    account.put("paid_used", payload.getPaid_used());
                    account.put("client_message_review_id", client_mid);
                    // The same review id is sent twice, once as message_review_id above and again
                    // under this key.
                    account.put("advisor_message_review_id", payload.getReviewId());

                    // The unbraced if governs only the next put. With is_client "1" the body gains
                    // re_engagement=1 (30 fields). With "0", "" or "true" the key is absent
                    // entirely (29 fields), not sent as 0.
                    if(is_client.equals("1"))

                    account.put("re_engagement","1");
                    return account;
                }
            };
            // One attempt with a 30 s timeout.
            myReq.
                    setRetryPolicy(new DefaultRetryPolicy(
                            30000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.getCache().clear();
            queue.add(myReq);
        }
        catch (Exception e)
        {}
    }



    /**
     * Posts exactly the caller's map and appends nothing, so auth_key, device_type and app_version
     * must already be in params if the endpoint needs them. The map is returned by reference when
     * Volley builds the body, so edits made to it after this call and before dispatch are
     * included.
     */
    public void sendRequest( final String url,final Map<String,String> params) {

        try {
            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {

                                if (mResultCallback != null)
                                    mResultCallback.notifyError(e);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                {
                    // The same map object is returned every time Volley asks for params.
                    return params;
                }
            };
            // One-minute single attempt.
            myReq.
                    setRetryPolicy(new DefaultRetryPolicy(
                            60000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.getCache().clear();
            queue.add(myReq);
        }
        catch (Exception e)
        {
        }

    }




    /**
     * Uses fixed values for both the URL and the credentials. It posts to Constants.getAppStatus
     * with Constants.pv_app_id and Constants.pv_app_auth_key instead of the Constants.auth_key
     * every other method sends. It takes no arguments, so all variation comes from those
     * constants.
     */
    public void getMaintenanceUpdate() {
        try {


            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    Constants.getAppStatus,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {

                                if (mResultCallback != null)
                                    mResultCallback.notifyError(e);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> account = new HashMap<String, String>();
                    account.put("app_id",Constants.pv_app_id);
                    account.put("auth_key",Constants.pv_app_auth_key);
                    account.put("device_type",Constants.device_type);
                    account.put("app_version",Constants.app_version);
                    return account;
                }
            };
            // Single 30-second attempt.
            myReq.
                    setRetryPolicy(new DefaultRetryPolicy(
                            30000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.getCache().clear();
            queue.add(myReq);
        }
        catch (Exception e)
        {
        }

    }

    /**
     * Looks a client up by auth_value and firebase_id, plus the three common fields.
     */
    public void getClientFromAuthValue(final String url,final String auth_value, final String firebase_id) {
        try {


            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {

                                if (mResultCallback != null)
                                    mResultCallback.notifyError(e);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> account = new HashMap<String, String>();
                    account.put("auth_value",auth_value);
                    account.put("firebase_id",firebase_id);
                    account.put("auth_key",Constants.auth_key);
                    account.put("device_type",Constants.device_type);
                    account.put("app_version",Constants.app_version);
                    return account;
                }
            };
            // One attempt, 30 s timeout.
            myReq.
                    setRetryPolicy(new DefaultRetryPolicy(
                            30000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.getCache().clear();
            queue.add(myReq);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Posts to the fixed Constants.getBlogs endpoint. page is the only caller-supplied value.
     */
    public void getnewsfeed(final String page) {
        try {


            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    Constants.getBlogs,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {

                                if (mResultCallback != null)
                                    mResultCallback.notifyError(e);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> account = new HashMap<String, String>();
                    account.put("page",page);
                    account.put("auth_key",Constants.auth_key);
                    account.put("device_type",Constants.device_type);
                    account.put("app_version",Constants.app_version);
                    return account;
                }
            };
            // Single 30-second attempt.
            myReq.
                    setRetryPolicy(new DefaultRetryPolicy(
                            30000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.getCache().clear();
            queue.add(myReq);
        }
        catch (Exception e)
        {
        }

    }

    /**
     * Creates an account from defaults plus four caller values. It first copies the session's live
     * and signup bonuses into LoginActivity's static fields. getParams reads those statics only at
     * send time, so another write to them in between changes what is sent.
     */
    public void createClient(final String url,final String email,final String auth_value,final String auth_type,final String firebase_id) {
        try {
            // Both UserSession lookups run on the calling thread and inside the try block, so a
            // failure here stops the request before it is queued.
            LoginActivity.live_time= UserSession.getInstance(mContext).getLiveBonus();
            LoginActivity.Credits__=UserSession.getInstance(mContext).getSignupBonus();

            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {

                                if (mResultCallback != null)
                                    mResultCallback.notifyError(e);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> account = new HashMap<String, String>();
                    account.put("auth_type",auth_type);
                    account.put("password",Constants.password);
                    account.put("email",email);
                    account.put("udid",Constants.deviceid);
                    // A new client always starts with paid_credit "0", total_orders "0" and
                    // is_updated "1". Its free credit and live bonus are the session bonuses
                    // copied above.
                    account.put("paid_credit","0");
                    account.put("free_credit",LoginActivity.Credits__);
                    account.put("is_updated","1");
                    account.put("total_orders","0");
                    account.put("tarot_id",Constants.deviceid);
                    // dob, fb_accountkit_id and username are always sent as empty strings, so the
                    // account is created without them.
                    account.put("dob","");
                    account.put("live_bonus",LoginActivity.live_time);
                    account.put("device_type",Constants.device_type);
                    account.put("app_version",Constants.app_version);
                    account.put("auth_key",Constants.auth_key);
                    account.put("auth_value",auth_value);
                    // discount_cents is always sent as "1" by this method.
                    account.put("discount_cents","1");
                    account.put("fb_accountkit_id","");
                    account.put("firebase_id", firebase_id);
                    account.put("username","");
                    // Repeats the earlier device_type and app_version puts. HashMap replaces each
                    // entry with the same value, so each key is still sent once.
                    account.put("device_type",Constants.device_type);
                    account.put("app_version",Constants.app_version);
                    return account;
                }
            };
            // One attempt with a 30 s timeout.
            myReq.
                    setRetryPolicy(new DefaultRetryPolicy(
                            30000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.getCache().clear();
            queue.add(myReq);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Lowercase login, separate from Login above. It sends auth_value, Constants.password and
     * Constants.deviceid as tarot_id, and sends the type argument under the email key. No auth_key
     * field is included, unlike nearly every other method.
     */
    public void login(final String url,final String auth_value, final String type) {
        try {


            RequestQueue queue = Volley.newRequestQueue(mContext);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {

                                if (mResultCallback != null)
                                    mResultCallback.notifyError(e);

                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> account = new HashMap<String, String>();
                    account.put("auth_value",auth_value);
                    account.put("password",Constants.password);
                    account.put("tarot_id",Constants.deviceid);
                    account.put("email",type);
                    // fb_accountkit_id is always empty here, matching createClient.
                    account.put("fb_accountkit_id","");
                    account.put("device_type",Constants.device_type);
                    account.put("app_version",Constants.app_version);
                    return account;
                }
            };
            // Single attempt with a 30 s timeout, so the callback fires once per call.
            myReq.
                    setRetryPolicy(new DefaultRetryPolicy(
                            30000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.getCache().clear();
            queue .add(myReq);
        }
        catch (Exception e)
        {

        }
    }
}
