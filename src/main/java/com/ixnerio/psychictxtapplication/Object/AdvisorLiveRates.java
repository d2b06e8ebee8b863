/*
 * Gson model for an advisor's rates: a result string plus separate lists of live-chat rates and
 * call rates. Each list element is an inner class that maps a rate, advisor id, chat rate id and
 * status, all kept as strings. Callers read the outer lists and then the getters of each entry.
 */
package com.ixnerio.psychictxtapplication.Object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AdvisorLiveRates {

    /**
     * Kept as a String here, unlike the Integer result in AdvisorGroupModel, so it must be
     * compared as text.
     */
    @SerializedName("result")
    @Expose
    private String result;
    /**
     * Stays null when the reply has no live_rates key, rather than becoming an empty list; the
     * same holds for call_rates.
     */
    @SerializedName("live_rates")
    @Expose
    private ArrayList<LiveRatesArray> live_rates = null;
    @SerializedName("call_rates")
    @Expose
    private ArrayList<CallRatesArray> call_rates = null;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public ArrayList<LiveRatesArray> getLive_rates() {
        return live_rates;
    }

    public void setLive_rates(ArrayList<LiveRatesArray> live_rates) {
        this.live_rates = live_rates;
    }


    public ArrayList<CallRatesArray> getCall_rates() {
        return call_rates;
    }

    public void setCall_rates(ArrayList<CallRatesArray> call_rates) {
        this.call_rates = call_rates;
    }

    /**
     * One entry of live_rates. Every value, the rate included, arrives as a String, so callers
     * must parse it before doing arithmetic.
     */
    public class LiveRatesArray {

        @SerializedName("live_rate")
        @Expose
        private String liveRate;
        @SerializedName("advisor_id")
        @Expose
        private String advisorId;
        @SerializedName("chat_rate_id")
        @Expose
        private String chatRateId;
        @SerializedName("status")
        @Expose
        private String status;

        public String getLiveRate() {
            return liveRate;
        }

        public void setLiveRate(String liveRate) {
            this.liveRate = liveRate;
        }

        public String getAdvisorId() {
            return advisorId;
        }

        public void setAdvisorId(String advisorId) {
            this.advisorId = advisorId;
        }

        public String getChatRateId() {
            return chatRateId;
        }

        public void setChatRateId(String chatRateId) {
            this.chatRateId = chatRateId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
        }

    /**
     * Same shape and getters as LiveRatesArray, but filled from the call_rates list.
     */
    public class CallRatesArray {


        /**
         * The call_rate key lands in a field named liveRate, so getLiveRate on these entries
         * returns the call rate.
         */
        @SerializedName("call_rate")
        @Expose
        private String liveRate;
        @SerializedName("advisor_id")
        @Expose
        private String advisorId;
        @SerializedName("chat_rate_id")
        @Expose
        private String chatRateId;
        @SerializedName("status")
        @Expose
        private String status;

        public String getLiveRate() {
            return liveRate;
        }

        public void setLiveRate(String liveRate) {
            this.liveRate = liveRate;
        }

        public String getAdvisorId() {
            return advisorId;
        }

        public void setAdvisorId(String advisorId) {
            this.advisorId = advisorId;
        }

        public String getChatRateId() {
            return chatRateId;
        }

        public void setChatRateId(String chatRateId) {
            this.chatRateId = chatRateId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

}
