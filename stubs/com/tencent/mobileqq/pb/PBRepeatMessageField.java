// Stand-in for the host app's protobuf micro runtime: a repeated message field.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class PBRepeatMessageField<T extends MessageMicro<T>> extends PBField<List<T>>
{
    private final Class<T> type;
    private List<T> values = new ArrayList<T>();

    PBRepeatMessageField(Class<T> type)
    {
        this.type = type;
    }

    public List<T> get()
    {
        return values;
    }

    public T get(int index)
    {
        return values.get(index);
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
        T v;
        try
        {
            v = type.getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
        v.readFrom(in);
        values.add(v);
    }

    @Override
    void writeTo(CodedOutputStream out, int number) throws IOException
    {
        for (T v : values)
        {
            v.writeTo(out, number);
        }
    }
}
