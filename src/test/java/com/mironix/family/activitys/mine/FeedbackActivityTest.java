/*
 * Exercises the feedback screen, which has a text field with a 200-character counter, a grid of up
 * to four picked images followed by an add tile, and a submit button. pick walks the add tile, the
 * photo dialog's gallery entry and the result of request 100; pickImage feeds it a real PNG temp
 * file. adapterList reads the grid adapter's list of entries. The tests cover document URIs from a
 * downloads provider and from an unknown provider, text validation, the counter, image counting
 * and deletion. A full submit is checked through the files that appear under the API store
 * directory.
 */
package com.mironix.family.activitys.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mironix.family.R;
import com.mironix.family.TestApi;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private FeedbackActivity activity;

    @Before
    public void setUp() {
        TestApi.start();
        // Picasso's content provider is set up explicitly under Robolectric before the activity
        // loads images into the grid.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Camera and storage permissions are granted before the activity is built, so the tests
        // can go straight to the photo dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private View gridCell(int position, int id) {
        // Idling lets the grid lay out its children before getChildAt; child index and adapter
        // position match because the grid never holds more than four entries.
        shadowOf(Looper.getMainLooper()).idle();
        return ((GridView) activity.findViewById(R.id.gvImageList)).getChildAt(position).findViewById(id);
    }

    /** Add tile → photo dialog → gallery → the picker hands back uri. */
    private void pick(Uri uri) {
        // While fewer than four images are picked, the add tile is the last adapter entry, at
        // size() - 1.
        gridCell(adapterList().size() - 1, R.id.ivSelectImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGallery).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // 100 is the gallery request code; receiveResult hands RESULT_OK and the uri back to the
        // activity's result handling.
        assertEquals(100, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** A real image file, named like many photos are ("pic_…"), picked in the gallery. */
    private File pickImage() throws Exception {
        File image = File.createTempFile("pic_", ".png");
        // The source path is relative, so the test must run with the module directory as the
        // working directory.
        Files.copy(Paths.get("src/main/res/drawable/ic_clear_finish.png"), image.toPath(), REPLACE_EXISTING);
        pick(Uri.fromFile(image));
        return image;
    }

    @Test
    public void downloadsRawDocumentGivesItsFileAndAnUnknownDocumentAddsNothing() throws Exception {
        // Registering both authorities for PROVIDER_INTERFACE lets DocumentsContract treat URIs
        // under either one as document URIs.
        String downloads = "com.android.providers.downloads.documents", other = "com.example.documents";
        for (String authority : new String[]{downloads, other}) {
            ResolveInfo provider = new ResolveInfo();
            provider.providerInfo = new ProviderInfo();
            provider.providerInfo.authority = authority;
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        }
        File image = File.createTempFile("download", ".png");
        // A "raw:" document id carries an absolute path, which is expected to become the first
        // list entry unchanged.
        pick(DocumentsContract.buildDocumentUri(downloads, "raw:" + image.getAbsolutePath()));
        assertEquals(image.getAbsolutePath(), adapterList().get(0));
        pick(DocumentsContract.buildDocumentUri(other, "image:7"));
        // Two entries are the downloaded file and the add tile, so the unknown provider's document
        // added nothing, and the counter still reads 1/4.
        assertEquals(2, adapterList().size());
        assertEquals("1/4", text(R.id.tvImageNumber));
    }

    private String topToast() {
        // This toast uses a custom LinearLayout view, so its text is read from the first child
        // instead of through getTextOfLatestToast.
        return ((TextView) ((LinearLayout) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
    }

    @Test
    public void refusesUntouchedAndShortText() {
        activity.findViewById(R.id.btnFeedbackSubmit).performClick();
        assertEquals(activity.getString(R.string.noFillQuestion), topToast());
        ((TextView) activity.findViewById(R.id.etInfo)).setText("太短的描述");
        activity.findViewById(R.id.btnFeedbackSubmit).performClick();
        assertEquals(activity.getString(R.string.noFillQuestion), topToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void counterFollowsTextAndWarnsAt200() {
        TextView info = activity.findViewById(R.id.etInfo);
        // Twelve characters give "12/200".
        info.setText("0123456789ab");
        assertEquals("12/200", text(R.id.tvWordNumber));
        // new char[200] holds 200 NUL chars; replacing them gives exactly 200 characters, which
        // hits the maximum and raises the max-length toast.
        info.setText(new String(new char[200]).replace('\0', '字'));
        assertEquals("200/200", text(R.id.tvWordNumber));
        assertEquals(activity.getString(R.string.toMaxLength200), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countsImagesUpToFourAndAddTileReturnsOnDelete() throws Exception {
        for (int i = 1; i <= 4; i++) {
            pickImage();
            assertEquals(i + "/4", text(R.id.tvImageNumber));
        }
        List<String> list = adapterList();
        assertEquals(4, list.size());
        // The add tile's entry is the drawable id concatenated with "ic_", so no such entry may
        // remain once four images are picked.
        assertTrue(list.stream().noneMatch(s -> s.equals(R.drawable.ic_feedback_add_image + "ic_")));
        // Deleting the first image leaves 3/4, and the add tile comes back as the last entry, at
        // index 3, with its delete icon INVISIBLE.
        gridCell(0, R.id.ivDeleteImage).performClick();
        assertEquals("3/4", text(R.id.tvImageNumber));
        assertEquals(R.drawable.ic_feedback_add_image + "ic_", adapterList().get(3));
        assertEquals(View.INVISIBLE, gridCell(3, R.id.ivDeleteImage).getVisibility());
    }

    private List<String> adapterList() {
        GridView grid = activity.findViewById(R.id.gvImageList);
        return ((com.mironix.family.adapter.FeedbackImageAdapter) grid.getAdapter()).getImagelist();
    }

    /** Under native graphics, as the start runs, the picked images are decoded for real. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void validSubmitSendsTextAndImagesAndCloses() throws Exception {
        // The api.store property, defaulting to target/api-store, names the directory where
        // uploads are written. Listing it before the upload keeps files from earlier runs out of
        // the comparison.
        Path store = Paths.get(System.getProperty("api.store", "target/api-store"), "feedback");
        List<Path> before = files(store);
        String one = pickImage().getName(), two = pickImage().getName();
        String info = "提交后页面没有任何反应，请尽快修复";
        ((TextView) activity.findViewById(R.id.etInfo)).setText(info);
        activity.findViewById(R.id.btnFeedbackSubmit).performClick();
        TestApi.waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.feedbackSuccess), ShadowToast.getTextOfLatestToast());
        List<Path> added = files(store);
        // removeAll leaves only the new files, which must be exactly content.txt plus the two
        // picked files under their temp names.
        added.removeAll(before);
        List<String> names = added.stream().map(p -> p.getFileName().toString()).sorted().collect(Collectors.toList());
        assertEquals(Stream.of("content.txt", one, two).sorted().collect(Collectors.toList()), names);
        Path content = added.stream().filter(p -> p.endsWith("content.txt")).findFirst().get();
        // content.txt must hold the typed text, decoded as UTF-8.
        assertEquals(info, new String(Files.readAllBytes(content), "UTF-8"));
    }

    private static List<Path> files(Path dir) throws Exception {
        // A missing directory counts as empty, so the first run works before any upload has
        // created it.
        if (!Files.exists(dir)) {
            return new java.util.ArrayList<>();
        }
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(Files::isRegularFile).collect(Collectors.toList());
        }
    }
}
