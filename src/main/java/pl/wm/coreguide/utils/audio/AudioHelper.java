/*
 * Wraps a single MediaPlayer, which is replaced whenever a new source is set up. setup creates a
 * player and prepares it asynchronously. Until preparation ends, onClick only toggles a wish to
 * play, and the prepared callback starts playback if the wish is set. While audio plays, a
 * main-thread runnable reports the position every second; pause, completion and release stop it.
 * Setting up the source that is already loaded keeps the current player and its state.
 */
package pl.wm.coreguide.utils.audio;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

/**
 * The one audio player that the screens share. A screen sets its source and itself as listener;
 * onClick() plays or pauses, and the listener hears of buffering, progress (in seconds), the start
 * with the duration, and the end.
 */
public class AudioHelper {

    public interface AudioListener {
        void onBufferUpdate(int seconds);

        void onProgressUpdate(int seconds);

        void onAudioStarted(int duration);

        void onAudioCompleted();
    }

    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static AudioHelper sInstance;

    /**
     * Bound to the main looper, so the progress ticks run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    /**
     * The current player's URL, or the key built from an app file; setup compares against it to
     * skip reloading the same audio. It is null after release.
     */
    private Object source;
    /**
     * Set to true by the prepared callback and reset by release; it decides whether onClick
     * controls the player or only the wish.
     */
    private boolean prepared;
    /**
     * Records a play request made before preparation ended; start clears it.
     */
    private boolean playWhenPrepared;
    private AudioListener listener;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // The runnable reschedules itself only while the player plays, so it stops on its own
            // after a pause; removeCallbacks also drops a tick that is already pending.
            if (player != null && player.isPlaying()) {
                if (listener != null) {
                    // Milliseconds are cut down to whole seconds: 65400 ms reports 65.
                    listener.onProgressUpdate(player.getCurrentPosition() / 1000);
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static AudioHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AudioHelper();
        }
        return sInstance;
    }

    public void setAudioListener(AudioListener listener) {
        this.listener = listener;
    }

    public void setup(String url) {
        // A null URL, or the URL already loaded, leaves the player as it is; otherwise newPlayer
        // releases the old player first.
        if (url != null && !url.equals(source)) {
            MediaPlayer newPlayer = newPlayer(url);
            try {
                newPlayer.setDataSource(url);
                newPlayer.prepareAsync();
            } catch (IOException e) {
                // When this fails, the new player stays in place unprepared, so onClick only
                // toggles playWhenPrepared and nothing plays.
                Log.e("AudioHelper", "Cannot play " + url, e);
            }
        }
    }

    /**
     * A file of the app's own, which is told apart from the others by its place in the app.
     */
    public void setup(AssetFileDescriptor file) {
        // The offset and length locate the audio inside the app's package: offset 1024 and length
        // 5000 give app:1024:5000.
        String key = "app:" + file.getStartOffset() + ":" + file.getLength();
        try {
            if (!key.equals(source)) {
                MediaPlayer newPlayer = newPlayer(key);
                newPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                newPlayer.prepareAsync();
            }
            // The descriptor is closed whether the source was new or was already loaded.
            file.close();
        } catch (IOException e) {
            Log.e("AudioHelper", "Cannot play " + key, e);
        }
    }

    private MediaPlayer newPlayer(Object newSource) {
        // Releasing first frees the old player and resets both flags, so the new player starts
        // unprepared, and a play wish made before this call is dropped.
        release();
        // Assigned only after release, because release clears it.
        source = newSource;
        final MediaPlayer newPlayer = new MediaPlayer();
        // Marks the audio as speech for the system's audio handling.
        newPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        newPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (playWhenPrepared) {
                    start();
                }
            }
        });
        newPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (listener != null && prepared) {
                    // Turns the buffered percentage into seconds of audio, only once prepared,
                    // when the duration is known: 200 s at 45% gives 200 * 45 / 100 = 90.
                    listener.onBufferUpdate(mp.getDuration() / 1000 * percent / 100);
                }
            }
        });
        newPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops the ticks; the player stays prepared, so a later onClick goes to start
                // again.
                handler.removeCallbacks(progress);
                if (listener != null) {
                    listener.onAudioCompleted();
                }
            }
        });
        player = newPlayer;
        return newPlayer;
    }

    private void start() {
        // The wish is used up here, whether start was called from the prepared callback or from
        // onClick.
        playWhenPrepared = false;
        player.start();
        if (listener != null) {
            listener.onAudioStarted(player.getDuration() / 1000);
        }
        // post runs the first tick on the next turn of the main loop, and the runnable then
        // repeats it every second.
        handler.post(progress);
    }

    /**
     * Plays or pauses; returns whether the audio now plays, or will as soon as it is loaded.
     */
    public boolean onClick() {
        if (player == null) {
            return false;
        }
        if (!prepared) {
            // Before preparation a tap only flips the wish: a first tap asks for playback, a
            // second one cancels it.
            playWhenPrepared = !playWhenPrepared;
            return playWhenPrepared;
        }
        if (player.isPlaying()) {
            player.pause();
            handler.removeCallbacks(progress);
            return false;
        }
        start();
        return true;
    }

    public boolean isPlaying() {
        // Before preparation, a pending play request counts as playing, which matches what onClick
        // returned.
        return player != null && (prepared ? player.isPlaying() : playWhenPrepared);
    }

    public void release() {
        // Stops the ticks, then frees the player and resets all state, so the next setup starts
        // from scratch; with no player, only the fields are reset.
        handler.removeCallbacks(progress);
        if (player != null) {
            player.release();
        }
        player = null;
        source = null;
        prepared = false;
        playWhenPrepared = false;
    }
}
