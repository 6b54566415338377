/*
 * Tests route solving over a four-node graph, the parsing of a station label with its code, and
 * parcel round trips of NamedItem and Station. Dijkstra returns the node list from start to end,
 * or null when there is none. The Robolectric runner supplies a working Parcel for the last test.
 */
package solver

import android.os.Parcel
import app.data.DirectionItem
import app.model.NamedItem
import graph.Graph
import graph.GraphNode
import map.Edge
import map.Station
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RouteRulesTest {
    private val a = GraphNode("AG1", "1")
    private val b = GraphNode("AG2", "2")
    private val c = GraphNode("KJ1", "3")
    /**
     * No edge lists 4 at either end, so the tests expect no path to this node.
     */
    private val island = GraphNode("KT9", "4")
    private val graph = Graph(
        listOf(a, b, c, island),
        listOf(Edge(1, 2, "ampang", 100.0), Edge(2, 3, "transfer", 100.0), Edge(1, 3, "Kelana Jaya", 500.0))
    )

    /**
     * A fresh Dijkstra is built on each call, and start is set before solve, so no state carries
     * from one assertion to the next.
     */
    private fun solve(from: GraphNode?, to: GraphNode?) = Dijkstra(graph).apply { start = from }.solve(to)

    @Test
    fun dijkstraTakesTheCheaperPathInEitherDirection() {
        // Two 100 edges (200 in all) are expected to beat the direct 500 edge.
        assertEquals(listOf(a, b, c), solve(a, c))
        // The reverse walk expects the same path reversed, so edges are taken both ways.
        assertEquals(listOf(c, b, a), solve(c, a))
    }

    @Test
    fun dijkstraGivesNullWithoutAPathOrAnEnd() {
        assertNull(solve(a, island))
        assertNull(solve(null, c))
        assertNull(solve(a, null))
    }

    @Test
    fun parseSplitsLabelAndCodeOrGivesNull() {
        // The expected shape is "label (code)"; text without the parentheses, or empty text, gives
        // null.
        assertArrayEquals(arrayOf("KL Sentral", "KJ15"), DirectionItem.parse("KL Sentral (KJ15)"))
        assertNull(DirectionItem.parse("KL Sentral"))
        assertNull(DirectionItem.parse(""))
    }

    @Test
    fun parcelablesKeepTheirFields() {
        val parcel = Parcel.obtain()
        NamedItem("KJ15", "42").writeToParcel(parcel, 0)
        Station(42, "KJ15", "KL Sentral", 3.1337, 101.6869).writeToParcel(parcel, 0)
        // Rewinds so the reads start at the first object; both objects share one parcel, so they
        // must be read in the order written.
        parcel.setDataPosition(0)

        val item = NamedItem.CREATOR.createFromParcel(parcel)
        assertEquals(listOf("KJ15", "42"), listOf(item.id, item.name))
        val station = Station.CREATOR.createFromParcel(parcel)
        assertEquals(listOf(42, "KJ15", "KL Sentral", 3.1337, 101.6869),
            listOf(station.id, station.code, station.label, station.latitude, station.longitude))
    }
}
