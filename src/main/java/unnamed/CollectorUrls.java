/*
 * Hosts and URLs for the collector, share and picture upload services, plus the protocol magic
 * number that PacketHeader writes by default.
 */
package unnamed;

public abstract interface CollectorUrls
{
  public static final String COLLECTOR_HOST = "collector.velnelia.com";
  public static final String COLLECTOR_SHARE_URL = "http://shp.qpic.cn/collector";
  public static final String COLLECTOR_URL = "http://collector.velnelia.com/collector.fcg";
  public static final String PIC_HOST = "pic.pieceup.qq.com";
  public static final String PIC_HOST_URL = "http://pic.pieceup.qq.com/";
  public static final String PIC_UPLOAD_URL = "http://uploader.collector.velnelia.com/pic_uploader.fcg";
  public static final int PROTOCOL_MAGIC = 538116905;
  public static final String UPLOADER_HOST = "uploader.collector.velnelia.com";
}
