/*
 * Carries a command type and its text arguments between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, the int first
 * and then the string array, or unparcelling reads the wrong values.
 */
package com.melmeria.datas;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class CmdDatas implements Parcelable {

    public static final Creator<CmdDatas> CREATOR;

    static {
        // The creator rebuilds each instance through the Parcel constructor and sizes the typed
        // arrays used when unparcelling lists.
        CREATOR = new Creator() {
            @Override
            public final Object createFromParcel(Parcel source) {
                return new CmdDatas(source);
            }

            @Override
            public final Object[] newArray(int size) {
                return new CmdDatas[size];
            }
        };
    }

    public int cmdType;
    public String[] cmdTexts;

    public CmdDatas() {
        super();
    }

    public String toString() {
        final StringBuilder s = new StringBuilder();
        s
                .append("CmdDatas{")
                .append("cmdType=")
                .append(this.cmdType).append(", ")
                .append("cmdTexts=")
                .append(Arrays.toString(this.cmdTexts))
                .append('}');
        return s.toString();
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cmdType);
        // A null cmdTexts is written as a null array, and createStringArray reads it back as null.
        dest.writeStringArray(this.cmdTexts);
    }

    public CmdDatas(Parcel in) {
        super();
        this.cmdType = in.readInt();
        this.cmdTexts = in.createStringArray();
    }
}
