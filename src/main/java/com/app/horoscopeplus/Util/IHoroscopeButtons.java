/*
 * Callback that passes a button type string to the implementing listener.
 */
package com.app.horoscopeplus.Util;

public interface IHoroscopeButtons {
    void setButton(String type);
}
