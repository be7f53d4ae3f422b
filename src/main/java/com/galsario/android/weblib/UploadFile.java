/*
 * Parcelable carrier for a file upload request. It holds local file ids, extra string form fields,
 * the target URL, the form input name, and three integer ids for success, failure and status.
 * writeToParcel and the Parcel constructor must handle fields in the same order. The map is
 * flattened as a count followed by key and value pairs.
 */
package com.galsario.android.weblib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadFile implements Parcelable {
    private List<String> localIds;
    private Map<String, String> stringParams;
    private String serverURL;
    private String inputName;
    /**
     * The public constructor never sets this, so it is null unless restored from a parcel, yet it
     * is always written and read to keep the layout aligned.
     */
    private String extraParam;
    private int successOpid;
    private int failOpid;
    private int statusOpid;

    public UploadFile(List<String> localIds, Map<String, String> stringParams, String serverURL, String inputName, int successOpid, int failOpid, int statusOpid) {
        this.localIds = localIds;
        this.stringParams = stringParams;
        this.serverURL = serverURL;
        this.inputName = inputName;
        this.successOpid = successOpid;
        this.failOpid = failOpid;
        this.statusOpid = statusOpid;
    }

    public List<String> getLocalIds() {
        return localIds;
    }

    public Map<String, String> getStringParams() {
        return stringParams;
    }

    public String getServerURL() {
        return serverURL;
    }

    public String getInputName() {
        return inputName;
    }

    public int getSuccessOpid() {
        return successOpid;
    }

    public int getFailOpid() {
        return failOpid;
    }

    public int getStatusOpid() {
        return statusOpid;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(localIds);
        // Needs a non-null map; the count tells the reader how many key and value pairs follow.
        dest.writeInt(stringParams.size());
        for (Map.Entry<String, String> entry : stringParams.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeString(serverURL);
        dest.writeString(inputName);
        dest.writeString(extraParam);
        dest.writeInt(successOpid);
        dest.writeInt(failOpid);
        dest.writeInt(statusOpid);
    }

    /**
     * The platform looks up this static field to rebuild instances from a parcel.
     */
    public static final Creator<UploadFile> CREATOR = new Creator<UploadFile>() {
        @Override
        public UploadFile createFromParcel(Parcel source) {
            return new UploadFile(source);
        }

        @Override
        public UploadFile[] newArray(int size) {
            return new UploadFile[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes. A change on one side must be mirrored on
     * the other, or every later field shifts.
     */
    protected UploadFile(Parcel in) {
        localIds = in.createStringArrayList();
        int stringParamsSize = in.readInt();
        // Sized from the stored count, so the map need not grow while it is filled.
        stringParams = new HashMap<String, String>(stringParamsSize);
        for (int i = 0; i < stringParamsSize; i++) {
            String key = in.readString();
            String value = in.readString();
            stringParams.put(key, value);
        }
        serverURL = in.readString();
        inputName = in.readString();
        extraParam = in.readString();
        successOpid = in.readInt();
        failOpid = in.readInt();
        statusOpid = in.readInt();
    }
}
