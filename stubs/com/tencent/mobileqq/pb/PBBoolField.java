// Stand-in for the host app's protobuf micro runtime: a bool field (varint 0 or 1).
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

public final class PBBoolField extends PBPrimitiveField<Boolean>
{
    PBBoolField(boolean value)
    {
        super(value);
    }

    public boolean get()
    {
        return value;
    }

    public void set(boolean v)
    {
        put(v);
    }

    @Override
    Boolean read(CodedInputStream in) throws IOException
    {
        return in.readBool();
    }

    @Override
    void write(CodedOutputStream out, int number, Boolean v) throws IOException
    {
        out.writeBool(number, v);
    }
}
