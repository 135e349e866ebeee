/*
 * Keeps the user out of the player until external-storage write access is granted. If it is
 * already granted on creation, Mp3PlayerActivity starts and this screen finishes; otherwise the
 * system is asked and onRequestPermissionsResult reacts. That handler counts denials that still
 * allow a rationale in deniedCount and either asks again or shows a "Please allow permission"
 * dialog. After a permanent denial it offers a dialog that opens the app's system settings page.
 * Pressing that button sets waitingForSettings, so the next onResume calls hasStoragePermissions,
 * which starts the player or asks once more.
 */
package com.pelnotra.mp3player.audioplayer.activities_music;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelnotra.offlinemp3player.freeaudioplayer.R;

public class PermissionActivity_music extends AppCompatActivity {

    public AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actity_permission);

        // ContextCompat works on every API level; before runtime permissions it reports the
        // permission as granted when the manifest declares it.
        int permissionCheck = ContextCompat.checkSelfPermission(PermissionActivity_music.this,Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the only code onRequestPermissionsResult acts on, so every request
            // here must use it.
            ActivityCompat.requestPermissions(PermissionActivity_music.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
        } else {
            Intent intent=new Intent(PermissionActivity_music.this, Mp3PlayerActivity.class);
            startActivity(intent);
            // Finishing means Back from the player does not return to this screen.
            finish();
        }

    }


    /**
     * Builds a non-cancelable two-button dialog. A null or empty title and a null message are left
     * out. The positive button leaves for app settings and flags the return; the negative button
     * shows a second Yes/No dialog where Yes asks again and No closes the activity.
     */
    public void showPermissionDialog(Context context, String message, String messageTxt, String positiveBtnTxt, String negativeBtnText) {

        // The result handler can call this for each denied permission, so a dialog that is still
        // on screen is not stacked again.
        if (alertDialog == null || !alertDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (message != null && message.length() > 0) {
                builder.setTitle(message);
            }
            if (messageTxt != null) {
                builder.setMessage(messageTxt);
            }

            builder.setPositiveButton(positiveBtnTxt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openedSettings  = true;
                    openAppSettings(PermissionActivity_music.this);
                    // Set after launching settings so that onResume knows the user is coming back
                    // from there and rechecks.
                    waitingForSettings  = true;

                }
            });

            builder.setNegativeButton(negativeBtnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(PermissionActivity_music.this);
                    builder.setMessage("Please allow permission");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                    // Using code 1 sends this answer back through
                                    // onRequestPermissionsResult and its denial counting.
                                    ActivityCompat.requestPermissions(PermissionActivity_music.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                                }
                            });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });
                    Dialog alert = builder.create();
                    alert.show();
                    // Not cancelable, so Back or an outside tap cannot dismiss it; the user must
                    // pick Yes or No.
                    alert.setCancelable(false);
                }

            });
            alertDialog = builder.create();
            // The buttons exist only once the dialog is shown, so their colours are set in the
            // show listener.
            alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {

                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#E74C3C"));
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#009fff"));
                }
            });
            alertDialog.show();
            alertDialog.setCancelable(false);
        }


    }

    public boolean openedSettings = false;
    /**
     * Read only by onResume; true between pressing the settings button and the next recheck.
     */
    public boolean waitingForSettings = false;
    /**
     * Counts denied answers that still allowed a rationale; the dialog's Yes resets it to 1.
     */
    public int deniedCount = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes and an empty result, which an interrupted request returns, are
        // ignored.
        if (requestCode == 1 && grantResults.length > 0) {

            // The rationale and granted branches return, so they end the loop at the first
            // permission that hits them; only the settings-dialog branch lets it go on.
            for (String perm : permissions) {
                // True only for a permission that was denied without "don't ask again". For a
                // granted or permanently denied one it is false, and the next checks tell those
                // apart.
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, perm);
                if (showRationale) {
                    deniedCount++;
                    String countMessage = "alert.iiiiii::" + deniedCount;
                    // Trace: the first denial makes the count 1 and asks again at once; the second
                    // makes it 2 and shows the dialog; a third gives 3 and nothing happens; 4 and
                    // above ask again like the first.
                    if(deniedCount == 2 || deniedCount == 3){
                        if(deniedCount == 3) {
                            return;
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(PermissionActivity_music.this);
                        builder.setMessage("Please allow permission");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        ActivityCompat.requestPermissions(PermissionActivity_music.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                                        // Back to 1 so that the next denial makes it 2 and brings
                                        // this dialog back instead of reaching 3.
                                        deniedCount =  1;
                                        openedSettings = false;
                                    }
                                });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
                        Dialog alert = builder.create();
                        String showingMessage = "alert.isShowing():::1111:::::" + alert.isShowing();
                        alert.show();
                        alert.setCancelable(false);
                        openedSettings  = true;
                    } else {
                        // Reached when deniedCount is 1 or 4 and above.
                        ActivityCompat.requestPermissions(PermissionActivity_music.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                    }
                    // One denial counted per answer, however many permissions it holds.
                    return;

                }else if (ContextCompat.checkSelfPermission(PermissionActivity_music.this,perm) == PackageManager.PERMISSION_GRANTED) {
                    // Granted, so the main player screen opens and this screen is dropped.
                    Intent intent=new Intent(PermissionActivity_music.this, Mp3PlayerActivity.class);
                    startActivity(intent);
                    finish();
                    // One main screen, however many of the requested permissions were granted.
                    return;

                } else {
                    // Neither granted nor eligible for a rationale, meaning a permanent denial;
                    // only the settings page can grant it now.
                    showPermissionDialog(PermissionActivity_music.this, null, "You must allow Video to access photos, media and files on your device from Settings", "Settings", "Cancel");
                }
            }
        }

    }


    @Override
    public void onResume() {
        super.onResume();
            // Other resumes, including the one after the system permission prompt closes, do
            // nothing here, so results are handled once, in onRequestPermissionsResult.
            if (waitingForSettings) {
                hasStoragePermissions();
            }
    }

    /**
     * From Android 6 on, needs both read and write access. If either is missing, it asks for both
     * with code 1 and returns false; otherwise it opens the player, finishes and returns true.
     */
    public boolean hasStoragePermissions() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Asked once; the answer, not each later resume, decides what comes next.
                waitingForSettings = false;
                ActivityCompat.requestPermissions(PermissionActivity_music.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},1);
                return false;
            } else {
                Intent intent=new Intent(PermissionActivity_music.this, Mp3PlayerActivity.class);
                startActivity(intent);
                finish();

                waitingForSettings = false;

                return true;
            }
        } else {
            // Before runtime permissions, it returns true without opening the player.
            return true;
        }
    }

    /**
     * Opens the system app-details page for this package, where the user can grant storage access
     * by hand.
     */
    public void openAppSettings(final PermissionActivity_music context) {

        Intent i = new Intent();

        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // The "package:" URI tells the settings page which app's details to show.
        i.setData(Uri.parse("package:" + context.getPackageName()));

        // New task plus exclude-from-recents and no-history keep the settings page out of the
        // app's task and the recents list, and remove it once the user leaves.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(i);
    }
}
