/*
 * Supplies a FileInfoSource that describes no file at all. Every getter returns null, zero or
 * false, and every setter except setSelected ignores its argument. The selection flag is the only
 * state it keeps, so a caller can still mark an instance as selected and read that back through
 * isSelected, while all other file data stays empty.
 */
package unnamed;

import com.tencent.mobileqq.filemanager.data.FileManagerEntity;
import com.tencent.mobileqq.filemanager.data.VelneLiaFileInfo;

public class EmptyFileInfoSource implements FileInfoSource {
    /**
     * Starts false; setSelected and isSelected are the only members that touch it.
     */
    private boolean mSelected = false;

    public FileManagerEntity getEntity() {
        return null;
    }

    public VelneLiaFileInfo getFileInfo() {
        return null;
    }

    public long getCreateTime() {
        return 0;
    }

    public long getFileSize() {
        return 0;
    }

    public String getFileName() {
        return null;
    }

    public String getLocalPath() {
        return null;
    }

    public long getModifyTime() {
        return 0;
    }

    public int getType() {
        return 0;
    }

    public String getOwner() {
        return null;
    }

    public int getStatus() {
        return 0;
    }

    public boolean isSelected() {
        return this.mSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }

    public boolean isEncrypted() {
        return false;
    }

    public boolean isFavorite() {
        return false;
    }

    public boolean isDeleted() {
        return false;
    }

    public boolean isDownloaded() {
        return false;
    }

    /**
     * The argument is ignored, so isDownloaded keeps returning false after this call.
     */
    public void setDownloaded(boolean downloaded) {
    }

    public boolean isShared() {
        return false;
    }

    public boolean isTransferring() {
        return false;
    }

    public boolean isUploading() {
        return false;
    }

    public int getProgress() {
        return 0;
    }

    /**
     * Like the other flag setters below, this keeps nothing, so the matching state cannot be read
     * back from this object.
     */
    public void setHidden(boolean hidden) {
    }

    public void setPinned(boolean pinned) {
    }

    public void setVisible(boolean visible) {
    }

    public void setReadOnly(boolean readOnly) {
    }

    public boolean isDirectory() {
        return false;
    }

    public int getDownloadType() {
        return 0;
    }

    public String getThumbUrl() {
        return null;
    }

    public int getErrorCode() {
        return 0;
    }

    public String getUrl() {
        return null;
    }

    public String getSha1() {
        return null;
    }

    /**
     * The path is ignored; getLocalPath and getParentPath still return null afterwards.
     */
    public void setPath(String path) {
    }

    public String getParentPath() {
        return null;
    }
}
