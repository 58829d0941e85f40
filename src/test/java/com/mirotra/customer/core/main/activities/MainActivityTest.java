/*
 * Checks that the launcher intent the package manager reports for this app targets MainActivity,
 * and that an activity built from that same intent runs inside the instance
 * Application.getInstance() returns.
 */
package com.mirotra.customer.core.main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.mirotra.customer.BackendRule;
import com.mirotra.customer.core.common.application.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final BackendRule server = new BackendRule();

    @Test
    public void launcherIntentStartsMainActivityThroughTheApplication() {
        Context context = ApplicationProvider.getApplicationContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // setup() takes the activity through create, start and resume, so it is attached to its
        // application before the identity check.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertSame(Application.getInstance(), activity.getApplication());
    }
}
