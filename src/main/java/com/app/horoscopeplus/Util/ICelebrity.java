/*
 * Callback that hands a chosen CelebrityObject to the implementing listener.
 */
package com.app.horoscopeplus.Util;

import com.app.horoscopeplus.Objects.CelebrityObject;

public interface ICelebrity {
    void setCelebrity(CelebrityObject object);
}
