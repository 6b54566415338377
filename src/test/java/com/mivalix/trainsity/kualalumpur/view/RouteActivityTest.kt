/*
 * Exercises RouteActivity end to end under Robolectric with the bundled station assets. Tests pick
 * both ends through the filtered picker dialog and check the route summary and the directions
 * list. Others cover swapping ends, sharing, a row's map and street-view choices, recreation,
 * preset ends from createIntent, the up arrow and the ad banner. Results can arrive after the
 * click that asks for them, so tests poll with idleUntil instead of idling once.
 */
package com.mivalix.trainsity.kualalumpur.view

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.DirectionAdapter
import com.google.android.gms.ads.AdView
import com.mivalix.trainsity.kualalumpur.R
import map.StationRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RouteActivityTest {
    /**
     * The total and the two interchanges come from the shortest path over the asset data. Swapping
     * the ends lists the same interchanges in reverse.
     */
    private val summary = "44 minutes from Sultan Ismail to KLIA Terminal 2 via Masjid Jamek, KL Sentral"

    /**
     * By default the intent presets neither station, and the activity is taken through resume.
     */
    private fun start(intent: Intent = RouteActivity.createIntent(RuntimeEnvironment.getApplication(), null, null)):
            ActivityController<RouteActivity> = Robolectric.buildActivity(RouteActivity::class.java, intent).setup()

    private fun idleUntil(condition: () -> Boolean) {
        // Gives up after 300 rounds, each an idle plus a 10 ms sleep, so at least three seconds
        // pass before the test fails.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // The sleep gives work on other threads time to progress between rounds of main-looper
            // idling.
            Thread.sleep(10)
        }
        fail("timed out")
    }

    private fun RouteActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Opens the station button's picker, types the filter and chooses the first match. */
    private fun RouteActivity.pick(buttonId: Int, filter: String): ListView {
        findViewById<Button>(buttonId).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<ListView>(R.id.stationsList)
        // ArrayAdapter filters off the main thread and posts the result back. The wait holds until
        // the first entry starts with the typed text.
        dialog.findViewById<TextView>(R.id.stationFilter).text = filter
        idleUntil { (list.adapter.getItem(0) as String).startsWith(filter) }
        // Clicks position 0, so the filter must put the wanted station first. For example,
        // "Sultan" yields "Sultan Ismail (AG5)".
        list.performItemClick(null, 0, 0)
        return list
    }

    /** The directions list: the RecyclerView inside the fragment's container. */
    private fun findRecycler(activity: RouteActivity) =
        activity.findViewById<ViewGroup>(R.id.list).getChildAt(0) as RecyclerView

    private fun planRoute(): RouteActivity {
        val activity = start().get()
        activity.pick(R.id.destinationStation, "Sultan")
        activity.pick(R.id.hereStation, "KLIA Terminal 2")
        // A non-empty summary is the sign that planning has finished.
        idleUntil { activity.text(R.id.pathTextView).isNotEmpty() }
        return activity
    }

    @Test
    fun plansFastestRouteAcrossInterchanges() {
        val activity = planRoute()

        assertEquals("Sultan Ismail (AG5)", activity.text(R.id.destinationStation))
        assertEquals("KLIA Terminal 2 (KE3)", activity.text(R.id.hereStation))
        assertEquals(summary, activity.text(R.id.pathTextView))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.routeNoData).visibility)
        val recycler = findRecycler(activity)
        val adapter = recycler.adapter as DirectionAdapter
        // Nine rows are the stops from Sultan Ismail to KLIA Terminal 2, with both ends included.
        assertEquals(9, adapter.itemCount)
        // Creating and binding a holder by hand reads any row without laying out the list.
        val row = adapter.createViewHolder(recycler, 0)
        adapter.bindViewHolder(row, 6)
        assertEquals("KL Sentral (KE1)", row.titleView.text.toString())
        adapter.bindViewHolder(row, 8)
        assertEquals("KLIA Terminal 2 (KE3)", row.titleView.text.toString())
        // The last row shows the total from the origin, which matches the summary's 44 minutes.
        assertEquals("44 mins", row.minutesView.text.toString())
    }

    @Test
    fun pickerFilterIsClearedByItsControl() {
        val activity = start().get()
        activity.findViewById<Button>(R.id.destinationStation).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<ListView>(R.id.stationsList)
        val filter = dialog.findViewById<ClearableEditText>(R.id.stationFilter)
        // The unfiltered count, used to check that clearing brings every entry back.
        val all = list.adapter.count

        filter.setText("Sultan")
        // Only one entry starts with "Sultan", so the list shrinks to one.
        idleUntil { list.adapter.count == 1 }
        // An ACTION_UP one pixel inside the right edge lands in the end-drawable area that
        // ClearableEditText treats as its clear control.
        filter.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, filter.width - 1f, 1f, 0))

        assertEquals("", filter.text.toString())
        // Clearing the text filters again with an empty prefix, and the full list is expected
        // back.
        idleUntil { list.adapter.count == all }
    }

    @Test
    fun pickingOneEndPlansNothing() {
        val activity = start().get()
        activity.pick(R.id.destinationStation, "Sultan")
        // A single idle is enough, since with only one end chosen no route result is expected.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("", activity.text(R.id.pathTextView))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.routeNoData).visibility)
    }

    /**
     * Swapping is expected to keep the 44-minute total and list the interchanges in reverse order.
     */
    @Test
    fun swapReversesTheRoute() {
        val activity = planRoute()
        activity.findViewById<View>(R.id.swapStations).performClick()
        // Moves the looper clock a second ahead so that work the swap posts with a delay gets to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        idleUntil { activity.text(R.id.pathTextView).startsWith("44 minutes from KLIA Terminal 2") }

        assertEquals("KLIA Terminal 2 (KE3)", activity.text(R.id.destinationStation))
        assertEquals("Sultan Ismail (AG5)", activity.text(R.id.hereStation))
        assertEquals("44 minutes from KLIA Terminal 2 to Sultan Ismail via KL Sentral, Masjid Jamek",
            activity.text(R.id.pathTextView))
    }

    @Test
    fun shareSendsSummaryAndStops() {
        val activity = planRoute()
        activity.findViewById<View>(R.id.shareRoute).performClick()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertEquals("text/plain", intent.type)
        val text = intent.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text is the summary, a blank line, then one "Label (CODE), N Mins" line per
        // stop. The minutes are counted from the origin.
        assertTrue(text.startsWith("$summary\n\nSultan Ismail (AG5), 0 Mins\n"))
        // The last three stops show 13, 41 and 44 minutes, and the final value equals the summary
        // total.
        assertTrue(text.endsWith("KL Sentral (KE1), 13 Mins\nKLIA Terminal 1 (KE2), 41 Mins\nKLIA Terminal 2 (KE3), 44 Mins\n"))
    }

    @Test
    fun rowOffersGoogleMapsAndStreetView() {
        val activity = planRoute()
        val recycler = findRecycler(activity)
        // Measuring and laying out at 480 by 800 makes the RecyclerView create holders, so that
        // row 0 can be found by position.
        recycler.measure(0, 0)
        recycler.layout(0, 0, 480, 800)

        recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Item 0 of the row's dialog opens the map and item 1 opens street view. Both use the
        // first stop's coordinates.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.startsWith("geo:3.1611,101.6942?q="))
        // The row is clicked again because choosing an item dismisses the dialog.
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.startsWith("google.streetview:cbll=3.1611,101.6942"))
    }

    @Test
    fun recreationKeepsTheRoute() {
        val controller = start()
        val activity = controller.get()
        activity.pick(R.id.destinationStation, "Sultan")
        activity.pick(R.id.hereStation, "KLIA Terminal 2")
        idleUntil { activity.text(R.id.pathTextView).isNotEmpty() }

        // recreate() destroys and rebuilds the activity as a configuration change does. The ends,
        // the summary and the rows must survive without being picked again.
        val recreated = controller.recreate().get()

        assertEquals("Sultan Ismail (AG5)", recreated.text(R.id.destinationStation))
        assertEquals("KLIA Terminal 2 (KE3)", recreated.text(R.id.hereStation))
        assertEquals(summary, recreated.text(R.id.pathTextView))
        assertEquals(9, findRecycler(recreated).adapter!!.itemCount)
    }

    @Test
    fun createIntentFillsBothEnds() {
        val stations = StationRepository(RuntimeEnvironment.getApplication())
        // Looks up both stations by code in StationRepository. KJ15 is expected on the
        // destinationStation button and AG7 on the hereStation button.
        val intent = RouteActivity.createIntent(RuntimeEnvironment.getApplication(), stations.find("KJ15"), stations.find("AG7"))
        val activity = start(intent).get()

        assertEquals("KL Sentral (KJ15)", activity.text(R.id.destinationStation))
        assertEquals("Masjid Jamek (AG7)", activity.text(R.id.hereStation))
    }

    @Test
    fun upArrowClosesTheScreen() {
        val activity = start().get()
        // android.R.id.home is the menu item id of the action bar's up arrow.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bannerAsksForAnAdAndHidesWhenThereIsNone() {
        val activity = start().get()
        // Starting RouteActivity is expected to have loaded the consent state already.
        assertTrue(support.ConsentManager.getInstance(activity).isReady())
        shadowOf(Looper.getMainLooper()).idle()
        // No ad is served under test, so once queued main-thread work has run the banner is
        // expected to be GONE. ConsentAdListener does this when an ad fails to load.
        assertEquals(View.GONE, activity.findViewById<AdView>(R.id.adView).visibility)
    }
}
