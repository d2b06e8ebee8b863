/*
 * Shared holder for a countdown timer, a payload and a messaging configuration, so one component
 * can store them and another retrieve them. Each is null until its setter is called.
 */
package com.ixnerio.psychictxtapplication.utils.Singletons;

import android.os.CountDownTimer;

import com.ixnerio.psychictxtapplication.Object.Payload;
import com.pubnub.api.PNConfiguration;

public class CancelSinglton{
    private CountDownTimer countDownTimer;
    private Payload payload;

    private PNConfiguration pnConfiguration;

    public CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }

    public void setCountDownTimer(CountDownTimer countDownTimer) {
        this.countDownTimer = countDownTimer;
    }

    public Payload getPayload() {
        return payload;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    /**
     * Created eagerly when the class loads; since the field is public it can be replaced or set to
     * null, and getInstance rebuilds an empty instance only in that null case.
     */
    public static CancelSinglton instance = new CancelSinglton();
    public static synchronized CancelSinglton getInstance(){
        if(instance == null){
            instance = new CancelSinglton();
        }
        return instance;
    }

    public PNConfiguration getPnConfiguration() {
        return pnConfiguration;
    }

    public void setPnConfiguration(PNConfiguration pnConfiguration) {
        this.pnConfiguration = pnConfiguration;
    }
}
