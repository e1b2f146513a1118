// Stand-in for the favourites ("collector") server: a small HTTP server on 127.0.0.1 that speaks the collector protocol.
package collector;

import com.belbebex.protocal.VelneliaCommonMessage.MsgBody;
import com.belbebex.protocal.VelneliaCommonMessage.MsgHead;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

/**
 * Serves, on one port: POST of collector frames (16-byte head, MsgHead, MsgBody), POST of binary resume-upload
 * slices (magic 0xABCD9876), GET /ftn_handler/&lt;encode_url&gt;/?fname=.. (files), GET /pic/&lt;pic_id&gt;/&lt;size&gt;
 * (pictures) and GET /share/&lt;cid&gt;. Every answer carries the User-ReturnCode header the client checks.
 */
public class CollectorServer {
    static final int FRAME_MAGIC = 0x20130329, UPLOAD_MAGIC = 0xABCD9876;
    /** No session in the cookie / a session key other than the one the server was told (VelneliaConstants.ErrCode). */
    public static final int ERR_SESSION_DEPRIVED = 190050, ERR_SESSION_VERIFY_FAIL = 190051;
    static final int ERR_PARSE_PROTOBUF_FAIL = 190032;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Collector store;
    private volatile String skey;

    /** Listens on 127.0.0.1 at port (0: any free port); requests must carry vi=skey in their cookie. */
    public CollectorServer(int port, String skey) throws IOException {
        this.skey = skey;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "collector");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        store = new Collector("127.0.0.1", http.getAddress().getPort());
        http.start();
    }

    public static CollectorServer start(int port, String skey) throws IOException {
        return new CollectorServer(port, skey);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** "127.0.0.1:port", the form the QfavSrvAddrList settings take. */
    public String getAddress() {
        return "127.0.0.1:" + getPort();
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    /** Total space reported to the client; at or below the used space (e.g. 0) uploads and adds get 215021. */
    public void setTotalSpace(long bytes) {
        synchronized (store) {
            store.setTotalSpace(bytes);
        }
    }

    /**
     * The host's part, not the plug-in's: a file the host sent (e.g. in a chat) lands on the file store; returns its
     * file id, which the host then passes to the plug-in (fileUuId) when the file is favourited.
     */
    public String putFile(String name, byte[] data) {
        synchronized (store) {
            return store.putFile(name, data);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Standalone start: [port] [skey]. */
    public static void main(String[] args) throws IOException {
        CollectorServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : "skey");
        System.out.println("collector on " + s.getAddress());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Headers h = ex.getRequestHeaders();
            Map<String, String> cookie = pairs(h.getFirst("Cookie"), ";");
            if ("GET".equals(ex.getRequestMethod())) {
                download(ex, cookie);
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            if ("gzip".equalsIgnoreCase(h.getFirst("Content-Encoding"))) {
                body = Collector.gunzip(body);
            }
            String vi = cookie.get("vi");
            if (vi == null || vi.isEmpty() || !vi.equals(skey)) {
                reply(ex, 200, vi == null || vi.isEmpty() ? ERR_SESSION_DEPRIVED : ERR_SESSION_VERIFY_FAIL, new byte[0], false);
                return;
            }
            int magic = body.length >= 16 ? ByteBuffer.wrap(body).getInt() : 0;
            if (magic == UPLOAD_MAGIC) {
                byte[] out;
                synchronized (store) {
                    out = store.upload(body, cookie.get("pid"));
                }
                reply(ex, 200, 0, out, false);
            } else if (magic == FRAME_MAGIC) {
                String accept = h.getFirst("Accept-Encoding");
                reply(ex, 200, 0, frame(body), accept != null && accept.contains("gzip"));
            } else {
                reply(ex, 400, ERR_PARSE_PROTOBUF_FAIL, new byte[0], false);
            }
        } catch (Exception e) {
            reply(ex, 500, ERR_PARSE_PROTOBUF_FAIL, new byte[0], false);
        } finally {
            ex.close();
        }
    }

    /** Reads a request frame as VelneliaMessageHelper.packMsg writes it and answers in the frame unpackMsg reads. */
    private byte[] frame(byte[] in) throws Exception {
        ByteBuffer b = ByteBuffer.wrap(in); // big-endian, the byte order of the client's EndianUtil
        b.getInt();
        short type = b.getShort();
        int total = b.getInt(), bodyLength = b.getInt();
        long headLength = (long) total - bodyLength - 16;
        if (type != 1 || bodyLength < 0 || headLength < 0 || 16 + headLength + bodyLength > in.length) {
            throw new IOException("bad frame");
        }
        MsgHead head = new MsgHead().mergeFrom(Arrays.copyOfRange(in, 16, 16 + (int) headLength));
        MsgBody req = new MsgBody().mergeFrom(Arrays.copyOfRange(in, 16 + (int) headLength, total));
        MsgHead rh = new MsgHead();
        rh.type.set(2);
        rh.uin.set(head.uin.get());
        rh.seq.set(head.seq.get());
        rh.cmd.set(head.cmd.get());
        rh.appid.set(head.appid.get());
        rh.version.set(head.version.get());
        MsgBody rb = new MsgBody();
        synchronized (store) {
            store.use(head.uin.get());
            rh.retcode.set(store.dispatch(head.cmd.get(), req.ReqMsg_body, rb.RspMsg_body));
            rh.total_space.set(store.totalSpace());
            rh.used_space.set(store.usedSpace());
        }
        byte[] hb = rh.toByteArray(), bb = rb.toByteArray();
        return ByteBuffer.allocate(16 + hb.length + bb.length).putInt(FRAME_MAGIC).putShort((short) 2)
                .putInt(16 + hb.length + bb.length).putInt(bb.length).putShort((short) 0).put(hb).put(bb).array();
    }

    /** Stored bytes, honouring Range; pictype=scaled&size=N*N or a /pic/ size other than 0 scales a picture. */
    private void download(HttpExchange ex, Map<String, String> cookie) throws IOException {
        String[] path = ex.getRequestURI().getPath().split("/");
        Map<String, String> query = pairs(ex.getRequestURI().getRawQuery(), "&");
        byte[] data = null;
        int ret = Collector.FILE_NOT_EXIST;
        synchronized (store) {
            Collector.Blob b = null;
            int size = 0;
            if (path.length > 2 && path[1].equals("ftn_handler")) {
                b = store.blobByKey(path[2]);
                if (b != null && !b.keyHex().equalsIgnoreCase(cookie.getOrDefault("FTN5K", ""))) {
                    b = null;
                    ret = ERR_SESSION_VERIFY_FAIL;
                }
                size = "scaled".equals(query.get("pictype")) ? number(query.get("size")) : 0;
            } else if (path.length > 2 && path[1].equals("pic")) {
                b = store.blob(path[2]);
                size = path.length > 3 ? number(path[3]) : 0;
            } else if (path.length > 2 && path[1].equals("share")) {
                String html = store.shareHtml(path[2]);
                data = html == null ? null : html.getBytes(StandardCharsets.UTF_8);
            }
            if (b != null && b.done) {
                data = size > 0 ? Collector.scaled(b.data, size) : b.data;
            }
        }
        if (data == null) {
            reply(ex, 404, ret, new byte[0], false);
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            reply(ex, 200, 0, data, false);
            return;
        }
        String[] se = range.substring(6).split("-", 2);
        long from = se[0].isEmpty() ? 0 : Long.parseLong(se[0].trim());
        long to = se.length > 1 && !se[1].trim().isEmpty() ? Math.min(Long.parseLong(se[1].trim()), data.length - 1) : data.length - 1;
        if (from >= data.length || from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            reply(ex, 416, 0, new byte[0], false);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        reply(ex, 206, 0, Arrays.copyOfRange(data, (int) from, (int) to + 1), false);
    }

    private static void reply(HttpExchange ex, int status, int retcode, byte[] data, boolean gzip) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("User-ReturnCode", String.valueOf(retcode));
        h.set("Content-Type", "application/octet-stream");
        if (gzip) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
                out.write(data);
            }
            data = bytes.toByteArray();
            h.set("Content-Encoding", "gzip");
        }
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            ex.getResponseBody().write(data);
        }
    }

    /** "a=1;b=2" (cookie) or "a=1&b=2" (query), values URL-decoded in queries. */
    private static Map<String, String> pairs(String text, String sep) {
        Map<String, String> map = new HashMap<>();
        for (String part : text == null ? new String[0] : text.split(sep)) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                String v = part.substring(eq + 1).trim();
                map.put(part.substring(0, eq).trim(), sep.equals("&") ? URLDecoder.decode(v, StandardCharsets.UTF_8) : v);
            }
        }
        return map;
    }

    /** The leading number of "140", "140*140" or "640*640". */
    private static int number(String s) {
        int i = 0;
        while (s != null && i < s.length() && Character.isDigit(s.charAt(i))) {
            i++;
        }
        return i == 0 ? 0 : Integer.parseInt(s.substring(0, i));
    }
}
