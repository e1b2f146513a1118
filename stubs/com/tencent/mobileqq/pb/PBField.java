// Stand-in for the host app's protobuf micro runtime: base of every message field, and the factories for them.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

public abstract class PBField<T>
{
    boolean has;

    public boolean has()
    {
        return has;
    }

    public abstract void clear();

    /** Reads one occurrence whose tag has just been read. */
    abstract void readFrom(CodedInputStream in) throws IOException;

    /** Writes this field with its tag; called only when it has a value. */
    abstract void writeTo(CodedOutputStream out, int number) throws IOException;

    public static PBStringField initString(String value)
    {
        return new PBStringField(value);
    }

    public static PBInt32Field initInt32(int value)
    {
        return new PBInt32Field(value);
    }

    public static PBUInt32Field initUInt32(int value)
    {
        return new PBUInt32Field(value);
    }

    public static PBUInt64Field initUInt64(long value)
    {
        return new PBUInt64Field(value);
    }

    public static PBBoolField initBool(boolean value)
    {
        return new PBBoolField(value);
    }

    public static PBFloatField initFloat(float value)
    {
        return new PBFloatField(value);
    }

    public static PBBytesField initBytes(ByteStringMicro value)
    {
        return new PBBytesField(value);
    }

    public static <E> PBRepeatField<E> initRepeat(PBPrimitiveField<E> element)
    {
        return new PBRepeatField<E>(element);
    }

    public static <E extends MessageMicro<E>> PBRepeatMessageField<E> initRepeatMessage(Class<E> type)
    {
        return new PBRepeatMessageField<E>(type);
    }
}
