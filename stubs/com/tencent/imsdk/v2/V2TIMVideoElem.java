// Stand-in for the IM SDK's V2TIMVideoElem: a video message's video and snapshot.
package com.tencent.imsdk.v2;

public class V2TIMVideoElem extends V2TIMElem {
    public String videoPath;
    public String videoUUID;
    public String videoType;
    public int videoSize;
    public int duration;
    public String videoUrl;
    public String snapshotPath;
    public String snapshotUUID;
    public int snapshotWidth;
    public int snapshotHeight;
    public String snapshotUrl;

    public void downloadVideo(String path, V2TIMDownloadCallback callback) {
        download(videoUUID, path, callback);
    }

    public void downloadSnapshot(String path, V2TIMDownloadCallback callback) {
        download(snapshotUUID, path, callback);
    }
}
