/*
 * Holds the string constants naming live chat events, message types and ringing control, plus two
 * mutable static fields that share live chat state across the whole process.
 */
package com.ixnerio.psychictxtapplication.utils.Clevertaputils;

import com.ixnerio.psychictxtapplication.Object.Payload;

public class LivechatActivities {

    /**
     * Process-wide flag, false until some code sets it; it keeps its value across activities until
     * it is reset.
     */
    public static boolean showincomingrequest = false;

    public final static String live_chat_miss = "live_chat_miss";
    public final static String live_chat_start = "live_chat_start";
    public final static String live_chat_end = "live_chat_end";
    public final static String live_chat_accept = "live_chat_accept";
    public final static String live_chat_reject = "live_chat_reject";
    public final static String live_chat_pause = "live_chat_pause";
    public final static String live_chat_resume = "live_chat_resume";
    public final static String live_chat_continue = "live_chat_continue";
    public final static String live_chat_cancel = "live_chat_cancel";
    public final static String live_chat_discard = "live_chat_discard";


    /**
     * A second spelling of the chat events, without the underscore after "live" and often in past
     * tense, so "livechat_rejected" never equals "live_chat_reject".
     */
    public final static String livechat_rejected = "livechat_rejected";
    public final static String livechat_canceled = "livechat_canceled";
    public final static String livechat_accepted = "livechat_accepted";
    public final static String livechat_continue = "livechat_continue";
    public final static String livechat_pause = "livechat_pause";
    public final static String livechat_resume= "livechat_resume";
    public final static String livechat_start = "livechat_start";
    public final static String livechat_discard = "livechat_discard";
    public final static String livechat_ended = "livechat_ended";



    public final static String live_text = "live_text";
    public final static String live_photo = "live_photo";

    public final static String livechat_request = "livechat_request";
    public final static String stop_ringing = "stop_ringing";
    /**
     * Null until assigned; because it is static, one payload is shared by every reader.
     */
    public static Payload payload;



}
