// Stand-in for the ZXScan helper (eu.livotov.zxscan.ZXScanHelper), not served: keeps the scan settings, starts the
// capture activity for a result with them, and reads the scanned code back from that result. With no custom
// activity set, the capture screen is the camera stand-in com.manateeworks.cameraDemo.ActivityCapture.
package eu.livotov.zxscan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.manateeworks.cameraDemo.ActivityCapture;

public final class ZXScanHelper {

    public static final String EXTRA_LAYOUT = "eu.livotov.zxscan.LAYOUT";
    public static final String EXTRA_SOUND = "eu.livotov.zxscan.SOUND";
    public static final String EXTRA_VIBRATE = "eu.livotov.zxscan.VIBRATE";
    public static final String EXTRA_BLOCK_ROTATION = "eu.livotov.zxscan.BLOCK_ROTATION";
    public static final String EXTRA_CODE = "eu.livotov.zxscan.CODE";

    private static boolean playSoundOnRead;
    private static int customScanSound;
    private static boolean vibrateOnRead;
    private static boolean blockCameraRotation;
    private static int customScanLayout;
    private static Class<? extends Activity> customActivityClass = ActivityCapture.class;

    public static void setPlaySoundOnRead(boolean play) {
        playSoundOnRead = play;
    }

    public static void setCustomScanSound(int rawResource) {
        customScanSound = rawResource;
    }

    public static void setVibrateOnRead(boolean vibrate) {
        vibrateOnRead = vibrate;
    }

    public static void setBlockCameraRotation(boolean block) {
        blockCameraRotation = block;
    }

    public static void setCustomScanLayout(int layout) {
        customScanLayout = layout;
    }

    public static void setCustomActivityClass(Class<? extends Activity> activityClass) {
        customActivityClass = activityClass;
    }

    public static void scan(Activity activity, int requestCode) {
        activity.startActivityForResult(scanIntent(activity), requestCode);
    }

    public static void scan(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(scanIntent(fragment.getActivity()), requestCode);
    }

    public static String getScannedCode(Intent data) {
        return data.getStringExtra(EXTRA_CODE);
    }

    private static Intent scanIntent(Context context) {
        return new Intent(context, customActivityClass)
                .putExtra(EXTRA_LAYOUT, customScanLayout)
                .putExtra(EXTRA_SOUND, playSoundOnRead ? customScanSound : 0)
                .putExtra(EXTRA_VIBRATE, vibrateOnRead)
                .putExtra(EXTRA_BLOCK_ROTATION, blockCameraRotation);
    }
}
