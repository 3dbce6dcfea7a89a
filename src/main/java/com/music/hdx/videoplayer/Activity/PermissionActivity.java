/*
 * Acts as the gate before MainActivity: the user must accept the privacy policy and the
 * permissions checked by PermissionChecker must be held. Acceptance is stored in AppController, so
 * later launches hide the policy layout and, when permissions are already held, move on after a
 * 500 ms delay. When checkPermissions returns false the screen stays, and MainActivity is started
 * from onRequestPermissionsResult once request code 102 comes back granted. An interstitial ad is
 * loaded and the installed version name is shown.
 */
package com.music.hdx.videoplayer.Activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.music.hdx.videoplayer.Advertize.AdManager;
import com.music.hdx.videoplayer.AppController;
import com.music.hdx.videoplayer.MainActivity;
import com.music.hdx.videoplayer.R;
import com.music.hdx.videoplayer.Utils.PermissionChecker;

public class PermissionActivity extends AppCompatActivity {


    private PermissionChecker permissionChecker;
    private TextView versionText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        new AdManager(this);
        AdManager.loadInterstitialAd();
        permissionChecker = new PermissionChecker(this);
        versionText = (TextView) findViewById(R.id.txt_app_version);
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = pinfo.versionName;
            // String.valueOf turns a null versionName into the text null rather than throwing,
            // giving "Version null".
            versionText.setText("Version ".concat(String.valueOf(versionName)));
        } catch (Exception e) {
            // If the package lookup fails, the version line is hidden instead.
            versionText.setVisibility(View.GONE);
        }
        final CheckBox policyCheckBox = (CheckBox) findViewById(R.id.signup_policy);
        final LinearLayout privacyLayout = (LinearLayout) findViewById(R.id.privacy_policy_layout);
        if (AppController.isPolicyAccepted()) {
            privacyLayout.setVisibility(View.GONE);
            if (permissionChecker.checkPermissions())
            {
                // The 500 ms delay keeps this screen up briefly before MainActivity replaces it;
                // finish() removes it from the back stack.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent i = new Intent(PermissionActivity.this, MainActivity.class);
                        startActivity(i);
                        finish();
                    }
                }, 500);
            }
        } else
            privacyLayout.setVisibility(View.VISIBLE);
        final Button getStartedButton = (Button) findViewById(R.id.btn_get_started);
        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The acceptance is stored before permissions are checked, so a later launch skips
                // the policy layout even if permissions are still missing.
                if (policyCheckBox.isChecked()) {
                    privacyLayout.setVisibility(View.GONE);
                    AppController.setPolicyAccepted(true);
                    if (permissionChecker.checkPermissions())
                    {
                        Intent i = new Intent(PermissionActivity.this, MainActivity.class);
                        startActivity(i);
                        finish();
                    }
                } else {
                    privacyLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(PermissionActivity.this, "Accept the privacy policy.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        TextView privacyPolicy = (TextView) findViewById(R.id.checkPolicy);
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure opening the link, such as no app able to handle the intent, is
                // swallowed and the click does nothing.
                try {
                    String url = getString(R.string.privacypolicy_link);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 102:

            {   // If request is cancelled, the result arrays are empty.
                // Only the first result is checked; a denial leaves the user on this screen, where
                // Get Started runs the check again.
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(PermissionActivity.this, MainActivity.class));
                    finish();
                }
            }
            break;
            default:
                // Other request codes go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

}
