/*
 * Callback taking a single boolean named for expert registration.
 */
package com.ixnerio.psychictxtapplication.utils;

public interface Iregister {
    void sendorder(boolean isExpertReg);
}
