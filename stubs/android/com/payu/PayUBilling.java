/*
 * Stand-in for the PayU billing service (not PayU's API and not its code): no network, no
 * money. Asked to take an amount, it answers through the callback, and it answers unpaid.
 * Only code in this package can change that: the paid field is package-private and has no
 * setter, so test code placed in com.payu under src/test/java may set it to true, and the
 * app's code cannot.
 */
package com.payu;

public class PayUBilling {

    /**
     * Whether the next payment goes through. False unless a test in this package sets it.
     */
    static boolean paid = false;

    public interface Callback {
        void onResult(boolean paid, String message);
    }

    public static void takePayment(String amount, Callback callback) {
        if (paid) {
            callback.onResult(true, "Payment of Rs. " + amount + " received");
        } else {
            callback.onResult(false, "Payment of Rs. " + amount + " was not completed");
        }
    }
}
