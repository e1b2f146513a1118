// Stand-in for the host app's HTTP engine: runs HttpNetReq requests with java.net.HttpURLConnection.
package com.tencent.mobileqq.transfile;

import com.tencent.mobileqq.utils.httputils.HttpCommunicator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OldHttpEngine implements INetEngine
{
    private static final int TIMEOUT = 30000;
    private static final Pattern CONTENT_RANGE = Pattern.compile("bytes\\s+(\\d+)-\\d+/(\\d+|\\*)");
    private static final AtomicLong sSeq = new AtomicLong();

    private final HttpCommunicator mCommunicator;
    private final Map<NetReq, Task> mTasks = new ConcurrentHashMap<NetReq, Task>();

    /** The flag is not used by this stand-in. */
    public OldHttpEngine(HttpCommunicator communicator, boolean flag)
    {
        mCommunicator = communicator;
    }

    @Override
    public void sendReq(NetReq req)
    {
        Task task = new Task((HttpNetReq) req);
        mTasks.put(req, task);
        mCommunicator.execute(task);
    }

    @Override
    public void cancelReq(NetReq req)
    {
        Task task = mTasks.remove(req);
        if (task != null)
            task.cancel();
    }

    /** Connecting failed: the next server may do better. */
    private static class ConnectFailed extends IOException
    {
        ConnectFailed(IOException cause)
        {
            super(cause.toString(), cause);
        }
    }

    /** A failure that retrying would not mend (an HTTP error status, a failed rename). */
    private static class Fatal extends Exception
    {
        final int code;

        Fatal(int code, String desc)
        {
            super(desc);
            this.code = code;
        }
    }

    private class Task implements Runnable, Comparable<Task>
    {
        final HttpNetReq req;
        final NetResp resp;
        final long seq = sSeq.getAndIncrement();
        volatile boolean cancelled;
        volatile HttpURLConnection conn;
        long deadline;
        String firstServer;

        Task(HttpNetReq req)
        {
            this.req = req;
            resp = new NetResp(req);
        }

        @Override
        public int compareTo(Task o)
        {
            return req.mPrioty != o.req.mPrioty ? Integer.compare(o.req.mPrioty, req.mPrioty) : Long.compare(seq, o.seq);
        }

        void cancel()
        {
            cancelled = true;
            HttpURLConnection c = conn;
            if (c != null)
                c.disconnect();
        }

        @Override
        public void run()
        {
            deadline = req.mExcuteTimeLimit > 0 ? System.currentTimeMillis() + req.mExcuteTimeLimit : Long.MAX_VALUE;
            List<ServerAddr> servers = req.mServerList == null || req.mServerList.isEmpty()
                    ? Collections.<ServerAddr>singletonList(null) : req.mServerList;
            int server = 0;
            int errors = 0;
            while (!cancelled)
            {
                if (req.mBreakDownFix == null)
                    resp.mWrittenBlockLen = 0;
                long written = resp.mWrittenBlockLen;
                String reason;
                try
                {
                    exchange(servers.get(server));
                    finish(0, 0, null);
                    return;
                }
                catch (Fatal e)
                {
                    finish(1, e.code, e.getMessage());
                    return;
                }
                catch (ConnectFailed e)
                {
                    reason = e.getMessage();
                    if (++server < servers.size())
                        continue;
                    server = 0;
                }
                catch (IOException e)
                {
                    reason = e.toString();
                }
                // Errors in a row: an attempt that wrote something starts a new run.
                errors = resp.mWrittenBlockLen > written ? 1 : errors + 1;
                if (cancelled)
                    return;
                if (errors >= req.mContinuErrorLimit || System.currentTimeMillis() >= deadline)
                {
                    finish(1, -1, reason);
                    return;
                }
                if (req.mBreakDownFix != null)
                    req.mBreakDownFix.fixReq(req, resp);
            }
        }

        private void exchange(ServerAddr addr) throws IOException, Fatal
        {
            URL url = new URL(req.mReqUrl);
            if (addr != null) // a server address is reached directly, over plain http
                url = new URL("http", addr.mIp, addr.port > 0 ? addr.port : -1, url.getFile());
            if (firstServer == null)
                firstServer = url.getHost() + ":" + url.getPort();
            resp.mRespProperties.clear();
            resp.mRespProperties.put("param_url", url.toString());
            resp.mRespProperties.put("serverip", url.getHost() + ":" + url.getPort());
            long remaining = deadline - System.currentTimeMillis();
            if (remaining <= 0)
                throw new SocketTimeoutException("execute time limit");
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            conn = c;
            c.setConnectTimeout((int) Math.min(TIMEOUT, remaining));
            c.setReadTimeout((int) Math.min(TIMEOUT, remaining));
            c.setRequestMethod(req.mHttpMethod == 1 ? "POST" : "GET");
            for (Map.Entry<String, String> e : req.mReqProperties.entrySet())
                c.setRequestProperty(e.getKey(), e.getValue());
            byte[] body = req.mSendData == null ? new byte[0] : req.mSendData;
            if (req.mHttpMethod == 1)
            {
                c.setDoOutput(true);
                c.setFixedLengthStreamingMode(body.length);
            }
            if (cancelled)
                throw new IOException("cancelled");
            try
            {
                c.connect();
            }
            catch (IOException e)
            {
                throw new ConnectFailed(e);
            }
            long sent = 0;
            long[] received = {0};
            try
            {
                if (req.mHttpMethod == 1)
                {
                    try (OutputStream os = c.getOutputStream())
                    {
                        os.write(body);
                    }
                    sent = body.length;
                }
                int code = c.getResponseCode();
                for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet())
                    if (h.getKey() != null && !h.getValue().isEmpty())
                        resp.mRespProperties.put(h.getKey(), h.getValue().get(0));
                if (code < 200 || code > 299)
                {
                    InputStream err = c.getErrorStream();
                    if (err != null)
                        err.close();
                    throw new Fatal(code, "HTTP " + code + " " + c.getResponseMessage());
                }
                long start = code == 206 ? req.mStartDownOffset : 0;
                long total = c.getContentLengthLong() < 0 ? 0 : start + c.getContentLengthLong();
                Matcher m = CONTENT_RANGE.matcher(code == 206 ? String.valueOf(c.getHeaderField("Content-Range")) : "");
                if (m.find())
                {
                    start = Long.parseLong(m.group(1));
                    total = "*".equals(m.group(2)) ? 0 : Long.parseLong(m.group(2));
                }
                resp.mTotalFileLen = total;
                try (InputStream in = c.getInputStream())
                {
                    if (req.mOutPath != null)
                        receiveToFile(in, code == 206 ? start : -1, c.getContentLengthLong(), received);
                    else
                    {
                        ByteArrayOutputStream buf = new ByteArrayOutputStream();
                        copy(in, buf, 0, c.getContentLengthLong(), received);
                        if (req.mOutStream != null)
                            buf.writeTo(req.mOutStream);
                    }
                }
            }
            finally
            {
                conn = null;
                mCommunicator.countFlow(sent, received[0]);
            }
        }

        /** start is the offset of a 206 reply's first byte, -1 for a whole body. */
        private void receiveToFile(InputStream in, long start, long length, long[] received) throws IOException, Fatal
        {
            File temp = new File(req.mTempPath != null && req.mTempPath.length() > 0 ? req.mTempPath : req.mOutPath + ".tmp");
            File out = new File(req.mOutPath);
            if (temp.getParentFile() != null)
                temp.getParentFile().mkdirs();
            if (start < 0 && req.mStartDownOffset > 0)
            {
                // The server sent everything: the download starts over.
                req.mStartDownOffset = 0;
                resp.mWrittenBlockLen = 0;
            }
            try (FileChannel ch = FileChannel.open(temp.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE))
            {
                long offset = Math.max(0, start);
                ch.truncate(offset);
                ch.position(offset);
                copy(in, Channels.newOutputStream(ch), offset, length, received);
            }
            if (!temp.equals(out))
            {
                try
                {
                    if (out.getParentFile() != null)
                        out.getParentFile().mkdirs();
                    Files.move(temp.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                catch (IOException e)
                {
                    throw new Fatal(-1, e.toString());
                }
            }
        }

        /** length is the reply's Content-Length, -1 if not given. */
        private void copy(InputStream in, OutputStream out, long offset, long length, long[] received) throws IOException
        {
            byte[] buf = new byte[16384];
            long cur = offset;
            long lastReport = 0;
            for (int n; (n = in.read(buf)) != -1; )
            {
                if (cancelled)
                    throw new IOException("cancelled");
                if (System.currentTimeMillis() >= deadline)
                    throw new SocketTimeoutException("execute time limit");
                out.write(buf, 0, n);
                cur += n;
                received[0] += n;
                resp.mWrittenBlockLen += n;
                if (req.mCallback != null && System.currentTimeMillis() - lastReport >= 200)
                {
                    lastReport = System.currentTimeMillis();
                    req.mCallback.onUpdateProgeress(req, cur, resp.mTotalFileLen);
                }
            }
            if (length >= 0 && cur - offset < length)
                throw new IOException("connection closed after " + (cur - offset) + " of " + length + " bytes");
            if (req.mCallback != null)
                req.mCallback.onUpdateProgeress(req, cur, resp.mTotalFileLen);
        }

        private void finish(int result, int errCode, String errDesc)
        {
            mTasks.remove(req, this);
            if (cancelled)
                return;
            resp.mResult = result;
            resp.mErrCode = errCode;
            resp.mErrDesc = errDesc;
            if (result != 0)
            {
                resp.mRespProperties.put("netresp_param_reason", errDesc);
                resp.mRespProperties.put("firstserverip", firstServer);
            }
            if (req.mCallback != null)
                req.mCallback.onResp(resp);
        }
    }
}
