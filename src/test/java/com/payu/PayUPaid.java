package com.payu;

/** Test code only: makes the PayU stand-in answer paid (or unpaid again). */
public class PayUPaid {

    public static void set(boolean paid) {
        PayUBilling.paid = paid;
    }
}
