/*
 * Covers taking, previewing, posting and discarding photos and videos from an alert's details
 * screen. Every test except the restart case begins with alertWithCamera: it creates a site and a
 * running alert on the backend, signs the admin in on that alert's details and taps the video
 * button. Host.follow then brings up the camera and preview activities the app starts. Touch input
 * is built from press, release and hold, and hold advances the main looper's clock so that
 * long-press and recording timers fire without real waiting. Outcomes are checked on the backend
 * alert's media list and on the text of the latest dialog.
 */
package com.zalnenix.us.activealert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalnenix.us.activealert.activities.CameraViewActivity;
import com.zalnenix.us.activealert.activities.HtsNavigationActivity;
import com.zalnenix.us.activealert.activities.PicturePreviewActivity;
import com.zalnenix.us.activealert.activities.VideoPreviewActivity;
import com.zalnenix.us.activealert.fragments.DetailsAlertFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.time.Duration;

import backend.BackendData;

@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {
    /**
     * Set by alertWithCamera and read by reopenCamera, so reopenCamera only works after
     * alertWithCamera has run in the same test.
     */
    private HtsNavigationActivity main;

    @Test
    public void postAPhotoToTheAlert() {
        BackendData.Alert alert = alertWithCamera();
        CameraViewActivity camera = Host.follow(CameraViewActivity.class);
        // The camera screen keeps the alert id in a static field, and it must be the id of the
        // alert whose details opened the camera.
        assertEquals(alert.model.getId(), CameraViewActivity.idAlert);
        // A tap releases at once, so the capture button takes a photo instead of starting a
        // recording.
        tap(camera.findViewById(R.id.capturePhoto));
        PicturePreviewActivity preview = Host.follow(PicturePreviewActivity.class);
        Host.screenshot(preview, "media-photo-preview");
        preview.findViewById(R.id.btn_post).performClick();
        // The message check polls the text of the latest showing dialog.
        Host.await("success message", () -> message(R.string.succes_upload_image));
        assertEquals(1, alert.media.size());
        assertEquals("photo", alert.media.get(0).type());
        assertTrue(alert.media.get(0).url().endsWith(".jpg"));
    }

    @Test
    public void aPhotoPostedBeforeItsFrameIsReadyShowsTheUploadError() {
        BackendData.Alert alert = alertWithCamera();
        tap(Host.follow(CameraViewActivity.class).findViewById(R.id.capturePhoto));
        // Post tapped as the preview comes up, before its frame is decoded.
        PicturePreviewActivity preview = Robolectric.buildActivity(PicturePreviewActivity.class,
                shadowOf(Host.app()).getNextStartedActivity()).create().start().resume().get();
        // The preview was started with create, start and resume only, and the looper was never
        // settled. Unlike Host.start, which calls setup, this leaves the frame decoding queued, so
        // the post finds nothing to upload.
        preview.findViewById(R.id.btn_post).performClick();
        Host.await("error message", () -> message("Error Uploading Media"));
        assertTrue(alert.media.isEmpty());
    }

    @Test
    public void postAVideoToTheAlert() {
        BackendData.Alert alert = alertWithCamera();
        VideoPreviewActivity preview = recordVideo(Host.follow(CameraViewActivity.class));
        Host.screenshot(preview, "media-video-preview");
        preview.findViewById(R.id.btn_post).performClick();
        Host.await("success message", () -> message(R.string.succes_upload_video));
        assertEquals(1, alert.media.size());
        assertEquals("video", alert.media.get(0).type());
        // The server's uploads map is keyed by the part of the thumbnail URL after the last
        // "/files/". For example, ".../files/abc.jpg" looks up "abc.jpg". A non-empty entry shows
        // that the thumbnail was uploaded along with the video.
        assertTrue(Host.server().data.uploads.get(alert.media.get(0).thumbnailUrl().replaceAll(".*/files/", "")).length > 0);
    }

    @Test
    public void aVideoWhoseFileIsGoneShowsTheUploadError() {
        BackendData.Alert alert = alertWithCamera();
        VideoPreviewActivity preview = recordVideo(Host.follow(CameraViewActivity.class));
        // The assertion makes sure the recorded file existed before the preview's static
        // videoResult was left pointing at nothing.
        assertTrue(VideoPreviewActivity.videoResult.getFile().delete()); // storage cleared meanwhile
        preview.findViewById(R.id.btn_post).performClick();
        Host.await("error message", () -> message("Error Uploading Media"));
        assertTrue(alert.media.isEmpty());
    }

    @Test
    public void aVideoPreviewRestartedWithoutItsRecordingCloses() {
        VideoPreviewActivity.videoResult = null; // as when the system restarts the app's process on this screen
        // Host.start calls setup, so the activity must already be finishing once creation is done.
        assertTrue(Host.start(new Intent(Host.app(), VideoPreviewActivity.class)).isFinishing());
    }

    @Test
    public void discardingAPhotoOrAVideoSendsNothing() {
        BackendData.Alert alert = alertWithCamera();
        CameraViewActivity camera = Host.follow(CameraViewActivity.class);
        tap(camera.findViewById(R.id.capturePhoto));
        Host.follow(PicturePreviewActivity.class).findViewById(R.id.btn_discard).performClick();
        Host.settle();
        assertTrue(camera.isFinishing());

        // The camera is reopened through the main screen's video button, which depends on main
        // having been set.
        camera = reopenCamera();
        recordVideo(camera).findViewById(R.id.btn_discard).performClick();
        Host.settle();
        // Host.settle covers only about 200 ms of wall time. The extra second, followed by another
        // settle, gives the video discard time to finish the camera screen.
        Host.sleep(1000);
        Host.settle();
        assertTrue(camera.isFinishing());
        assertTrue(alert.media.isEmpty());
    }

    @Test
    public void aVideoHeldPast30SecondsStopsAndOpensThroughTheFileProvider() {
        alertWithCamera();
        CameraViewActivity camera = Host.follow(CameraViewActivity.class);
        // The metadata must be registered before recording starts, because the preview reads it
        // for the recorded file's path.
        decodableVideo(camera);
        press(camera.findViewById(R.id.capturePhoto));
        // 31 seconds of looper time pass with the press still held, which is past the 30-second
        // cap, so the recording must stop and the preview open without a release.
        hold(Duration.ofSeconds(31));
        VideoPreviewActivity preview = Host.follow(VideoPreviewActivity.class);
        preview.findViewById(R.id.ic_load).performClick();
        Intent view = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The video must be handed to the viewer as a FileProvider content URI with a read grant,
        // not as a file path.
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.zalnenix.android.fileprovider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void theCameraButtonsSwitchAndATapAfterAVideoTakesAPicture() {
        alertWithCamera();
        CameraViewActivity camera = Host.follow(CameraViewActivity.class);
        View flash = camera.findViewById(R.id.btn_flash_cam), side = camera.findViewById(R.id.btn_inverse_cam);
        flash.performClick();
        // getCreatedFromResId shows which drawable the flash button now uses as its background.
        assertEquals(R.drawable.ic_flash_on, shadowOf(flash.getBackground()).getCreatedFromResId());
        Host.screenshot(camera, "media-camera-torch");
        flash.performClick();
        assertEquals(R.drawable.ic_flash_off, shadowOf(flash.getBackground()).getCreatedFromResId());
        // Switching to the other camera hides the flash button, and switching back shows it again.
        side.performClick();
        Host.settle();
        assertEquals(View.GONE, flash.getVisibility());
        side.performClick();
        Host.settle();
        assertEquals(View.VISIBLE, flash.getVisibility());

        // A press let go before the recording starts: no video, the camera stays.
        View capture = camera.findViewById(R.id.capturePhoto);
        // performLongClick fires the long-press handler at once, and the release follows before
        // any looper time is advanced. Any recording that waits on a delay therefore never begins.
        long down = press(capture);
        capture.performLongClick();
        release(capture, down);
        // Drains every started intent, checking that none is the video preview. This also empties
        // the queue, so the follow after the tap sees only new activities.
        for (Intent next; (next = shadowOf(Host.app()).getNextStartedActivity()) != null; ) {
            assertNotEquals(VideoPreviewActivity.class.getName(), next.getComponent() == null ? null : next.getComponent().getClassName());
        }
        tap(capture);
        assertNotNull(Host.follow(PicturePreviewActivity.class));
    }

    private CameraViewActivity reopenCamera() {
        main.findViewById(R.id.video).performClick();
        return Host.follow(CameraViewActivity.class);
    }

    /** Signed in as the admin on the details of an alert running on a new site, with the camera opened from there. */
    private BackendData.Alert alertWithCamera() {
        // Builds a new site with one running alert on it, then opens the main screen on that site.
        BackendData.Site site = AlertJobsTest.newSite();
        BackendData.Alert alert = AlertJobsTest.runningAlert(site, "red", -1, -1);
        main = AlertJobsTest.homeWithSite(site);
        // homeWithSite is expected to end on the details of the alert, and that screen is where
        // the video button opens the camera.
        Host.await("details", () -> Host.current(main) instanceof DetailsAlertFragment);
        // The permissions are granted before the tap so the camera opens without a permission
        // prompt.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        main.findViewById(R.id.video).performClick();
        return alert;
    }

    /** What the device's media framework would decode from the recorded video: its size, length and a frame. */
    /** Records a two-second video on the camera screen; returns its preview. */
    private static VideoPreviewActivity recordVideo(CameraViewActivity camera) {
        // Holds the press for 2 seconds, which matches the 2000 ms duration given to the decoder.
        View capture = camera.findViewById(R.id.capturePhoto);
        decodableVideo(camera);
        long down = press(capture);
        hold(Duration.ofSeconds(2));
        release(capture, down);
        return Host.follow(VideoPreviewActivity.class);
    }

    private static void decodableVideo(CameraViewActivity camera) {
        // The shadow retriever only answers for this exact path, so it must be the file the camera
        // screen records into: video.mp4 in the app's external Movies directory.
        String path = new File(camera.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "video.mp4").getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        // The frame time is in microseconds, so 1000000 is one second, the middle of the 2000 ms
        // clip.
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, frame);
    }

    private static boolean message(int text) {
        return message(Host.app().getString(text));
    }

    private static boolean message(String text) {
        // True only while the latest dialog is showing and its et_message text equals the given
        // text.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_message)).getText().toString());
    }

    private static void tap(View view) {
        release(view, press(view));
        // After the release, one second of looper time passes so that whatever the tap queued,
        // such as starting a preview, has run.
        hold(Duration.ofSeconds(1));
    }

    private static long press(View view) {
        long now = SystemClock.uptimeMillis();
        // Touches at the view's centre, and the returned down time is reused by release.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        return now;
    }

    private static void release(View view, long down) {
        // The up event carries the original down time, so Android treats the down and up events as
        // one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        Host.settle();
    }

    private static void hold(Duration time) {
        // idleFor moves the main looper's clock forward by the given time and runs every message
        // that falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        Host.settle();
    }
}
