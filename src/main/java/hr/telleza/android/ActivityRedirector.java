/*
 * Maps a requested activity class to a replacement class, falling back to the requested class
 * itself when no redirect is registered.
 */
package hr.telleza.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class ActivityRedirector {

    private static Map redirects = new HashMap();

    public static Class resolve(Context context, Class targetClass) {
        RedirectTarget target = (RedirectTarget) redirects.get(new ClassPairKey((context == null ? null : context.getClass()), targetClass));
        // A null context already queried the null-first key, so this second lookup only runs for a
        // real context.
        if (target == null && context != null)
            target = (RedirectTarget) redirects.get(new ClassPairKey(null, targetClass));
        return target == null ? targetClass : target.targetClass;
    }

}
