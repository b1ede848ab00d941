// Stand-in for the ManateeWorks camera capture screen (com.manateeworks.cameraDemo.ActivityCapture): there is no
// camera here. It shows the scan layout ZXScanHelper.scan hands it and, when a decoded code is handed to it through
// deliverCode (as the camera would on a read), signals the read as asked and returns the code as its result.
package com.manateeworks.cameraDemo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;

import eu.livotov.zxscan.ZXScanHelper;

public class ActivityCapture extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getBooleanExtra(ZXScanHelper.EXTRA_BLOCK_ROTATION, false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        int layout = intent.getIntExtra(ZXScanHelper.EXTRA_LAYOUT, 0);
        if (layout != 0) {
            setContentView(layout);
        }
    }

    /** A code was read: beep and vibrate as the scan asked, return the code and close. */
    public void deliverCode(String code) {
        int sound = getIntent().getIntExtra(ZXScanHelper.EXTRA_SOUND, 0);
        if (sound != 0) {
            MediaPlayer player = MediaPlayer.create(this, sound);
            if (player != null) {
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                player.start();
            }
        }
        if (getIntent().getBooleanExtra(ZXScanHelper.EXTRA_VIBRATE, false)) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
        }
        setResult(RESULT_OK, new Intent().putExtra(ZXScanHelper.EXTRA_CODE, code));
        finish();
    }
}
