// Stand-in for the host app's protobuf micro runtime: a float field (fixed 32 bits).
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

public final class PBFloatField extends PBPrimitiveField<Float>
{
    PBFloatField(float value)
    {
        super(value);
    }

    public float get()
    {
        return value;
    }

    public void set(float v)
    {
        put(v);
    }

    @Override
    Float read(CodedInputStream in) throws IOException
    {
        return in.readFloat();
    }

    @Override
    void write(CodedOutputStream out, int number, Float v) throws IOException
    {
        out.writeFloat(number, v);
    }
}
