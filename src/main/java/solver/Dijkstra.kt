/*
 * Finds the cheapest path between two graph nodes. Each solve call builds an adjacency map from
 * the graph's edges, then runs a priority-queue search from start on ids parsed from
 * GraphNode.name. Finally it walks predecessor links back from the target. If start is still null,
 * solve returns null.
 */
package solver

import graph.Graph
import graph.GraphNode
import map.Edge
import java.util.PriorityQueue

/**
 * Shortest paths by edge weight from start, each edge usable in both directions.
 */
class Dijkstra(private val graph: Graph) {
    var start: GraphNode? = null

    /**
     * The nodes from start to target, both included, or null when either is missing or the target
     * cannot be reached.
     */
    fun solve(target: GraphNode?): List<GraphNode>? {
        val source = start?.name?.toInt() ?: return null
        val destination = target?.name?.toInt() ?: return null
        val nodes = graph.nodes.associateBy { it.name.toInt() }
        val neighbours = HashMap<Int, MutableList<Edge>>()
        for (edge in graph.edges) {
            neighbours.getOrPut(edge.fromId) { ArrayList() }.add(edge)
            // Listing each edge under both of its ends is what lets a connection stored once be
            // travelled in either direction.
            neighbours.getOrPut(edge.toId) { ArrayList() }.add(edge)
        }

        val distances = hashMapOf(source to 0.0)
        val previous = HashMap<Int, Int>()
        val queue = PriorityQueue<Pair<Double, Int>>(compareBy { it.first })
        queue.add(0.0 to source)
        while (queue.isNotEmpty()) {
            val (distance, id) = queue.poll()!!
            // Stopping when the target is first polled is enough. With non-negative weights its
            // distance can no longer shrink.
            if (id == destination) break
            // Skips stale queue entries, which remain in the queue after a shorter distance to the
            // same node was found.
            if (distance > distances.getValue(id)) continue
            for (edge in neighbours[id].orEmpty()) {
                val next = if (edge.fromId == id) edge.toId else edge.fromId
                val nextDistance = distance + edge.weight
                if (nextDistance < (distances[next] ?: Double.MAX_VALUE)) {
                    distances[next] = nextDistance
                    previous[next] = id
                    queue.add(nextDistance to next)
                }
            }
        }
        // A target that was never reached has no distance. A target missing from graph.nodes
        // cannot be mapped back to a GraphNode.
        if (destination !in distances || destination !in nodes) return null

        val path = ArrayList<GraphNode>()
        var id: Int? = destination
        // start has no predecessor, so the walk ends there. For example, previous {3→2, 2→1}
        // walked from 3 gives [3, 2, 1], reversed to [1, 2, 3]. When start equals the target, the
        // path is just [start].
        while (id != null) {
            path.add(nodes.getValue(id))
            id = previous[id]
        }
        return path.reversed()
    }
}
