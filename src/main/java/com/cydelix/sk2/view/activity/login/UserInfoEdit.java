package com.cydelix.sk2.view.activity.login;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cydelix.sk2.entry.BirthdayDate;

/**
 * Draft of the registration profile passed between screens as a Parcelable.
 */
public class UserInfoEdit implements Parcelable {

    public String name;

    /**
     * -1 until a gender is chosen; the value is kept across parcelling.
     */
    public int gender = -1;

    public BirthdayDate birthday;

    public String city;

    public int identityType;

    // not written to the parcel
    public int issuingAuthority;

    public String hospital;
    public String department;

    public int status;

    public int issueYear;

    public int practiceYear;

    public int practiceId;

    public String issueDate;

    public String certificateNumber;

    // Carriers filled by the registration screens (not written to the parcel): gender = work
    // type, status = hospital id, remark = hospital name, weight = section id, height = job title
    // id, age = school id, education = city id, idType = sex, region = email, occupation = mobile,
    // phone = avatar URL.
    public int height;
    public int weight;
    public int age;
    public int education;
    public int idType;
    public String occupation;
    public String region;
    public String phone;
    public String remark;

    /**
     * Returns true while required fields are still missing.
     */
    public boolean isIncomplete() {
        // A missing name alone makes the profile incomplete.
        boolean incomplete = TextUtils.isEmpty(name);
        boolean roleFieldsIncomplete = false;
        // For identityType 2 only practiceYear is required.
        if (identityType == 2) {
            roleFieldsIncomplete = practiceYear <= 0;
        } else if (status == 5863) {
            roleFieldsIncomplete = status == 0;
        } else if (gender == 2) {
            // A student gives a school instead of hospital, section and job title.
            roleFieldsIncomplete = age <= 0;
        } else {
            roleFieldsIncomplete = status == 0 || weight <= 0 || height <= 0;
        }
        return incomplete || roleFieldsIncomplete;
    }

    public UserInfoEdit() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; any change has to be
     * made in both places.
     */
    protected UserInfoEdit(Parcel in) {
        name = in.readString();
        gender = in.readInt();
        birthday = (BirthdayDate) in.readSerializable();
        city = in.readString();

        identityType = in.readInt();
        hospital = in.readString();
        department = in.readString();

        status = in.readInt();
        issueYear = in.readInt();
        practiceYear = in.readInt();
        practiceId = in.readInt();
        issueDate = in.readString();
        certificateNumber = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(gender);
        dest.writeSerializable(birthday);
        dest.writeString(city);

        dest.writeInt(identityType);
        dest.writeString(hospital);
        dest.writeString(department);

        dest.writeInt(status);
        dest.writeInt(issueYear);
        dest.writeInt(practiceYear);
        dest.writeInt(practiceId);
        dest.writeString(issueDate);
        dest.writeString(certificateNumber);

    }

    public static final Creator<UserInfoEdit> CREATOR = new Creator<UserInfoEdit>() {
        @Override
        public UserInfoEdit createFromParcel(Parcel source) {
            return new UserInfoEdit(source);
        }

        @Override
        public UserInfoEdit[] newArray(int size) {
            return new UserInfoEdit[size];
        }
    };

}
