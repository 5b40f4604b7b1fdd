package draleren.com.snap;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.RgbToYuv420j;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * The start: opens DeviceView for the DVR named "DVR", plays it a stream of two channels in two
 * solid colours, as the DVR would, and prints what each slot shows.
 * Run it with: mvn -q test -Dtest=LiveViewExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveViewExample {
    /** One key frame of 64x48 in the colour rgb, encoded as the DVR sends it. */
    static Frame frame(String devName, int ch, int time, int type, int rgb) {
        Picture pic = Picture.create(64, 48, ColorSpace.RGB);
        byte[] data = pic.getPlaneData(0);
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) ((rgb >> (16 - i % 3 * 8) & 255) - 128);
        Picture yuv = Picture.create(64, 48, ColorSpace.YUV420J);
        new RgbToYuv420j().transform(pic, yuv);
        ByteBuffer es = H264Encoder.createH264Encoder().encodeIDRFrame(yuv, ByteBuffer.allocate(64 * 48 * 3));
        Frame frame = new Frame();
        frame.m_devName = devName;
        frame.m_ch = ch;
        frame.m_camName = "CAM" + (ch + 1);
        frame.m_nowTime = time;
        frame.m_byFrameType = (byte) type;
        frame.m_ch_buffer = Arrays.copyOfRange(es.array(), es.position(), es.limit());
        frame.m_bytesRead = frame.m_ch_buffer.length;
        return frame;
    }

    /** Puts the frames on the queue once the decoder waits, wakes it, and shows what it posted. */
    static void play(DeviceView view, Frame... frames) throws InterruptedException {
        waitForDecoder(view.m_decoderThread);
        FrameReceiveQueue.m_videoQueue.addAll(Arrays.asList(frames));
        view.m_decoderThread.Notify_Wakeup();
        waitForDecoder(view.m_decoderThread);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitForDecoder(Thread decoder) throws InterruptedException {
        while (decoder.isAlive() && (!FrameReceiveQueue.m_videoQueue.isEmpty() || decoder.getState() != Thread.State.WAITING))
            Thread.sleep(5);
    }

    /** The bitmap that a slot shows, or null. */
    static Bitmap shown(DeviceView view, int slot) {
        BitmapDrawable drawable = (BitmapDrawable) view.m_slot_img[slot].getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    static int centreColour(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF;
    }

    @Test
    public void liveView() throws Exception {
        DeviceView.dvr_Btn_title = "DVR";
        DeviceView.isMultipleDevice = false;
        ActivityController<DeviceView> controller = Robolectric.buildActivity(DeviceView.class).setup();
        DeviceView view = controller.get();
        play(view, frame("DVR", 0, 1700000000, 1, 0xFF0000), frame("DVR", 1, 1700000001, 1, 0x0000FF));
        for (int slot = 0; slot < view.getCurrentSplitViewCount(); slot++) {
            Bitmap bitmap = shown(view, slot);
            System.out.println("slot " + slot + ": " + (bitmap == null ? "empty" : bitmap.getWidth() + "x" + bitmap.getHeight()
                    + String.format(" #%06x", centreColour(bitmap)) + " title " + view.m_slot_title[slot].getText()
                    + " time " + view.m_slot_time[slot].getText()));
        }
        controller.pause().stop().destroy();
    }
}
