/*
 * Defines protobuf message classes, serialized through MessageMicro. CustomData nests two
 * sub-messages: FileStoragePaths, which holds six string fields labelled src, 64, 128, 320, 640
 * and 1024, and ReuploadStrategy, which holds an int32 type and a string message.
 */
package com.belbebex.data;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBInt32Field;
import com.tencent.mobileqq.pb.PBStringField;

public final class QfavCustomData
{
  /**
   * The private constructor keeps this outer class a holder for the nested messages only.
   */
  private QfavCustomData()
  {
  }
  
  public static final class CustomData
    extends MessageMicro<CustomData>
  {
    public static final int FILE_STORAGE_PATHS_FIELD_NUMBER = 1;
    public static final int REUPLOAD_STRATEGY_FIELD_NUMBER = 2;
    /**
     * Each tag is the field number times eight plus the wire type, so 10 and 18 are fields 1 and 2
     * with wire type 2 (length-delimited). Both defaults are null because the fields are
     * sub-messages.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18 }, new String[] { "file_storage_paths", "reupload_strategy" }, new Object[] { null, null }, CustomData.class);
    public FileStoragePaths file_storage_paths = new FileStoragePaths();
    public QfavCustomData.ReuploadStrategy reupload_strategy = new QfavCustomData.ReuploadStrategy();
    
    public CustomData() {}
    
  }
  
  public static final class FileStoragePaths
    extends MessageMicro<FileStoragePaths>
  {
    public static final int FSP_1024_FIELD_NUMBER = 6;
    public static final int FSP_128_FIELD_NUMBER = 3;
    public static final int FSP_320_FIELD_NUMBER = 4;
    public static final int FSP_640_FIELD_NUMBER = 5;
    public static final int FSP_64_FIELD_NUMBER = 2;
    public static final int FSP_SRC_FIELD_NUMBER = 1;
    /**
     * Tags run from 10 to 50 in steps of eight, so field 6 gives 6*8+2=50. The name array follows
     * tag order, not the field declaration order below.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 26, 34, 42, 50 }, new String[] { "fsp_src", "fsp_64", "fsp_128", "fsp_320", "fsp_640", "fsp_1024" }, new Object[] { "", "", "", "", "", "" }, FileStoragePaths.class);
    public final PBStringField fsp_1024 = PBField.initString("");
    public final PBStringField fsp_128 = PBField.initString("");
    public final PBStringField fsp_320 = PBField.initString("");
    public final PBStringField fsp_640 = PBField.initString("");
    public final PBStringField fsp_src = PBField.initString("");
    public final PBStringField fsp_64 = PBField.initString("");
    
    public FileStoragePaths() {}
    
  }
  
  public static final class ReuploadStrategy
    extends MessageMicro<ReuploadStrategy>
  {
    /**
     * Values for the type field; ManReupload's value 2 is unrelated to MESSAGE_FIELD_NUMBER's
     * value 2.
     */
    public static final int AutoReupload = 0;
    public static final int ForbidReupload = 1;
    public static final int MESSAGE_FIELD_NUMBER = 2;
    public static final int ManReupload = 2;
    public static final int TYPE_FIELD_NUMBER = 1;
    /**
     * Tag 8 is field 1 as a varint (1*8+0) for the int32 type, and tag 18 is field 2 as a string.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "type", "message" }, new Object[] { Integer.valueOf(0), "" }, ReuploadStrategy.class);
    public final PBStringField message = PBField.initString("");
    public final PBInt32Field type = PBField.initInt32(0);
    
    public ReuploadStrategy() {}
    
  }
}
