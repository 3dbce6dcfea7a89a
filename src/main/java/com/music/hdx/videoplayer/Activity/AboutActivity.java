/*
 * Shows the About screen: a toolbar with a back action, a rate-us icon chosen by API level, and
 * the installed version name. Clicks handled by onClick open the Play Store details page, share a
 * text line through a chooser, or open a mail dialog. showFeedbackDialog builds one dialog for all
 * three mail kinds, changing only the heading, description and subject. On Send it builds an
 * ACTION_SEND mail intent from the typed text, preferring one mail package and falling back to any
 * mail app.
 */
package com.music.hdx.videoplayer.Activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.music.hdx.videoplayer.R;

/**
 * Acts as its own click listener; onClick tells the rate, share and mail views apart by their ids.
 */
public class AboutActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView versionText;

    /**
     * The mail dialog types that showFeedbackDialog switches on.
     */
    private final int contactType = 0;
    private final int reportBugType = 1;
    private final int feedbackType = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);


        // find views
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // setup the toolbar
        setTitle(R.string.about);
        setSupportActionBar(toolbar);
        // Back navigation goes through onBackPressed, so it behaves like the system back key.
        toolbar.setNavigationOnClickListener(view -> navigateBack(view));


        AppCompatImageView rateUsImageView = (AppCompatImageView) findViewById(R.id.material_design_icon);
        // Vector drawables are supported natively from API 21 (Lollipop), so older devices get the
        // non-vector resource.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            rateUsImageView.setImageResource(R.drawable.rateus_icons);
        } else {
            rateUsImageView.setImageResource(R.drawable.rateus_icons_not_vector);
        }


        // Version number
        versionText = (TextView) findViewById(R.id.tvAppVersion);
        // getPackageInfo on the app's own package gives versionName, so "1.2" is shown as "Version
        // 1.2"; any failure hides the label instead of leaving it blank.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    this.getPackageName(), 0);
            String version = info.versionName;
            versionText.setText("Version " + version);
        } catch (Exception e1) {
            versionText.setVisibility(View.GONE);
        }
    }

    private void navigateBack(View v) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {

        int viewID = v.getId();
        switch (viewID) {
            // Both ids lead to the same store action.
            case R.id.rateUs:
            case R.id.rateus_card:
                // The details URL is built from the running package name, so it follows the
                // installed package; if no app handles the VIEW intent, the exception is swallowed
                // and the click does nothing.
                try {
                    String playStoreLink = "https://play.google.com/store/" +
                            "apps/details?id=" + getPackageName();

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(playStoreLink));
                    startActivity(intent);
                } catch (Exception e) {
                }
                break;
            case R.id.shareApp:
                ShareCompat.IntentBuilder shareIntent = ShareCompat.IntentBuilder.from(this);
                shareIntent.setType("text/plain");
                // The app_share string is used as a format pattern, filled with the package name.
                String str = String.format(getString(R.string.app_share), getPackageName());
                shareIntent.setText(str);
                Intent sendIntent = shareIntent.getIntent();
                // The chooser starts only when some activity accepts a text/plain send; otherwise
                // the click has no effect.
                if (sendIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.action_share)));
                }
                break;
            // The three mail entries share one dialog and differ only by the type constant passed
            // in.
            case R.id.contact_us:
                showFeedbackDialog(contactType);
                break;
            case R.id.report_bug:
                showFeedbackDialog(reportBugType);
                break;
            case R.id.feedback_feature:
                showFeedbackDialog(feedbackType);
                break;
        }
    }

    /**
     * Inflates a fresh feedback_dialog view on each call, so typed text never carries over between
     * dialogs.
     */
    private void showFeedbackDialog(int type) {
        View view = LayoutInflater.from(this).inflate(R.layout.feedback_dialog, null, false);
        MaterialDialog.Builder mDialog = new MaterialDialog.Builder(this);
        // With autoDismiss off, the buttons do not close the dialog themselves. Each callback
        // dismisses it explicitly, which lets Send keep the dialog open on empty input or a failed
        // launch.
        mDialog.autoDismiss(false);

        // Default subject, kept only when type matches none of the three cases below.
        String mailSubject = "Contact us" + getString(R.string.app_name);

        TextView tvGeneral = (TextView) view.findViewById(R.id.tvGeneral);
        TextView txt_desc = (TextView) view.findViewById(R.id.txt_desc);
        final EditText edFeedbackDetails = (EditText) view.findViewById(R.id.edFeedbackDetails);
        switch (type) {
            // These labels compile because the type fields are final ints with constant
            // initializers, which makes them constant expressions.
            case contactType:
                mailSubject = "Contact us : " + getString(R.string.app_name);
                tvGeneral.setText(R.string.contact_us);
                txt_desc.setText(R.string.contact_us_desc);
                break;
            case reportBugType:
                mailSubject = "Report Bug : " + getString(R.string.app_name);
                tvGeneral.setText(R.string.report_bug);
                txt_desc.setText(R.string.report_bug_desc);
                break;
            case feedbackType:
                mailSubject = "Feedback & Feature : " + getString(R.string.app_name);
                tvGeneral.setText(R.string.feedback_feature);
                txt_desc.setText(R.string.feedback_feature_desc);
                break;
        }
        // mailSubject is reassigned in the switch, so the callback needs this final copy to capture
        // it.
        final String subject = mailSubject;
        mDialog.customView(view, false)
                .positiveText("Send Mail")
                .positiveColor(ContextCompat.getColor(this, R.color.colorAccent))
                .negativeText("Cancel")
                .negativeColor(ContextCompat.getColor(AboutActivity.this, R.color.black))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog inputDialog, DialogAction dialogAction) {
                        // TextUtils.isEmpty only checks for null or zero length, so a message of
                        // only spaces passes and is sent.
                        String message = edFeedbackDetails.getText().toString();
                        if (!TextUtils.isEmpty(message)) {
                            try {

                                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                                emailIntent.putExtra(Intent.EXTRA_TEXT, message);
                                // A failure while adding the recipient, type or package is
                                // swallowed, so the intent still goes out with its subject and
                                // text.
                                try {
                                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.contactus_email)});
                                    // message/rfc822 limits the matching apps to those that handle
                                    // mail.
                                    emailIntent.setType("message/rfc822");
                                    // setPackage pins the intent to one mail app. If that app is
                                    // absent, the pin is dropped so any mail app can take it.
                                    emailIntent.setPackage("com.google.android.gm");
                                    if (emailIntent.resolveActivity(getPackageManager()) == null) {
                                        emailIntent.setPackage(null);
                                    }
                                } catch (Exception e) {
                                }
                                startActivity(emailIntent);
                                inputDialog.dismiss();
                            } catch (Exception e) {
                                // No mail app at all: startActivity threw and the dialog stays open.
                                Toast.makeText(AboutActivity.this, "No mail app found.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(AboutActivity.this, "Please enter something.", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog inputDialog, DialogAction dialogAction) {
                        // Needed because autoDismiss is off.
                        inputDialog.dismiss();
                    }
                });
        mDialog.show();
    }
}
