/*
 * Reads the stations table once per instance and offers iteration in file order, lookup by code
 * and a view of graph nodes. readAssetTable parses the CSV assets for both this class and
 * RouteGraph.
 */
package map

import android.content.Context
import graph.GraphNode

/**
 * The stations of assets/stations.csv (id, code, label, latitude, longitude), in file order.
 */
class StationRepository(context: Context) : Iterable<Station> {
    /**
     * Lines are split on every comma. A row with fewer than five fields throws
     * IndexOutOfBoundsException, and a non-numeric id or coordinate throws NumberFormatException.
     */
    private val stations: List<Station> = readAssetTable(context, "stations.csv").map { fields ->
        Station(fields[0].toInt(), fields[1], fields[2], fields[3].toDouble(), fields[4].toDouble())
    }

    /**
     * When two rows share a code, associateBy keeps the later row.
     */
    private val stationsByCode: Map<String, Station> = stations.associateBy { it.code }

    /**
     * One graph node per station: the code as id and the numeric id, as text, as name.
     */
    val all: List<GraphNode>
        get() = stations.map { GraphNode(it.code, it.id.toString()) }

    /**
     * Returns null for an unknown code.
     */
    fun find(code: String): Station? = stationsByCode[code]

    override fun iterator(): Iterator<Station> = stations.iterator()
}

/**
 * The rows of a comma-separated asset file, without its header line.
 */
internal fun readAssetTable(context: Context, fileName: String): List<List<String>> =
    context.assets.open(fileName).bufferedReader().useLines { lines ->
        lines.drop(1).filter { it.isNotBlank() }.map { it.split(",") }.toList()
    }
