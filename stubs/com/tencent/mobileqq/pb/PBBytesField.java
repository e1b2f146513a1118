// Stand-in for the host app's protobuf micro runtime: a bytes field (length-delimited).
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

public final class PBBytesField extends PBPrimitiveField<ByteStringMicro>
{
    public static final PBBytesField __repeatHelper__ = new PBBytesField(ByteStringMicro.EMPTY);

    PBBytesField(ByteStringMicro value)
    {
        super(value);
    }

    public ByteStringMicro get()
    {
        return value;
    }

    public void set(ByteStringMicro v)
    {
        put(v);
    }

    @Override
    ByteStringMicro read(CodedInputStream in) throws IOException
    {
        return new ByteStringMicro(in.readByteArray());
    }

    @Override
    void write(CodedOutputStream out, int number, ByteStringMicro v) throws IOException
    {
        out.writeByteArray(number, v == null ? new byte[0] : v.bytes);
    }
}
