package rallato.cabdundho.utils;

import android.content.Context;

/**
 * The app's stored values, one key a value. A value never stored reads as "", except the visit
 * count, which starts at "0".
 */
public class PreferenceUtils {
    static final String PREFS = "cabdundho";

    static String get(Context context, String key, String missing) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, missing);
    }

    static void set(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** Set once the app's server has taken the registration id. */
    public static String getCheckId(Context context) {
        return get(context, "check_id", "");
    }

    public static void setCheckId(Context context, String checkId) {
        set(context, "check_id", checkId);
    }

    public static String getPrefStoreGcm(Context context) {
        return get(context, "gcm", "");
    }

    public static void setPrefStoreGcm(Context context, String regId) {
        set(context, "gcm", regId);
    }

    /** The number of visits to the comparison screen. */
    public static String getPrefStoreOffer(Context context) {
        return get(context, "offer", "0");
    }

    public static void setPrefStoreOffer(Context context, String visits) {
        set(context, "offer", visits);
    }

    public static String getPrefStoreLoc(Context context) {
        return get(context, "loc", "");
    }

    public static void setPrefStoreLoc(Context context, String city) {
        set(context, "loc", city);
    }

    public static String getPrefStoreShowcase(Context context) {
        return get(context, "showcase", "");
    }

    public static void setPrefStoreShowcase(Context context, String shown) {
        set(context, "showcase", shown);
    }
}
