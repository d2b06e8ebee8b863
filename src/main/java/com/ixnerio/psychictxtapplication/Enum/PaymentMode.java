/*
 * Four payment mode values: STRIPE, PAYPAL, GPAY, or NONE selected.
 */
package com.ixnerio.psychictxtapplication.Enum;

public enum PaymentMode {
    STRIPE, PAYPAL, GPAY,NONE
}
