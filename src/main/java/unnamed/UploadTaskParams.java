/*
 * Mutable holder for upload string fields, all null until set, tied to the FavoriteNetwork given
 * at construction.
 */
package unnamed;

public class UploadTaskParams
{
  final FavoriteNetwork task;
  public String uploadKey = null;
  public String sliceMd5 = null;
  public String fileSha = null;
  public String fileName = null;
  public String fileId = null;
  public String uploadId = null;

  public UploadTaskParams(FavoriteNetwork paramFavoriteNetwork)
  {
    this.task = paramFavoriteNetwork;
  }
}
