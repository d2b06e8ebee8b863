/*
 * Lazily starts the two local servers, on the ports the app's settings name: an ApiServer for the
 * back end and a PubNubServer. It wires the back end's advisor-status and chat-message events into
 * publishes on PubNub, so events also bring up pubnub(). host() and storeSession() prepare the app
 * before its code runs: a freshly started process, then optionally a signed-in session. waitFor
 * and idleFor run the main looper so posted callbacks execute. deliver and handle push Firebase
 * messages through to MyFirebaseMessagingService, and device, listen and stopDevices manage extra
 * PubNub clients; all state is static.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnerio.psychictxtapplication.MyFirebaseMessagingService;
import com.ixnerio.psychictxtapplication.PubNub.PubNubConnection;
import com.ixnerio.psychictxtapplication.helper.QuickCall;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.utils.Singletons.AdvisorGroupSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.AdvisorSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.CancelSinglton;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromoCodeDiscountSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromotionSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.PubnubSingleton;
import com.pubnub.api.PubNub;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import com.ixnerio.psychictxtapplication.utils.Constants;

import standin.ApiServer;
import standin.PubNubServer;

/**
 * The server stand-ins, started once per test JVM sandbox: the back end on the port of the app's
 * base-address setting (Constants.Base_url, system property server.url) and PubNub's service on
 * that of its origin setting (Constants.PUBNUB_ORIGIN, system property pubnub.origin), the back
 * end's advisor status changes published through the latter; and a wait that runs the main looper.
 */
public final class Stand {
    /**
     * Null until first asked for; guarded by the class lock, which server(), pubnub() and
     * stopServer() all take.
     */
    private static ApiServer server;
    private static PubNubServer pubnub;

