// Stand-in for the favourites ("collector") server's side: favourites, contents, groups and uploaded files kept in memory.
package collector;

import com.belbebex.protocal.VelneliaCommonMessage.*;
import com.tencent.mobileqq.pb.ByteStringMicro;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

/** Answers one collector command at a time (callers hold its lock); every reply is computed from what is stored. */
final class Collector {
    // retcodes, as the client's VelneliaConstants.ErrCode names them
    static final int LIST_END = 215000, NOT_EXIST = 215005, DOWN_FILE = 215011, MODIFY_CONFLICT = 215016,
            SPACE_LIMIT_TOTAL = 215021, GROUP_NAME_INVALID = 215023, GROUP_NUM_OVER_LIMIT = 215024,
            GROUP_NAME_REPEAT = 215025, GROUP_NOT_EXIST = 215026, INVALID_CMD = 190012,
            FILE_NOT_EXIST = 1020, FILESIZE_INVALID = 1070;
    static final int MAX_GROUPS = 30, UPLOAD_MAGIC = 0xABCD9876;

    static final class Fav {
        final Collection c;
        CollectionContent content;
        int groupTime; // when the favourite last changed group (seconds), for the group index list

        Fav(Collection c, CollectionContent content) {
            this.c = c;
            this.content = content;
        }
    }

    /** An uploaded picture or file, or an upload slot while its slices come in. */
    static final class Blob {
        final String id = UUID.randomUUID().toString().replace("-", "");
        final byte[] key = new byte[16]; // check_key for the upload, encode_url and cookie for the download
        final boolean pic;
        final String name;
        byte[] data, md5, sha1;
        BitSet got;
        boolean done;
        int width, height;

        Blob(boolean pic, String name, SecureRandom random) {
            this.pic = pic;
            this.name = name;
            random.nextBytes(key);
        }

        String keyHex() {
            return HexFormat.of().formatHex(key);
        }
    }

    static final class Group {
        final int id, createTime;
        String name;
        int modifyTime;

        Group(int id, String name, int time) {
            this.id = id;
            this.name = name;
            this.createTime = this.modifyTime = time;
        }
    }

    private final String host;
    private final int port;
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, Map<String, Fav>> accountFavs = new HashMap<>();
    private final Map<Long, Map<Integer, Group>> accountGroups = new HashMap<>();
    private Map<String, Fav> favs;
    private final Map<String, Blob> blobs = new LinkedHashMap<>();
    private Map<Integer, Group> groups;
    private long lastMillis, totalSpace = 1L << 30;
    private int lastTick, groupTime, groupIdTime, groupSeq;

