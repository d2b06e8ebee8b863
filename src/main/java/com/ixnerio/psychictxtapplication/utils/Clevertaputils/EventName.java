/*
 * Holds, as string constants, the event and page names used for analytics tracking, with a nested
 * class of lowercase, underscore-separated keys for the same pages. Some fields are public static
 * but not final, so any code can reassign them and every reader sees the change.
 */
package com.ixnerio.psychictxtapplication.utils.Clevertaputils;

public class EventName {
    /**
     * Non-final, unlike the two constants after it, so its value can change at runtime.
     */
    public static String Registered = "Registered";
    public static final String NO_TAROT_ID = "No Tarot ID";
    public static final String TAROT_ID_EXISTS = "Tarot ID Exists";
    public static String Scammer = "Scammer";
    public static String Charged = "Charged";
    public static String Action = "Action";
    /**
     * PageViewed holds "Page_Viewed" while Page_Viewed further down holds "Page Viewed"; the two
     * strings are different event names.
     */
    public static String PageViewed = "Page_Viewed";
    public static String Searched = "Searched";
    public static String Live_Chat = "Live Chat";
    public static String Leave_Rating = "Leave Rating";
    public static String Purchase_Initiated = "Purchase Initiated";
    public static String Purchase_Cancelled = "Purchase Cancelled";
    public static String Wheel_Spin_Offer_Applied = "Wheel Spin Offer Applied";
    public static String Category_Viewed = "Category Viewed";
    public static String Quiz_Completed = "Quiz Completed";
    public static String Order_Placed = "Order Placed";
    public static String Offer_Applied = "Offer Applied";
    public static String Page_Viewed="Page Viewed";
    public static final String purchase_made="purchase_made";
    public static final String LOGOUT="Log Out";
    public static final String QuizMFPage="Quiz M/F Page";
    public static final String INBOX="Inbox";
    public static final String QuizInterestPage="Quiz Interest Page";
    public static final String MOREMENU="More Menu";
    public static final String MOREINFO="More Info";
    public static final String SPINWHEELPAGE="Spin Wheel Page";
    public static final String VIEWREADERS="View Readers";
    public static final String TERMSOFSERVICE="Terms of Service";
    public static final String PrivacyPolicy="Privacy Policy";
    public static final String CALL_PLACED="Call Placed";
    /**
     * The leading space is part of the value, as in PURCHASEPAGE and EXTENDEDCREDITSPAGE, so it is
     * kept when the name is concatenated or compared.
     */
    public static final String PSYCHICPROFILEVIWED = " Profile";
    public static final String PURCHASEPAGE=" PURCHASE PAGE";
    public static final String HOROSCOPE = "Horoscope";
    public static final String EXTENDEDCREDITSPAGE=" Extended Credits Page";
    public static final String NEWSFEED = "Newsfeed";
    public static final String ADVISORSEARCH = "Advisor Search";

    /**
     * This is a non-static inner class, but it holds only compile-time constants, so they are read
     * as EventName.FirabaseParams.NAME with no instance. Each key pairs with an upper-case page
     * name above, for example VIEW_READERS with VIEWREADERS.
     */
    public class FirabaseParams{
        public static final String LOG_OUT="log_out";
        public static final String Quiz_MF_Page="quiz_mf_page";
        public static final String Quiz_Interest_Page="quiz_interest_page";
        public static final String MORE_MENU="more_menu";
        public static final String MORE_INFO="more_info";
        public static final String SPIN_WHEEL_PAGE="spin_wheel_page";
        public static final String VIEW_READERS="view_readers";
        public static final String TERMS_OF_SERVICE="terms_of_service";
        public static final String Privacy_Policy="privacy_policy";
        public static final String PURCHASE_PAGE="purchase_page";
        public static final String EXTENDED_CREDITS_PAGE="extended_credits_page";
        public static final String PSYCHIC_PROFILEVIWED= "psychicprofileviewed";
        public static final String ADVISOR_SEARCH = "advisor_search";
    }
}
