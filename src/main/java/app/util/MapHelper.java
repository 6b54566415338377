/*
 * Groups helper routines on a companion singleton. They convert dp to pixels, store and read typed
 * values in private SharedPreferences files, map line codes or line names to colors, build map and
 * Street View view intents, and configure and load banner ads. Apart from the class tag used for
 * debug logging and the global ad request configuration that loadAds sets, the routines keep no
 * state; each one works from its Context and arguments. Preference reads choose the getter from
 * the default value's runtime type, so a value saved with savePreference must be read back with a
 * default of the matching type.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.mivalix.trainsity.kualalumpur.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.List;
import java.util.Locale;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

/**
 * Declared abstract and has only static members; callers go through MapHelper.Companion.
 */
public abstract class MapHelper {

    /**
     * Single shared helper instance, created through the marker constructor because the
     * no-argument one is private.
     */
    public static final Companion Companion=new Companion(null);

    public static final class Companion{

        private Companion() {}

        // Applies the default arguments selected by the bit mask.
        public static Intent createMapIntentWithDefaults(Companion companion, String label, String latString,
                                                         String lngString, int mask, Object marker) {
            // Bit 1 replaces the label with "Label", bit 2 replaces the latitude with "0.0" and
            // bit 4 replaces the longitude with "0.0". For example, mask 5 keeps only latString
            // and yields createMapIntent("Label", latString, "0.0").
            return companion.createMapIntent((mask & 1) != 0 ? "Label" : label,
                    (mask & 2) != 0 ? "0.0" : latString,
                    (mask & 4) != 0 ? "0.0" : lngString);
        }

        public final int dpToPx(Context context, int input) {
            Intrinsics.checkNotNullParameter(context, "context");
            // applyDimension multiplies the dp value by the display density, and the int cast
            // truncates. At density 2.0, 16 dp gives 32 px; at density 1.5, 3 dp gives 4.5 and
            // returns 4.
            return (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    input,
                    context.getResources().getDisplayMetrics()
            );
        }

