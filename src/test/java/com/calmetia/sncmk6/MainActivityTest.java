/*
 * Checks MainActivity's screens under Robolectric by setting them up, clicking their buttons and
 * reading back WebView URLs, views, logs, toasts and started intents. The static helpers are
 * shared with GcmTest. installPlayServices makes the Play services check pass, and optionsMenu
 * builds a Menu that the activity fills and marks. Tests that skip installPlayServices run with
 * Play services reported missing.
 */
package com.calmetia.sncmk6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The screens and the options menu, started from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Query suffix the pages get in the default English locale; zh-rCN and zh-rHK change lg to SC
     * and TC while wd stays 320.
     */
    static final String PARAMS = "?lg=EN&wd=320";

    /**
     * Adds com.google.android.gms to the shadow PackageManager, the package
     * GooglePlayServicesUtil.isGooglePlayServicesAvailable looks up to return SUCCESS. It must run
     * before the activity is set up.
     */
    static void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Returns the last URL the WebView was told to load, or null if it loaded none.
     */
    static String loaded(Activity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    /**
     * Tests that the banner was the last child added. An empty layout gives null from
     * getChildAt(-1), so the check is false rather than throwing.
     */
    static boolean hasBanner(Activity activity, int layoutId) {
        RelativeLayout layout = activity.findViewById(layoutId);
        return layout.getChildAt(layout.getChildCount() - 1) instanceof AdView;
    }

    /** The options menu as the action bar builds it: onCreateOptionsMenu does not call super. */
    static Menu optionsMenu(MainActivity activity) {
        // PopupMenu is used only to get a real Menu instance; any view of the activity serves as
        // its anchor.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.btnNext)).getMenu();
        activity.onCreateOptionsMenu(menu);
        // Called after onCreateOptionsMenu, the order the framework uses, so the check marks read
        // afterwards are those a user would see.
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    @Test
    public void mainScreenLoadsResultsWithBannerAndGreyButtons() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertEquals("http://results.example/draw_result.php" + PARAMS, loaded(activity, R.id.webviewMain));
        assertTrue(hasBanner(activity, R.id.layoutMain));
        // AdView.loadAd reports a failed load to the listener set on it, and the activity's
        // listener logs this message under the AdListener tag.
        assertEquals("Ad Failed To Load", ShadowLog.getLogsForTag("AdListener").get(0).msg);
        // Each of the three buttons needs a light grey ColorDrawable background and black text;
        // any other background type fails the cast.
        for (int id : new int[] {R.id.btnReload, R.id.btnStat, R.id.btnNext}) {
            Button button = activity.findViewById(id);
            assertEquals(Color.LTGRAY, ((ColorDrawable) button.getBackground()).getColor());
            assertEquals(Color.BLACK, button.getCurrentTextColor());
        }
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void simplifiedChineseLocaleAsksForSC() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(loaded(activity, R.id.webviewMain).endsWith("?lg=SC&wd=320"));
    }

    @Test
    @Config(qualifiers = "zh-rHK")
    public void otherChineseLocaleAsksForTC() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(loaded(activity, R.id.webviewMain).endsWith("?lg=TC&wd=320"));
    }

    @Test
    public void statButtonTogglesBetweenStatisticsAndResults() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Button btnStat = activity.findViewById(R.id.btnStat);

        btnStat.performClick();
        assertEquals("http://results.example/result_stats.php" + PARAMS, loaded(activity, R.id.webviewMain));
        assertEquals(activity.getString(R.string.btn_result), btnStat.getText().toString());

        btnStat.performClick();
        assertEquals("http://results.example/draw_result.php" + PARAMS, loaded(activity, R.id.webviewMain));
        assertEquals(activity.getString(R.string.btn_stat), btnStat.getText().toString());
    }

    @Test
    public void reloadLoadsThePageTheToggleChose() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Loading about:blank replaces the stats URL as the last load, so the assertion holds only
        // if reload itself loads the page the toggle chose.
        activity.findViewById(R.id.btnStat).performClick();
        ((WebView) activity.findViewById(R.id.webviewMain)).loadUrl("about:blank");

        activity.findViewById(R.id.btnReload).performClick();

        assertEquals("http://results.example/result_stats.php" + PARAMS, loaded(activity, R.id.webviewMain));
    }

    @Test
    public void nextButtonOpensNextDrawWhoseBackButtonFinishesIt() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.btnNext).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowNextDrawActivity.class.getName(), started.getComponent().getClassName());

        Activity next = Robolectric.buildActivity(ShowNextDrawActivity.class, started).setup().get();
        assertEquals("http://results.example/next_draw.php" + PARAMS, loaded(next, R.id.webviewNextDraw));
        assertTrue(hasBanner(next, R.id.layoutNextDraw));
        next.findViewById(R.id.btnBack1).performClick();
        assertTrue(next.isFinishing());
    }

    @Test
    public void menuStoresDefaultThenEachChoiceChecksToastsAndRegistersAgain() {
        installPlayServices();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Drains the registration started at creation, so each later getNextStartedService call
        // returns the one started by that choice.
        shadowOf(activity).getNextStartedService();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        Menu menu = optionsMenu(activity);
        assertEquals("Yes", prefs.getString(QuickstartPreferences.NOTIFICATION_SETTING, null));
        assertEquals("Yes", prefs.getString(QuickstartPreferences.NOTIFICATION_SOUND, null));
        assertTrue(menu.getItem(0).isChecked());

        // Row i holds the NOTIFICATION_SETTING and NOTIFICATION_SOUND values expected after choice
        // i, and messages[i] holds its toast.
        String[][] choices = {{"Yes", "No"}, {"No", "No"}, {"Yes", "Yes"}};
        int[] messages = {R.string.msg_enable_noti_nosound, R.string.msg_disable_noti,
                R.string.msg_enable_noti_withsound};
        for (int i = 0; i < 3; i++) {
            // Maps i = 0, 1, 2 to items 1, 2, 0, so the first choice moves off the default item 0
            // and the last returns to it. Item 1 is on without sound, item 2 is off, and item 0 is
            // on with sound.
            int item = (i + 1) % 3;
            activity.onOptionsItemSelected(menu.getItem(item));
            assertEquals(choices[i][0], prefs.getString(QuickstartPreferences.NOTIFICATION_SETTING, null));
            assertEquals(choices[i][1], prefs.getString(QuickstartPreferences.NOTIFICATION_SOUND, null));
            assertEquals(activity.getString(messages[i]), ShadowToast.getTextOfLatestToast());
            assertEquals(RegistrationIntentService.class.getName(),
                    shadowOf(activity).getNextStartedService().getComponent().getClassName());

            Menu reopened = optionsMenu(activity);
            for (int j = 0; j < 3; j++) {
                // Exactly the chosen item must be checked; the message names the choice and item
                // that differ.
                assertEquals("choice " + i + ", item " + j, j == item, reopened.getItem(j).isChecked());
            }
        }
    }

    @Test
    public void privacyItemOpensPolicyWhoseBackButtonFinishesIt() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.onOptionsItemSelected(optionsMenu(activity).getItem(3));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowPrivacyPolicyActivity.class.getName(), started.getComponent().getClassName());

        Activity policy = Robolectric.buildActivity(ShowPrivacyPolicyActivity.class, started).setup().get();
        // Unlike the other pages, this URL carries no PARAMS query.
        assertEquals("http://results.example/privacy_policy_en.php", loaded(policy, R.id.webviewPrivacyPolicy));
        assertTrue(hasBanner(policy, R.id.layoutPrivacyPolicy));
        policy.findViewById(R.id.btnBack2).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void missingPlayServicesShowsErrorDialogAndStartsNoRegistration() {
        // Without installPlayServices the check returns SERVICE_MISSING, which counts as
        // recoverable, so the error dialog is shown instead of a registration being started.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedService());

        // Item 2 with Play services missing must neither start registration nor show a toast.
        activity.onOptionsItemSelected(optionsMenu(activity).getItem(2));
        assertNull(shadowOf(activity).getNextStartedService());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
