/*
 * Stand-in for zendesk.support.request.RequestActivity of the Zendesk support SDK, which no
 * registry serves. Opens as a plain screen titled "Contact us" for the current identity.
 */
package zendesk.support.request;

import android.content.Context;
import android.content.Intent;

import zendesk.support.SupportScreenActivity;

/**
 * In this stub the screen only shows the title "Contact us", not Zendesk's form for sending a
 * support request.
 */
public class RequestActivity extends SupportScreenActivity {

    public static Builder builder() {
        return new Builder();
    }

    @Override
    protected String screenTitle() {
        return "Contact us";
    }

    public static class Builder {
        public Intent intent(Context context) {
            return new Intent(context, RequestActivity.class);
        }
    }
}
