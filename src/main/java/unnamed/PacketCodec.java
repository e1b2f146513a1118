/*
 * Packs a payload with addressing fields into a big-endian frame and reads a few header fields
 * back. encode writes a 16-byte header of MAGIC, VERSION, a zero word and the byte count after the
 * header, then length-prefixed type and h, the low words of to and from, size, their high words
 * and the payload, returning null if writing fails. decode reads the version and a selector byte
 * after that header, returning null on short input.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PacketCodec {

   public static final int MAGIC = -1412589450;
   public static final int VERSION = 1007;
   public static final int MAX_COUNT = 10000;

   public static byte[] encode(byte[] data, int size, long from, long to, byte[] type, byte[] h) {

      if (size > data.length) size = data.length;

      // Counts the bytes after the header; a 3-byte type, 4-byte h and 10-byte payload give 41.
      int totalSize = 2 + type.length + 2 + h.length + 8 + 4 + 4 + 4 + size;
      ByteArrayOutputStream bos = new ByteArrayOutputStream(16 + totalSize);
      DataOutputStream dos = new DataOutputStream(bos);

      byte[] b = null;

      try {
         dos.writeInt(MAGIC);
         dos.writeInt(VERSION);

         dos.writeInt(0);
         dos.writeInt(totalSize);

         dos.writeShort(type.length);
         dos.write(type);

         dos.writeShort(h.length);
         dos.write(h);

         dos.writeInt((int)to);
         dos.writeInt((int)from);
         dos.writeInt(size);
         dos.writeInt((int)(to >> 32));
         dos.writeInt((int)(from >> 32));

         dos.write(data, 0, size);

         b = bos.toByteArray();
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         try {
            dos.close();
         } catch (Exception x) { }
      }

      return b;
   }

   public static PacketInfo decode(byte[] data) {
      ByteArrayInputStream bis = new ByteArrayInputStream(data);
      DataInputStream dis = new DataInputStream(bis);

      PacketInfo info = null;

      try {
         info = new PacketInfo();
         if (dis.skip(4) != 4) return null;
         info.version = dis.readInt();
         if (dis.skip(8) != 8) return null;
         byte len = dis.readByte();
         if (len == 0) {
            int k1 = dis.readInt();
            int k2 = dis.readInt();
            // Masking k1 stops sign extension: k1 = -1 and k2 = 1 give 0x1FFFFFFFF, not -1.
            info.key = (((long)k2) << 32) | (k1 & 0xFFFFFFFFL);
            info.kind = 0;
         } else if (len == 1) {
            info.kind = 1;
         } else {
            info.kind = 2;
         }

      } catch (IOException e) {
         e.printStackTrace();
         info = null;
      } finally {
         try {
            dis.close();
         } catch (Exception x) { }
      }

      return info;
   }

}
