/*
 * Saved view state that carries, beside the superclass's state, a map from string keys to Bundles.
 * writeToParcel writes the superclass state, the entry count, the keys and then the Bundles. The
 * constructor reads them back in that same order, pairing keys and Bundles by index. CREATOR
 * rebuilds instances, with or without a class loader.
 */
package app.savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

public class ExtendableSavedState extends androidx.customview.view.AbsSavedState {
    public final SimpleArrayMap<String, Bundle> states;

    public ExtendableSavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);

        // The count is read before the arrays because both arrays are allocated at that size
        // before they are filled.
        int count = parcel.readInt();
        String[] keys = new String[count];
        parcel.readStringArray(keys);

        Bundle[] values = new Bundle[count];
        parcel.readTypedArray(values, Bundle.CREATOR);

        // Entries go in by index, so key i gets Bundle i; with a count of 0 the map is empty.
        states = new SimpleArrayMap<>(count);
        for (int i = 0; i < count; i++) {
            states.put(keys[i], values[i]);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        int count = this.states.size();
        dest.writeInt(count);

        String[] keys = new String[count];
        Bundle[] values = new Bundle[count];
        // Copies the map into parallel arrays in index order, matching what the constructor reads
        // back.
        for (int i = 0; i < count; i++) {
            keys[i] = this.states.keyAt(i);
            values[i] = this.states.valueAt(i);
        }

        dest.writeStringArray(keys);
        dest.writeTypedArray(values, 0);
    }

    @Override
    public String toString() {
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states=" + states
                + "}";
    }

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
            new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
                @Override
                public ExtendableSavedState createFromParcel(Parcel in) {
                    // Without a loader, null is passed on to the two-argument form.
                    return createFromParcel(in, null);
                }

                @Override
                public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
                    return new ExtendableSavedState(in, loader);
                }

                @Override
                public ExtendableSavedState[] newArray(int size) {
                    return new ExtendableSavedState[size];
                }
            };
}
