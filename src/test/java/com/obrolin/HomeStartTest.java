/*
 * Checks that the launcher intent resolves to HomeActivity, and that Home, once started, shows its
 * five tab labels in order and loads the first tab's page from the app host.
 */
package com.obrolin;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrolin.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The launcher is Home; it shows the five tabs and the first tab's page. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    @Test
    public void launcherShowsFiveTabsAndFirstPage() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.obrolin");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Takes the first resolved activity as the launcher screen.
        assertEquals(HomeActivity.class.getName(), found.get(0).activityInfo.name);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Pages.idle();

        List<String> labels = new ArrayList<>();
        collectTexts(home.tabBarView, labels);
        assertEquals("[首页, 分类, 直播, 联系客服, 个人中心]", labels.toString());
        assertTrue(Pages.lastLoaded(home).startsWith("http://www.app-host.example/mobileApp2/"));
    }

    /**
     * Depth-first walk that gathers non-empty TextView texts in layout order; a TextView is
     * recorded and not descended into.
     */
    static void collectTexts(View v, List<String> out) {
        if (v instanceof TextView) {
            if (((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
