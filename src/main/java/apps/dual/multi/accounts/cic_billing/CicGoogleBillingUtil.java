/*
 * Wraps a single BillingClient for the whole app. Every public call goes through call, which posts
 * to the main looper, runs the work there if the client is ready, and otherwise queues the work in
 * pending and starts at most one connection. onSetup reports the result to every listener, queries
 * product details for the configured IDs, and then runs the queued work. Purchases come back
 * through onPurchasesUpdated, are reported to the activity that launched them, and are then
 * acknowledged or consumed depending on the auto flags. The listener map is guarded by this
 * object's lock, and events always go out over copies of it.
 */
package apps.dual.multi.accounts.cic_billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's one billing client: connects once, reports to the listeners that screens add with
 * their activity, buys, acknowledges subscriptions and consumes one-time products. Setup and
 * product details go to every listener; the answer to a call goes to the listeners of the activity
 * that made it. A call made before the connection is ready connects first. Every answer arrives on
 * the main thread.
 */
public class CicGoogleBillingUtil {

    private static final String TAG = "CicGoogleBillingUtil";

    /**
     * Names each step for onBillingFailed and onTagLogged, and its string is the text that gets
     * logged.
     */
    public enum GoogleBillingListenerTag {
        SETUP("setup"), QUERY("query"), PURCHASE("purchase"), ACKNOWLEDGE("acknowledge"), CONSUME("consume");

        public final String tag;

        GoogleBillingListenerTag(String tag) {
            this.tag = tag;
        }
    }

    /**
     * Empty until setProductIds is called. Empty arrays mean no detail query is made, and no
     * purchase counts as a subscription.
     */
    private static String[] inAppIds = new String[0];
    private static String[] subsIds = new String[0];
    /**
     * When true, call logs each step and reports it through onTagLogged before running it.
     */
    private static boolean debugMode;
    /**
     * Only one-time purchases are consumed, and only when this is true.
     */
    private static boolean autoConsume;
    private static boolean autoAcknowledge;
    /**
     * Created on first use by getInstance, which is synchronized so that threads racing on the
     * first call all get the same object.
     */
    private static CicGoogleBillingUtil instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    /** Each listener with the activity that added it. */
    private final Map<CicBillingListener, Activity> listeners = new LinkedHashMap<>();
    /**
     * Work that arrived before the connection was ready. onSetup runs it only on success. On
     * failure it is cleared and never run.
     */
    private final List<Runnable> pending = new ArrayList<>();
    private BillingClient client;
    /**
     * True from startConnection until onSetup. It stops calls made during that time from starting
     * a second connection.
     */
    private boolean connecting;
    /**
     * The activity of the last purchase flow launched. onPurchasesUpdated reports to it. It is
     * never cleared, and while it is still null listenersOf gives every listener.
     */
    private Activity purchaseActivity;

