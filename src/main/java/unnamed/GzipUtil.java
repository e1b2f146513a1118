/*
 * Compresses and decompresses whole byte arrays in memory with GZIP. Each method catches
 * IOException, prints it and returns whatever bytes reached the output buffer, which may be empty
 * or partial, so a result is returned even when the operation fails.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil
{
  public static byte[] compress(byte[] paramArrayOfByte)
  {
    // The input length is only the initial buffer capacity, and the buffer grows as needed. A null
    // input throws NullPointerException here.
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream(paramArrayOfByte.length);
    GZIPOutputStream localGZIPOutputStream = null;
    try
    {
      localGZIPOutputStream = new GZIPOutputStream(localByteArrayOutputStream);
      localGZIPOutputStream.write(paramArrayOfByte);
      localGZIPOutputStream.flush();
    }
    catch (IOException localIOException1)
    {
      localIOException1.printStackTrace();
    }
    finally
    {
      // Closing the GZIP stream finishes deflation and writes the trailer, so the output is read
      // only after this finally block. Reading it earlier would give a truncated stream.
      if (localGZIPOutputStream != null) {
        try
        {
          localGZIPOutputStream.close();
        }
        catch (IOException localIOException2)
        {
          localIOException2.printStackTrace();
        }
      }
    }
    byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
    try
    {
      localByteArrayOutputStream.close();
    }
    catch (IOException localIOException3)
    {
      localIOException3.printStackTrace();
    }
    return arrayOfByte;
  }
  
  public static byte[] decompress(byte[] paramArrayOfByte)
  {
    // The starting capacity is twice the input length, and it grows when the inflated data is
    // larger.
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream(paramArrayOfByte.length * 2);
    GZIPInputStream localGZIPInputStream = null;
    try
    {
      // Input that is not GZIP data makes this constructor throw, and the method then returns an
      // empty array.
      localGZIPInputStream = new GZIPInputStream(new ByteArrayInputStream(paramArrayOfByte));
      byte[] buffer = new byte[2048];
      while (true)
      {
        // Reads up to 2048 bytes per pass and appends only the count read, until read returns -1
        // at the end of the stream.
        int i = localGZIPInputStream.read(buffer, 0, buffer.length);
        if (i == -1) {
          break;
        }
        localByteArrayOutputStream.write(buffer, 0, i);
      }
    }
    catch (IOException localIOException1)
    {
      localIOException1.printStackTrace();
    }
    finally
    {
      if (localGZIPInputStream != null) {
        try
        {
          localGZIPInputStream.close();
        }
        catch (IOException localIOException2)
        {
          localIOException2.printStackTrace();
        }
      }
    }
    byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
    try
    {
      localByteArrayOutputStream.close();
    }
    catch (IOException localIOException3)
    {
      localIOException3.printStackTrace();
    }
    return arrayOfByte;
  }
}
