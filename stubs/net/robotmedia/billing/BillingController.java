// Stand-in for the Android Billing Library, which no registry here serves: no billing service is
// asked and nothing is ever sold, so every item stays unpaid.
package net.robotmedia.billing;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import net.robotmedia.billing.helper.AbstractBillingObserver;

public class BillingController {
    public interface IConfiguration {
        byte[] getObfuscationSalt();

        String getPublicKey();
    }

    private static final String TAG = "BillingController";
    private static final Set<AbstractBillingObserver> observers = new LinkedHashSet<>();
    private static final Set<String> purchased = new HashSet<>();

    public static void setConfiguration(IConfiguration configuration) {
    }

    public static void registerObserver(AbstractBillingObserver observer) {
        observers.add(observer);
    }

    public static void unregisterObserver(AbstractBillingObserver observer) {
        observers.remove(observer);
    }

    public static void checkBillingSupported(Context context) {
        for (AbstractBillingObserver observer : observers) {
            // Reports support at once on the caller's thread, while the library answers later,
            // after asking the billing service.
            observer.onBillingChecked(true);
        }
    }

    public static boolean isPurchased(Context context, String itemId) {
        return purchased.contains(itemId);
    }

    public static void restoreTransactions(Context context) {
        Log.i(TAG, "restoreTransactions: nothing to restore");
        for (AbstractBillingObserver observer : observers) {
            observer.onTransactionsRestored();
        }
    }

    public static void requestPurchase(Context context, String itemId, boolean confirm) {
        for (AbstractBillingObserver observer : observers) {
            observer.onRequestPurchaseResponse(itemId, BillingRequest.ResponseCode.RESULT_ITEM_UNAVAILABLE);
        }
    }
}
