/*
 * Property keys sent with tracked events; all but RATING are hyphenated lowercase and non-final,
 * so they can be reassigned.
 */
package com.ixnerio.psychictxtapplication.utils.Clevertaputils;

public class EventProperties {

    public static String ADVISOR_NAME= "advisor-name";
    public static String Chat_Live_Step_1= "chat-live_step-1";
    public static String TYPE = "type";
    public static String REWARD_WON = "reward-won";



    public static String Order_Reading_Step_1= "order-reading-step-1";

    public static final String RATING = "Rating";

}
