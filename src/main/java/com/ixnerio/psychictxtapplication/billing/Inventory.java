package com.ixnerio.psychictxtapplication.billing;

/** The set of Google Play products and purchases known to the store screen. */
public class Inventory {
}
