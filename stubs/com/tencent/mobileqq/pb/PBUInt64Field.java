// Stand-in for the host app's protobuf micro runtime: a uint64 field (varint).
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

public final class PBUInt64Field extends PBPrimitiveField<Long>
{
    PBUInt64Field(long value)
    {
        super(value);
    }

    public long get()
    {
        return value;
    }

    public void set(long v)
    {
        put(v);
    }

    @Override
    Long read(CodedInputStream in) throws IOException
    {
        return in.readUInt64();
    }

    @Override
    void write(CodedOutputStream out, int number, Long v) throws IOException
    {
        out.writeUInt64(number, v);
    }
}
