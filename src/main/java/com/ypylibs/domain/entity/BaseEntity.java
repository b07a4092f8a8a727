package com.ypylibs.domain.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * An entity with an id and a name. Entities travel in a Bundle as Parcelables; each one is written
 * as its serialized form, and this CREATOR, found through the subclasses, reads it back.
 */
public abstract class BaseEntity implements Parcelable, Serializable {

    private final long id;
    private final String name;

    protected BaseEntity(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<BaseEntity> CREATOR = new Creator<BaseEntity>() {
        @Override
        public BaseEntity createFromParcel(Parcel source) {
            return (BaseEntity) source.readSerializable();
        }

        @Override
        public BaseEntity[] newArray(int size) {
            return new BaseEntity[size];
        }
    };
}