    Collector(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** Each account keeps its own favourites and groups: the commands that follow work on those of uin. */
    void use(long uin) {
        favs = accountFavs.computeIfAbsent(uin, u -> new LinkedHashMap<>());
        groups = accountGroups.computeIfAbsent(uin, u -> new TreeMap<>());
    }

    void setTotalSpace(long bytes) {
        totalSpace = bytes;
    }

    long totalSpace() {
        return totalSpace;
    }

    long usedSpace() {
        long used = 0;
        for (Blob b : blobs.values()) {
            used += b.data == null ? 0 : b.data.length;
        }
        return used;
    }

    /** Modify and collect times: milliseconds, strictly rising so that paging by time loses nothing. */
    private long now() {
        return lastMillis = Math.max(System.currentTimeMillis(), lastMillis + 1);
    }

    /** Group times: seconds (uint32 on the wire), strictly rising. */
    private int tick() {
        return lastTick = Math.max((int) (System.currentTimeMillis() / 1000), lastTick + 1);
    }

    private String base() {
        return "http://" + host + ":" + port;
    }

    Blob blob(String id) {
        return id == null ? null : blobs.get(id);
    }

    Blob blobByKey(String hex) {
        for (Blob b : blobs.values()) {
            if (b.keyHex().equalsIgnoreCase(hex)) {
                return b;
            }
        }
        return null;
    }

    private Blob held(ByteStringMicro md5, ByteStringMicro sha1) {
        for (Blob b : blobs.values()) {
            if (b.done && (sha1.toByteArray().length > 0 && Arrays.equals(b.sha1, sha1.toByteArray())
                    || md5.toByteArray().length > 0 && Arrays.equals(b.md5, md5.toByteArray()))) {
                return b;
            }
        }
        return null;
    }

    private Blob fileBlob(FileInfo fi) {
        Blob b = blobs.get(fi.fid.get());
        return b != null && b.done ? b : held(fi.md5.get(), fi.sha1.get());
    }

    /** A file that the host's own transfer put on the file store (a file sent in a chat), held whole. */
    String putFile(String name, byte[] data) {
        Blob b = newBlob(false, name);
        b.data = data.clone();
        finish(b);
        return b.id;
    }

    private Blob newBlob(boolean pic, String name) {
        Blob b = new Blob(pic, name, random);
        blobs.put(b.id, b);
        return b;
    }

    private PicInfo picInfo(Blob b) {
        PicInfo p = new PicInfo();
        p.uri.set(base() + "/pic/" + b.id + "/"); // the client appends the size: 0 original, N scaled
        p.pic_id.set(b.id);
        if (b.done) {
            p.md5.set(ByteStringMicro.copyFrom(b.md5));
            p.name.set(b.name);
            p.width.set(b.width);
            p.height.set(b.height);
            p.size.set(b.data.length);
        }
        return p;
    }

    private String shareUrl(Fav f) {
        f.c.share_url.set(base() + "/share/" + f.c.cid.get());
        return f.c.share_url.get();
    }

    private Fav live(String cid) {
        Fav f = favs.get(cid);
        return f != null && f.c.status.get() == 1 ? f : null;
    }

    private int count(long groupId) {
        int n = 0;
        for (Fav f : favs.values()) {
            n += f.c.status.get() == 1 && (groupId < 0 || f.c.custom_group_id.get() == groupId) ? 1 : 0;
        }
        return n;
    }

    private static boolean badName(String name) {
        return name.trim().isEmpty() || name.length() > 64;
    }

    /** A new favourite (server status 1 normal), its times from the server's clock. */
    private Fav add(int type, CollectCommonInfo i, CollectionSummary s, CollectionContent content) {
        Collection c = new Collection();
        c.cid.set(UUID.randomUUID().toString().replace("-", ""));
        c.type.set(type);
        c.status.set(1);
        c.author.set(i.author);
        c.bid.set(i.bid.get());
        c.original_app_id.set(i.original_app_id.get());
        c.biz_key.set(i.biz_key.get());
        c.qzone_ugc_key.set(i.qzone_ugc_key.get());
        c.category.set(i.category.get());
        c.create_time.set(i.create_time.get());
        c.sequence.set(i.sequence.get());
        c.biz_data_list.set(new ArrayList<>(i.biz_data_list.get()));
        c.collect_time.set(now());
        c.modify_time.set(c.collect_time.get());
        c.summary.set(s);
        Fav f = new Fav(c, content);
        if (groups.containsKey(i.custom_group_id.get())) {
            c.custom_group_id.set(i.custom_group_id.get());
            f.groupTime = groupIdTime = tick();
        }
        favs.put(c.cid.get(), f);
        return f;
    }

    /** Answers one command into rsp; returns the MsgHead retcode (0, or an error whose reply has no body). */
    int dispatch(int cmd, ReqMsgBody q, RspMsgBody rsp) {
        CollectionSummary s = new CollectionSummary();
        CollectionContent ct = new CollectionContent();
        boolean isAdd = cmd >= 20003 && cmd <= 20010 || cmd == 20019 || cmd == 20028;
        if (isAdd && usedSpace() >= totalSpace) {
            return SPACE_LIMIT_TOTAL;
        }
        switch (cmd) {
            case 20000: {
                GetCollectionListMsgReq a = q.GetCollectionListMsgReq_body;
                long start = a.start_time.get(); // uint64: the client's -1 is the newest end
                boolean ascending = a.order_type.get() == 0; // 0: changes after start_time; else older than start_time (0 = newest)
                int size = a.page_size.get() > 0 ? a.page_size.get() : 20;
                List<Fav> hits = new ArrayList<>();
                for (Fav f : favs.values()) {
                    long m = f.c.modify_time.get();
                    boolean deleted = f.c.status.get() != 1;
                    if ((a.sync_policy.get() != 1 || !deleted) && (a.type.get() == 0 || a.type.get() == f.c.type.get())
                            && (ascending ? Long.compareUnsigned(m, start) > 0 : start == 0 || Long.compareUnsigned(m, start) < 0)) {
                        hits.add(f);
                    }
                }
                hits.sort(Comparator.comparingLong(f -> f.c.modify_time.get()));
                if (!ascending) {
                    Collections.reverse(hits);
                }
                GetCollectionListMsgRsp o = new GetCollectionListMsgRsp();
                for (int i = 0; i < hits.size() && i < size; i++) {
                    o.collection_list.add(hits.get(i).c);
                }
                o.result.set(hits.size() <= size ? LIST_END : 0);
                rsp.GetCollectionListMsgRsp_body.set(o);
                return 0;
            }
            case 20001: { // one content per cid, in request order (the client pairs them by position)
                GetCollectionContentMsgRsp o = new GetCollectionContentMsgRsp();
                for (String cid : q.GetCollectionContentMsgReq_body.cid_list.get()) {
                    Fav f = favs.get(cid);
                    o.collection_content_list.add(f != null && f.content != null ? f.content : new CollectionContent());
                }
                rsp.GetCollectionContentMsgRsp_body.set(o);
                return 0;
            }
            case 20002: { // marked deleted (status 3) so that incremental lists carry the deletion
                DelCollectionMsgRsp o = new DelCollectionMsgRsp();
                for (String cid : q.DelCollectionMsgReq_body.cid_list.get()) {
                    Fav f = favs.get(cid);
                    if (f != null && f.c.status.get() == 1) {
                        f.c.status.set(3);
                        f.c.modify_time.set(now());
                        f.content = null;
                    }
                    o.result_list.add(f == null ? NOT_EXIST : 0);
                }
                rsp.DelCollectionMsgRsp_body.set(o);
                return 0;
            }
            case 20003: {
                AddTextCollectionMsgReq a = q.AddTextCollectionMsgReq_body;
                s.text_summary.set(a.summary);
                ct.text_content.set(a.content);
                Fav f = add(1, a.comm_info, s, ct);
                AddTextCollectionMsgRsp o = new AddTextCollectionMsgRsp();
                o.cid.set(f.c.cid.get());
                o.collect_time.set(f.c.collect_time.get());
                rsp.AddTextCollectionMsgRsp_body.set(o);
                return 0;
            }
            case 20004: {
                AddLinkCollectionMsgReq a = q.AddLinkCollectionMsgReq_body;
                s.link_summary.set(a.link_summary);
                Fav f = add(2, a.comm_info, s, null);
                AddLinkCollectionMsgRsp o = new AddLinkCollectionMsgRsp();
                o.cid.set(f.c.cid.get());
                o.collect_time.set(f.c.collect_time.get());
                rsp.AddLinkCollectionMsgRsp_body.set(o);
                return 0;
            }
            case 20005: {
                AddGalleryCollectionMsgReq a = q.AddGalleryCollectionMsgReq_body;
                s.gallery_summary.set(a.gallery_summary);
                Fav f = add(3, a.comm_info, s, null);
                AddGalleryCollectionMsgRsp o = new AddGalleryCollectionMsgRsp();
                o.cid.set(f.c.cid.get());
                o.collect_time.set(f.c.collect_time.get());
                rsp.AddGalleryCollectionMsgRsp_body.set(o);
                return 0;
            }
            case 20006:
            case 20019: { // audio, high-quality audio: same request, own body fields
                AddAudioCollectionMsgReq a = cmd == 20006 ? q.AddAudioCollectionMsgReq_body : q.AddHighQualityAudioCollectionMsgReq_body;
                if (a.summary.has()) {
                    s.audio_summary.set(a.summary);
                }
                if (a.content.has()) {
                    ct.audio_content.set(a.content);
                }
                Fav f = add(cmd == 20006 ? 4 : 9, a.comm_info, s, ct);
                AddAudioCollectionMsgRsp o = new AddAudioCollectionMsgRsp();
                o.cid.set(f.c.cid.get());
                o.collect_time.set(f.c.collect_time.get());
                (cmd == 20006 ? rsp.AddAudioCollectionMsgRsp_body : rsp.AddHighQualityAudioCollectionMsgRsp_body).set(o);
                return 0;
            }
            case 20007: {
                AddFileCollectionMsgReq a = q.AddFileCollectionMsgReq_body;
                s.file_summary.set(a.file_summary);
                Fav f = add(6, a.comm_info, s, null);
                AddFileCollectionMsgRsp o = new AddFileCollectionMsgRsp();
                o.cid.set(f.c.cid.get());
                o.collect_time.set(f.c.collect_time.get());
                rsp.AddFileCollectionMsgRsp_body.set(o);
                return 0;
            }
            case 20008: {
                AddLocationCollectionMsgReq a = q.AddLocationCollectionMsgReq_body;
                s.location_summary.set(a.summary);
                Fav f = add(7, a.comm_info, s, null);
                AddLocationCollectionMsgRsp o = new AddLocationCollectionMsgRsp();
                o.cid.set(f.c.cid.get());
                o.collect_time.set(f.c.collect_time.get());
                rsp.AddLocationCollectionMsgRsp_body.set(o);
                return 0;
            }
            case 20009: {
                AddRichMediaCollectionMsgReq a = q.AddRichMediaCollectionMsgReq_body;
                s.rich_media_summary.set(a.summary);
                ct.rich_media_content.set(a.content);
                Fav f = add(8, a.comm_info, s, ct);
                AddRichMediaCollectionMsgRsp o = new AddRichMediaCollectionMsgRsp();
                o.cid.set(f.c.cid.get());
                o.collect_time.set(f.c.collect_time.get());
                o.share_url.set(shareUrl(f));
                rsp.AddRichMediaCollectionMsgRsp_body.set(o);
                return 0;
            }
            case 20010: { // per item: result 0 when held (files also by fid), else FILE_NOT_EXIST and an upload slot here
                FastUploadResourceMsgReq a = q.FastUploadResourceMsgReq_body;
                long free = totalSpace - usedSpace();
                for (FileInfo fi : a.file_info_list.get()) {
                    if (fileBlob(fi) == null && fi.size.get() > free) {
                        return SPACE_LIMIT_TOTAL;
                    }
                }
                FastUploadResourceMsgRsp o = new FastUploadResourceMsgRsp();
                for (PicInfo p : a.pic_info_list.get()) {
                    Blob b = held(p.md5.get(), ByteStringMicro.EMPTY);
                    FastUploadPicResult r = new FastUploadPicResult();
                    r.result.set(b != null ? 0 : FILE_NOT_EXIST);
                    r.pic_info.set(picInfo(b != null ? b : newBlob(true, p.name.get())));
                    o.pic_result_list.add(r);
                }
                for (FileInfo fi : a.file_info_list.get()) {
                    Blob b = fileBlob(fi); // by id (a file already on the file store) or by sha1/md5
                    FastUploadFileResult r = new FastUploadFileResult();
                    FileInfo out = new FileInfo();
                    out.set(fi);
                    if (b != null) {
                        r.result.set(0);
                        out.size.set(b.data.length);
                        out.md5.set(ByteStringMicro.copyFrom(b.md5));
                        out.sha1.set(ByteStringMicro.copyFrom(b.sha1));
                    } else {
                        b = newBlob(false, fi.name.get());
                        r.result.set(FILE_NOT_EXIST);
                        r.upload_file_info.file_id.set(b.id);
                        r.upload_file_info.host.set(host);
                        r.upload_file_info.port.set(port);
                        r.upload_file_info.check_key.set(ByteStringMicro.copyFrom(b.key));
                        r.upload_file_info.sha1.set(fi.sha1.get());
                    }
                    out.fid.set(b.id);
                    r.file_info.set(out);
                    o.file_result_list.add(r);
                }
                rsp.FastUploadResourceMsgRsp_body.set(o);
                return 0;
            }
            case 20012: { // 215016 when the client's modify time is not the stored one (edited elsewhere meanwhile)
                ModCollectionMsgReq a = q.ModCollectionMsgReq_body;
                Fav f = live(a.collection.cid.get());
                if (f == null) {
                    return NOT_EXIST;
                }
                if (a.collection.modify_time.get() != f.c.modify_time.get()) {
                    return MODIFY_CONFLICT;
                }
                if (a.collection.type.get() >= 1 && a.collection.type.get() <= 9) {
                    f.c.type.set(a.collection.type.get());
                }
                if (a.collection.summary.has()) {
                    f.c.summary.set(a.collection.summary);
                }
                f.c.biz_data_list.set(new ArrayList<>(a.collection.biz_data_list.get()));
                if (a.content.has()) {
                    f.content = a.content;
                }
                f.c.modify_time.set(now());
                ModCollectionMsgRsp o = new ModCollectionMsgRsp();
                o.modify_time.set(f.c.modify_time.get());
                rsp.ModCollectionMsgRsp_body.set(o);
                return 0;
            }
            case 20014: {
                Blob b = fileBlob(q.ApplyDownloadFileMsgReq_body.file_info);
                if (b == null) {
                    return DOWN_FILE;
                }
                ApplyDownloadFileMsgRsp o = new ApplyDownloadFileMsgRsp();
                o.host_name.set(host);
                o.server_port.set(port);
                o.encode_url.set(ByteStringMicro.copyFrom(b.key));
                o.cookie_name.set("FTN5K");
                o.cookie_value.set(b.keyHex());
                o.downloadcontrol.allow_download.set(1);
                o.downloadcontrol.rename_file.set(0);
                rsp.ApplyDownloadFileMsgRsp_body.set(o);
                return 0;
            }
            case 20015: { // known cids only; the client maps the others to null
                GetCollectionSummaryMsgRsp o = new GetCollectionSummaryMsgRsp();
                for (String cid : q.GetCollectionSummaryMsgReq_body.cid_list.get()) {
                    if (favs.containsKey(cid)) {
                        o.collection_list.add(favs.get(cid).c);
                    }
                }
                rsp.GetCollectionSummaryMsgRsp_body.set(o);
                return 0;
            }
            case 20016: {
                Fav f = live(q.GetCompatibleCollectionInfoMsgReq_body.cid.get());
                if (f == null) {
                    return NOT_EXIST;
                }
                GetCompatibleCollectionInfoMsgRsp o = new GetCompatibleCollectionInfoMsgRsp();
                o.html_content.set(html(f));
                rsp.GetCompatibleCollectionInfoMsgRsp_body.set(o);
                return 0;
            }
            case 20017: {
                GetCollectorUserFileInfoRsp o = new GetCollectorUserFileInfoRsp();
                o.capacity.set(totalSpace);
                o.used.set(usedSpace());
                rsp.GetCollectorUserFileInfoRsp_body.set(o);
                return 0;
            }
            case 20018: {
                Blob b = fileBlob(q.GetFilePreviewInfoReq_body.file_info);
                if (b == null) {
                    return DOWN_FILE;
                }
                GetFilePreviewInfoRsp o = new GetFilePreviewInfoRsp();
                o.downloadip.set(host);
                o.downloaddns.set(host);
                o.downloadport.set(port);
                o.downloadkey.set(ByteStringMicro.copyFrom(b.key));
                rsp.GetFilePreviewInfoRsp_body.set(o);
                return 0;
            }
            case 20020: {
                GetCollectorUserInfoRsp o = new GetCollectorUserInfoRsp();
                o.toatal_space.set(totalSpace);
                o.used_space.set(usedSpace());
                rsp.GetCollectorUserInfoRsp_body.set(o);
                return 0;
            }
            case 20021: {
                GetCustomGroupMsgRsp o = new GetCustomGroupMsgRsp();
                o.total_count.set(count(-1));
                o.max_group_count.set(MAX_GROUPS);
                for (Group g : groups.values()) {
                    CustomGroupInfo i = new CustomGroupInfo();
                    i.custom_group_id.set(g.id);
                    i.name.set(g.name);
                    i.create_time.set(g.createTime);
                    i.modify_time.set(g.modifyTime);
                    i.total_count.set(count(g.id));
                    o.customgroupinfo_list.add(i);
                }
                o.modi_groupid_time.set(groupIdTime);
                o.modi_group_time.set(groupTime);
                rsp.GetCustomGroupMsgRsp_body.set(o);
                return 0;
            }
            case 20022: {
                String name = q.AddCustomGroupMsgReq_body.name.get();
                int ret = badName(name) ? GROUP_NAME_INVALID : groups.size() >= MAX_GROUPS ? GROUP_NUM_OVER_LIMIT
                        : nameTaken(name, 0) ? GROUP_NAME_REPEAT : 0;
                if (ret != 0) {
                    return ret;
                }
                Group g = new Group(++groupSeq, name, groupTime = tick());
                groups.put(g.id, g);
                AddCustomGroupMsgRsp o = new AddCustomGroupMsgRsp();
                o.custom_group_id.set(g.id);
                o.create_time.set(g.createTime);
                rsp.AddCustomGroupMsgRsp_body.set(o);
                return 0;
            }
            case 20023: {
                ModCustomGroupMsgReq a = q.ModCustomGroupMsgReq_body;
                Group g = groups.get(a.custom_group_id.get());
                String name = a.name.get();
                int ret = g == null ? GROUP_NOT_EXIST : badName(name) ? GROUP_NAME_INVALID
                        : nameTaken(name, g.id) ? GROUP_NAME_REPEAT : 0;
                if (ret != 0) {
                    return ret;
                }
                g.name = name;
                g.modifyTime = groupTime = tick();
                ModCustomGroupMsgRsp o = new ModCustomGroupMsgRsp();
                o.modify_time.set(g.modifyTime);
                rsp.ModCustomGroupMsgRsp_body.set(o);
                return 0;
            }
            case 20024: { // the favourites of a deleted group go back to no group
                DelCustomGroupMsgRsp o = new DelCustomGroupMsgRsp();
                for (int id : q.DelCustomGroupMsgReq_body.custom_group_id_list.get()) {
                    if (groups.remove(id) == null) {
                        o.result_list.add(GROUP_NOT_EXIST);
                        continue;
                    }
                    groupTime = tick();
                    for (Fav f : favs.values()) {
                        if (f.c.custom_group_id.get() == id) {
                            f.c.custom_group_id.set(0);
                            f.groupTime = groupIdTime = tick();
                        }
                    }
                    o.result_list.add(0);
                }
                rsp.DelCustomGroupMsgRsp_body.set(o);
                return 0;
            }
            case 20025: { // one result per cid, in request order
                ModCollectionGroupMsgReq a = q.ModCollectionGroupMsgReq_body;
                int id = a.custom_group_id.get();
                ModCollectionGroupMsgRsp o = new ModCollectionGroupMsgRsp();
                for (String cid : a.cid_list.get()) {
                    Fav f = live(cid);
                    if (f == null || id != 0 && !groups.containsKey(id)) {
                        o.result_list.add(f == null ? NOT_EXIST : GROUP_NOT_EXIST);
                        continue;
                    }
                    f.c.custom_group_id.set(id);
                    f.groupTime = groupIdTime = tick();
                    o.result_list.add(0);
                }
                rsp.ModCollectionGroupMsgRsp_body.set(o);
                return 0;
            }
            case 20026: { // group changes after start_time, oldest first; result 0 while more pages follow
                GetCollectionGroupListMsgReq a = q.GetCollectionGroupListMsgReq_body;
                List<Fav> hits = new ArrayList<>();
                for (Fav f : favs.values()) {
                    if (f.c.status.get() == 1 && Integer.toUnsignedLong(f.groupTime) > Integer.toUnsignedLong(a.start_time.get())) {
                        hits.add(f);
                    }
                }
                hits.sort(Comparator.comparingInt(f -> f.groupTime));
                int size = a.page_size.get() > 0 ? a.page_size.get() : 50;
                GetCollectionGroupListMsgRsp o = new GetCollectionGroupListMsgRsp();
                for (int i = 0; i < hits.size() && i < size; i++) {
                    CollectionGroupIdInfo g = new CollectionGroupIdInfo();
                    g.cid.set(hits.get(i).c.cid.get());
                    g.custom_group_id.set(hits.get(i).c.custom_group_id.get());
                    g.modi_groupid_time.set(hits.get(i).groupTime);
                    o.collectiongroupid_list.add(g);
                }
                o.total_count.set(hits.size());
                o.result.set(hits.size() <= size ? LIST_END : 0);
                rsp.GetCollectionGroupListMsgRsp_body.set(o);
                return 0;
            }
            case 20027: { // share url per favourite, each with its own result
                BatchVelneliaShareAddRsp o = new BatchVelneliaShareAddRsp();
                for (VelneliaShareAddReq a : q.BatchVelneliaShareAddReq_body.share_add_req_list.get()) {
                    Fav f = a.file_id.size() > 0 ? live(a.file_id.get().get(0)) : null;
                    VelneliaShareAddRspInfo i = new VelneliaShareAddRspInfo();
                    i.result.set(f == null ? NOT_EXIST : 0);
                    if (f != null) {
                        i.share_add_rsp.raw_url.set(shareUrl(f));
                    }
                    o.share_add_rsp_info_list.add(i);
                }
                rsp.BatchVelneliaShareAddRsp_body.set(o);
                return 0;
            }
            case 20028: {
                AddVideoCollectionMsgReq a = q.AddVideoCollectionMsgReq_body;
                s.video_summary.set(a.video_summary);
                Fav f = add(5, a.comm_info, s, null);
                AddVideoCollectionMsgRsp o = new AddVideoCollectionMsgRsp();
                o.cid.set(f.c.cid.get());
                o.collect_time.set(f.c.collect_time.get());
                rsp.AddVideoCollectionMsgRsp_body.set(o);
                return 0;
            }
            case 12001: {
                VelneliaShareAddReq a = q.VelneliaShareAddReq_body;
                Fav f = a.file_id.size() > 0 ? live(a.file_id.get().get(0)) : null;
                if (f == null) {
                    return NOT_EXIST;
                }
                VelneliaShareAddRsp o = new VelneliaShareAddRsp();
                o.raw_url.set(shareUrl(f));
                rsp.VelneliaShareAddRsp_body.set(o);
                return 0;
            }
            default:
                return INVALID_CMD;
        }
    }

    private boolean nameTaken(String name, int exceptId) {
        for (Group g : groups.values()) {
            if (g.id != exceptId && g.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One slice of the binary resume upload (picture cmd 10000, file cmd 1007): stored at its offset. The
     * reply tells whether the whole file is in (flag 1) and the first offset still missing.
     */
    byte[] upload(byte[] body, String pid) {
        ByteBuffer b = ByteBuffer.wrap(body); // big-endian, as the client's EndianUtil writes
        b.getInt();
        int cmd = b.getInt();
        b.getInt();
        b.getInt();
        byte[] ukey = new byte[b.getShort()];
        b.get(ukey);
        int shaLength = b.getShort(); // the client's sha of the whole file, not needed here
        b.position(b.position() + shaLength);
        long size = Integer.toUnsignedLong(b.getInt()), offset = Integer.toUnsignedLong(b.getInt());
        int len = b.getInt();
        if (cmd == 1007) {
            size |= (long) b.getInt() << 32;
            offset |= (long) b.getInt() << 32;
        } else if (cmd != 10000) {
            return uploadReply(INVALID_CMD, 0, 0);
        }
        Blob bl = ukey.length > 0 ? blobByKey(HexFormat.of().formatHex(ukey)) : blob(pid);
        if (bl == null) {
            return uploadReply(FILE_NOT_EXIST, 0, 0);
        }
        if (bl.done) {
            return uploadReply(0, 1, bl.data.length);
        }
        if (bl.data == null && size > totalSpace - usedSpace()) {
            return uploadReply(SPACE_LIMIT_TOTAL, 0, 0);
        }
        if (size > Integer.MAX_VALUE - 8 || offset + len > size || len < 0 || len > b.remaining()
                || bl.data != null && bl.data.length != size) {
            return uploadReply(FILESIZE_INVALID, 0, 0);
        }
        if (bl.data == null) {
            bl.data = new byte[(int) size];
            bl.got = new BitSet((int) size);
        }
        b.get(bl.data, (int) offset, len);
        bl.got.set((int) offset, (int) offset + len);
        int next = bl.got.nextClearBit(0);
        if (next >= size) {
            finish(bl);
        }
        return uploadReply(0, bl.done ? 1 : 0, next);
    }

    private static byte[] uploadReply(int ret, int flag, int nextOffset) {
        return ByteBuffer.allocate(21).putInt(UPLOAD_MAGIC).putInt(ret).putInt(0).putInt(5)
                .put((byte) flag).putInt(nextOffset).array();
    }

    private void finish(Blob bl) {
        try {
            bl.md5 = MessageDigest.getInstance("MD5").digest(bl.data);
            bl.sha1 = MessageDigest.getInstance("SHA-1").digest(bl.data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        bl.done = true;
        bl.got = null;
        if (bl.pic) {
            BufferedImage img = image(bl.data);
            bl.width = img == null ? 0 : img.getWidth();
            bl.height = img == null ? 0 : img.getHeight();
        }
    }

    private static BufferedImage image(byte[] data) {
        try {
            return ImageIO.read(new ByteArrayInputStream(data));
        } catch (Throwable t) { // not a picture javax.imageio reads, or no java.desktop here
            return null;
        }
    }

    /** The picture fitted into n*n as JPEG; the stored bytes when it already fits or javax.imageio cannot read it. */
    static byte[] scaled(byte[] data, int n) {
        BufferedImage img = n > 0 ? image(data) : null;
        if (img == null || img.getWidth() <= n && img.getHeight() <= n) {
            return data;
        }
        double f = Math.min((double) n / img.getWidth(), (double) n / img.getHeight());
        BufferedImage out = new BufferedImage(Math.max(1, (int) Math.round(img.getWidth() * f)),
                Math.max(1, (int) Math.round(img.getHeight() * f)), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(img, 0, 0, out.getWidth(), out.getHeight(), null);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            return ImageIO.write(out, "jpg", bytes) ? bytes.toByteArray() : data;
        } catch (IOException e) {
            return data;
        }
    }

    static byte[] gunzip(byte[] data) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        }
    }

    /** The favourite as HTML: its own rich-media raw data when it has some, else built from summary and content. */
    String html(Fav f) {
        CollectionSummary s = f.c.summary;
        CollectionContent ct = f.content != null ? f.content : new CollectionContent();
        if (ct.rich_media_content.raw_data.has()) {
            byte[] raw = ct.rich_media_content.raw_data.get().toByteArray();
            try {
                raw = s.rich_media_summary.content_type.get() == 2 ? gunzip(raw) : raw; // 2: gzip-compressed
            } catch (IOException e) {
                // kept as sent
            }
            return new String(raw, StandardCharsets.UTF_8);
        }
        StringBuilder h = new StringBuilder("<html><body>");
        if (s.rich_media_summary.title.has()) {
            h.append("<h1>").append(esc(s.rich_media_summary.title.get())).append("</h1>");
        }
        for (Section sec : ct.rich_media_content.rich_media.sections.get()) {
            for (Item it : sec.items.get()) {
                if (it.item_type.get() == 1) {
                    h.append("<p>").append(esc(it.parag.content.get())).append("</p>");
                } else if (it.item_type.get() == 3) {
                    h.append("<img src=\"").append(esc(it.pic_info.uri.get())).append("0\"/>");
                }
            }
        }
        if (ct.text_content.data.has()) {
            h.append("<p>").append(esc(ct.text_content.data.get())).append("</p>");
        }
        for (PicInfo p : s.gallery_summary.pic_list.get()) {
            h.append("<img src=\"").append(esc(p.uri.get())).append("0\"/>");
        }
        if (s.link_summary.uri.has()) {
            h.append("<a href=\"").append(esc(s.link_summary.uri.get())).append("\">")
                    .append(esc(s.link_summary.title.get())).append("</a>");
        }
        if (s.location_summary.has()) {
            h.append("<p>").append(esc(s.location_summary.name.get() + " " + s.location_summary.address.get())).append("</p>");
        }
        if (s.file_summary.has()) {
            h.append("<p>").append(esc(s.file_summary.file_info.name.get())).append("</p>");
        }
        return h.append("</body></html>").toString();
    }

    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** For the share page at /share/<cid>. */
    String shareHtml(String cid) {
        for (long uin : accountFavs.keySet()) {
            use(uin);
            Fav f = live(cid);
            if (f != null) {
                return html(f);
            }
        }
        return null;
    }
}
