/*
 * Takes the file from a share intent and turns it into a favorite upload. startWork first looks
 * for a direct path to the stream URI. When there is none, resolveSharePath and copyStream copy
 * the content into a cache folder. After checking that the file exists and is within the size
 * limit, startWork blocks on lock2 until the binder reports a choice. On confirmation it hashes
 * the file, saves a new favorite record and the file entity, and runs the upload task on the same
 * thread. Failures fire event 2003 with a numeric code and call finish().
 */
package com.belbebex.business;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;

import com.belbebex.QfavAppInterface;
import com.belbebex.communication.FavItemContext;
import com.belbebex.communication.ModelCenter;
import com.belbebex.data.FavoriteData;
import com.belbebex.execution.FavItemUploadTask;
import com.belbebex.execution.TaskNode;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.storage.FavFileEntity;
import com.tencent.commonsdk.pool.ByteArrayPool;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
import com.tencent.mobileqq.forward.ForwardFileOption;
import com.tencent.mobileqq.utils.FileUtils;
import com.tencent.qphone.base.util.QLog;
import com.tencent.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class SystemShare extends TaskNode {
   private final Intent intent;
   /**
    * Built during startWork and read through the binder while the choice is pending; it stays null
    * when the intent carries no stream.
    */
   FavFileEntity fileEntity;
   /**
    * Monitor shared with the binder: startWork waits on it, and confirm or cancel notify it.
    */
   final Object lock2;
   /**
    * True only while copyStream runs, because copyStream sets it at the start and clears it in
    * finally. Clearing it from outside stops the copy loop at its next check, and the partial file
    * is then deleted.
    */
   public boolean active;
   /**
    * The binder writes this before it notifies lock2, and startWork reads it after the wait
    * returns. It stays false on cancel and also when the wait is interrupted.
    */
   boolean confirmed;
   private QfavAppInterface appInterface;
   /**
    * Static, so it holds the latest failure text across all instances. It is set only on the
    * free-space, directory-creation and empty-copy failures.
    */
   protected static String lastError = null;
   private SystemShare$ModelBinder binder;

   /**
    * The task node is bound to the fav context that ModelCenter holds at construction time.
    */
   public SystemShare(QfavAppInterface appInterface, Intent intent) {
      super(ModelCenter.getInstance().getFavContext());
      this.intent = intent;
      this.lock2 = new Object();
      this.binder = new SystemShare$ModelBinder(this);
      this.appInterface = appInterface;
   }

   @Override
   protected void startWork() {
      // Only the single-stream extra is read; an intent without it skips all work and goes
      // straight to finish().
      Uri file = (Uri)this.intent.getParcelableExtra("android.intent.extra.STREAM");
      if(file != null) {
         this.fileEntity = new FavFileEntity();
         this.fileEntity.pathName = ForwardFileOption.getFilePath(ModelCenter.getInstance().getContext(), file);
         if(this.fileEntity.pathName == null) {
            // A null direct path falls back to copying the content into the share cache; the
            // copy's path becomes the entity's path.
            this.fileEntity.pathName = this.resolveSharePath(file);
            if(this.fileEntity.pathName == null) {
               // resolveSharePath has already fired the failure event and called finish()
               return;
            }
         }

         File sharedFile = new File(this.fileEntity.pathName);
         // A path that names no existing file ends with event 2003 and code 5, the same code most
         // copy failures use.
         if(!sharedFile.exists()) {
            this.fireEvent(2003, new Object[]{Integer.valueOf(5)});
            this.finish();
            return;
         }

         this.fileEntity.name = sharedFile.getName();
         this.fileEntity.size = sharedFile.length();
         // files larger than 100 MB are rejected
         if(104857600L < this.fileEntity.size) {
            this.fireEvent(2003, new Object[]{Integer.valueOf(7)});
            this.finish();
            return;
         }

         // blocks until the user confirms or cancels through the binder
         synchronized(this.lock2) {
            // The event fires while lock2 is held. A binder call from another thread therefore
            // blocks on lock2 until wait() releases it, so its notifyAll cannot arrive before the
            // wait starts.
            this.fireEvent(2010, new Object[]{this.binder});

            try {
               // There is no timeout, so the task thread stays parked until confirm or cancel is
               // called. An interrupt is only printed, and control falls through with confirmed
               // still false.
               this.lock2.wait();
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }

         // Cancel finishes without firing any event.
         if(!this.confirmed) {
            this.finish();
            return;
         }

         // Hashes are computed only after confirmation, so a cancelled share never reads the whole
         // file. Flag 2 is Base64.NO_WRAP, which keeps line breaks out of base64Sha1.
         this.fileEntity.sha1 = FileManagerUtil.getSha1(this.fileEntity.pathName);
         this.fileEntity.base64Sha1 = Base64.encodeToString(this.fileEntity.sha1, 2);
         this.fileEntity.lastModifyTime = sharedFile.lastModified();
         this.fileEntity.tenMd5 = FileManagerUtil.getTenMd5(this.fileEntity.pathName);
         this.fileEntity.state = 1;
         this.fileEntity.owner = this.getContext().getFavContext().getUin();
         // A favorite record of type 3 is created, and the entity's file details are copied into
         // its summary's source file info before it is saved.
         FavoriteData data = FavoriteData.create(this.getContext().getFavContext(), 3);
         VelneliaCommonMessage.FileInfo fileInfo = (VelneliaCommonMessage.FileInfo)data.getCollectionSummary().file_summary.src_file_info.get();
         this.fileEntity.writeFileInfo(fileInfo);
         // The favorite must be saved before the item context is built. FavItemContext looks the
         // record up by id, throws if it is missing, and returns null for ids of zero or less.
         // Event 2008 fires between the two saves.
         this.getContext().getDbProxy().saveEntity(data);
         this.fireEvent(2008, new Object[]{data});
         this.getContext().getDbProxy().saveEntity(this.fileEntity);
         // task.run() executes the upload on this thread, so startWork returns only after the
         // upload call finishes.
         FavItemUploadTask task = new FavItemUploadTask(FavItemContext.getOrCreate(this.getContext().getFavContext(), Long.valueOf(data.getId())));
         task.run();
      }

      // Also reached when the intent has no stream, which ends the node without firing any event.
      this.finish();
   }

   // copies the content behind the uri into the share cache directory and returns the local path
   private String resolveSharePath(Uri uri) {
      // Checks run before anything is written: metadata query, free space, name choice, cache
      // cleanup and directory creation. The stream is opened before the size limit is checked, so
      // that branch must close the stream itself.
      ContentResolver resolver = this.appInterface.getApp().getContentResolver();
      Cursor cursor = null;

      String tmpPath;
      try {
         // A query without a projection returns every column, so the name and size columns are
         // located by name below.
         cursor = resolver.query(uri, (String[])null, (String)null, (String[])null, (String)null);
         if(cursor == null) {
            if(QLog.isColorLevel()) {
               QLog.e(this.logTag, 2, "SystemShare query file failed");
            }

            this.fireEvent(2003, new Object[]{Integer.valueOf(5)});
            this.finish();
            return null;
         }

         // maxSize holds the index of the display-name column and info holds the size column's
         // index; either is -1 when the provider lacks that column.
         int maxSize = cursor.getColumnIndex("_display_name");
         int info = cursor.getColumnIndex("_size");
         boolean hasRow = cursor.moveToFirst();
         // A missing row or size column gives a size of 0. That passes both the free-space check
         // and the 100 MB check, and it turns off percentage progress in copyStream.
         long size = hasRow && info != -1 ? cursor.getLong(info) : 0L;
         long availableSpace = FileUtils.getAvailableSpace();
         // Example: a 50 MB file with 40 MB free fails here with code 9 before anything is
         // written.
         if(size > availableSpace) {
            lastError = this.appInterface.getApp().getString(2131501715);
            if(QLog.isColorLevel()) {
               QLog.e(this.logTag, 2, "SystemShare:" + lastError);
            }

            this.fireEvent(2003, new Object[]{Integer.valueOf(9)});
            this.finish();
            return null;
         }

         String fileName;
         if(maxSize == -1 || !hasRow) {
            // Without a display-name column or row, the current time in milliseconds is used as the file
            // name.
            fileName = "" + System.currentTimeMillis();
         } else {
            fileName = cursor.getString(maxSize);
            if(fileName != null) {
               // getName() keeps only the last path segment, so "dir/sub/b.txt" becomes "b.txt".
               // An empty, "." or ".." result falls back to the timestamp name.
               fileName = new File(fileName).getName();
               if(fileName.length() == 0 || ".".equals(fileName) || "..".equals(fileName)) {
                  fileName = "" + System.currentTimeMillis();
               }
            }
         }

         String shareDir = String.valueOf(this.appInterface.getApp().getExternalCacheDir()) + "/share/";
         // Files in the share folder older than a day are removed before each new copy is placed
         // there.
         cleanOldFiles(shareDir);
         tmpPath = shareDir + FileUtils.getUniqueFileName(shareDir, fileName);
         File tmpFile = new File(shareDir);
         // The directory is created only when it is missing, and a creation failure uses code 5.
         if(!tmpFile.exists() && !tmpFile.mkdirs()) {
            lastError = "\u521b\u5efa\u76ee\u5f55\u5931\u8d25";
            if(QLog.isColorLevel()) {
               QLog.e(this.logTag, 2, "SystemShare" + lastError);
            }

            this.fireEvent(2003, new Object[]{Integer.valueOf(5)});
            this.finish();
            return null;
         }

         InputStream is = resolver.openInputStream(uri);
         if(is == null) {
            if(QLog.isColorLevel()) {
               QLog.e(this.logTag, 2, "SystemShare open input stream failed");
            }

            this.fireEvent(2003, new Object[]{Integer.valueOf(5)});
            this.finish();
            return null;
         }

         // This runs after the stream is opened, so the stream is closed here explicitly. A size
         // taken as 0 from a missing column always passes.
         if(size > 104857600L) {
            if(QLog.isColorLevel()) {
               QLog.e(this.logTag, 2, "SystemShare file over size");
            }

            this.fireEvent(2003, new Object[]{Integer.valueOf(7)});
            IOUtils.closeQuietly(is);
            this.finish();
            return null;
         }

         // Event 2011 with 0 fires before copying begins; copyStream then fires 2013 progress
         // events and 2012 when the copy completes.
         this.fireEvent(2011, new Object[]{Integer.valueOf(0)});
         // copyStream fires its own failure events and leaves no file at tmpPath when the copy
         // does not complete.
         this.copyStream(uri, tmpPath, is, size);
         return new File(tmpPath).exists() ? tmpPath : null;
      } catch (Exception e) {
         // Any exception in the query, naming or stream setup clears active and ends with code 5,
         // and the cursor is still closed in finally.
         this.active = false;
         if(QLog.isColorLevel()) {
            QLog.e(this.logTag, 2, "SystemShare query file error=", e);
         }

         this.fireEvent(2003, new Object[]{Integer.valueOf(5)});
         this.finish();
         tmpPath = null;
      } finally {
         if(cursor != null) {
            cursor.close();
         }

      }

      return tmpPath;
   }

   // copies the stream into the file while reporting progress; stops early once active is cleared
   private void copyStream(Uri info, String tmpFile, InputStream is, long size) {
      // Copies is into tmpFile in 8 KB reads from a pooled buffer. Three outcomes are possible. If
      // nothing was read, lastError is set, the file is deleted and code 5 fires. If active was
      // cleared after data arrived, the file is deleted and code 5 fires. If the stream ended with
      // data, 100 and then event 2012 fire and the file is kept.
      byte[] buf = null;
      FileOutputStream fos = null;
      this.active = true;
      File f;
      try {
         f = new File(tmpFile);
         if(f.exists() || f.createNewFile()) {
            fos = new FileOutputStream(tmpFile);
            // The pooled buffer is returned in finally on every path, including the early returns.
            buf = ByteArrayPool.getGenericInstance().getBuf(8192);
            long copy = 0L;
            long progress = 0L;

            while(true) {
               // percent is the byte count of this read, not a percentage; -1 marks the end of the
               // stream.
               int percent = is.read(buf);
               // active is checked only between reads, so a stop request takes effect once the
               // current read returns.
               if(percent == -1 || !this.active) {
                  if(copy == 0L) {
                     // The failure text depends only on whether the URI text contains mms/part.
                     if(info.toString().contains("mms/part")) {
                        lastError = this.appInterface.getApp().getString(2131501709);
                     } else {
                        lastError = this.appInterface.getApp().getString(2131501708);
                     }

                     if(QLog.isColorLevel()) {
                        QLog.e(this.logTag, 2, "SystemShare " + lastError);
                     }

                     // The stream is closed before delete so the file handle is released; the
                     // second close in finally has no effect on a closed FileOutputStream.
                     IOUtils.closeQuietly(fos);
                     f.delete();
                     this.fireEvent(2003, new Object[]{Integer.valueOf(5)});
                     this.finish();
                     return;
                  } else {
                     // If active is still true, the stream ended normally: progress 100 and the
                     // completion event fire, and the file is kept.
                     if(this.active) {
                        this.fireEvent(2013, new Object[]{Integer.valueOf(100)});
                        this.fireEvent(2012, new Object[]{Integer.valueOf(0)});
                     } else {
                        IOUtils.closeQuietly(fos);
                        f.delete();
                        this.fireEvent(2003, new Object[]{Integer.valueOf(5)});
                        this.finish();
                     }
                     break;
                  }
               }

               copy += (long)percent;
               fos.write(buf, 0, percent);
               // report progress in steps of more than 10%
               if(size > 0L && (double)(copy - progress) / (double)size > 0.1D) {
                  progress = copy;
                  // Example with full 8,192-byte reads of a 1,000,000-byte file: after 13 reads,
                  // copy is 106,496 and 106,496/1,000,000 > 0.1. The code reports 10 and moves
                  // progress to 106,496.
                  this.fireEvent(2013, new Object[]{Integer.valueOf((int)((double)copy / (double)size * 100.0D))});
               }
            }
         } else {
            // Reached when createNewFile returned false.
            if(QLog.isColorLevel()) {
               QLog.e(this.logTag, 2, "SystemShare copy file file not exist");
            }

            this.fireEvent(2003, new Object[]{Integer.valueOf(5)});
            this.finish();
            return;
         }
      } catch (Exception e) {
         // An I/O error mid-copy closes and deletes the partial file and ends with code 5.
         if(QLog.isColorLevel()) {
            QLog.w(this.logTag, 2, "resolve file error", e);
         }

         IOUtils.closeQuietly(fos);
         new File(tmpFile).delete();
         this.fireEvent(2003, new Object[]{Integer.valueOf(5)});
         this.finish();
      } finally {
         if(buf != null) {
            ByteArrayPool.getGenericInstance().returnBuf(buf);
         }
         // Clearing active here marks the copy as over, however it ended.
         this.active = false;
         IOUtils.closeQuietly(is);
         IOUtils.closeQuietly(fos);
      }

   }

   // deletes files older than one day
   private static void cleanOldFiles(String tempDir) {
      File dir = new File(tempDir);
      if(dir.exists()) {
         File[] tmpFiles = dir.listFiles();

         for(File f : tmpFiles) {
            // 86,400,000 ms is 24 × 60 × 60 × 1000. Age is taken from each entry's last-modified
            // time, so a file copied 25 hours ago is removed on the next share.
            if(System.currentTimeMillis() - f.lastModified() > 86400000L) {
               f.delete();
            }
         }

      }
   }
}
