/*
 * Groups the integer codes used by the file download, preview and upload code: task states,
 * download error codes, network request outcomes, file formats and danger levels. Each group is a
 * nested interface of int constants, and the task classes import the Result group to fill
 * mResCode.
 */
package com.belbebex.file.data;

public interface QfavFileConstants {
	public interface State{
		public static final int INIT = 0;
		public static final int REQUEST_DOWNLOAD = 1;
		public static final int REQUEST_DOWNLOAD_FINISHED = 2;
		public static final int DOWNLOADING = 3;
		public static final int REQUEST_PREVIEW = 5;
		public static final int FINISHED = 10;
	}
	
	/** 下载错误码 */
	public interface ErrCode {
		/** 网络不可用 */
		public static final int ERR_NO_NETWORK = -80001;
		/** 磁盘空间不足 */
		public static final int ERR_NO_SPACE = -80002;
		public static final int SUCC = 0;
		public static final int ERR_CANCELED = -80008;
		public static final int ERR_DANGER = -80012;
	}

	/** 网络请求的错误码*/
	public interface Result{
		/**
		 * Request tasks set mResCode to SUCC, to ERR_HTTP when the transport fails, or to ERR_SVR
		 * when the server reports an error or returns no body.
		 */
		public static final int SUCC = 0;
		public static final int ERR_SVR = 1;
		public static final int ERR_HTTP = 2;
		public static final int ERR_OTHERS = 3;
	}

	/** 文件格式 */
	public interface FileFormat{
		public static final int FSRC = 0;
		public static final int F64 = 64;
		public static final int F128 = 128;
		public static final int F320 = 320;
		public static final int F640 = 640;
		public static final int F1024 = 1024;
	}
	
	public interface DangerLevel{
		public static final int WHITE = 0x1;
		public static final int GRAY = 0x2;
		public static final int BLACK = 0x3;
	}

}
