/*
 * Holds two unrelated helpers: a static converter that turns Java-style escape sequences in a
 * string into the characters they stand for, and an instance method that records a page view as a
 * CleverTap event. getIntstance builds a new object on every call instead of returning a shared
 * one. The object keeps no state, so any instance serves for pushClevertapPageViewed.
 */
package com.app.horoscopeplus.Util;

import android.content.Context;
import android.util.Log;

import com.clevertap.android.sdk.CleverTapAPI;

import java.util.HashMap;

public class Utils {

    public static Utils getIntstance() {
        Utils utils = new Utils();
        return utils;
    }


    /**
     * Walks the string once and copies plain characters unchanged. A backslash is joined with the
     * characters after it to form one output character. For example, "a\\tb" becomes a, a tab,
     * then b, and "\\101" is read as octal 101 = 65, giving 'A'. A null argument throws at
     * st.length().
     */
    public static String unescapeJavaString(String st) {

        StringBuilder sb = new StringBuilder(st.length());

        for (int i = 0; i < st.length(); i++) {
            char ch = st.charAt(i);
            if (ch == '\\') {
                // A backslash at the very end has nothing after it, so it is treated as an escaped
                // backslash and comes out as a single backslash.
                char nextChar = (i == st.length() - 1) ? '\\' : st
                        .charAt(i + 1);
                // Octal escape?
                if (nextChar >= '0' && nextChar <= '7') {
                    String code = "" + nextChar;
                    i++;
                    // Takes up to three octal digits in total. "\\377" gives 255, and for "\\1234"
                    // only "123" is consumed, leaving the '4' as a plain character.
                    if ((i < st.length() - 1) && st.charAt(i + 1) >= '0'
                            && st.charAt(i + 1) <= '7') {
                        code += st.charAt(i + 1);
                        i++;
                        if ((i < st.length() - 1) && st.charAt(i + 1) >= '0'
                                && st.charAt(i + 1) <= '7') {
                            code += st.charAt(i + 1);
                            i++;
                        }
                    }
                    sb.append((char) Integer.parseInt(code, 8));
                    continue;
                }
                switch (nextChar) {
                    case '\\':
                        ch = '\\';
                        break;
                    case 'b':
                        ch = '\b';
                        break;
                    case 'f':
                        ch = '\f';
                        break;
                    case 'n':
                        ch = '\n';
                        break;
                    case 'r':
                        ch = '\r';
                        break;
                    case 't':
                        ch = '\t';
                        break;
                    case '\"':
                        ch = '\"';
                        break;
                    case '\'':
                        ch = '\'';
                        break;
                    // Hex Unicode: u????
                    case 'u':
                        if (i >= st.length() - 5) {
                            ch = 'u';
                            break;
                        }
                        // Non-hex digits here leave a plain "u", as too short an escape does.
                        try {
                            int code = Integer.parseInt(
                                    "" + st.charAt(i + 2) + st.charAt(i + 3)
                                            + st.charAt(i + 4) + st.charAt(i + 5), 16);
                            sb.append(Character.toChars(code));
                        } catch (IllegalArgumentException e) {
                            ch = 'u';
                            break;
                        }
                        i += 5;
                        continue;
                }
                i++;
            }
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Does nothing when CleverTap has no default instance for this context. Otherwise it logs the
     * page name and pushes one "Page Viewed" event whose only property is "Page Name".
     */
    public void pushClevertapPageViewed(Context context, String pageName) {
        CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(context);

        if (clevertapDefaultInstance != null) {
            Log.e("pushClevertapPageViewed", pageName);
            HashMap<String, Object> event = new HashMap<String, Object>();
            event.put("Page Name", pageName);
            clevertapDefaultInstance.pushEvent("Page Viewed", event);

        }
    }

}
