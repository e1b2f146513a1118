// Stand-in for the host app's protobuf micro runtime: a repeated scalar field, one tagged value per element.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class PBRepeatField<T> extends PBField<List<T>>
{
    private final PBPrimitiveField<T> element;
    private List<T> values = new ArrayList<T>();

    PBRepeatField(PBPrimitiveField<T> element)
    {
        this.element = element;
    }

    public List<T> get()
    {
        return values;
    }

    public void set(List<T> list)
    {
        values = new ArrayList<T>(list);
    }

    public void add(T v)
    {
        values.add(v);
    }

    public void addAll(List<T> list)
    {
        values.addAll(list);
    }

    public boolean isEmpty()
    {
        return values.isEmpty();
    }

    public int size()
    {
        return values.size();
    }

    @Override
    public boolean has()
    {
        return !values.isEmpty();
    }

    @Override
    public void clear()
    {
        values = new ArrayList<T>();
    }

    @Override
    void readFrom(CodedInputStream in) throws IOException
    {
        values.add(element.read(in));
    }

    @Override
    void writeTo(CodedOutputStream out, int number) throws IOException
    {
        for (T v : values)
        {
            element.write(out, number, v);
        }
    }
}
