/*
 * Loads every connection once, at construction. Each row's station codes are turned into numeric
 * ids through StationRepository, and lookups scan the resulting list.
 */
package map

import android.content.Context
import graph.GraphNode

/**
 * The connections of assets/connections.csv (from code, to code, line, seconds), each stored once,
 * in the direction it is written.
 */
class RouteGraph(context: Context) {
    /**
     * Construction fails on a bad row. An unknown code makes !! throw NullPointerException, and a
     * non-numeric fourth field throws NumberFormatException.
     */
    private val edges: List<Edge> = StationRepository(context).let { stations ->
        readAssetTable(context, "connections.csv").map { fields ->
            Edge(stations.find(fields[0])!!.id, stations.find(fields[1])!!.id, fields[2], fields[3].toDouble())
        }
    }

    /**
     * The connection stored from fromId to toId, or null; the reverse pair is not tried.
     */
    fun getEdge(fromId: Int, toId: Int): Edge? =
        edges.firstOrNull { it.fromId == fromId && it.toId == toId }

    /**
     * The connections whose two ends are among the given stations.
     */
    fun buildGraph(stations: List<GraphNode>): List<Edge> {
        // GraphNode.name carries the numeric id as text, so it is parsed back to match Edge ids. A
        // non-numeric name throws NumberFormatException.
        val ids = stations.map { it.name.toInt() }.toSet()
        return edges.filter { it.fromId in ids && it.toId in ids }
    }
}
