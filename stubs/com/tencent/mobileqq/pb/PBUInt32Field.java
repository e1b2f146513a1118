// Stand-in for the host app's protobuf micro runtime: a uint32 field (varint).
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

public final class PBUInt32Field extends PBPrimitiveField<Integer>
{
    public static final PBUInt32Field __repeatHelper__ = new PBUInt32Field(0);

    PBUInt32Field(int value)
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
        return in.readUInt32();
    }

    @Override
    void write(CodedOutputStream out, int number, Integer v) throws IOException
    {
        out.writeUInt32(number, v);
    }
}
