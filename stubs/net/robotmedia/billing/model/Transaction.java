// Stand-in for the Android Billing Library, which no registry here serves. Nothing is ever sold,
// so no purchase state is ever reported.
package net.robotmedia.billing.model;

public class Transaction {
    /**
     * Empty here; the library's states include PURCHASED, CANCELLED and REFUNDED.
     */
    public enum PurchaseState {
    }
}
