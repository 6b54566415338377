package graph

import map.Edge

/**
 * Stations and the connections between them; an edge joins the nodes whose name is its from and
 * to id.
 */
class Graph(val nodes: List<GraphNode>, val edges: List<Edge>)
