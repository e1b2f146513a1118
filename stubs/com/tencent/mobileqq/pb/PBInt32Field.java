// Stand-in for the host app's protobuf micro runtime: a int32 field (varint).
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

public final class PBInt32Field extends PBPrimitiveField<Integer>
{
    PBInt32Field(int value)
    {
        super(value);
    }

    public int get()
    {
        return value;
    }

    public void set(int v)
    {
        put(v);
    }

    @Override
    Integer read(CodedInputStream in) throws IOException
    {
        return in.readInt32();
    }

    @Override
    void write(CodedOutputStream out, int number, Integer v) throws IOException
    {
        out.writeInt32(number, v);
    }
}
