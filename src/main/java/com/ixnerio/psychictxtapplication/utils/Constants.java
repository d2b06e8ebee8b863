/*
 * Holds the app's server addresses, service keys and the mutable static flags that screens share.
 * The URL strings are computed once, in declaration order, when the class initialises, so each
 * must be declared after the constant it is built from. Reassigning Base_url later does not update
 * the strings already derived from it. The remaining static fields are plain global state that any
 * screen may read or overwrite, without locking.
 */
package com.ixnerio.psychictxtapplication.utils;

import android.media.Ringtone;

import com.ixnerio.psychictxtapplication.Enum.CallType;
import com.ixnerio.psychictxtapplication.ui.Popups.CustomPopup;

/**
 * App-wide settings and shared state. Every server address is built on Base_url, which the system
 * property "server.url" can replace (on a device the default applies). The server routes a request
 * by the last segment of its path, so each endpoint URL ends in the endpoint's name; the constants
 * ending in '/' are prefixes that callers append a name to, or Retrofit base URLs.
 */
public class Constants {

    public static String Base_url = System.getProperty("server.url", "http://127.0.0.1:8089/");

    // Prefixes and Retrofit base URLs (end in '/')
    public static String CLIENT_API_BASE_URL = Base_url + "Client/";
    public static String Advisor_API_BASE_URL = Base_url + "Advisor/";
    public static String Application_API_URL = Base_url + "Application/";
    public static String MESSAGE_API_URL = Base_url + "Message/";
    public static String MESSAGES_PAGINATION = Base_url + "Messages/";
    /**
     * Same value as CLIENT_API_BASE_URL.
     */
    public static String GET_CLIENT_FROM_UDID = Base_url + "Client/";
    public static String Promocode_API_URL = Base_url + "Promocode/";

    // Endpoints
    public static String SIGNUPBONUSURL = CLIENT_API_BASE_URL + "getSignUpBonus";
    /**
     * Controllers with no prefix constant are joined to Base_url directly as "Controller/name".
     */
    public static String CREATE_TRANSACTION = Base_url + "Transaction/createTransaction";
    public static String Promocode_API_URL_V2 = Promocode_API_URL + "applyPromocode";
    public static String getAppStatus = Application_API_URL + "getAppStatus";
    public static String getAdvisorGroups = CLIENT_API_BASE_URL + "getAdvisorGroups";
    public static String getAdvisorWithoutReviews = Advisor_API_BASE_URL + "getAdvisorWithoutReviews";
    public static String getClientFromAuthValue = CLIENT_API_BASE_URL + "getClientFromAuthValue";
    public static String getClientFromAccountId = CLIENT_API_BASE_URL + "getClientFromAccountId";
    public static String updateEmailSubscription = CLIENT_API_BASE_URL + "updateEmailSubscription";
    public static String updatePaidSeconds = CLIENT_API_BASE_URL + "updatePaidSeconds";
    public static String getTags = CLIENT_API_BASE_URL + "getTags";
    public static String saveTags = CLIENT_API_BASE_URL + "saveTags";
    public static String getWheelItems = Base_url + "Wheel/getWheelItems";
    public static String updateWheelCredits = Base_url + "Wheel/updateWheelCredits";
    public static String ACKNOWLEDGE = Advisor_API_BASE_URL + "acknowledgeAdminNotification";
    public static String getChatHead_v3 = MESSAGES_PAGINATION + "getChatHead_v3";
    public static String getChatBody = MESSAGES_PAGINATION + "getChatBody";
    public static String getCallsForClient = Base_url + "Calls/getCallsForClient";
    public static String getCallsForAdvisor = Base_url + "Calls/getCallsForAdvisor";
    public static String GETMISSDATA = Base_url + "LiveChat/getMissedCalls";
    public static String createChatRoom = Base_url + "LiveChat/createChatRoom";
    public static String updateChatRoom = Base_url + "LiveChat/updateChatRoom";
    public static String saveChatPayload = Base_url + "Pubnub/saveChatPayload";
    public static String updateLiveStatus = Advisor_API_BASE_URL + "updateLiveStatus";
    public static String createActivity = Advisor_API_BASE_URL + "createActivity";
    public static String addActivity = Advisor_API_BASE_URL + "addActivity";
    public static String getPay = Advisor_API_BASE_URL + "getPay";
    public static String GETREVIEWSFORADVISOR = Base_url + "Review/getReviewsForAdvisor";
    public static String CREATEADVISORREPLY = Base_url + "Review/createAdvisorReply";
    public static String getReviewMetadata = Base_url + "Review/getReviewMetadata";
    public static String createReview = Base_url + "Review/createReview";
    public static String getTwillioToken = Base_url + "Twillio_VOIP_API/getTwillioToken";
    public static String updateCallStatus = Base_url + "Twillio_VOIP_API/updateCallStatus";
    public static String getBlogs = Base_url + "Blog/getBlogs";
    public static String getHoroscopeFeed = Base_url + "Horoscope/getHoroscopeFeed";
    public static String getZodiacCompatibility = Base_url + "Horoscope/getZodiacCompatibility";
    public static String getCelebrities = Base_url + "Horoscope/getCelebrities";
    public static String getCelebrityCompatibility = Base_url + "Horoscope/getCelebrityCompatibility";

