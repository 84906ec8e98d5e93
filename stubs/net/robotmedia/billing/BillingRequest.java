// Stand-in for the Android Billing Library, which no registry here serves.
package net.robotmedia.billing;

public class BillingRequest {
    public enum ResponseCode {
        /**
         * Only this code here; the library also defines RESULT_OK and the other billing results.
         */
        RESULT_ITEM_UNAVAILABLE
    }
}
