/*
 * Encodes and decodes the fixed 16-byte header that VelneliaMessageHelper puts in front of every
 * packed head and optional body. The constructor presets magic, type 1 and reserved 0, so a sender
 * only sets length and bodyLength before calling toByteArray. A receiver calls parseFrom and then
 * checks magic, type and the two lengths against the frame.
 */
package com.belbebex.protocal;

import com.tencent.mobileqq.util.EndianUtil;

public class VelneliaCommonHead {
    int magicnum;//       魔数(0x20130329)，即收藏协议
    short type;//        类型
    int length;//        包总长度(含公共包头+head+body)
    int bodyLength;// 包体长度
    short reserved;//    保留字，创建时为0

    /**
     * Must equal the byte count toByteArray produces, because both packMsg and unpackMsg use it as
     * the offset where the protobuf head starts.
     */
    public static int commonLength = 16;
    public VelneliaCommonHead() {
        magicnum = 0x20130329;
        type = 1;
        reserved = 0;
    }

    public int getMagicnum() {
        return magicnum;
    }

    public void setMagicnum(int magicnum) {
        this.magicnum = magicnum;
    }

    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getBodyLength(){ return bodyLength;}

    public void setBodyLength(int length){bodyLength = length;}

    public short getReserved() {
        return reserved;
    }

    public void setReserved(short reserved) {
        this.reserved = reserved;
    }

    /**
     * Layout by offset: magic 0-3, type 4-5, length 6-9, bodyLength 10-13, reserved 14-15, for 16
     * bytes in all. parseFrom reads the same offsets, so both methods must change together.
     */
    public byte[] toByteArray() {
        byte[] bytes = new byte[16];
        System.arraycopy(EndianUtil.a(magicnum), 0, bytes, 0, 4);
        System.arraycopy(EndianUtil.a(type), 0, bytes, 4, 2);
        System.arraycopy(EndianUtil.a(length), 0, bytes, 6, 4);
        System.arraycopy(EndianUtil.a(bodyLength), 0, bytes, 10, 4);
        System.arraycopy(EndianUtil.a(reserved), 0, bytes, 14, 2);
        return bytes;
    }

    /**
     * Needs at least 16 bytes, since each arraycopy reads a fixed range and would throw on a
     * shorter array. unpackMsg checks the length before calling it. Bytes past offset 15 are not
     * read.
     */
    public void parseFrom(byte[] bytes) {
        byte[] magicbytes = new byte[4];
        System.arraycopy(bytes, 0, magicbytes, 0, 4);
        magicnum = EndianUtil.a(magicbytes);

        byte[] typebytes = new byte[2];
        System.arraycopy(bytes, 4, typebytes, 0, 2);
        type = EndianUtil.c(typebytes);

        byte[] lengthbytes = new byte[4];
        System.arraycopy(bytes, 6, lengthbytes, 0, 4);
        length = EndianUtil.a(lengthbytes);

        byte[] blengthbytes = new byte[4];
        System.arraycopy(bytes,10,blengthbytes,0,4);
        bodyLength = EndianUtil.a(blengthbytes);

        byte[] reservedebytes = new byte[2];
        System.arraycopy(bytes, 14, reservedebytes, 0, 2);
        reserved = EndianUtil.c(reservedebytes);
    }

}
