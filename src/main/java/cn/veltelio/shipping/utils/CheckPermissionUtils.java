/*
 * Checks microphone access by trying to start a recording with the static settings: 44100 Hz,
 * stereo, 16-bit PCM from the mic. If the recorder doesn't reach the recording state, it is
 * released, a dialog offers to open app settings, and the method returns false. Otherwise the
 * recording is stopped and released, and the method returns true. The static fields are shared
 * configuration, and every call recomputes `bufferSizeInBytes`.
 */
package cn.veltelio.shipping.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.support.v7.app.AlertDialog;

public class CheckPermissionUtils {

    public static int audioSource = MediaRecorder.AudioSource.MIC;
    public static int sampleRateInHz = 44100;
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public static int bufferSizeInBytes = 0;

    public static boolean isHasPermission( final Context context) {
        bufferSizeInBytes = 0;
        // Uses the smallest buffer the platform reports for these settings, which is enough for
        // this short start-and-stop probe.
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz,
                channelConfig, audioFormat, bufferSizeInBytes);

        try {
            // Throws IllegalStateException when the recorder failed to initialise; the exception
            // is caught so that the state check below decides the result.
            audioRecord.startRecording();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("经检测语音权限未开启，设置方法：三方手机管理(应用宝、360)->安全->权限管理程序->应用程序->勾选语音权限。或去设置中心找到应用设置权限")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Opens the system list of installed apps, where the user can grant the
                    // permission.
                    Intent i = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    context.startActivity(i);
                }
            })
                    .show();
            return false;
        } else {
            audioRecord.stop();
            audioRecord.release();
            return true;
        }
    }
}
