/*
 * Stand-in for zendesk.support.requestlist.RequestListActivity of the Zendesk support SDK, which
 * no registry serves. Opens as a plain screen titled "My tickets" for the current identity.
 */
package zendesk.support.requestlist;

import android.content.Context;
import android.content.Intent;

import zendesk.support.SupportScreenActivity;

/**
 * In this stub the screen only shows the title "My tickets", not Zendesk's list of the user's
 * requests.
 */
public class RequestListActivity extends SupportScreenActivity {

    public static Builder builder() {
        return new Builder();
    }

    @Override
    protected String screenTitle() {
        return "My tickets";
    }

    public static class Builder {
        public Intent intent(Context context) {
            return new Intent(context, RequestListActivity.class);
        }
    }
}
