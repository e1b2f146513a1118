// Stand-in for the host app's protobuf micro runtime: a UTF-8 string field (length-delimited).
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

public final class PBStringField extends PBPrimitiveField<String>
{
    public static final PBStringField __repeatHelper__ = new PBStringField("");

    PBStringField(String value)
    {
        super(value);
    }

    public String get()
    {
        return value;
    }

    public void set(String v)
    {
        put(v);
    }

    @Override
    String read(CodedInputStream in) throws IOException
    {
        return in.readString();
    }

    @Override
    void write(CodedOutputStream out, int number, String v) throws IOException
    {
        out.writeString(number, v == null ? "" : v);
    }
}
