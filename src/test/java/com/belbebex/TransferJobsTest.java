/*
 * Runs the favourites service end to end under Robolectric against the server that the
 * TestHost.Server rule provides. Each test builds real payloads (lossless PNG bitmaps, seeded
 * random bytes, an AMR header followed by fixed-size frames) and adds them with addNewFavorite. It
 * reads the server's mUuid through TestHost.uploaded, then uses fromServer to wipe local state and
 * checks what the list refresh and the downloads bring back. The events list, filled by the
 * listener attached in setUp, is the only signal the waits watch, so every helper clears it before
 * starting the step it waits on.
 */
package com.belbebex;

import static com.belbebex.TestHost.uploaded;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.belbebex.data.FavoriteData;
import com.belbebex.file.worker.QfavFileDownloadWorker;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.FavoriteFactory;
import com.belbebex.util.FavoriteFileUtil;
import com.belbebex.util.SpaceUtil;
import com.tencent.common.app.BaseApplicationImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Favourites that carry pictures, files, voice and video, up to the stand-in server and back, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class TransferJobsTest {

    /**
     * A fresh server for each test; server.get() is the handle the tests use to seed a chat file
     * or to change the total space.
     */
    @Rule public final TestHost.Server server = new TestHost.Server();
    private QfavAppInterface app;
    private FavoriteService service;
    /**
     * Event codes reported by the service, appended by the listener from setUp; cleared before
     * each awaited step so that a code left from an earlier step cannot end a later wait.
     */
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = TestHost.app();
        service = app.getFavoriteService();
        service.getTotal();
        // The second list handed to listen is created here and never kept, so only events is ever
        // inspected.
        TestHost.listen(service, events, new ArrayList<>());
    }

    /** A small real picture, as the photo picker hands it over. */
    private File photo(String name, int color) throws IOException {
        // Every test picture is 96 by 64 and differs only in colour, matching the thumbnail width
        // and height that shortVideo declares.
        Bitmap bitmap = Bitmap.createBitmap(96, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(BaseApplicationImpl.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the file written here is exactly what the byte-for-byte checks
            // compare the downloads against.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        return file;
    }

    private File written(String name, byte[] bytes) throws IOException {
        File file = new File(BaseApplicationImpl.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static byte[] random(int size, long seed) {
        byte[] bytes = new byte[size];
        // A fixed seed gives the same bytes on every run, while different seeds keep one test's
        // files distinct from another's.
        new Random(seed).nextBytes(bytes);
        return bytes;
    }

    /** A 6-second AMR-NB recording: the header, then 300 frames of 20 ms at 12.2 kbit/s. */
    private FavoriteData voice(String name, long seed) throws IOException {
        // 300 frames of 32 bytes each give 9,600 bytes; at 20 ms a frame that is the 6 seconds
        // passed below.
        byte[] frames = random(300 * 32, seed);
        for (int i = 0; i < frames.length; i += 32) {
            // Only the first byte of each 32-byte frame is fixed to the same header value; the
            // other 31 stay random.
            frames[i] = 0x3c;
        }
        // The 6-byte header plus 9,600 frame bytes makes a 9,606-byte file.
        byte[] amr = new byte[6 + frames.length];
        System.arraycopy("#!AMR\n".getBytes(), 0, amr, 0, 6);
        System.arraycopy(frames, 0, amr, 6, frames.length);
        FavoriteData data = FavoriteFactory.createFavoriteData(app, 4, 0);
        // The duration goes in as 6 (seconds); the list test expects the audio summary to come
        // back as 6000.
        assertTrue(FavoriteFactory.newAudio(data, written(name, amr).getPath(), 6, "memo"));
        return data;
    }

    /** A short video as the host hands it over: the clip, its thumbnail and what it says of them. */
    private FavoriteData shortVideo(String name, byte[] movie) throws IOException {
        File thumb = photo(name + ".png", Color.BLACK);
        ContentValues values = new ContentValues();
        values.put("shortVideoDuration", 3);
        values.put("shortVideoFormat", 2);
        values.put("shortVideoLocalPath", written(name + ".mp4", movie).getPath());
        values.put("shortVideoFileName", name + ".mp4");
        // The digest is taken over the same bytes that are written to the .mp4, and the
        // missing-copy test derives the program's own copy path from this same digest.
        values.put("shortVideoMd5", FavoriteFileUtil.getBytesMd5(movie));
        values.put("shortVideoSize", (long) movie.length);
        values.put("shortVideoThumbLocalPath", thumb.getPath());
        values.put("shortVideoThumbMd5", FavoriteFileUtil.getBytesMd5(Files.readAllBytes(thumb.toPath())));
        values.put("shortVideoThumbSize", (int) thumb.length());
        values.put("shortVideoThumbWidth", 96);
        values.put("shortVideoThumbHeight", 64);
        values.put("shortVideoBusiType", 0);
        Bundle host = new Bundle();
        // The same type value 5 is what the list must later report as the video's mType.
        host.putInt("nType", 5);
        FavoriteData video = FavoriteFactory.createFavoriteData(app, host);
        assertTrue(FavoriteFactory.newShortVideo(video, values));
        return video;
    }

    /** Drops the local copy and its files and pulls the list back from the server. */
    private List<String> fromServer() {
        // Clearing may not have finished when the call returns, so waitFor polls until getTotal
        // reaches zero before the refresh starts.
        service.clearAllCacheData();
        TestHost.waitFor(() -> service.getTotal() == 0);
        events.clear();
        assertTrue(service.refreshList(-1));
        TestHost.waitFor(() -> events.contains(FavoriteService.EventListener.EVENT_GroupListRefreshComplete));
        // The uuids come back in database order, which the tests expect to be newest first, e.g.
        // [galleryId, singleId].
        return TestHost.inDatabase("mUuid");
    }

    private FavoriteData listed(String uuid) {
        // Reads the mUuid and _id columns in the same order, finds the uuid's index and loads the
        // row with the _id at that index; an unknown uuid gives index -1, and get then throws.
        return service.getAt(Long.parseLong(TestHost.inDatabase("_id").get(TestHost.inDatabase("mUuid").indexOf(uuid))), false);
    }

    /** Asks for a picture as the screens do and waits until the download has put it in place. */
    private byte[] pictureBack(FavoriteData data, VelneliaCommonMessage.PicInfo pic, int size) throws IOException {
        // The target path is worked out before any request, and it must not exist yet, so the
        // bytes read afterwards can only have come from this download.
        String path = service.queryPicFilePath(data, pic, size);
        assertFalse(new File(path).exists());
        events.clear();
        service.queryPicFile(data, pic, size);
        TestHost.waitFor(() -> events.contains(FavoriteService.EventListener.EVENT_FileDownloaded));
        return Files.readAllBytes(new File(path).toPath());
    }

    @Test
    public void picturesGoUpAndComeBackByteForByte() throws IOException {
        File one = photo("one.png", Color.RED);
        FavoriteData single = FavoriteFactory.createFavoriteData(app, 2, -1L, 2L, 0L);
        assertTrue(FavoriteFactory.newGallery(app, single, null, one.getPath(), one.getPath(), true, 0L, 1));
        assertTrue(service.addNewFavorite(single, false, true, true));
        String singleId = uploaded(single.getId()).mUuid; // before the next, so the server's order is known
        List<File> three = Arrays.asList(photo("a.png", Color.GREEN), photo("b.png", Color.BLUE), photo("c.png", Color.YELLOW));
        FavoriteData gallery = FavoriteFactory.createFavoriteData(app, 8, -1L, 2L, 0L);
        List<String> paths = new ArrayList<>();
        three.forEach(f -> paths.add(f.getPath()));
        assertTrue(FavoriteFactory.newMultiPictures(app, gallery, paths, ""));
        assertTrue(service.addNewFavorite(gallery, false, true, true));
        String galleryId = uploaded(gallery.getId()).mUuid;

        assertEquals(Arrays.asList(galleryId, singleId), fromServer());
        FavoriteData back = listed(singleId);
        VelneliaCommonMessage.PicInfo pic = back.getCollectionSummary().rich_media_summary.pic_list.get(0);
        byte[] original = Files.readAllBytes(one.toPath());
        // Size 0 resolves to its own path, which pictureBack first checks is absent, so this is a
        // second real download that must also return the stored bytes.
        assertArrayEquals(original, pictureBack(back, pic, 140)); // fits the thumbnail size: served as stored
        assertArrayEquals(original, pictureBack(back, pic, 0));
        back = listed(galleryId);
        List<VelneliaCommonMessage.PicInfo> pics = back.getCollectionSummary().rich_media_summary.pic_list.get();
        assertEquals(3, pics.size());
        for (int i = 0; i < 3; i++) {
            // Order is kept: the i-th PicInfo of the gallery must match the i-th file given to
            // newMultiPictures.
            assertArrayEquals(Files.readAllBytes(three.get(i).toPath()), pictureBack(back, pics.get(i), 0));
        }
    }

    @Test
    public void aFileGoesUpAndComesBackThroughTheFileManager() throws IOException {
        // 300 × 1024 gives 307,200 random bytes from seed 6.
        byte[] bytes = random(300 * 1024, 6);
        File local = written("report.bin", bytes);
        FavoriteData data = TestHost.fileFromChat(server.get(), local, bytes); // the host sent it in a chat before
        String id = uploaded(data.getId()).mUuid;

        assertEquals(Arrays.asList(id), fromServer());
        FavoriteData back = listed(id);
        String path = FavoriteFileUtil.getFileDownloadPath(back.getCollectionSummary().file_summary.src_file_info.name.get());
        List<Integer> states = new ArrayList<>();
        // Records every state reported. The first time the state is STATE_DOWNLOADING, it adds the
        // marker -1 and cancels, and the marker stops any later report from cancelling again,
        // including during the second download below.
        app.getFileManager().addDownloadCallback(back.getId(), context -> {
            states.add(context.state);
            if (context.state == QfavFileDownloadWorker.DownloadContext.STATE_DOWNLOADING && !states.contains(-1)) {
                states.add(-1);
                assertTrue(app.getFileManager().cancelDownload(context.favoriteId, 0)); // as the transfer starts
            }
        });
        assertTrue(app.getFileManager().download(back, 0, path));
        TestHost.waitFor(() -> states.contains(QfavFileDownloadWorker.DownloadContext.STATE_FINISH));
        // The cancelled run is expected to end with result 3, unlike the 0 required of the
        // uninterrupted run below.
        assertEquals(3, app.getFileManager().getDownloadContext(back.getId(), 0).result);
        // no partial file stands as the finished one (a cancel that loses the race leaves the whole file)
        assertTrue(!new File(path).exists() || Arrays.equals(bytes, Files.readAllBytes(new File(path).toPath())));

        // A download started again after a cancel must be accepted and now runs to STATE_FINISH.
        assertTrue(app.getFileManager().download(back, 0, path)); // again, to the end
        TestHost.waitFor(() -> app.getFileManager().getDownloadContext(back.getId(), 0).state
                == QfavFileDownloadWorker.DownloadContext.STATE_FINISH);
        assertEquals(0, app.getFileManager().getDownloadContext(back.getId(), 0).result);
        // The finished bytes are read from the context's downloadFinalPath rather than from path,
        // since the context reports where the file ended up.
        String finalPath = app.getFileManager().getDownloadContext(back.getId(), 0).downloadFinalPath;
        assertArrayEquals(bytes, Files.readAllBytes(new File(finalPath).toPath()));
    }

    @Test
    public void voiceAndShortVideoGoUpAndComeBackInTheList() throws IOException {
        FavoriteData voice = voice("memo.amr", 4);
        assertTrue(service.addNewFavorite(voice, false, false, false));
        byte[] movie = random(200 * 1024, 5);
        FavoriteData video = shortVideo("clip", movie);
        assertTrue(service.addNewFavorite(video, true, false, false));
        String voiceId = uploaded(voice.getId()).mUuid;
        String videoId = uploaded(video.getId()).mUuid;

        // Newest first: the video was added after the voice.
        assertEquals(Arrays.asList(videoId, voiceId), fromServer());
        assertEquals(6000, listed(voiceId).getCollectionSummary().audio_summary.duration.get());
        assertEquals(5, listed(videoId).mType);
        // The stored size must be the full 204,800 bytes of the clip.
        assertEquals(movie.length, listed(videoId).getCollectionSummary().video_summary.store_file_info.size.get());
    }

    @Test
    public void aShortVideoWhoseLocalCopyIsGoneEndsItsUploadAsFailed() throws IOException {
        byte[] movie = random(200 * 1024, 7);
        FavoriteData video = shortVideo("gone", movie);
        // The path is derived from the clip's MD5, and delete returning true proves newShortVideo
        // had put a copy there before the upload.
        assertTrue(new File(FavoriteFileUtil.getShortVideoPath(FavoriteFileUtil.md5ByteStringFromString(
                FavoriteFileUtil.getBytesMd5(movie)))).delete()); // the favourites' own copy is gone before it goes up
        assertTrue(service.addNewFavorite(video, true, false, false));
        TestHost.waitFor(() -> events.contains(FavoriteService.EventListener.EVENT_ItemUploaded));
        // EVENT_ItemUploaded fires even though the upload failed; the empty mUuid is what shows no
        // server id was ever assigned.
        assertEquals("", service.getAt(video.getId(), false).mUuid);
    }

    @Test
    public void withoutFreeSpaceUploadsAreRefusedUntilSpaceIsBack() throws IOException {
        // With zero total space, the server refuses the first upload.
        server.get().setTotalSpace(0);
        FavoriteData first = voice("first.amr", 1);
        assertTrue(service.addNewFavorite(first, false, false, false));
        TestHost.waitFor(() -> events.contains(FavoriteService.EventListener.EVENT_ItemUploaded));
        assertTrue(SpaceUtil.getSpaceFlag(app.getAccount())); // the refusal (215021) told the program it is full
        assertEquals("", service.getAt(first.getId(), false).mUuid);
        assertFalse(BaseApplicationImpl.getApplication().getSharedPreferences("QfavNeedReupload", Context.MODE_MULTI_PROCESS)
                .getBoolean(mqq.app.AppRuntime.TEST_ACCOUNT + "QfavNeedReupload", false)); // no point retrying while full

        // with the space marked full, an upload waits on the user info (20020) and stops there
        FavoriteData second = voice("second.amr", 2);
        assertTrue(service.addNewFavorite(second, false, false, false));
        TestHost.waitFor(() -> events.contains(FavoriteService.EventListener.EVENT_GetUserInfo));
        assertEquals("", service.getAt(second.getId(), false).mUuid);

        // 1L << 30 is 1,073,741,824 bytes, enough for the retry.
        server.get().setTotalSpace(1L << 30);
        // Retrying the stalled item after space returns must give it a uuid and also clear the
        // full-space flag.
        assertTrue(service.reupload(second.getId(), false));
        assertFalse(uploaded(second.getId()).mUuid.isEmpty());
        assertFalse(SpaceUtil.getSpaceFlag(app.getAccount()));
    }
}
