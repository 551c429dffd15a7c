/*
 * Moves one day's list of started programmes between components through a Parcel, writing the day,
 * a count, then each item's channelId, title and startTime, and reading them back in the same
 * order. Equality and hashing both use showDay alone, so beans for the same day match whatever
 * their lists hold.
 */
package com.models.live.datas;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.EpgItem;

import java.util.ArrayList;
import java.util.Objects;

/** The programmes of one day (showDay, yyyy-MM-dd) that have started; equal to another of the same day. */
public final class SamedayEpgBean implements Parcelable {
    public String showDay;
    public ArrayList<EpgItem> epgs;

    public SamedayEpgBean() {
    }

    @Override
    public boolean equals(Object o) {
        // Ignores epgs; hashCode below must keep hashing showDay alone so that equal beans share a
        // hash.
        return o instanceof SamedayEpgBean && Objects.equals(showDay, ((SamedayEpgBean) o).showDay);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(showDay);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(showDay);
        // -1 stands for a null list, so createFromParcel leaves epgs null; 0 gives an empty list.
        int n = epgs == null ? -1 : epgs.size();
        dest.writeInt(n);
        for (int i = 0; i < n; i++) {
            EpgItem item = epgs.get(i);
            dest.writeString(item.channelId);
            dest.writeString(item.title);
            dest.writeLong(item.startTime);
        }
    }

    public static final Creator<SamedayEpgBean> CREATOR = new Creator<SamedayEpgBean>() {
        @Override
        public SamedayEpgBean createFromParcel(Parcel in) {
            SamedayEpgBean bean = new SamedayEpgBean();
            bean.showDay = in.readString();
            int n = in.readInt();
            if (n >= 0) bean.epgs = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                // The three reads must follow the write order above (channelId, title, startTime);
                // Java evaluates arguments left to right, which keeps that order.
                bean.epgs.add(new EpgItem(null, in.readString(), in.readString(), in.readLong()));
            }
            return bean;
        }

        @Override
        public SamedayEpgBean[] newArray(int size) {
            return new SamedayEpgBean[size];
        }
    };
}
