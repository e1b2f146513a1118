/*
 * Writes and reads binary headers through DataOutputStream and DataInputStream, so every
 * multi-byte value is big-endian. packEntry writes a 16-byte prefix (a magic int, the start point,
 * a zero and the item size), then the length-prefixed id and type blobs, the split 64-bit indexes
 * and a capped payload. parseHeader skips one int, reads a version, skips eight bytes and branches
 * on a type byte. Both return null when a stream error occurs.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 文件数据头编解码器，包含打包、解包
 */
public class FileHeaderCodec {

    /**
     * 打包数据前端数据
     */
    public static byte[] packEntry(byte[] bytes, int apolloMaxSize, long middleIndex, long bottomIndex, byte[] customId, byte[] fileTypeInfo) {
        byte[] header = null;
        int readStartPoint = 1007;
        // Caps the payload so that write(bytes, 0, n) stays in range; for example, a max of 4096
        // over a 100-byte array copies 100 bytes.
        if (apolloMaxSize > bytes.length) {
            apolloMaxSize = bytes.length;
        }
        // Counts the two short length fields (2+2), the five ints (20) and the payload, but not
        // the 16-byte prefix, which the buffer capacity adds.
        int itemSize = (customId.length + 2 + 2 + fileTypeInfo.length + 20 + apolloMaxSize);
        ByteArrayOutputStream baos = new ByteArrayOutputStream(16 + itemSize);
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeInt(0xABCD9876);
            dos.writeInt(readStartPoint);
            dos.writeInt(0);
            dos.writeInt(itemSize);
            dos.writeShort(customId.length);
            dos.write(customId);
            dos.writeShort(fileTypeInfo.length);
            dos.write(fileTypeInfo);
            // The int cast keeps the low 32 bits; the high halves follow after the payload length.
            dos.writeInt((int) (bottomIndex & 0xFFFFFFFF));
            dos.writeInt((int) (middleIndex & 0xFFFFFFFF));
            dos.writeInt(apolloMaxSize);
            dos.writeInt((int) (bottomIndex >> 32));
            dos.writeInt((int) (middleIndex >> 32));
            dos.write(bytes, 0, apolloMaxSize);
            header = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                dos.close();
            } catch (Exception e) {}
        }
        return header;
    }

    /**
     * 解析数据头部分
     */
    public static ParsedHeader parseHeader(byte[] bytes) {
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        DataInputStream dis = new DataInputStream(bais);
        ParsedHeader parsed = new ParsedHeader();
        try {
            long skipSize = dis.skip(4L);
            if (skipSize != 4L) {
                return null;
            }
            parsed.version = dis.readInt();
            skipSize = dis.skip(8L);
            if (skipSize != 8L) {
                return null;
            }
            byte type = dis.readByte();
            // Masking the first read with 0xFFFFFFFFL stops its sign from spreading into the high
            // half when the two ints are joined.
            if (type == 0) {
                // 低32位在前，高32位在后
                parsed.timestamp = (dis.readInt() & 0xFFFFFFFFL) | (((long) dis.readInt()) << 32);
                parsed.type = 0;
            } else {
                if (type == 1) {
                    parsed.type = 1;
                } else {
                    // Every type byte other than 0 or 1 becomes type 2, and only type 0 reads
                    // further bytes.
                    parsed.type = 2;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                dis.close();
            } catch (Exception e) {}
        }
        return parsed;
    }

}