    public static synchronized CicGoogleBillingUtil getInstance() {
        if (instance == null) {
            instance = new CicGoogleBillingUtil();
        }
        return instance;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setAutoConsume(boolean consume) {
        autoConsume = consume;
    }

    public static void setAutoAcknowledge(boolean acknowledge) {
        autoAcknowledge = acknowledge;
    }

    /** The one-time products and the subscriptions, in the order getInAppSku and getSubsSku index. */
    public static void setProductIds(String[] inApp, String[] subs) {
        inAppIds = inApp;
        subsIds = subs;
    }

    /**
     * An index outside the array set by setProductIds throws ArrayIndexOutOfBoundsException.
     */
    public String getInAppSku(int position) {
        return inAppIds[position];
    }

    public String getSubsSku(int position) {
        return subsIds[position];
    }

    /**
     * Keyed by listener, so adding the same listener again with another activity moves it to that
     * activity. It keeps its first place in the delivery order.
     */
    public synchronized CicGoogleBillingUtil addFicOnGoogleBillingListener(Activity activity, CicBillingListener listener) {
        listeners.put(listener, activity);
        return this;
    }

    public synchronized void removeFicOnGoogleBillingListener(CicBillingListener listener) {
        listeners.remove(listener);
    }

    /**
     * Compares by identity and removes every listener of this activity. Call it when the activity
     * goes away so the map does not keep holding it.
     */
    public synchronized void removeListeners(Activity activity) {
        Iterator<Activity> it = listeners.values().iterator();
        while (it.hasNext()) {
            if (it.next() == activity) {
                it.remove();
            }
        }
    }

    /**
     * Connects to the store; the listeners hear onSetupSuccess, then the product details. Once
     * connected, the activity's listeners hear onSetupSuccess at once.
     */
    public void connect(Activity activity) {
        // A null action means that, when already connected, call only tells this activity's
        // listeners onSetupSuccess(false) and queries nothing again.
        call(activity, GoogleBillingListenerTag.SETUP, null);
    }

    public void purchaseInApp(Activity activity, String productId) {
        purchase(activity, BillingClient.INAPP, productId);
    }

    public void purchaseSubs(Activity activity, String productId) {
        purchase(activity, BillingClient.SUBS, productId);
    }

    /** Reports the owned purchases to the activity's listeners as restored, and settles them. */
    public void queryPurchases(Activity activity) {
        // The query is queued until connected, so getPurchases inside it sees the ready client.
        // Nothing is reported when no purchases are owned.
        call(activity, GoogleBillingListenerTag.QUERY, () -> {
            List<Purchase> owned = getPurchases(activity);
            if (!owned.isEmpty()) {
                onPurchases(activity, owned, true);
            }
        });
    }

    /** The owned purchases, one-time and subscriptions; none before the connection is ready. */
    public List<Purchase> getPurchases(Activity activity) {
        List<Purchase> owned = new ArrayList<>();
        // Reads synchronously from the client. Before the connection is ready it returns an empty
        // list, so an empty result does not mean nothing is owned.
        if (client != null && client.isReady()) {
            owned.addAll(client.queryPurchases(BillingClient.INAPP));
            owned.addAll(client.queryPurchases(BillingClient.SUBS));
        }
        return owned;
    }

    /** How many subscriptions are owned, -1 before the connection is ready. */
    public int getPurchasesSizeSubs(Activity activity) {
        // Example: a ready client owning two subscriptions gives 2, so getPurchaseState gives 1.
        // An unready client gives -1, and getPurchaseState gives 0.
        return client != null && client.isReady() ? client.queryPurchases(BillingClient.SUBS).size() : -1;
    }

    /** 1 (purchased) when a subscription is owned, else 0. */
    public int getPurchaseState(Activity activity) {
        return getPurchasesSizeSubs(activity) > 0 ? 1 : 0;
    }

    private void purchase(Activity activity, String type, String productId) {
        call(activity, GoogleBillingListenerTag.PURCHASE, () -> client.queryProductDetails(type,
                Collections.singletonList(productId), (code, details) -> {
                    // An OK code with no details is reported with ITEM_UNAVAILABLE, so listeners
                    // never get OK as a failure code.
                    if (code != BillingClient.OK || details.isEmpty()) {
                        fail(activity, GoogleBillingListenerTag.PURCHASE, code != BillingClient.OK ? code : BillingClient.ITEM_UNAVAILABLE);
                        return;
                    }
                    // Set just before launching, so the later onPurchasesUpdated reaches this
                    // activity's listeners. A newer purchase from another activity replaces it.
                    purchaseActivity = activity;
                    int launched = client.launchBillingFlow(activity, details.get(0));
                    if (launched != BillingClient.OK) {
                        fail(activity, GoogleBillingListenerTag.PURCHASE, launched);
                    }
                }));
    }

    /** Runs the action on the main thread once connected, connecting first when needed. */
    private void call(Activity activity, GoogleBillingListenerTag tag, Runnable action) {
        // Everything is posted, even from the main thread, so client, pending and connecting are
        // only touched on the main looper.
        main.post(() -> {
            if (debugMode) {
                Log.d(TAG, tag.tag);
                for (CicBillingListener listener : listenersOf(activity)) {
                    listener.onTagLogged(tag, false);
                }
            }
            // When already connected, the work runs at once and nothing is queued.
            if (client != null && client.isReady()) {
                if (action != null) {
                    action.run();
                } else if (tag == GoogleBillingListenerTag.SETUP) {
                    for (CicBillingListener listener : listenersOf(activity)) {
                        listener.onSetupSuccess(false);
                    }
                }
                return;
            }
            if (action != null) {
                pending.add(action);
            }
            if (client == null) {
                // Created once with the application context and reused. Later connections call
                // startConnection on this same client.
                client = new BillingClient(activity.getApplicationContext(), this::onPurchasesUpdated);
            }
            // A second call made while connecting only adds its action to pending. After a
            // disconnect, connecting is already false, so the next call reconnects.
            if (!connecting) {
                connecting = true;
                client.startConnection(new BillingClient.ConnectionListener() {
                    @Override
                    public void onSetupFinished(int code) {
                        onSetup(activity, code);
                    }

                    @Override
                    public void onDisconnected() {
                        // listenersOf(null) gives every listener, whatever its activity.
                        for (CicBillingListener listener : listenersOf(null)) {
                            listener.onBillingDisconnected();
                        }
                    }
                });
            }
        });
    }

    private void onSetup(Activity activity, int code) {
        // Cleared first, so a call made from inside a listener callback below may start a new
        // connection.
        connecting = false;
        // The queue is copied and cleared before anything runs, so work an action adds to pending
        // goes into the fresh queue rather than this loop.
        List<Runnable> actions = new ArrayList<>(pending);
        pending.clear();
        Map<CicBillingListener, Activity> all = snapshot();
        for (Map.Entry<CicBillingListener, Activity> entry : all.entrySet()) {
            if (code == BillingClient.OK) {
                // isRemote is true for listeners of any activity other than the one whose call
                // opened the connection. With screens A and B registered and A connecting, A's
                // listeners get false and B's get true.
                entry.getKey().onSetupSuccess(entry.getValue() != activity);
            } else {
                entry.getKey().onBillingFailed(GoogleBillingListenerTag.SETUP, code, entry.getValue() != activity);
            }
        }
        if (code != BillingClient.OK) {
            return;
        }
        // The two detail queries are started before the queued work runs, so listeners get the two
        // onProductDetails answers as separate calls, one per type.
        queryDetails(activity, BillingClient.INAPP, inAppIds);
        queryDetails(activity, BillingClient.SUBS, subsIds);
        for (Runnable action : actions) {
            action.run();
        }
    }

    private void queryDetails(Activity activity, String type, String[] ids) {
        // Skipping an empty list means a type with no configured IDs produces no event at all, not
        // even a failure.
        if (ids.length == 0) {
            return;
        }
        client.queryProductDetails(type, Arrays.asList(ids), (code, details) -> {
            for (Map.Entry<CicBillingListener, Activity> entry : snapshot().entrySet()) {
                if (code == BillingClient.OK) {
                    entry.getKey().onProductDetails(type, details, entry.getValue() != activity);
                } else {
                    entry.getKey().onBillingFailed(GoogleBillingListenerTag.QUERY, code, entry.getValue() != activity);
                }
            }
        });
    }

    private void onPurchasesUpdated(int code, List<Purchase> purchases) {
        // A null list with code OK is treated as a failure with code OK.
        if (code == BillingClient.OK && purchases != null) {
            onPurchases(purchaseActivity, purchases, false);
        } else {
            fail(purchaseActivity, GoogleBillingListenerTag.PURCHASE, code);
        }
    }

    /** Tells the activity's listeners, then acknowledges subscriptions and consumes one-time products. */
    private void onPurchases(Activity activity, List<Purchase> purchases, boolean restored) {
        for (CicBillingListener listener : listenersOf(activity)) {
            listener.onPurchaseSuccess(purchases, restored);
        }
        for (Purchase purchase : purchases) {
            // A product counts as a subscription only when its ID is in subsIds. Every other
            // product is treated as one-time.
            if (Arrays.asList(subsIds).contains(purchase.getProductId())) {
                // Already acknowledged subscriptions are skipped, so restoring owned purchases
                // does not acknowledge them again.
                if (autoAcknowledge && !purchase.isAcknowledged()) {
                    client.acknowledge(purchase.getPurchaseToken(), (code, token) -> {
                        if (code != BillingClient.OK) {
                            fail(activity, GoogleBillingListenerTag.ACKNOWLEDGE, code);
                            return;
                        }
                        for (CicBillingListener listener : listenersOf(activity)) {
                            listener.onAcknowledgeSuccess(false);
                        }
                    });
                }
            } else if (autoConsume) {
                // Every one-time purchase in the list is consumed. That includes restored ones,
                // and they are then no longer owned.
                client.consume(purchase.getPurchaseToken(), (code, token) -> {
                    if (code != BillingClient.OK) {
                        fail(activity, GoogleBillingListenerTag.CONSUME, code);
                        return;
                    }
                    for (CicBillingListener listener : listenersOf(activity)) {
                        listener.onConsumeSuccess(token, false);
                    }
                });
            }
        }
    }

    /**
     * Logs a warning and tells only the listeners of this activity, always with isRemote false.
     */
    private void fail(Activity activity, GoogleBillingListenerTag tag, int code) {
        Log.w(TAG, tag.tag + " failed: " + code);
        for (CicBillingListener listener : listenersOf(activity)) {
            listener.onBillingFailed(tag, code, false);
        }
    }

    /**
     * Copied under the lock, so callbacks can add or remove listeners while an event is being
     * delivered.
     */
    private synchronized Map<CicBillingListener, Activity> snapshot() {
        return new LinkedHashMap<>(listeners);
    }

    /** The listeners of this activity, or all of them for null. */
    private List<CicBillingListener> listenersOf(Activity activity) {
        // Filters a snapshot, so the list does not change while it is iterated. Listeners come in
        // the order they were first added.
        List<CicBillingListener> result = new ArrayList<>();
        for (Map.Entry<CicBillingListener, Activity> entry : snapshot().entrySet()) {
            if (activity == null || entry.getValue() == activity) {
                result.add(entry.getKey());
            }
        }
        return result;
    }
}
