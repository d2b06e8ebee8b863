/*
 * Plain holder for the pending call's details, reached through one static slot that getInstance
 * fills lazily. Callers fill it through the setters, and the rate before discount is the only
 * value read back here. Because instance is public, setting it to null and then calling
 * getInstance gives a fresh, empty record.
 */
package com.ixnerio.psychictxtapplication.helper;

/**
 * Process-wide record of the call a user asked for (advisor, rates, status) while they are sent
 * to buy credits, so the call can be picked up again. VoiceActivity clears it by setting
 * instance to null when a call ends.
 */
public class QuickCall {

    public static QuickCall instance;

    private boolean callPressed;
    private String advisorID;
    private String advisorName;
    private String advisorPicture;
    private String advisorStatus;
    private Double advisorRate;
    /**
     * The advisor's rate before any discount; empty when none was recorded.
     */
    private String orignalRate = "";

    /**
     * Not synchronized; the first caller creates the record, and every later caller gets that same
     * object until instance is nulled.
     */
    public static QuickCall getInstance() {
        if (instance == null) {
            instance = new QuickCall();
        }
        return instance;
    }

    public void setCallPressed(boolean callPressed) {
        this.callPressed = callPressed;
    }

    public void setAdvisorID(String advisorID) {
        this.advisorID = advisorID;
    }

    public void setAdvisorName(String advisorName) {
        this.advisorName = advisorName;
    }

    public void setAdvisorPicture(String advisorPicture) {
        this.advisorPicture = advisorPicture;
    }

    public void setAdvisorStatus(String advisorStatus) {
        this.advisorStatus = advisorStatus;
    }

    public void setAdvisorRate(Double advisorRate) {
        this.advisorRate = advisorRate;
    }

    public void setOrignalRate(String orignalRate) {
        this.orignalRate = orignalRate;
    }

    /**
     * Returns "" rather than null for a record whose setOrignalRate was never called.
     */
    public String getAdvisorRateBeforeDiscount() {
        return orignalRate;
    }
}
