/*
 * Represents a fixed 16-byte packet header: magic, version, sequence number, data length and flag.
 * New headers default to the collector magic, version 1 and flag 0. toBytes packs the fields with
 * VelneliaProtocol's int and short encoders at the offsets noted on it. fromBytes reads them back
 * from the same offsets, so the two stay inverse only while both use that layout.
 */
package unnamed;

public class PacketHeader
{
  /**
   * Matches the 16 bytes that toBytes allocates; the field is not final, but the offsets below are
   * fixed.
   */
  public static int HEADER_SIZE = 16;
  int dataLength;
  int magic = 538116905;
  short flag = 0;
  int seqNo;
  short version = 1;

  public int getDataLength()
  {
    return this.dataLength;
  }

  public short getFlag()
  {
    return this.flag;
  }

  public int getMagic()
  {
    return this.magic;
  }

  public int getSeqNo()
  {
    return this.seqNo;
  }

  public short getVersion()
  {
    return this.version;
  }

  public void setDataLength(int paramInt)
  {
    this.dataLength = paramInt;
  }

  public void setFlag(short paramShort)
  {
    this.flag = paramShort;
  }

  public void setMagic(int paramInt)
  {
    this.magic = paramInt;
  }

  public void setSeqNo(int paramInt)
  {
    this.seqNo = paramInt;
  }

  public void setVersion(short paramShort)
  {
    this.version = paramShort;
  }

  // layout: magic(4) version(2) seqNo(4) dataLength(4) flag(2)
  public byte[] toBytes()
  {
    byte[] arrayOfByte = new byte[16];
    System.arraycopy(VelneliaProtocol.intToBytes(this.magic), 0, arrayOfByte, 0, 4);
    System.arraycopy(VelneliaProtocol.shortToBytes(this.version), 0, arrayOfByte, 4, 2);
    System.arraycopy(VelneliaProtocol.intToBytes(this.seqNo), 0, arrayOfByte, 6, 4);
    System.arraycopy(VelneliaProtocol.intToBytes(this.dataLength), 0, arrayOfByte, 10, 4);
    System.arraycopy(VelneliaProtocol.shortToBytes(this.flag), 0, arrayOfByte, 14, 2);
    return arrayOfByte;
  }

  /**
   * Needs at least 16 bytes, or System.arraycopy throws; any bytes past 16 are ignored.
   */
  public void fromBytes(byte[] paramArrayOfByte)
  {
    byte[] arrayOfByte = new byte[4];
    System.arraycopy(paramArrayOfByte, 0, arrayOfByte, 0, 4);
    this.magic = VelneliaProtocol.readInt(arrayOfByte);
    arrayOfByte = new byte[2];
    System.arraycopy(paramArrayOfByte, 4, arrayOfByte, 0, 2);
    this.version = VelneliaProtocol.readShort(arrayOfByte);
    arrayOfByte = new byte[4];
    System.arraycopy(paramArrayOfByte, 6, arrayOfByte, 0, 4);
    this.seqNo = VelneliaProtocol.readInt(arrayOfByte);
    arrayOfByte = new byte[4];
    System.arraycopy(paramArrayOfByte, 10, arrayOfByte, 0, 4);
    this.dataLength = VelneliaProtocol.readInt(arrayOfByte);
    arrayOfByte = new byte[2];
    System.arraycopy(paramArrayOfByte, 14, arrayOfByte, 0, 2);
    this.flag = VelneliaProtocol.readShort(arrayOfByte);
  }
}
