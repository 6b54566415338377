/*
 * Lists the map pages as pairs of id and asset file, with a lookup by id built once from that
 * list.
 */
package app.data

/**
 * The network map pages, each an SVG asset.
 */
object ItemCatalog {
    class Item(val id: String, val fileName: String)

    val items: List<Item> = listOf(Item("0", "network_map.svg"))

    /**
     * The items keyed by id.
     */
    val itemMap: Map<String, Item> = items.associateBy { it.id }
}
