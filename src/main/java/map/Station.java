/*
 * Carries one station between components as a Parcelable. writeToParcel writes id, code, label,
 * latitude and longitude in that order. CREATOR rebuilds the station through the private Parcel
 * constructor, which reads the values back in the same order.
 */
package map;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A station of one line, as read from assets/stations.csv. writeToParcel and the Parcel
 * constructor keep the same field order.
 */
public final class Station implements Parcelable {
    /**
     * Android looks this static field up by name when unparcelling. newArray only allocates an
     * empty array of the requested size.
     */
    public static final Creator<Station> CREATOR = new Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel in) {
            return new Station(in);
        }

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }
    };

    private final int id;
    private final String code;
    private final String label;
    private final double latitude;
    private final double longitude;

    public Station(int id, String code, String label, double latitude, double longitude) {
        this.id = id;
        this.code = code;
        this.label = label;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    private Station(Parcel in) {
        // Java evaluates arguments left to right, so these reads follow the order of
        // writeToParcel. Adding a field means changing both methods in step.
        this(in.readInt(), in.readString(), in.readString(), in.readDouble(), in.readDouble());
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(code);
        dest.writeString(label);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