    private Stand() {
    }

    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                // Only the port of server.url is used, so the default gives 8089. The two handlers
                // call pubnub() when an event arrives, so the PubNub server starts then if no test
                // asked for it first.
                server = new ApiServer(java.net.URI.create(System.getProperty("server.url", "http://127.0.0.1:8089/")).getPort());
                // As the back end does: an advisor's status change is announced to every client on
                // PubNub's channel_application.
                server.onAdvisorStatus(status -> pubnub().publish("channel_application", status.toString()));
                // the back end announces each chat message on its receiver's PubNub channel
                server.onMessage((channel, message) -> pubnub().publish(channel, message));
            } catch (Exception e) {
                // If the constructor throws, server stays null and the next call tries again.
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    public static synchronized PubNubServer pubnub() {
        if (pubnub == null) {
            try {
                pubnub = new PubNubServer(java.net.URI.create("https://" + Constants.PUBNUB_ORIGIN).getPort());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return pubnub;
    }

    /**
     * Stops the back end, as when it is down or can't be reached; the next server() starts it
     * again, seeded afresh from its data file.
     */
    public static synchronized void stopServer() {
        // Nulling after close is what makes the next server() build a new one; with nothing
        // running, only the field is reset.
        if (server != null) server.close();
        server = null;
    }

    /**
     * What a device gives the app's new process and Robolectric leaves out: a device id
     * (ANDROID_ID, the setting host.device), external storage that holds the app's external
     * files, no session, PubNub connection, other singleton or value in Constants left from another process, the
     * content providers the manifest declares (Firebase's and WorkManager's start-up among them), no
     * Facebook account signed in, a media player that plays the app's own sounds, the process's lifecycle, and Retrofit's Android platform, which delivers callbacks on the main thread as on a device
     * (Retrofit and OkHttp tell a device by java.vm.name).
     */
    /** The values of Constants' statics when the first process started. */
    private static final java.util.Map<java.lang.reflect.Field, Object> constants = new java.util.HashMap<>();

    /**
     * Order matters: the device settings come first, then the singletons and Constants are reset,
     * then sounds and the lifecycle. The content providers come last, so they start app libraries
     * against the state set up before them.
     */
    @SuppressWarnings("unchecked")
    public static void host() {
        // Set first, so the providers started below find the Android platform when they look it
        // up.
        System.setProperty("java.vm.name", "Dalvik");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, System.getProperty("host.device", "5d41402abc4b2a76"));
        // the shared external storage holds the app's own external files, as on a device
        File external = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        while (!external.getName().equals("Android")) external = external.getParentFile();
        // getExternalFilesDir(null) names a path such as <root>/Android/data/<package>/files.
        // Walking up to the directory named Android and taking its parent yields <root>, which
        // becomes the external storage directory.
        ShadowEnvironment.setExternalStorageDirectory(external.getParentFile().toPath());
        try {
            java.lang.reflect.Field instance = UserSession.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // UserSession's static field named instance is emptied, so nothing of the previous
            // run's session object is left.
            instance.set(null, null);
            // nor the app's singletons: the PubNub clients of the app run before are shut, and
            // each singleton is forgotten, to be made anew when first asked for
            Set<PubNub> clients = Collections.newSetFromMap(new IdentityHashMap<>());
            // Each holder's getInstance() is called, and the set compares by identity, so a client
            // held in two places is destroyed once. A holder without a client adds null, hence the
            // check in the loop.
            clients.add(PubNubConnection.getInstance().pubNub);
            clients.add(PubnubSingleton.getInstance().getPubNub_channel());
            clients.add(PubnubSingleton.getInstance().getPubNub_application());
            clients.add(PubnubSingleton.getInstance().getPubNub_presence());
            for (PubNub client : clients) {
                if (client != null) client.forceDestroy();
            }
            // In each listed class, every static field whose type is that class itself is set to
            // null; fields of other types stay. LocalBroadcastManager is included so the receivers
            // registered in the previous run go with its instance.
            for (Class<?> singleton : new Class<?>[]{PubNubConnection.class, PubnubSingleton.class, AdvisorSingleton.class,
                    AdvisorGroupSingleton.class, PromotionSingleton.class, PromoCodeDiscountSingleton.class, CancelSinglton.class,
                    QuickCall.class, androidx.localbroadcastmanager.content.LocalBroadcastManager.class}) {
                for (java.lang.reflect.Field field : singleton.getDeclaredFields()) {
                    if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == singleton) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
            // nor the values the app keeps in Constants' statics: each is as the new process has it
            for (java.lang.reflect.Field field : Constants.class.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!java.lang.reflect.Modifier.isStatic(modifiers) || java.lang.reflect.Modifier.isFinal(modifiers)) continue;
                if (constants.containsKey(field)) field.set(null, constants.get(field));
                else constants.put(field, field.get(null));
            }
            // Both run before the providers are created: on the first run processLifecycle must
            // still find the owner unattached and leave it to the start-up provider.
            sounds();
            processLifecycle();
            // Every provider the manifest declares is loaded by name and created with its manifest
            // entry; a class that cannot be found makes host() fail.
            ProviderInfo[] providers = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                    RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers) {
                Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
            }
            // nor Facebook's signed-in account, which a new process reads from the storage its device has
            com.facebook.AccessToken.setCurrentAccessToken(null);
        } catch (Exception e) {
            // Any reflection, lookup or provider failure becomes an unchecked exception, failing
            // the test before it starts.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stores a session as an earlier sign-in would have left it: "client:EMAIL" or
     * "advisor:EMAIL" of an account in the stand-in's data file; "" stores none.
     */
    public static void storeSession(String session) {
        // Any other value must contain a colon: without one, indexOf gives -1 and substring
        // throws.
        if (session.isEmpty()) return;
        // Split at the first colon: "advisor:x" gives type advisor and email x.
        String type = session.substring(0, session.indexOf(':'));
        String email = session.substring(session.indexOf(':') + 1);
        JsonObject account = null;
        // Resolved against the working directory, so tests must run from the directory that holds
        // stubs.
        try (java.io.Reader in = java.nio.file.Files.newBufferedReader(java.nio.file.Paths.get("stubs/data/server.json"))) {
            JsonObject data = JsonParser.parseReader(in).getAsJsonObject();
            // Any type other than client searches advisor_accounts. With two entries of the same
            // email the later one wins, because the loop does not stop at a match.
            for (JsonElement e : data.getAsJsonArray(type.equals("client") ? "clients" : "advisor_accounts")) {
                if (e.getAsJsonObject().get("email").getAsString().equals(email)) account = e.getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        if (account == null) throw new IllegalArgumentException("no " + type + " account " + email);
        // The entry must have id, password and dob; username and is_test_client are copied only
        // when present.
        UserSession user = new UserSession(RuntimeEnvironment.getApplication());
        user.setIsLoggedIn(true);
        user.setUserType(type);
        user.setUserId(account.get("id").getAsString());
        user.setUserEmail(email);
        user.setUserPassword(account.get("password").getAsString());
        user.setUserDOB(account.get("dob").getAsString());
        if (account.has("username")) user.setUserName(account.get("username").getAsString());
        if (account.has("is_test_client")) user.set_test_client(account.get("is_test_client").getAsString());
        // An account with id 42 gets Channel_User_42 as a client, or Channel_Advisor_42 as an
        // advisor.
        user.setUserChannelName((type.equals("client") ? "Channel_User_" : "Channel_Advisor_") + account.get("id").getAsString());
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time and includes time spent in the condition. A condition
        // that already holds returns at once without running the looper.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            idleFor(10);
        }
    }

    /** Runs the main looper for about the given time, for answers that change nothing visible. */
    public static void idleFor(long millis) {
        // A do-while, so even a zero or negative time runs the looper once.
        long end = System.currentTimeMillis() + millis;
        do {
            // Runs the tasks due on the main looper. The 10 ms sleep after it gives network and
            // PubNub threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it, and keeps looping until the
                // time is up.
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * The app's own sounds (res/raw), which a device's media player plays: Robolectric's plays
     * only those it is told of, so each is made known to it as a one-second sound.
     */
    private static void sounds() throws IllegalAccessException {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        for (java.lang.reflect.Field sound : com.ixnerio.psychictxtapplication.R.raw.class.getFields()) {
            android.net.Uri uri = android.net.Uri.parse("android.resource://" + app + "/" + sound.getInt(null));
            // MediaInfo(1000, 0) gives a duration of 1000 ms and no preparation delay.
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                    org.robolectric.shadows.util.DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                    new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    /**
     * The process's lifecycle (ProcessLifecycleOwner, whether the app is in the foreground) as a
     * new process has it: androidx.startup attaches it to the application once in this JVM, so in
     * each later run it is set back and attached to that run's application.
     */
    private static void processLifecycle() throws Exception {
        Object owner = androidx.lifecycle.ProcessLifecycleOwner.get();
        // These steps rely on private names inside ProcessLifecycleOwner; if the library renames
        // them, the lookups throw and host() fails.
        java.lang.reflect.Field handler = owner.getClass().getDeclaredField("handler");
        handler.setAccessible(true);
        if (handler.get(owner) == null) return;   // not yet attached: the start-up provider attaches it
        // The values a newly built owner has: no started or resumed activities, pause and stop
        // both counted as sent, and a fresh registry without the old run's observers.
        Object[][] fresh = {{"startedCounter", 0}, {"resumedCounter", 0}, {"pauseSent", true}, {"stopSent", true},
                {"registry", new androidx.lifecycle.LifecycleRegistry((androidx.lifecycle.LifecycleOwner) owner)}};
        for (Object[] value : fresh) {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField((String) value[0]);
            field.setAccessible(true);
            field.set(owner, value[1]);
        }
        // attach hooks the owner to the given application's activity callbacks, as the start-up
        // provider did on the first run.
        java.lang.reflect.Method attach = owner.getClass().getDeclaredMethod("attach$lifecycle_process_release", android.content.Context.class);
        attach.setAccessible(true);
        attach.invoke(owner, RuntimeEnvironment.getApplication());
    }

    /** Firebase's data messages delivered so far, for their message ids. */
    private static int sent;

    /**
     * Firebase delivers a data message (key, value, ...), of high priority, as its receiver hands
     * it on to the app's messaging service, which Android starts; returns once it is handled.
     */
    public static void deliver(String... data) {
        android.content.Intent message = new android.content.Intent("com.google.android.c2dm.intent.RECEIVE");
        // Arguments come as key, value pairs; an odd count throws at the last key.
        for (int i = 0; i < data.length; i += 2) message.putExtra(data[i], data[i + 1]);
        // Each delivery in this sandbox gets the next id: 0:1, then 0:2, and so on.
        message.putExtra("google.message_id", "0:" + (++sent));
        handle(message.addFlags(android.content.Intent.FLAG_RECEIVER_FOREGROUND));
    }

    /** Firebase's receiver hands the event on to the app's messaging service, which Android starts; returns once it is handled. */
    public static void handle(android.content.Intent event) {
        // process() starts the service asynchronously, so the wait below polls for it.
        // getNextStartedService takes the intent off Robolectric's queue, and the assertion fails
        // if another service was started first.
        new com.google.firebase.messaging.FcmBroadcastProcessor(RuntimeEnvironment.getApplication()).process(event);
        android.content.Intent[] started = new android.content.Intent[1];
        waitFor("the service started", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        // Robolectric does not run a started service itself, so it is built with that intent and
        // given onStartCommand with flags 0 and start id 1. The wait ends when the service calls
        // stopSelf.
        org.junit.Assert.assertEquals(MyFirebaseMessagingService.class.getName(), started[0].getComponent().getClassName());
        org.robolectric.android.controller.ServiceController<MyFirebaseMessagingService> service =
                Robolectric.buildService(MyFirebaseMessagingService.class, started[0]).create().startCommand(0, 1);
        waitFor("the message handled", () -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    /** PubNub clients of other devices a test made (device, listen). */
    private static final List<PubNub> devices = new CopyOnWriteArrayList<>();

    /** A PubNub client of another device (the other side's, or one listening in); stopDevices() shuts it. */
    public static PubNub device(String uuid) {
        // Same keys and origin as the app, so these clients reach the same PubNub server; secure
        // matches the https origin that pubnub() parses.
        PNConfiguration config = new PNConfiguration();
        config.setSubscribeKey(Constants.PUBNUB_SUBSCRIBE_KEY);
        config.setPublishKey(Constants.PUBNUB_PUBLISH_KEY);
        config.setOrigin(Constants.PUBNUB_ORIGIN);
        config.setSecure(true);
        config.setUuid(uuid);
        PubNub device = new PubNub(config);
        devices.add(device);
        return device;
    }

    /** Listens on a PubNub channel as another device would; what arrives is recorded on PubNub's threads. */
    public static List<String> listen(String channel) {
        // Thread-safe, because PubNub's threads add to it while the test reads it on the main
        // thread.
        List<String> messages = new CopyOnWriteArrayList<>();
        java.util.concurrent.atomic.AtomicBoolean connected = new java.util.concurrent.atomic.AtomicBoolean();
        // Every listener on the same channel gets the uuid listener_<channel>.
        PubNub listener = device("listener_" + channel);
        listener.addListener(new SubscribeCallback.BaseSubscribeCallback() {
            @Override
            public void status(PubNub pubnub, PNStatus status) {
                if (status.getCategory() == com.pubnub.api.enums.PNStatusCategory.PNConnectedCategory) connected.set(true);
            }

            @Override
            public void message(PubNub pubnub, PNMessageResult message) {
                // Stored as JSON text: a string message hi is recorded with its quotes, as "hi".
                messages.add(message.getMessage().toString());
            }
        });
        listener.subscribe().channels(List.of(channel)).execute();
        // Returns only once subscribed, so a message published afterwards is not missed.
        waitFor("the listener on " + channel, connected::get);
        return messages;
    }

    /** Shuts the PubNub clients of the other devices. */
    public static void stopDevices() {
        // The copy-on-write list lets device() add clients during the loop; clear() empties the
        // list for the next test.
        for (PubNub device : devices) device.forceDestroy();
        devices.clear();
    }
}
