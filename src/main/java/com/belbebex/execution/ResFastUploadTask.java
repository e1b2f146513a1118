/*
 * Sends a fast-upload request for queued picture and file descriptions, then splits the per-item
 * results. Items are queued before the task runs. buildRequestBody packs both lists. handleRspBody
 * pairs each returned result with the item at the same index, fires 2006 for pictures and 2007 for
 * files, then finishes the task.
 */
package com.belbebex.execution;

import com.belbebex.communication.FavItemContext;
import com.belbebex.protocal.VelneliaCommonMessage;

import java.util.ArrayList;
import java.util.List;

public class ResFastUploadTask extends VelneliaProtoTask
{
	private final ArrayList<VelneliaCommonMessage.PicInfo> picInfos = new ArrayList<VelneliaCommonMessage.PicInfo>();
	private final ArrayList<VelneliaCommonMessage.FileInfo> fileInfos = new ArrayList<VelneliaCommonMessage.FileInfo>();

	public ResFastUploadTask(FavItemContext context, TaskNode parent)
	{
		super(context, parent, 0x4e2a);
	}

	@Override
	protected boolean buildRequestBody(VelneliaCommonMessage.ReqMsgBody reqBody)
	{
		// With both lists empty it returns false, so the task ends without sending anything.
		if (picInfos.size() != 0 || fileInfos.size() != 0)
		{
			VelneliaCommonMessage.FastUploadResourceMsgReq body = new VelneliaCommonMessage.FastUploadResourceMsgReq();
			body.pic_info_list.addAll(picInfos);
			body.file_info_list.addAll(fileInfos);
			body.host_flag.set(1);
			body.https_flag.set(0);// HTTP=0
			reqBody.FastUploadResourceMsgReq_body.set(body);
			return true;
		}
		return false;
	}

	@Override
	protected void handleRspBody(VelneliaCommonMessage.RspMsgBody rspBody)
	{
		VelneliaCommonMessage.FastUploadResourceMsgRsp body = rspBody.FastUploadResourceMsgRsp_body.get();
		if (body.pic_result_list.has())
		{
			List<VelneliaCommonMessage.FastUploadPicResult> picResults = body.pic_result_list.get();
			ArrayList<VelneliaCommonMessage.PicInfo> abortedPics = null;
			ArrayList<VelneliaCommonMessage.FastUploadPicResult> abortedPicResults = null;
			// Results are matched to picInfos by position, so the response list must follow the
			// request order and be no longer than it. A result of 0 copies the returned uri and
			// pic_id into the original PicInfo and adds it to abortedPics; any other result goes
			// to abortedPicResults. Either list stays null when nothing falls into it.
			for (int i = 0; i < picResults.size(); i++)
			{
				VelneliaCommonMessage.FastUploadPicResult picResult = picResults.get(i);
				if (picResult.result.get() == 0)// success
				{
					if (abortedPics == null)
						abortedPics = new ArrayList<VelneliaCommonMessage.PicInfo>();
					VelneliaCommonMessage.PicInfo pic = picInfos.get(i);
					pic.uri.set(picResult.pic_info.uri.get());
					pic.pic_id.set(picResult.pic_info.pic_id.get());
					abortedPics.add(pic);
				}
				else
				{
					if (abortedPicResults == null)
						abortedPicResults = new ArrayList<VelneliaCommonMessage.FastUploadPicResult>();
					abortedPicResults.add(picResult);
				}
			}
			fireEvent(2006, abortedPics, abortedPicResults);
		}
		if (body.file_result_list.has())
		{
			List<VelneliaCommonMessage.FastUploadFileResult> fileResults = body.file_result_list.get();
			ArrayList<VelneliaCommonMessage.FastUploadFileResult> aborteds = null;
			ArrayList<VelneliaCommonMessage.FastUploadFileResult> abortedFileResults = null;
			ArrayList<VelneliaCommonMessage.FileInfo> abortedFiles = null;
			ArrayList<VelneliaCommonMessage.FileInfo> nonabortedFiles = null;
			// Files are also matched to fileInfos by index. Result 0 adds the pair to aborteds and
			// abortedFiles. Any other code adds the info to nonabortedFiles and the result to
			// abortedFileResults, so 2007 carries four lists that may each be null.
			for (int i = 0; i < fileResults.size(); i++)
			{
				VelneliaCommonMessage.FastUploadFileResult fileResult = fileResults.get(i);
				VelneliaCommonMessage.FileInfo file = fileInfos.get(i);
				if (fileResult.result.get() == 0)
				{
					if (abortedFiles == null)
						abortedFiles = new ArrayList<VelneliaCommonMessage.FileInfo>();
					if (aborteds == null)
						aborteds = new ArrayList<VelneliaCommonMessage.FastUploadFileResult>();
					aborteds.add(fileResult);
					abortedFiles.add(file);
				}
				else
				{
					if (nonabortedFiles == null)
						nonabortedFiles = new ArrayList<VelneliaCommonMessage.FileInfo>();
					nonabortedFiles.add(file);
					if (abortedFileResults == null)
						abortedFileResults = new ArrayList<VelneliaCommonMessage.FastUploadFileResult>();
					abortedFileResults.add(fileResult);
				}
			}
			fireEvent(2007, aborteds, abortedFiles,
					abortedFileResults, nonabortedFiles);
		}

		// Finishes whether or not either result list was present.
		finish();
	}

	/**
	 * Returns this so several files can be queued in one chain before the task starts.
	 */
	public ResFastUploadTask addFileInfo(VelneliaCommonMessage.FileInfo value)
	{
		fileInfos.add(value);
		return this;
	}

}
