// Stand-in for the Android Billing Library, which no registry here serves: an observer of the
// billing stand-in that remembers whether transactions were restored.
package net.robotmedia.billing.helper;

import android.app.Activity;

import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.model.Transaction;

public abstract class AbstractBillingObserver {
    private boolean transactionsRestored;

    public AbstractBillingObserver(Activity activity) {
    }

    public abstract void onBillingChecked(boolean supported);

    public abstract void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state);

    public abstract void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response);

    public void onTransactionsRestored() {
        transactionsRestored = true;
    }

    public boolean isTransactionsRestored() {
        return transactionsRestored;
    }
}
