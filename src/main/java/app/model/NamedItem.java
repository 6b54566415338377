/*
 * Immutable id and name pair that Android can carry between components as a Parcelable. The public
 * constructor rejects null arguments. The Parcel constructor, used by CREATOR, rebuilds an
 * instance from the two strings that writeToParcel wrote.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NamedItem implements Parcelable {
    /**
     * Android looks up this static CREATOR field to recreate single instances and arrays from a
     * Parcel.
     */
    public static final CreatorClass CREATOR = new CreatorClass(null);

    private String id;
    private String name;

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        // Writes id then name; the Parcel constructor reads them back in the same order.
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    public NamedItem(String id, String name) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");

        this.id = id;
        this.name = name;
    }

    protected NamedItem(Parcel in) {
        Intrinsics.checkNotNullParameter(in, "in");
        this.id = in.readString();
        this.name = in.readString();
    }

    public static final class CreatorClass implements Creator {
        private CreatorClass() {}

        @Override
        public NamedItem createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new NamedItem(parcel);
        }

        @Override
        public NamedItem[] newArray(int size) {
            return new NamedItem[size];
        }

        public CreatorClass(DefaultConstructorMarker marker) {
            this();
        }
    }
}
