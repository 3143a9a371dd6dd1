/*
 * Defines a row reference that holds a PersonalBest alongside the base reference state and passes
 * it through a Parcel. writeToParcel writes the base fields first and then the PersonalBest by
 * Java serialization. The private constructor, reached through CREATOR, reads them back in that
 * same order.
 */
package com.zendavex.tfrecorder.layout;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendavex.tfrecorder.model.PersonalBest;

public class PersonalBestVHReference extends DomainObjectVHReference {

    /**
     * Written with writeSerializable, so PersonalBest has to be Serializable for this class to
     * compile.
     */
    private PersonalBest personalBest;


    public PersonalBestVHReference(PersonalBest personalBest) {
        super(personalBest);
        this.personalBest = personalBest;
    }

    public PersonalBest getPersonalBest() {
        return personalBest;
    }

    public void setPersonalBest(PersonalBest personalBest) {
        this.personalBest = personalBest;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(personalBest);
    }

    public static final Parcelable.Creator<PersonalBestVHReference> CREATOR = new Parcelable.Creator<PersonalBestVHReference>() {
        @Override
        public PersonalBestVHReference createFromParcel(Parcel in) {
            return new PersonalBestVHReference(in);
        }

        @Override
        public PersonalBestVHReference[] newArray(int size) {
            return new PersonalBestVHReference[size];
        }
    };

    private PersonalBestVHReference(Parcel in) {
        super(in);
        // The cast restores the concrete type, because readSerializable returns a plain
        // Serializable.
        this.personalBest= (PersonalBest)in.readSerializable();
    }


}
