/*
 * Starts the app's launcher activity in Robolectric, found through the package manager, after
 * starting and emptying the stub web service. It checks that the activity is VCNotLoggedIn_1 with
 * its start button and header, and that a dialog is showing. It then prints the visible texts of
 * the screen and of the dialog, and draws both into one PNG.
 */
package com.lanrevel.zz120;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as the platform does (the README's start command): the manifest's launcher,
 * with the stub web service running. Prints the texts on the screen and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launcherOpensPageOneWithTheFitPrompt() throws Exception {
        // Runs before the activity is built, so setup() finds the stub service started and reset.
        TestSupport.startService();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // Exactly one launcher must match; with none, get(0) below would throw.
        assertEquals(1, launchers.size());
        String name = launchers.get(0).activityInfo.name;
        main.setClassName(launchers.get(0).activityInfo.packageName, name);
        // setup() takes the activity through create, start and resume to visible, so its views and
        // its dialog exist before the checks.
        Activity page = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main)
                .setup().get();

        assertEquals("VCNotLoggedIn_1", page.getClass().getSimpleName());
        assertNotNull(page.findViewById(R.id.btnStart));
        assertNotNull(page.findViewById(R.id.lblHeader1));
        // Holds the most recently shown dialog; the cast assumes it is an AlertDialog.
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(prompt.isShowing());

        View screen = page.getWindow().getDecorView();
        View dialog = prompt.getWindow().getDecorView();
        System.out.println("Screen of " + name + ":");
        printTexts(screen);
        System.out.println("Dialog over it:");
        printTexts(dialog);

        // Uses the decor view's laid-out size; createBitmap throws if either side is zero.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        screen.draw(canvas);
        // Dims the drawn screen with black at alpha 120 of 255 before the dialog goes on top.
        canvas.drawColor(Color.argb(120, 0, 0, 0));
        // Centres the dialog: a 320-pixel screen and a 280-pixel dialog give an offset of 20
        // pixels.
        canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
        dialog.draw(canvas);
        // Relative to the working directory; without a target folder the stream cannot open.
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Skips a hidden view together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
