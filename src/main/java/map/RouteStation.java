/*
 * Extends DirectionItem with a numeric id and coordinates. It exposes the inherited fields under
 * route names: getLabel, getCode and getTravelTime read the destination, the line name and the
 * seconds.
 */
package map;

import app.data.DirectionItem;

/**
 * A stop of a planned route, shown as a directions row: the label is the destination, the code
 * the line name and the travel time the seconds of DirectionItem.
 */
public final class RouteStation extends DirectionItem {
    private final int id;
    private final double latitude;
    private final double longitude;

    public RouteStation(int id, String code, String label, String lineIn, String lineOut,
                        double latitude, double longitude, double travelTime) {
        // code goes into DirectionItem's lineName slot, and lineIn and lineOut go into its two
        // colour slots. So getFirstLineColor returns lineIn and getSecondLineColor returns
        // lineOut.
        super(label, code, lineIn, lineOut, travelTime);
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Splits "Label (CODE)" into {label, code}, as DirectionItem.parse does.
     */
    public static String[] split(String text) {
        return parse(text);
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return getDestination();
    }

    public String getCode() {
        return getLineName();
    }

    public double getTravelTime() {
        return getSeconds();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
