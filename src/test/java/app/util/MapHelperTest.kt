/*
 * Checks MapHelper's companion under Robolectric. It round-trips typed values through shared
 * preferences and picks line colours by station code or by line name. It also builds geo and
 * street-view intents and compares their exact URIs.
 */
package app.util

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.mivalix.trainsity.kualalumpur.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MapHelperTest {
    /**
     * Calls go straight to the companion object, so no MapHelper instance is needed.
     */
    private val helper: MapHelper.Companion = MapHelper.Companion
    private val context = RuntimeEnvironment.getApplication()

    private fun color(id: Int) = ContextCompat.getColor(context, id)

    @Test
    fun preferencesComeBackByTheirType() {
        helper.savePreference(context, "trainsityPrefs", "text", "KJ15")
        helper.savePreference(context, "trainsityPrefs", "int", 7)
        helper.savePreference(context, "trainsityPrefs", "long", 8L)
        helper.savePreference(context, "trainsityPrefs", "double", 0.1)
        helper.savePreference(context, "trainsityPrefs", "float", 0.5f)
        helper.savePreference(context, "trainsityPrefs", "flag", true)

        assertEquals("KJ15", helper.getPreference(context, "trainsityPrefs", "text", ""))
        assertEquals(7, helper.getPreference(context, "trainsityPrefs", "int", 0))
        assertEquals(8L, helper.getPreference(context, "trainsityPrefs", "long", 0L))
        // 0.1 written as a Double comes back as 0.1f widened to Double, so the stored value keeps
        // only float precision.
        assertEquals(0.1f.toDouble(), helper.getPreference(context, "trainsityPrefs", "double", 0.0))
        assertEquals(0.5f, helper.getPreference(context, "trainsityPrefs", "float", 0f))
        // The Boolean write is expected to leave no "flag" key, unlike the writes of the other
        // five types.
        assertEquals(false, context.getSharedPreferences("trainsityPrefs", 0).contains("flag"))
    }

    @Test
    fun lineColoursByCodeAndByName() {
        // Station codes pick their line's colour, and the lowercase "kd09" is expected to match as
        // well. An unrecognised code such as "XX1" gets the mrt colour.
        assertEquals(color(R.color.color_metro_ln_st), helper.getLineColor(context, "SP15"))
        assertEquals(color(R.color.color_metro_ln_PKL), helper.getLineColor(context, "kd09"))
        assertEquals(color(R.color.line_color_brt), helper.getLineColor(context, "BRT1"))
        assertEquals(color(R.color.color_metro_mrt), helper.getLineColor(context, "XX1"))
        assertEquals(color(R.color.color_metro_ln_KLJ), helper.getLineColorByName(context, "Kelana Jaya"))
        assertEquals(color(R.color.color_metro_ln_KKE), helper.getLineColorByName(context, "KLIA Express"))
        // The "transfer" label gets light grey, and an empty name gets 0, which as a colour int is
        // fully transparent.
        assertEquals(Color.LTGRAY, helper.getLineColorByName(context, "transfer"))
        assertEquals(0, helper.getLineColorByName(context, ""))
    }

    @Test
    fun mapIntentsPointAtTheStop() {
        // The query repeats the coordinates and adds the label in brackets, with the comma encoded
        // as %2C and the space as %20.
        assertEquals("geo:3.1,101.6?q=3.1%2C101.6(KL%20Sentral)",
            helper.createMapIntent("KL Sentral", "3.1", "101.6").dataString)
        assertEquals("google.streetview:cbll=3.1,101.6&cbp=0,0.0,0,1.0,0.0&mz=16",
            helper.createStreetViewIntent("3.1", "101.6").dataString)
    }
}
