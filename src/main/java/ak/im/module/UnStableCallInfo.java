package ak.im.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The state of a temporary (burn) chat as its status broadcast tells it ("callstate_destroy" once
 * it was ended and its messages are gone).
 */
public class UnStableCallInfo implements Parcelable {
    private final String state;

    public UnStableCallInfo(String state) {
        this.state = state;
    }

    protected UnStableCallInfo(Parcel in) {
        state = in.readString();
    }

    public String getState() {
        return state;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(state);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UnStableCallInfo> CREATOR = new Creator<UnStableCallInfo>() {
        @Override
        public UnStableCallInfo createFromParcel(Parcel in) {
            return new UnStableCallInfo(in);
        }

        @Override
        public UnStableCallInfo[] newArray(int size) {
            return new UnStableCallInfo[size];
        }
    };
}
