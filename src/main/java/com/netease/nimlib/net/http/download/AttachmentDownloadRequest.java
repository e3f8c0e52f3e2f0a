package com.netease.nimlib.net.http.download;

import com.netease.nimlib.invocation.ResponseHandle;

import java.io.File;

/**
 * One file to fetch: from url to path, answered through the handle of the call that asked.
 */
public class AttachmentDownloadRequest {

    private final String url;
    private final File path;
    private final ResponseHandle handle;

    /**
     * Uses Object equality, so a cancel must pass the same instance that download was given.
     */
    public AttachmentDownloadRequest(String url, File path, ResponseHandle handle) {
        this.url = url;
        this.path = path;
        this.handle = handle;
    }

    public String getUrl() {
        return url;
    }

    public File getPath() {
        return path;
    }

    public ResponseHandle getHandle() {
        return handle;
    }
}
