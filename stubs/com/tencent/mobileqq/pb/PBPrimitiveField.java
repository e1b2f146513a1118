// Stand-in for the host app's protobuf micro runtime: a single scalar field (value, default, has flag).
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

public abstract class PBPrimitiveField<T> extends PBField<T>
{
    T value;
    private final T defaultValue;

    PBPrimitiveField(T defaultValue)
    {
        this.value = this.defaultValue = defaultValue;
    }

    void put(T v)
    {
        value = v;
        has = true;
    }

    @Override
    public void clear()
    {
        value = defaultValue;
        has = false;
    }

    /** Reads one value of this field's type (also used for the elements of repeated fields). */
    abstract T read(CodedInputStream in) throws IOException;

    abstract void write(CodedOutputStream out, int number, T v) throws IOException;

    @Override
    void readFrom(CodedInputStream in) throws IOException
    {
        put(read(in));
    }

    @Override
    void writeTo(CodedOutputStream out, int number) throws IOException
    {
        write(out, number, value);
    }
}
