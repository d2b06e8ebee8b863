/*
 * Callback through which an upload task reports whether sending succeeded.
 */
package com.ixnerio.psychictxtapplication.utils.Amazonutils;

public interface IAmazon {
    public void sendimagetoserver(boolean isSuccess);
}
