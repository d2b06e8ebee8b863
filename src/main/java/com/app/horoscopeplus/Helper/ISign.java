/*
 * Callback that hands a chosen StarsObject to the implementing listener.
 */
package com.app.horoscopeplus.Helper;

import com.app.horoscopeplus.Objects.StarsObject;

public interface ISign {
    void setSign(StarsObject object);
}
