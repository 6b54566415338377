/*
 * An immutable connection between two numeric station ids, with a label and a weight.
 */
package map;

/**
 * A connection between two stations, stored once in one direction. The label is the line name,
 * or "transfer" for a walk between two lines of one interchange; the weight is in seconds.
 */
public final class Edge {
    private final int fromId;
    private final int toId;
    private final String label;
    /**
     * Dijkstra adds these weights along a path. That search assumes no weight is negative.
     */
    private final double weight;

    public Edge(int fromId, int toId, String label, double weight) {
        this.fromId = fromId;
        this.toId = toId;
        this.label = label;
        this.weight = weight;
    }

    public int getFromId() {
        return fromId;
    }

    public int getToId() {
        return toId;
    }

    public String getLabel() {
        return label;
    }

    public double getWeight() {
        return weight;
    }
}
