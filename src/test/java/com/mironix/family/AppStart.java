/*
 * Launches the whole app once under Robolectric with native graphics, the same way a device would.
 * The steps run in a fixed order. First it starts an ApiServer and writes its URL to api.base.
 * Then it sets up Picasso's provider and builds the launcher activity, so anything read during
 * setup already sees the server. The shown texts are walked and the window is drawn only after
 * setup has measured and laid out the decor view.
 */
package com.mironix.family;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import apistub.ApiServer;

/**
 * The app's start under Robolectric, the host here (README: `mvn test -Dtest=AppStart`): starts
 * the API stand-in on 127.0.0.1 (port: -Dapi.port, default 8090), points the app at it, lets the
 * host create the manifest's Application and the launcher activity, prints the texts on screen
 * and saves a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Integer.getInteger falls back to 8090 when -Dapi.port is absent or does not parse as an
        // integer.
        ApiServer server = ApiServer.start(Integer.getInteger("api.port", 8090));
        System.setProperty("api.base", server.baseUrl());
        System.out.println("API stand-in at " + server.baseUrl());
        // What Android does for a manifest <provider>: Robolectric creates none by itself.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);

        // This is the Application class that Robolectric created from the manifest, printed so the
        // run shows which class that is.
        Context context = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + context.getClass().getName());
        // The launcher is resolved through the package's MAIN/LAUNCHER filter rather than a named
        // class. A package without one gives null here, and the next lines then throw.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the window is attached
        // and laid out before it is read below.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Launcher activity: " + launcher.getName());

        // The decor view is the window's root, so both the text walk and the screenshot cover the
        // whole window, not only the content view.
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The size comes from the layout done in setup; a zero width or height makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if target/
        // does not exist there.
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        server.stop();
    }

    /**
     * Depth-first walk that prints each shown TextView, Buttons and EditTexts included, under its
     * simple class name.
     */
    private static void printTexts(View view) {
        // isShown() is false when this view or any ancestor is not VISIBLE, so returning here also
        // skips the whole hidden subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // The hint is used only when the text is empty; getHint() may be null, hence the null
            // check below.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                System.out.println("  [" + view.getClass().getSimpleName() + "] " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