    // Web pages, images and uploads
    public static String Base_url_link = Base_url;
    public static String horoscope = Base_url + "pages/horoscope";
    public static String pp = Base_url + "pages/privacy";
    public static String tos = Base_url + "pages/terms";
    public static String img_url = Base_url + "images/horoscope_banner.png";
    /**
     * A prefix: callers append an image file name.
     */
    public static String celeberity_image_url = Base_url + "celebrities/";
    // The file storage (S3) and its identity pool (Cognito), as the AWS SDK's endpoints; files are
    // read back path-style under the bucket
    public static String S3_ENDPOINT = Base_url + "s3";
    /**
     * No trailing slash; Util.getTransferUtility passes this to the identity client as its
     * endpoint.
     */
    public static String COGNITO_ENDPOINT = Base_url + "cognito";
    public static String zendesk_url = Base_url + "zendesk";

    // Keys (placeholders)
    public static String auth_key = "YOUR_AUTH_KEY";
    public static String password = "YOUR_SHARED_PASSWORD";
    public static String pv_app_id = "YOUR_APP_ID";
    public static String pv_app_auth_key = "YOUR_APP_AUTH_KEY";
    public static String PUBNUB_PUBLISH_KEY = "YOUR_PUBNUB_PUBLISH_KEY";
    public static String PUBNUB_SUBSCRIBE_KEY = "YOUR_PUBNUB_SUBSCRIBE_KEY";
    // PubNub's origin (host:port): this machine's stand-in unless system property pubnub.origin says otherwise
    public static String PUBNUB_ORIGIN = System.getProperty("pubnub.origin", "localhost:8090");
    /**
     * Passed to CognitoCachingCredentialsProvider in Util.getTransferUtility, whose clients are
     * set to region US_EAST_1.
     */
    public static String COGNITO_POOL_ID = "us-east-1:00000000-0000-0000-0000-000000000000";
    public static String BUCKET_NAME = "your-bucket-name";
    /**
     * Built as S3_ENDPOINT + "/" + bucket + "/", so an uploaded object's key appended to it gives
     * the path-style address the S3 client uses.
     */
    public static String BUCKET_URL = S3_ENDPOINT + "/" + BUCKET_NAME + "/";
    public static String zendesk_app_id = "YOUR_ZENDESK_APP_ID";
    public static String zendesk_auth_id = "YOUR_ZENDESK_CLIENT_ID";

    // Device values; SplashActivity sets them at start-up
    public static String app_version = "5.1.4";
    public static String device_type = "android";
    /**
     * Empty until assigned, so a request built before that carries an empty device id.
     */
    public static String deviceid = "";

    // Placeholder server id of a message that is not stored on the server yet
    public static int Message_Server_ID = 1000000000;
    /**
     * Kept as a string; reads "0" until assigned.
     */
    public static String TOTAL_ORDERS = "0";
    /**
     * Defaults to VOIP until a screen assigns another CallType.
     */
    public static CallType callType = CallType.VOIP;

    // Shared state
    public static CustomPopup customPopup;
    /**
     * Static, so a ringtone started by one screen can be stopped from another; null until
     * assigned.
     */
    public static Ringtone ringtone;
    public static String registerfrom = "";
    public static String saved_string = "";
    /**
     * Unlike the other string fields, these two start as the non-empty strings "type" and "id".
     */
    public static String notify_type = "type";
    public static String notify_id = "id";
    public static String MyProfilePic = "";
    public static String inActiveMessageBody = "";
    public static String presence = "";
    public static String broadcast_message = "";
    /**
     * An int counter or flag that starts at 0; nothing in this class changes it.
     */
    public static int live_check = 0;
    /**
     * All of these booleans start false. Nothing here resets them, so a flag left true stays true
     * until the process ends.
     */
    public static boolean check_credits = false;
    public static boolean frombraze = false;
    public static boolean fromnotificationclick = false;
    public static boolean promocodediscount = false;
    public static boolean refresh = false;
    public static boolean refreshlist_onpromocode = false;
    public static boolean setDetails = false;
    public static boolean setnewfm = false;
    public static boolean showchatpopup = false;
    public static boolean showpopup = false;
    public static boolean subscribe_check = false;
    public static boolean update_tag = false;
}
