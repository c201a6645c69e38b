package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app store's billing service, which can't be had. Every purchase is answered
 * unpaid (USER_CANCELED: the purchase is cancelled), unless a test's own call to setPaid(true)
 * makes it answer paid: OK with a purchase that stays open until it is consumed. Answers come on
 * the main thread, as the store's do.
 */
public final class StoreBilling {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    private static boolean paid;
    private static int count;
    private static final Map<String, Purchase> open = new LinkedHashMap<>();

    private StoreBilling() {
    }

    public interface Listener {
        void onPurchase(int code, Purchase purchase);
    }

    public static final class Purchase {
        public final String token;
        public final String customData;

        Purchase(String token, String customData) {
            this.token = token;
            this.customData = customData;
        }
    }

    /**
     * For tests only: whether purchases are answered paid.
     */
    public static void setPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public static boolean isSupported() {
        return true;
    }

    public static void purchase(Activity activity, String productId, String customData, final Listener listener) {
        final Purchase purchase;
        synchronized (open) {
            purchase = paid ? new Purchase("purchase" + ++count, customData) : null;
            if (purchase != null) {
                open.put(purchase.token, purchase);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchase(purchase != null ? OK : USER_CANCELED, purchase);
            }
        });
    }

    public static List<Purchase> queryPurchases() {
        synchronized (open) {
            return new ArrayList<>(open.values());
        }
    }

    /**
     * Consumes an open purchase; false when there is none with that token.
     */
    public static boolean consume(String token) {
        synchronized (open) {
            return open.remove(token) != null;
        }
    }
}
