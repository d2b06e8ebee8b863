/*
 * Shadows GraphRequest.executeAsync. A test registers an account's JSON under an access-token
 * string with signedIn. A "me" request carrying that token gets a GraphResponse built from the
 * JSON, and its callback is posted to the main looper. Every other request runs the real
 * executeAsync through Robolectric's reflector.
 */
package testing;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Handler;
import android.os.Looper;

import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for Facebook's Graph service, which can't be reached from here, as a Robolectric
 * shadow of GraphRequest (src/test/resources/robolectric.properties): a request for the signed-in
 * account ("me") made with an access token Facebook's sign-in gave is answered, on the main
 * thread, with that account; every other request goes out as it would.
 */
@Implements(value = GraphRequest.class, isInAndroidSdk = false)
public class FacebookGraph {
    /**
     * Static and shared across threads, keyed by token string; a later signedIn for the same token
     * replaces the account.
     */
    private static final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();

    @RealObject
    private GraphRequest request;

    /** Facebook's sign-in gave this access token for the account (its "id" and "email"). */
    public static void signedIn(String token, JSONObject account) {
        accounts.put(token, account);
    }

    @Implementation
    protected GraphRequestAsyncTask executeAsync() {
        // A request with no access token, or with a token never registered, gets null here and so
        // goes out unchanged.
        JSONObject me = request.getAccessToken() == null ? null : accounts.get(request.getAccessToken().getToken());
        if (!"me".equals(request.getGraphPath()) || me == null) {
            // @Direct calls the real method rather than this shadow again, which would recurse
            // forever.
            return reflector(GraphRequestReflector.class, request).executeAsync();
        }
        GraphResponse response = new GraphResponse(request, null, me.toString(), me);
        // The callback runs only when the main looper is run (for example by Stand.waitFor). The
        // caller gets null instead of a task.
        new Handler(Looper.getMainLooper()).post(() -> request.getCallback().onCompleted(response));
        return null;
    }

    @ForType(GraphRequest.class)
    interface GraphRequestReflector {
        @Direct
        GraphRequestAsyncTask executeAsync();
    }
}
