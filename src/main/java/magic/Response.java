package magic;

import android.os.Parcel;
import android.os.Parcelable;

public class Response implements Parcelable
{
    public int code;
    public byte[] data;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeInt(code);
        out.writeByteArray(data);
    }

    public static final Parcelable.Creator<Response> CREATOR = new Parcelable.Creator<Response>() 
    {
        public Response createFromParcel(Parcel in) 
        {
            Response resp = new Response();
            resp.code = in.readInt();
            resp.data = in.createByteArray();
            return resp;
        }

        public Response[] newArray(int size) 
        {
            return new Response[size];
        }
    };
}
