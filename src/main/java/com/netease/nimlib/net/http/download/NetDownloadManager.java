/*
 * Each download runs on its own thread, registered in the running map before it starts. That map
 * is the state shared by the download thread and cancel: whichever side removes the entry first
 * decides the outcome. The thread answers the handle only if its own remove succeeds, and the copy
 * loop checks the entry between chunks, so a cancel stops both the writing and the answer.
 */
package com.netease.nimlib.net.http.download;

import com.netease.nimlib.log.core.impl.NimLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's HTTP downloader: a thread a request. The file is written beside its path and moved
 * there once whole; the request's handle then gets 200, or the HTTP code, or the error as an exception. A cancelled
 * request stops and is not answered.
 */
public class NetDownloadManager {

    private static final NetDownloadManager INSTANCE = new NetDownloadManager();

    private final Map<AttachmentDownloadRequest, Thread> running = new ConcurrentHashMap<>();

    public static NetDownloadManager getInstance() {
        return INSTANCE;
    }

    public void download(AttachmentDownloadRequest request) {
        Thread thread = new Thread(() -> {
            try {
                int code = fetch(request);
                // A non-null remove means no cancel got there first; only one of cancel and this
                // thread can remove the entry, so a cancelled request is never answered.
                if (running.remove(request) != null) {
                    request.getHandle().setResultCode(code).send();
                }
            } catch (IOException e) {
                if (running.remove(request) != null) {
                    NimLogger.e("NetDownloadManager", "download failed: " + request.getUrl(), e);
                    request.getHandle().sendException(e);
                }
            }
        }, "download");
        // Put before start so the thread's first containsKey check sees the entry; otherwise the
        // copy loop could find no entry and stop at once.
        running.put(request, thread);
        thread.start();
    }

    public void cancel(AttachmentDownloadRequest request) {
        Thread thread = running.remove(request);
        if (thread != null) {
            // Interrupt does not break a blocking socket read; the copy loop notices the missing
            // entry at its next chunk.
            thread.interrupt();
        }
    }

    private int fetch(AttachmentDownloadRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            int code = connection.getResponseCode();
            // A non-200 code, for example 404, goes back as the result without any file being
            // written.
            if (code != 200) {
                return code;
            }
            // Written as the path plus .part, so an unfinished file never sits at the final path.
            File part = new File(request.getPath().getPath() + ".part");
            part.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (!running.containsKey(request)) {
                        break;
                    }
                    out.write(buffer, 0, n);
                }
            }
            // A cancelled download, or a part file that cannot be moved to the path, is deleted.
            if (!running.containsKey(request) || !part.renameTo(request.getPath())) {
                part.delete();
            }
            return 200;
        } finally {
            connection.disconnect();
        }
    }
}
