/*
 * Serializes values into an Android Parcel as tagged fields, each an int header with the field id
 * in its low 16 bits, followed by the payload. Fixed-size values put their byte count in the
 * header's upper 16 bits. Variable-size values set the upper bits to all ones, reserve a following
 * int, and backfill it with the payload length once written. A whole object is framed the same
 * way: beginObjectHeader returns a start position that must be passed to finishObjectHeader after
 * every field has been written.
 */
package app.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public abstract class SafeParcelWriter {
    /**
     * Opens an object frame under the fixed id 20293 and returns the payload start; if that value
     * is never passed to finishObjectHeader, the frame's length stays 0.
     */
    public static int beginObjectHeader(Parcel parcel) {
        return writeSizeHeaderStart(parcel, 20293);
    }

    /**
     * Must receive the exact position returned by beginObjectHeader, and any size headers opened
     * in between must already be closed, since each end only patches the slot four bytes before
     * its own start.
     */
    public static void finishObjectHeader(Parcel parcel, int start) {
        writeSizeHeaderEnd(parcel, start);
    }

    public static void writeBoolean(Parcel parcel, int id, boolean value) {
        // For id 3 and true this writes the header 3 | (4 << 16) = 262147, then the int 1.
        writeHeader(parcel, id, 4);
        parcel.writeInt(value ? 1 : 0);
    }

    public static void writeBooleanObject(Parcel parcel, int id, Boolean bool, boolean writeNull) {
        // With writeNull the field appears with size 0 and no payload; without it nothing is
        // written, so a reader finds no field with this id. The other nullable writers below
        // follow the same rule.
        if (bool == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        writeHeader(parcel, id, 4);
        parcel.writeInt(bool.booleanValue() ? 1 : 0);
    }

    public static void writeBundle(Parcel parcel, int id, Bundle bundle, boolean writeNull) {
        if (bundle == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        // Parcel.writeBundle produces a length that depends on the content, so the size slot is
        // filled after the fact instead of being packed into the header.
        int start = writeSizeHeaderStart(parcel, id);
        parcel.writeBundle(bundle);
        writeSizeHeaderEnd(parcel, start);
    }

    public static void writeByteArray(Parcel parcel, int id, byte[] bytes, boolean writeNull) {
        if (bytes == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = writeSizeHeaderStart(parcel, id);
        parcel.writeByteArray(bytes);
        writeSizeHeaderEnd(parcel, start);
    }

    public static void writeDoubleObject(Parcel parcel, int id, Double d, boolean writeNull) {
        if (d == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        // Doubles and longs declare size 8 in the header, while ints, floats and booleans declare
        // 4.
        writeHeader(parcel, id, 8);
        parcel.writeDouble(d.doubleValue());
    }

    public static void writeFloatObject(Parcel parcel, int id, Float f, boolean writeNull) {
        if (f == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        writeHeader(parcel, id, 4);
        parcel.writeFloat(f.floatValue());
    }

    public static void writeIBinder(Parcel parcel, int id, IBinder binder, boolean writeNull) {
        if (binder == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = writeSizeHeaderStart(parcel, id);
        parcel.writeStrongBinder(binder);
        writeSizeHeaderEnd(parcel, start);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        writeHeader(parcel, id, 4);
        parcel.writeInt(value);
    }

    public static void writeIntArray(Parcel parcel, int id, int[] values, boolean writeNull) {
        if (values == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = writeSizeHeaderStart(parcel, id);
        parcel.writeIntArray(values);
        writeSizeHeaderEnd(parcel, start);
    }

    public static void writeIntegerList(Parcel parcel, int id, List list, boolean writeNull) {
        int index = 0;
        if (list == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = writeSizeHeaderStart(parcel, id);
        int size = list.size();
        // The element count comes first inside the sized payload, then one int per element; a null
        // element fails unboxing with NullPointerException and a non-Integer element throws
        // ClassCastException.
        parcel.writeInt(size);
        while (index < size) {
            parcel.writeInt(((Integer) list.get(index)).intValue());
            index++;
        }
        writeSizeHeaderEnd(parcel, start);
    }

    public static void writeLong(Parcel parcel, int id, long value) {
        writeHeader(parcel, id, 8);
        parcel.writeLong(value);
    }

    public static void writeLongObject(Parcel parcel, int id, Long l, boolean writeNull) {
        if (l == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        writeHeader(parcel, id, 8);
        parcel.writeLong(l.longValue());
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable parcelable, int flags, boolean writeNull) {
        if (parcelable == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = writeSizeHeaderStart(parcel, id);
        parcelable.writeToParcel(parcel, flags);
        writeSizeHeaderEnd(parcel, start);
    }

    public static void writeString(Parcel parcel, int id, String str, boolean writeNull) {
        if (str == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = writeSizeHeaderStart(parcel, id);
        parcel.writeString(str);
        writeSizeHeaderEnd(parcel, start);
    }

    public static void writeStringList(Parcel parcel, int id, List list, boolean writeNull) {
        if (list == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = writeSizeHeaderStart(parcel, id);
        parcel.writeStringList(list);
        writeSizeHeaderEnd(parcel, start);
    }

    public static void writeParcelableArray(Parcel parcel, int id, Parcelable[] parcelables, int flags, boolean writeNull) {
        if (parcelables == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = writeSizeHeaderStart(parcel, id);
        int length = parcelables.length;
        // The count precedes the elements; a null element is a single int 0, and any other element
        // is an int size followed by its data.
        parcel.writeInt(length);
        for (int index = 0; index < length; index++) {
            Parcelable parcelable = parcelables[index];
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                // Every element is written with the caller's flags.
                writeObjectWithSize(parcel, parcelable, flags);
            }
        }
        writeSizeHeaderEnd(parcel, start);
    }

    public static void writeParcelableList(Parcel parcel, int id, List list, boolean writeNull) {
        if (list == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = writeSizeHeaderStart(parcel, id);
        int size = list.size();
        parcel.writeInt(size);
        for (int index = 0; index < size; index++) {
            Parcelable parcelable = (Parcelable) list.get(index);
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                // Elements here are always written with flags 0, unlike writeParcelableArray, and
                // each one must be a Parcelable or the cast throws ClassCastException.
                writeObjectWithSize(parcel, parcelable, 0);
            }
        }
        writeSizeHeaderEnd(parcel, start);
    }

    // Writes a field header with a size placeholder; returns where the payload starts.
    private static int writeSizeHeaderStart(Parcel parcel, int id) {
        // Setting the upper 16 bits to all ones (id | 0xFFFF0000) tells a reader that the real
        // size is in the next int rather than in the header itself.
        parcel.writeInt(id | -65536);
        parcel.writeInt(0);
        // The returned position lies just after the placeholder, which is how writeSizeHeaderEnd
        // finds the slot at start - 4.
        return parcel.dataPosition();
    }

    // Fills in the size placeholder written just before the payload start.
    private static void writeSizeHeaderEnd(Parcel parcel, int start) {
        int dataPosition = parcel.dataPosition();
        // Example: header at 0, placeholder at 4, start 8, payload ending at 20; this seeks to 4,
        // writes 12, then returns to 20 so later writes append after the payload.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(dataPosition - start);
        parcel.setDataPosition(dataPosition);
    }

    // Writes a field header with the payload size packed into the upper 16 bits.
    private static void writeHeader(Parcel parcel, int id, int size) {
        // The size must fit in 16 bits and the id in the low 16 bits, since a larger id would
        // overlap the size; callers here pass sizes 0, 4 or 8.
        parcel.writeInt(id | (size << 16));
    }

    // Writes the parcelable prefixed by the size of its written data.
    private static void writeObjectWithSize(Parcel parcel, Parcelable parcelable, int flags) {
        int dataPosition = parcel.dataPosition();
        // The 1 is only a placeholder that is overwritten below with the payload length, e.g. 8
        // for an element whose writeToParcel writes 8 bytes.
        parcel.writeInt(1);
        int payloadStart = parcel.dataPosition();
        parcelable.writeToParcel(parcel, flags);
        int payloadEnd = parcel.dataPosition();
        // Seeking back to the placeholder and then forward to payloadEnd leaves the parcel
        // positioned after the element, so the next element appends in the right place.
        parcel.setDataPosition(dataPosition);
        parcel.writeInt(payloadEnd - payloadStart);
        parcel.setDataPosition(payloadEnd);
    }
}
