package graph

/**
 * A station in the route graph: id is the station code and name its numeric id as text.
 */
class GraphNode(val id: String, val name: String)
