/*
 * Tests the ad module's DownloadManager against the in-process backend and a bare socket server.
 * It covers a full download, resuming a partial .tmp file, a server error and a connection cut
 * midway. Each download registers a Recorder, starts the transfer by URL and polls until the
 * Recorder sees a finish, pause or cancel, pumping the main looper in between. All tests share the
 * process-wide manager from getInstance.
 */
package com.tencent.tmsecure.ad.okdownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solnelio.backend.BbzBackend;
import com.solnelio.network.Backend;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BbzBackend backend;
    private final DownloadManager manager = DownloadManager.getInstance();

    /**
     * Keeps the last value of each callback, and progress starts at -1 so that a download with no
     * progress call is told apart from 0.
     */
    static class Recorder implements DownloadListner {
        String finished;
        float progress = -1;
        int pauses;
        int cancels;

        @Override
        public void onFinished(String path) {
            finished = path;
        }

        @Override
        public void onProgress(float progress) {
            this.progress = progress;
        }

        @Override
        public void onPause() {
            pauses++;
        }

        @Override
        public void onCancel() {
            cancels++;
        }

        /**
         * Finishing, pausing and cancelling each end a transfer, so any one of them stops the
         * wait.
         */
        boolean done() {
            return finished != null || pauses + cancels > 0;
        }

        void await() throws InterruptedException {
            // Up to 400 rounds of 25 ms, about 10 seconds, with the main looper pumped each round
            // in case the callbacks are posted there.
            for (int i = 0; i < 400 && !done(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("download did not end", done());
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop(backend);
    }

    private Recorder download(String url, File dir, String name) throws InterruptedException {
        Recorder recorder = new Recorder();
        // add registers the URL with its folder, file name and listener, and download then starts
        // it by URL, so add has to come first.
        manager.add(url, dir.getPath(), name, recorder);
        manager.download(url);
        recorder.await();
        // An ended transfer must no longer count as downloading.
        assertFalse(manager.isDownloading(url));
        return recorder;
    }

    /** A whole file lands under its name (no .tmp left, progress 100); a partial .tmp is resumed to the same bytes. */
    @Test
    public void finishesAndResumes() throws Exception {
        // The backend serves an APK under txad/apk/, and its first byte 'P' is the start of the
        // zip signature every APK has.
        String url = backend.baseUrl() + "txad/apk/com.demo.game.apk";
        File dir = folder.newFolder("a");
        Recorder whole = download(url, dir, "game.apk");
        File file = new File(dir, "game.apk");
        assertEquals(file.getPath(), whole.finished);
        assertEquals(100f, whole.progress, 0f);
        // The data goes to name.tmp and takes the final name only when complete.
        assertFalse(new File(dir, "game.apk.tmp").exists());
        byte[] bytes = Files.readAllBytes(file.toPath());
        assertEquals('P', bytes[0]);

        File other = folder.newFolder("b");
        // A .tmp holding the first 1000 bytes plays the part of an interrupted download, and the
        // resumed file must equal the whole one byte for byte.
        Files.write(new File(other, "game.apk.tmp").toPath(), Arrays.copyOf(bytes, 1000));
        Recorder resumed = download(url, other, "game.apk");
        assertArrayEquals(bytes, Files.readAllBytes(new File(resumed.finished).toPath()));
    }

    /** A server error cancels and keeps nothing; a transfer cut midway pauses and keeps what came. */
    @Test
    public void cancelsOnErrorAndPausesOnCut() throws Exception {
        File dir = folder.newFolder("c");
        // The backend does not serve this name and answers with an error, so the manager cancels
        // once and leaves the folder empty, without even a .tmp.
        Recorder failed = download(backend.baseUrl() + "txad/apk/no-such-app!.apk", dir, "x.apk");
        assertEquals(1, failed.cancels);
        assertNull(failed.finished);
        assertEquals(0, dir.list().length);

        // A bare socket on a free port promises 5000 bytes, sends 100 and closes, so the transfer
        // ends early.
        final ServerSocket server = new ServerSocket(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket s = server.accept()) {
                    OutputStream out = s.getOutputStream();
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 5000\r\n\r\n".getBytes("US-ASCII"));
                    out.write(new byte[100]);
                    out.flush();
                } catch (Exception ignored) {
                }
            }
        }).start();
        Recorder cut = download("http://127.0.0.1:" + server.getLocalPort() + "/a.apk", dir, "y.apk");
        // Closed once the download has ended, because its one connection is already over.
        server.close();
        assertEquals(1, cut.pauses);
        assertNull(cut.finished);
        // A pause keeps the .tmp with exactly the 100 bytes that arrived, ready to be resumed.
        assertEquals(100, new File(dir, "y.apk.tmp").length());
    }
}
