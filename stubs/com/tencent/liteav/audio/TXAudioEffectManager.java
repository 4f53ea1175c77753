// Stand-in: TRTCCloud's audio-effect manager as a plain device: it keeps the voice changer, reverb and ear
// monitor it was set to, and plays music files (WAV, read from disk, no sound) with a position that moves on
// seek, calling the music observers back on the main thread as the player does.
package com.tencent.liteav.audio;

import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unlike the SDK's manager, which decodes and plays the file and reports progress while it plays,
 * nothing here moves a music's position on its own: onPlayProgress fires only after a seek, and
 * onComplete only when a seek lands on the end (a 3000 ms music sought to 5000 is clamped to 3000,
 * reported, then removed from musics). Durations come only from a WAV header, data size times 1000
 * over the fmt byte rate, so any other format gives -1 and a registered observer's onStart gets
 * ERR_OPEN_FAILED; volumes, pitch, voice changer, reverb and ear monitor change no sound.
 */
public class TXAudioEffectManager {
    public enum TXVoiceChangerType {
        TXLiveVoiceChangerType_0, TXLiveVoiceChangerType_1, TXLiveVoiceChangerType_2, TXLiveVoiceChangerType_3,
        TXLiveVoiceChangerType_4, TXLiveVoiceChangerType_5, TXLiveVoiceChangerType_6, TXLiveVoiceChangerType_7,
        TXLiveVoiceChangerType_8, TXLiveVoiceChangerType_9, TXLiveVoiceChangerType_10, TXLiveVoiceChangerType_11
    }

    public enum TXVoiceReverbType {
        TXLiveVoiceReverbType_0, TXLiveVoiceReverbType_1, TXLiveVoiceReverbType_2, TXLiveVoiceReverbType_3,
        TXLiveVoiceReverbType_4, TXLiveVoiceReverbType_5, TXLiveVoiceReverbType_6, TXLiveVoiceReverbType_7
    }

    public static class AudioMusicParam {
        public int id;
        public String path;
        public boolean publish;

        public AudioMusicParam(int id, String path) {
            this.id = id;
            this.path = path;
        }
    }

    public interface TXMusicPlayObserver {
        void onStart(int id, int errCode);

        void onPlayProgress(int id, long curPtsMS, long durationMS);

        void onComplete(int id, int errCode);
    }

    /** A music being played: its length, position and settings. */
    public static final class Music {
        public long durationMS;
        public long positionMS;
        public boolean paused;
        public int playoutVolume = 100;
        public int publishVolume = 100;
        public float pitch;
    }

    /** The file could not be opened or read as audio. */
    public static final int ERR_OPEN_FAILED = -4001;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Integer, TXMusicPlayObserver> observers = new ConcurrentHashMap<>();
    public final Map<Integer, Music> musics = new ConcurrentHashMap<>();
    public TXVoiceChangerType voiceChangerType = TXVoiceChangerType.TXLiveVoiceChangerType_0;
    public TXVoiceReverbType voiceReverbType = TXVoiceReverbType.TXLiveVoiceReverbType_0;
    public boolean earMonitorEnabled;
    public int earMonitorVolume = 100;

    public void setVoiceChangerType(TXVoiceChangerType type) {
        voiceChangerType = type;
    }

    public void setVoiceReverbType(TXVoiceReverbType type) {
        voiceReverbType = type;
    }

    public void enableVoiceEarMonitor(boolean enable) {
        earMonitorEnabled = enable;
    }

    public void setVoiceEarMonitorVolume(int volume) {
        earMonitorVolume = volume;
    }

    public void setMusicObserver(int id, TXMusicPlayObserver observer) {
        if (observer == null) {
            observers.remove(id);
        } else {
            observers.put(id, observer);
        }
    }

    public void startPlayMusic(AudioMusicParam param) {
        long duration = getMusicDurationInMS(param.path);
        if (duration >= 0) {
            Music music = new Music();
            music.durationMS = duration;
            musics.put(param.id, music);
        }
        main.post(() -> {
            TXMusicPlayObserver observer = observers.get(param.id);
            if (observer != null) {
                observer.onStart(param.id, duration < 0 ? ERR_OPEN_FAILED : 0);
            }
        });
    }

    public void stopPlayMusic(int id) {
        musics.remove(id);
    }

    public void pausePlayMusic(int id) {
        Music music = musics.get(id);
        if (music != null) {
            music.paused = true;
        }
    }

    public void resumePlayMusic(int id) {
        Music music = musics.get(id);
        if (music != null) {
            music.paused = false;
        }
    }

    /** Moves the position; at the end the music completes. */
    public void seekMusicToPosInMS(int id, int pts) {
        Music music = musics.get(id);
        if (music == null) {
            return;
        }
        music.positionMS = Math.max(0, Math.min(pts, music.durationMS));
        main.post(() -> {
            TXMusicPlayObserver observer = observers.get(id);
            if (observer == null) {
                return;
            }
            observer.onPlayProgress(id, music.positionMS, music.durationMS);
            if (music.positionMS == music.durationMS && musics.remove(id) != null) {
                observer.onComplete(id, 0);
            }
        });
    }

    public void setMusicPlayoutVolume(int id, int volume) {
        Music music = musics.get(id);
        if (music != null) {
            music.playoutVolume = volume;
        }
    }

    public void setMusicPublishVolume(int id, int volume) {
        Music music = musics.get(id);
        if (music != null) {
            music.publishVolume = volume;
        }
    }

    public void setMusicPitch(int id, float pitch) {
        Music music = musics.get(id);
        if (music != null) {
            music.pitch = pitch;
        }
    }

    /** The length of a WAV file (a path or file: URL) from its header, or -1 when it can't be read as one. */
    public long getMusicDurationInMS(String path) {
        String file = path.startsWith("file://") ? path.substring(7) : path;
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] head = new byte[12];
            in.readFully(head);
            if (!new String(head, 0, 4, "US-ASCII").equals("RIFF") || !new String(head, 8, 4, "US-ASCII").equals("WAVE")) {
                return -1;
            }
            long byteRate = 0;
            while (true) {
                byte[] id = new byte[4];
                in.readFully(id);
                long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                String chunk = new String(id, "US-ASCII");
                if (chunk.equals("data")) {
                    return byteRate > 0 ? size * 1000 / byteRate : -1;
                }
                byte[] body = new byte[(int) size];
                in.readFully(body);
                if (chunk.equals("fmt ") && size >= 12) {
                    byteRate = (body[8] & 0xff) | (body[9] & 0xff) << 8 | (body[10] & 0xff) << 16 | (long) (body[11] & 0xff) << 24;
                }
            }
        } catch (IOException e) {
            return -1;
        }
    }
}