        /**
         * Shared Preferences
         */
        public final  void savePreference(Context context,
                                                       String preferenceFile,
                                                       String key, Object value) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(preferenceFile, "preferenceFile");
            Intrinsics.checkNotNullParameter(key, "key");
            Intrinsics.checkNotNullParameter(value, "value");
            // Each call opens the named file in MODE_PRIVATE and saves one key through apply,
            // which writes to disk asynchronously.
            SharedPreferences.Editor editor
                    = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE).edit();
            // The branch is chosen by the runtime class of value. Any other type, such as Boolean,
            // puts nothing, yet apply still runs; the only trace is a debug log when DebugFlags is
            // enabled.
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Double || value instanceof Float) {
                // Float is stored as is; Double is narrowed to float, keeping about seven
                // significant digits. Read it back with a default of the same type.
                editor.putFloat(key, ((Number) value).floatValue());
            } else if (value instanceof Integer) {
                editor.putInt(key, ((Number) value).intValue());
            } else if (value instanceof Long) {
                editor.putLong(key, ((Number) value).longValue());
            } else if (DebugFlags.INSTANCE.isEnabled()) {
                Log.d(MapHelper.getTag(), "Not implemented");
            }
            editor.apply();
        }

    /**
     * Returns the stored value for key, using the getter that matches the runtime type of
     * defValue, or defValue when the key is absent. A Double default reads a float and widens it,
     * so a saved 0.1 comes back as about 0.10000000149. SharedPreferences throws
     * ClassCastException if the key holds a different type from the one the default implies.
     */
    public final Object getPreference(Context context,
                                                   String preferenceFile,
                                                   String key, Object defValue) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(preferenceFile, "preferenceFile");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(defValue, "defValue");
        SharedPreferences values = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        if (defValue instanceof Float){
            return values.getFloat(key, ((Float) defValue).floatValue());
        } else if (defValue instanceof Double) {
            return ((double) values.getFloat(key, (float) ((Double) defValue).doubleValue()));
        } else if (defValue instanceof Integer) {
            return values.getInt(key, ((Number) defValue).intValue());
    } else if (defValue instanceof String) {
            String result = values.getString(key, defValue.toString());

            // Maps a null result to the empty string, so a String default always yields a String.
            return result!=null?result:"";
    } else if (defValue instanceof Long) {
            return values.getLong(key, ((Number) defValue).longValue());
        }
        // A default of any other type, such as Boolean, is returned unchanged without reading the
        // file.
        return defValue;
    }

    //--- Metro
    // Picks the line color from the code's prefix; unmatched codes keep the default color.
    public final int getLineColor( Context context, String code) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(code, "code");
        // Starts with the MRT color, so codes that match no prefix, including an empty code, keep
        // it.
        int color= ContextCompat.getColor(context, R.color.color_metro_mrt);
        // Lowercasing with Locale.US keeps the prefix tests stable on devices whose default locale
        // has other case rules, such as the Turkish dotted and dotless i.
        String lowerCode = code.toLowerCase(Locale.US);
        // Prefixes are tested in this order and the first match wins. For example, "KJ14" becomes
        // "kj14" and gets the KLJ color, and "BRT1" gets the BRT color. Codes starting with "ag"
        // and "st" share one color, as do "kb" and "kc", and "ka" and "kd".
        if(StringsKt.startsWith(lowerCode, "mr", false)){
            color= ContextCompat.getColor(context, R.color.color_metro_mrt);
        } else {
            if(StringsKt.startsWith(lowerCode, "ag", false)){
                color= ContextCompat.getColor(context, R.color.color_metro_ln_AGP);
            } else {
                if(StringsKt.startsWith(lowerCode, "st", false)){
                    color= ContextCompat.getColor(context, R.color.color_metro_ln_AGP);
                } else {
                    if(StringsKt.startsWith(lowerCode, "sp", false)){
                        color= ContextCompat.getColor(context, R.color.color_metro_ln_st);
                    } else {
                        if(StringsKt.startsWith(lowerCode, "kj", false)){
                            color= ContextCompat.getColor(context, R.color.color_metro_ln_KLJ);
                        } else {
                            if(StringsKt.startsWith(lowerCode, "ka", false)){
                                color= ContextCompat.getColor(context, R.color.color_metro_ln_PKL);
                            } else {
                                if(StringsKt.startsWith(lowerCode, "kb", false)){
                                    color= ContextCompat.getColor(context, R.color.color_metro_ln_seremban);
                                } else {
                                    if(StringsKt.startsWith(lowerCode, "kc", false)){
                                        color= ContextCompat.getColor(context, R.color.color_metro_ln_seremban);
                                    } else {
                                        if(StringsKt.startsWith(lowerCode, "kd", false)){
                                            color= ContextCompat.getColor(context, R.color.color_metro_ln_PKL);
                                        } else {
                                            if(StringsKt.startsWith(lowerCode, "kt", false)){
                                                color= ContextCompat.getColor(context, R.color.color_metro_ln_KKL);
                                            } else {
                                                if(StringsKt.startsWith(lowerCode, "ke", false)){
                                                    color= ContextCompat.getColor(context, R.color.color_metro_ln_KKE);
                                                } else {
                                                    if(StringsKt.startsWith(lowerCode, "brt", false)){
                                                        color= ContextCompat.getColor(context, R.color.line_color_brt);
                                                    } else {
                                                        if(StringsKt.startsWith(lowerCode, "kg", false)){
                                                            color= ContextCompat.getColor(context, R.color.line_color_KGL);
                                                        } else {
                                                            if(StringsKt.startsWith(lowerCode, "py", false)){
                                                                color= ContextCompat.getColor(context, R.color.line_color_PYL);
                                                            }//else- Default Line Color
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return color;
    }

    public final int getLineColorByName( Context context, String lineCode) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(lineCode, "lineCode");
        // Defaults to the AGP color, so any unmatched non-empty name other than "transfer" keeps
        // it.
        int color = ContextCompat.getColor(context,
        R.color.color_metro_ln_AGP);
        // Only this test is exact and case-sensitive: "Ampang" fails it but still ends with the
        // same default color. The remaining names are compared ignoring case, so "KLIA Express"
        // matches "klia express".
        if ( new Regex("^ampang$").matches(lineCode)) {
            color = ContextCompat.getColor(context,
                    R.color.color_metro_ln_AGP);
        }else if(StringsKt.compareTo(lineCode, "kelana jaya", true) == 0){
            color = ContextCompat.getColor(context,
                    R.color.color_metro_ln_KLJ);
        }else if(StringsKt.compareTo(lineCode, "monorail", true) == 0){
            color = ContextCompat.getColor(context,
                    R.color.color_metro_mrt);
        }else if(StringsKt.compareTo(lineCode, "sri petaling", true) == 0){
            color = ContextCompat.getColor(context,
                    R.color.color_metro_ln_st);
        }else if(StringsKt.compareTo(lineCode, "kajang", true) == 0){
            color = ContextCompat.getColor(context,
                    R.color.line_color_KGL);
        }else if(StringsKt.compareTo(lineCode, "putrajaya", true) == 0){
            color = ContextCompat.getColor(context,
                    R.color.line_color_PYL);
        }else if(StringsKt.compareTo(lineCode, "seremban", true) == 0){
            color = ContextCompat.getColor(context,
                    R.color.color_metro_ln_seremban);
        }else if(StringsKt.compareTo(lineCode, "port klang", true) == 0){
            color = ContextCompat.getColor(context,
                    R.color.color_metro_ln_PKL);
        }else if(StringsKt.compareTo(lineCode, "klia transit", true) == 0){
            color = ContextCompat.getColor(context,
                    R.color.color_metro_ln_KKL);
        }else if(StringsKt.compareTo(lineCode, "klia express", true) == 0){
            color = ContextCompat.getColor(context,
                    R.color.color_metro_ln_KKE);
        }else if(StringsKt.compareTo(lineCode, "brt sunway", true) == 0){
            color = ContextCompat.getColor(context,
                    R.color.line_color_brt);
        } else {
            //transfer or unknown, return transparent if length is zero;
            if (lineCode.length() == 0) {
                // An empty name returns 0, a fully transparent ARGB color, instead of a resource
                // color.
                return 0;
            } else if(StringsKt.compareTo(lineCode, "transfer", true) == 0){
                // A transfer segment, matched in any case, is drawn in light gray.
                color = Color.LTGRAY;
            }
        }
        return color;
    }

    public final  Intent createMapIntent(String label, String latString, String lngString) {
        Intrinsics.checkNotNullParameter(label, "label");
        Intrinsics.checkNotNullParameter(latString, "latString");
        Intrinsics.checkNotNullParameter(lngString, "lngString");
        // Builds a geo URI whose query repeats the coordinates with the label in parentheses.
        // Uri.encode escapes the comma and any spaces but not the parentheses, so label "Central"
        // at "3.1","101.6" gives geo:3.1,101.6?q=3.1%2C101.6(Central).
        String builder = "geo:" + latString + "," + lngString;
        String builder2 = builder + "?q=" + Uri.encode(latString + "," + lngString + "(" + label + ")");
        // FLAG_ACTIVITY_NEW_TASK is required when the intent is started from a
        // non-Activity context.
        Intent mapIntent = (new Intent("android.intent.action.VIEW",
        Uri.parse(builder2))).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Kotlin non-null assertion on the built intent; the quoted text is only the message used
        // if it fails.
        Intrinsics.checkNotNullExpressionValue(mapIntent, "Intent(Intent.ACTION_VIE…t.FLAG_ACTIVITY_NEW_TASK)");
        return mapIntent;
    }

    public final Intent createStreetViewIntent( String latString, String lngString) {
        Intrinsics.checkNotNullParameter(latString, "latString");
        Intrinsics.checkNotNullParameter(lngString, "lngString");
        // Appends fixed cbp and mz parameters. The double literals concatenate as text, giving
        // ...&cbp=0,0.0,0,1.0,0.0&mz=16.
        String builder = "google.streetview:cbll=" + latString + "," + lngString;
        String builderEx = builder + "&cbp=0," + 0.0 + ",0," + 1.0 + "," + 0.0 + "&mz=16";
        // Unlike createMapIntent, this method places the coordinates into the URI without encoding
        // them.
        Intent mapIntent = (new Intent("android.intent.action.VIEW", Uri.parse(builderEx))).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intrinsics.checkNotNullExpressionValue(mapIntent, "Intent(Intent.ACTION_VIE…t.FLAG_ACTIVITY_NEW_TASK)");
        return mapIntent;
    }

    public final void loadAds( Context context, AdView adView, boolean personalized) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(adView, "adView");
        // Test device IDs come from a string array resource. setRequestConfiguration installs them
        // globally, so they also apply to ad requests made elsewhere after this call.
        String[] testDevices = context.getResources()
                .getStringArray(R.array.test_devices);
        Intrinsics.checkNotNullExpressionValue(testDevices, "context.resources.getStr…ray(R.array.test_devices)");
        List testDeviceIds = ArraysKt.asList(testDevices);
        RequestConfiguration
        configuration = (new RequestConfiguration.Builder())
                .setTestDeviceIds(testDeviceIds)
                .build();
        Intrinsics.checkNotNullExpressionValue(configuration, "Builder()\n              …\n                .build()");
        // Set before loadAd, so the request built below already uses this configuration.
        MobileAds.setRequestConfiguration(configuration);
        //ads
        AdRequest.Builder builderAds = new AdRequest.Builder();
        // Both branches load into the same adView. The non-personalized branch only adds an extras
        // bundle for AdMobAdapter with npa set to "1".
        if (personalized) {
            //personalized ads
            adView.loadAd(builderAds.build());
        } else {
            //non-personalized ads
            Bundle bundleExt = new Bundle();
            bundleExt.putString("npa", "1");
            builderAds.addNetworkExtrasBundle(AdMobAdapter.class, bundleExt);
            adView.loadAd(builderAds.build());
        }
    }

        /**
         * Public entry used by the static Companion field; it delegates to the private constructor
         * and ignores the marker.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

    /**
     * Returns the simple class name, "MapHelper", which savePreference uses as its log tag.
     */
    public static final String getTag() {
        return tag;
    }

    private static final String tag = MapHelper.class.getSimpleName();
}
