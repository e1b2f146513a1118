/*
 * Plain mutable holder for one upload's state: byte offset and total length, identifiers, target
 * host, raw data and a segment list.
 */
package unnamed;

import java.util.List;

public class FileUploadSession {
    public long offset;
    public String ftnFid;
    public List<DownloadSegment> fileList;
    public byte[] fileData;
    public long totalLength;
    public String uploadKey;
    public String host;
    public String sessionId;
}
