/*
 * A Handler posts this task, and each run re-posts it 100 ms later while playback continues. Each
 * run first reports and resets the shared download-failure flag. It then updates the labels and
 * bars only when MusicManager's playing track id equals the current track id. Every early return,
 * an id mismatch, and reaching "0 min, 0 sec" remaining all end the loop, so the caller must post
 * the task again to resume.
 */
package com.alroria.taratalk.ui.chats.mediaplayer;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.base.BaseActivity;

import java.util.concurrent.TimeUnit;

//periodically updates the seek bars and the elapsed/remaining time labels
public class UpdateSeekBarTime implements Runnable {
    TextView remainingDuration;
    TextView finishedDuration;
    /**
     * Both bars are given elapsed milliseconds as progress, so their maximum is expected to be in
     * the same unit.
     */
    SeekBar seekBar;
    SeekBar bar;
    Handler durationHandler;
    Context context;

    public UpdateSeekBarTime(TextView remainingDuration, TextView finishedDuration, SeekBar seekBar, SeekBar bar, Handler durationHandler, Context context) {
        this.remainingDuration = remainingDuration;
        this.finishedDuration = finishedDuration;
        this.seekBar = seekBar;
        this.bar = bar;
        this.durationHandler = durationHandler;
        this.context = context;
    }

    @Override
    public void run() {

        // The static flag is reset after the toast, so each failure is shown once.
        if (BaseActivity.downloadException) {
            Toast.makeText(context, context.getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            MusicManager.clearMediaControl();
            BaseActivity.downloadException = false;
        }

        // If the ids differ, nothing is updated and the task is not re-posted.
        if (MusicManager.getInstance().playingTrackId.equals(MusicManager.getInstance().currentTrack.id)) {

            try {
                // playerstate is compared with the localized "finished" string resource, so it has
                // to hold that exact text for this check to stop the loop.
                if (MusicManager.getInstance().mp == null || MusicManager.getInstance().playerstate.equals(context.getString(R.string.finished))) {
                    System.err.println("updateSeekBarTime Runnable: either stopUpdatingSeekbarTime is true or MusicManager.getInstance() is null, about to return");
                    return;
                }
            } catch (IllegalStateException e) {
                System.err.println("updateSeekBarTime Runnable: IllegalStateException occur from mp.getCurrentPosition() about to return");
                return;
            }

            try {
                // MediaPlayer.getCurrentPosition throws IllegalStateException when the player is
                // in an invalid state. The null-pointer catch covers mp becoming null after the
                // earlier check.
                MusicManager.timeElapsed = MusicManager.getInstance().mp.getCurrentPosition();
            } catch (IllegalStateException e) {
                System.err.println("updateSeekBarTime Runnable: IllegalStateException occur from mp.getCurrentPosition() about to return");
                return;
            } catch (NullPointerException e) {
                System.err.println("updateSeekBarTime Runnable: Exception occur from mp.getCurrentPosition() about to return");
                return;
            }
            // For a 215000 ms track at 65000 ms elapsed, remaining time is 150000, shown as "2
            // min, 30 sec". Finished time works back to 65000, shown as "1 min, 5 sec".
            double timeRemaining = MusicManager.getInstance().currentTrack.songDuration - MusicManager.timeElapsed;
            double timeFinished = MusicManager.getInstance().currentTrack.songDuration - timeRemaining;
            // The seconds field is total seconds minus the whole minutes converted to seconds; for
            // example 150 s gives 150 - 120 = 30.
            String remainingTime = String.format("%d min, %d sec",
                    TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining),
                    TimeUnit.MILLISECONDS.toSeconds((long) timeRemaining) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining))
            );
            remainingDuration.setText(remainingTime);
            String finishedTime = String.format("%d min, %d sec",
                    TimeUnit.MILLISECONDS.toMinutes((long) timeFinished),
                    TimeUnit.MILLISECONDS.toSeconds((long) timeFinished) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) timeFinished))
            );
            finishedDuration.setText(finishedTime);

            if (seekBar.getVisibility() == View.VISIBLE)
                seekBar.setProgress((int) MusicManager.timeElapsed);
            if (bar.getVisibility() == View.VISIBLE)
                bar.setProgress((int) MusicManager.timeElapsed);
            // The loop stops once the remaining time rounds down below one second; for example 999
            // ms formats as "0 min, 0 sec".
            if (!remainingTime.equals("0 min, 0 sec")) {
                durationHandler.postDelayed(this, 100);
            }
        }
    }
}
