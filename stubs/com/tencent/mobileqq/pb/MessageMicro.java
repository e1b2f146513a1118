// Stand-in for the host app's protobuf micro runtime: a message, coded field by field from its FieldMap.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class MessageMicro<T extends MessageMicro<T>> extends PBField<T>
{
    private static final Map<Class<?>, FieldMap> MAPS = new ConcurrentHashMap<Class<?>, FieldMap>();

    /** Tags (field number << 3 | wire type) and the public PBField members they belong to. */
    public static final class FieldMap
    {
        final int[] tags;
        final Field[] fields;

        FieldMap(int[] tags, Field[] fields)
        {
            this.tags = tags;
            this.fields = fields;
        }
    }

    /** The defaults are those the members are created with; they are not read from here. */
    public static FieldMap initFieldMap(int[] tags, String[] names, Object[] defaults, Class<?> type)
    {
        Field[] fields = new Field[names.length];
        try
        {
            for (int i = 0; i < names.length; i++)
            {
                fields[i] = type.getField(names[i]);
            }
        }
        catch (NoSuchFieldException e)
        {
            throw new IllegalArgumentException(e);
        }
        FieldMap map = new FieldMap(tags, fields);
        MAPS.put(type, map);
        return map;
    }

    private PBField<?> field(FieldMap map, int i)
    {
        try
        {
            return (PBField<?>) map.fields[i].get(this);
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public T get()
    {
        return (T) this;
    }

    /** Copies the value of v into this message. */
    public void set(T v)
    {
        byte[] data = v.toByteArray();
        clear();
        try
        {
            mergeFields(CodedInputStream.newInstance(data));
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
        has = true;
    }

    public void setHasFlag(boolean has)
    {
        this.has = has;
    }

    /** A message counts as set once set or read, or once any of its fields is set. */
    @Override
    public boolean has()
    {
        FieldMap map = MAPS.get(getClass());
        for (int i = 0; !has && i < map.tags.length; i++)
        {
            if (field(map, i).has())
            {
                return true;
            }
        }
        return has;
    }

    @Override
    public void clear()
    {
        FieldMap map = MAPS.get(getClass());
        for (int i = 0; i < map.tags.length; i++)
        {
            field(map, i).clear();
        }
        has = false;
    }

    public byte[] toByteArray()
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        FieldMap map = MAPS.get(getClass());
        try
        {
            for (int i = 0; i < map.tags.length; i++)
            {
                PBField<?> f = field(map, i);
                if (f.has())
                {
                    f.writeTo(out, map.tags[i] >>> 3);
                }
            }
            out.flush();
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    @SuppressWarnings("unchecked")
    public T mergeFrom(byte[] data) throws InvalidProtocolBufferMicroException
    {
        try
        {
            mergeFields(CodedInputStream.newInstance(data));
        }
        catch (IOException e)
        {
            throw new InvalidProtocolBufferMicroException(e.getMessage());
        }
        return (T) this;
    }

    /** Reads fields up to the end of the input; unknown tags are skipped. */
    private void mergeFields(CodedInputStream in) throws IOException
    {
        FieldMap map = MAPS.get(getClass());
        int tag;
        while ((tag = in.readTag()) != 0)
        {
            int i = 0;
            while (i < map.tags.length && map.tags[i] != tag)
            {
                i++;
            }
            if (i < map.tags.length)
            {
                field(map, i).readFrom(in);
            }
            else if (!in.skipField(tag))
            {
                return;
            }
        }
    }

    @Override
    void readFrom(CodedInputStream in) throws IOException
    {
        int limit = in.pushLimit(in.readRawVarint32());
        mergeFields(in);
        in.popLimit(limit);
        has = true;
    }

    @Override
    void writeTo(CodedOutputStream out, int number) throws IOException
    {
        out.writeByteArray(number, toByteArray());
    }
}
