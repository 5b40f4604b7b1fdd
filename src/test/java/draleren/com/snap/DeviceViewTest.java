package draleren.com.snap;

import static draleren.com.snap.LiveViewExample.centreColour;
import static draleren.com.snap.LiveViewExample.frame;
import static draleren.com.snap.LiveViewExample.play;
import static draleren.com.snap.LiveViewExample.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceViewTest {
    private static final int RED = 0xFF0000, BLUE = 0x0000FF;
    private ActivityController<DeviceView> controller;
    private DeviceView view;

    private void open(boolean multipleDevice) {
        DeviceView.dvr_Btn_title = "DVR";
        DeviceView.isMultipleDevice = multipleDevice;
        DeviceView.m_slot_devName = new String[]{"A", "B", "A", null};
        DeviceView.m_slot_ch = new int[]{0, 0, 1, 0};
        controller = Robolectric.buildActivity(DeviceView.class).setup();
        view = controller.get();
    }

    @After
    public void close() throws InterruptedException {
        if (!view.isDestroyed())
            controller.pause().stop().destroy();
        view.m_decoderThread.join(5000);
    }

    private void assertShows(int slot, int rgb, String title, int time) {
        int colour = centreColour(shown(view, slot));
        for (int shift = 0; shift < 24; shift += 8)
            assertEquals(rgb >> shift & 255, colour >> shift & 255, 40);
        assertEquals(title, view.m_slot_title[slot].getText().toString());
        assertEquals(DeviceView.TIME_FORMAT.format(new Date(time * 1000L)), view.m_slot_time[slot].getText().toString());
    }

    @Test
    public void oneDeviceShowsEachChannelInItsSlot() throws Exception {
        open(false);
        play(view, frame("DVR", 0, 100, 1, RED), frame("DVR", 1, 101, 1, BLUE),
                frame("OTHER", 2, 102, 1, RED), frame("DVR", 36, 103, 1, RED), frame("DVR", -1, 104, 1, RED));
        assertShows(0, RED, "CAM1", 100);
        assertShows(1, BLUE, "CAM2", 101);
        assertNull(shown(view, 2));
        assertNull(shown(view, 3));
    }

    @Test
    public void severalDevicesShowEachPairInItsSlot() throws Exception {
        open(true);
        assertEquals(-1, view.searchPosition("B", 1));
        play(view, frame("B", 0, 200, 1, RED), frame("A", 1, 201, 1, BLUE), frame("B", 1, 202, 1, RED));
        assertShows(1, RED, "CAM1", 200);
        assertShows(2, BLUE, "CAM2", 201);
        assertNull(shown(view, 0));
        assertNull(shown(view, 3));
    }

    @Test
    public void tapOpensTheDeviceAloneAfterTwoResetsAndAKeyFrame() throws Exception {
        open(true);
        view.m_slot_img[1].performClick();
        assertEquals("B", DeviceView.dvr_Btn_title);
        assertFalse(DeviceView.isMultipleDevice);
        assertTrue(view.m_is_MD_to_1D);
        play(view, frame("B", 0, 300, 1, RED), frame("B", 0, 301, 0, RED));
        assertNull(shown(view, 0));
        play(view, frame("B", 0, 302, 1, BLUE));
        assertShows(0, BLUE, "CAM1", 302);
    }

    @Test
    public void pausedViewShowsNothingAndClosingEndsTheDecoder() throws Exception {
        open(false);
        controller.pause();
        play(view, frame("DVR", 0, 400, 1, RED));
        assertNull(shown(view, 0));
        controller.resume();
        play(view, frame("DVR", 0, 401, 1, RED));
        assertShows(0, RED, "CAM1", 401);
        controller.pause().stop().destroy();
        view.m_decoderThread.join(5000);
        assertFalse(view.m_decoderThread.isAlive());
    }

    @Test
    public void framesAreDroppedWhileMoreThanFiveImagesAreUnconsumed() throws Exception {
        open(false);
        Frame[] frames = new Frame[8];
        for (int i = 0; i < frames.length; i++)
            frames[i] = frame("DVR", 0, 501 + i, 1, RED);
        play(view, frames);
        assertShows(0, RED, "CAM1", 506);
        play(view, frame("DVR", 0, 509, 1, BLUE));
        assertShows(0, BLUE, "CAM1", 509);
    }
}
