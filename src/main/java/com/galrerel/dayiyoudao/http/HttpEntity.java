/*
 * Carries a response's success flag, message and code, and can be written to and rebuilt from an
 * Android Parcel.
 */
package com.galrerel.dayiyoudao.http;

import android.os.Parcel;
import android.os.Parcelable;

public class HttpEntity<T> implements Parcelable {
    public boolean success;
    public String message;
    public int code;

    public HttpEntity() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no boolean writer here, so success is stored as byte 1 or 0.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.message);
        dest.writeInt(this.code);
    }

    public HttpEntity(Parcel in) {
        // The fields must be read in the order writeToParcel wrote them: byte, string, then int.
        this.success = in.readByte() != 0;
        this.message = in.readString();
        this.code = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<HttpEntity> CREATOR = new Parcelable.Creator<HttpEntity>() {
        @Override
        public HttpEntity createFromParcel(Parcel source) {
            return new HttpEntity(source);
        }

        @Override
        public HttpEntity[] newArray(int size) {
            return new HttpEntity[size];
        }
    };
}
