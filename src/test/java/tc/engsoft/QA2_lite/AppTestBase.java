package tc.engsoft.QA2_lite;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user does: QA2Activity, START, Cancel on the notice, then a tab. The empty
 * shadows below replace Robolectric's recording ones, so the real TabHost creates each tab's
 * child activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestBase.RealTabHost.class, AppTestBase.RealTabSpec.class,
        AppTestBase.RealActivityGroup.class, AppTestBase.RealTabActivity.class,
        AppTestBase.NoSandbox.class})
public abstract class AppTestBase {

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {}

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {}

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {}

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {}

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
            isInAndroidSdk = false)
    public static class NoSandbox {
        @Implementation
        public static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    protected QA2Activity main;

    /** QA2Activity started, START tapped and the notice cancelled: the five tabs are built. */
    protected QA2Activity startTabs() {
        main = Robolectric.buildActivity(QA2Activity.class).setup().get();
        main.findViewById(R.id.Button_START).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.notification_Cancel).performClick();
        return main;
    }

    /** Opens tab n (0 = Read ... 4 = More) and returns its child activity. */
    protected Activity openTab(int n) {
        if (main == null) startTabs();
        main.getTabHost().setCurrentTab(n);
        ShadowLooper.idleMainLooper();
        return main.getLocalActivityManager().getActivity("tab" + (n + 1));
    }

    /** The row view at position, laid out as the list shows it. */
    protected static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    protected static Dialog latestDialog() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    static String message(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The title of the trophy dialog shown last. */
    static String trophyTitle() {
        return String.valueOf(shadowOf(latestDialog()).getTitle());
    }

    /** The list's items as its adapter holds them. */
    static List<String> items(ListView list) {
        List<String> all = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) all.add(list.getAdapter().getItem(i).toString());
        return all;
    }

    /** Taps the row labelled text, as onListItemClick receives it. */
    static void clickItem(ListView list, String text) {
        int i = items(list).indexOf(text);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }
}
