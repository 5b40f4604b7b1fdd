/*
 * Runs one worker thread that takes encoded video frames from the shared FrameReceiveQueue and
 * decodes them with the native H264Decoder into a single RGB565 pixel buffer. It then posts the
 * resulting bitmaps, with title and time info, to the DeviceView handlers. The thread waits on its
 * own monitor while the queue is empty and is woken by Notify_Wakeup, which free also calls after
 * setting the stop flag. Each decoder slot keeps its last encoding size, video format and output
 * size, and a change in size or format reinitialises that slot. A count of posted but unconsumed
 * frame messages is raised by the Refresh methods and lowered by decreaseMsgFrameCount; while it
 * exceeds five, taken frames are discarded.
 */
package draleren.com.snap;

import android.graphics.Bitmap;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

class H264DecoderThread extends Thread {
    private DeviceView m_view;

    private ByteBuffer m_buffer;
    private byte[] m_pixel = null;
    /**
     * MAX_VW gives 36 decoder slots. A slot is indexed by channel in single-device mode and by
     * view position in multi-device mode.
     */
    private static final int MAX_CH = 32;
    private static final int MAX_VW = MAX_CH + 4;
    /**
     * Per-slot bitmap size, also passed to InitDecoder. It starts at 1x1 and is replaced by the
     * decoder's output size once a frame decodes.
     */
    private int[] m_give_width = null;
    private int[] m_give_height = null;
    /**
     * One-element arrays that DecoderNal fills as out-parameters with the size of the last decoded
     * frame.
     */
    private int[] m_out_width = null;
    private int[] m_out_height = null;
    /**
     * Static, so the constructor's adjustment affects every later instance and is never lowered
     * again. The buffer is twice this value because RGB565 uses two bytes per pixel.
     */
    private static int MAX_FRAME_PIXEL = 480000;
    /**
     * Starts at -1, so a first frame reporting any other size reinitialises its slot.
     */
    private byte[] m_byEncSize = null;
    Message_H.VideoFormat[] m_videoFormat = null;
    /**
     * Set to true when a frame decodes but is not refreshed to the view; it is read outside this
     * class.
     */
    volatile static boolean updateframe = true;
    static final ReentrantLock UPDATE_FRAME_LOCK = new ReentrantLock();
    static final ReentrantLock notify_LOCK = new ReentrantLock();

    static final ReentrantLock msgFrameQueue_LOCK = new ReentrantLock();
    private int m_msgFrameQueueCount = 0;
    /**
     * Cleared by ResetAllChannel_Decoder.
     */
    boolean needDecoderReset = false;
    volatile boolean m_h264_stopRequested;
    volatile boolean m_h264_stopUpdated;

    public H264DecoderThread(DeviceView view) {
        m_videoFormat = new Message_H.VideoFormat[MAX_VW];
        m_byEncSize = new byte[MAX_VW];
        m_give_height = new int[MAX_VW];
        m_give_width = new int[MAX_VW];
        m_out_height = new int[1];
        m_out_width = new int[1];
        for (int i = 0; i < MAX_VW; i++) {
            m_byEncSize[i] = -1;
            m_give_width[i] = 1;
            m_give_height[i] = 1;
        }
        m_out_width[0] = 0;
        m_out_height[0] = 0;

        m_h264_stopRequested = false;
        m_h264_stopUpdated = false;
        m_view = view;
        // Raises the limit to the screen area, capped at 1920x1080. Example: a 1280x800 screen
        // gives 1,024,000 pixels, which exceeds 480000 but not 2,073,600, so the limit becomes
        // 1,024,000 and run allocates a 2,048,000-byte buffer.
        if (ActivityCommonAction.DM_WIDTH * ActivityCommonAction.DM_HEIGHT > MAX_FRAME_PIXEL) {
            if (ActivityCommonAction.DM_WIDTH * ActivityCommonAction.DM_HEIGHT > 1920 * 1080) {
                MAX_FRAME_PIXEL = 1920 * 1080;
            } else
                MAX_FRAME_PIXEL = ActivityCommonAction.DM_WIDTH * ActivityCommonAction.DM_HEIGHT;
        }
    }

    public void free() {
        m_h264_stopRequested = true;
        Notify_Wakeup();
    }

    public void stopUpdate() {
        m_h264_stopUpdated = true;
    }

    public void startUpdate() {
        m_h264_stopUpdated = false;
    }

    public boolean is_stopUpdate() {
        return m_h264_stopUpdated;
    }

    /**
     * Builds a bitmap for view slot position from the pixels decoded into m_buffer. It posts title
     * info (what 2) before the image (what 1), both carrying the channel and position, then posts
     * the time to the label timer.
     */
    public void Refresh_MultipleDevice(int ch_num, int time, String camName, String devName, int position) {
        if (!m_h264_stopUpdated) {
            // copyPixelsFromBuffer reads from the buffer's current position and advances it, so
            // the buffer is rewound before every copy.
            m_buffer.position(0);
            FrameImgObj frameObj = new FrameImgObj();
            FrameCamTitleInfo frameInfo = new FrameCamTitleInfo();
            frameObj.m_devName = devName;
            frameObj.m_img = Bitmap.createBitmap(m_give_width[position], m_give_height[position], Bitmap.Config.RGB_565);
            frameObj.m_img.copyPixelsFromBuffer(m_buffer);
            frameInfo.m_devName = devName;
            frameInfo.m_camName = camName;
            // The count is raised before the messages are posted, so it already includes this
            // frame when a handler could act on it.
            msgFrameQueue_LOCK.lock();
            m_msgFrameQueueCount++;
            msgFrameQueue_LOCK.unlock();
            m_view.frameUpdateHandler.sendMessage(m_view.frameUpdateHandler.obtainMessage(2, ch_num, position, frameInfo));
            m_view.frameUpdateHandler.sendMessage(m_view.frameUpdateHandler.obtainMessage(1, ch_num, position, frameObj));
            m_view.labelTimerHandler.sendMessage(m_view.labelTimerHandler.obtainMessage(0, time, position, devName));
        }
    }

    /**
     * Works like Refresh_MultipleDevice but keys the bitmap size by channel. It passes 0 as arg2
     * of the frame messages and the channel as arg2 of the timer message.
     */
    public void Refresh(int ch_num, int time, String camName, String devName) {
        if (!m_h264_stopUpdated) {
            m_buffer.position(0);
            FrameCamTitleInfo frameInfo = new FrameCamTitleInfo();
            frameInfo.m_devName = devName;
            frameInfo.m_camName = camName;
            FrameImgObj frameObj = new FrameImgObj();
            frameObj.m_devName = devName;
            frameObj.m_img = Bitmap.createBitmap(m_give_width[ch_num], m_give_height[ch_num], Bitmap.Config.RGB_565);
            frameObj.m_img.copyPixelsFromBuffer(m_buffer);
            msgFrameQueue_LOCK.lock();
            m_msgFrameQueueCount++;
            msgFrameQueue_LOCK.unlock();
            m_view.frameUpdateHandler.sendMessage(m_view.frameUpdateHandler.obtainMessage(2, ch_num, 0, frameInfo));
            m_view.frameUpdateHandler.sendMessage(m_view.frameUpdateHandler.obtainMessage(1, ch_num, 0, frameObj));
            m_view.labelTimerHandler.sendMessage(m_view.labelTimerHandler.obtainMessage(0, time, ch_num, devName));
        }
    }

    /**
     * Synchronized so that wait() owns the monitor. Because run holds the monitor except while
     * waiting, the synchronized Notify_Wakeup can only enter while this loop waits.
     */
    @Override
    synchronized public void run() {
        int position = 0;
        boolean isDecoderNal = false;    //是否将显示的标志
        boolean lastMDto1DState = false;
        int DeInitCount = 0;
        System.gc();
        int status = 0;
        int set_CH;
        int set_time;
        byte type;
        String set_camName;
        String set_devname;
        // Allocated here, after the constructor has fixed MAX_FRAME_PIXEL.
        m_pixel = new byte[MAX_FRAME_PIXEL * 2];
        m_buffer = ByteBuffer.wrap(m_pixel);
        // Clears frames queued before the decoders exist.
        DropFrames();
        H264Decoder.Init();

        for (int i = 0; i < MAX_VW; i++) {
            H264Decoder.InitDecoder(m_give_width[i], m_give_height[i], i);
        }
        Log.i("H264Decoder", "=== H264Decoder run === FrameReceiveQueue.m_videoQueue.size()=" + FrameReceiveQueue.m_videoQueue.size());
        while (!m_h264_stopRequested) {
            try {
                // After waking, continue rechecks the stop flag and the queue before taking a
                // frame.
                if (FrameReceiveQueue.m_videoQueue.size() == 0) {
                    wait();
                    continue;
                }

                Frame frame = FrameReceiveQueue.m_videoQueue.take();
                set_CH = frame.m_ch;
                set_camName = frame.m_camName;
                set_time = frame.m_nowTime;

                msgFrameQueue_LOCK.lock();
                // The frame has already been removed from the queue, so with six or more messages
                // pending it is dropped, not delayed.
                if (m_msgFrameQueueCount > 5) {
                    sleep(0L);
                    msgFrameQueue_LOCK.unlock();
                    continue;
                }
                msgFrameQueue_LOCK.unlock();

                set_devname = frame.m_devName;
                type = frame.m_byFrameType;

                // Channels outside 0..35 and frames that arrive while the view is stopped are
                // discarded.
                if (set_CH < 0 || set_CH >= MAX_VW || m_view.stopUpdateView == true)
                    continue;

                status = 0;
                if (DeviceView.isMultipleDevice) {
                    // A return of -1 means the device and channel have no view slot; nothing is
                    // decoded and status stays 0.
                    position = m_view.searchPosition(set_devname, set_CH);
                    if (position != -1) {
                        if ((frame.m_byEncSize != m_byEncSize[position]) ||
                                (frame.m_videoFormat != m_videoFormat[position])) {
                            H264Decoder.UninitDecoder(position);
                            H264Decoder.InitDecoder(m_give_width[position], m_give_height[position], position);
                            m_byEncSize[position] = frame.m_byEncSize;
                            m_videoFormat[position] = frame.m_videoFormat;
                        }
                        // Decodes into m_pixel and writes the output size to m_out_width and
                        // m_out_height. The last argument is true when exactly one split view is
                        // shown.
                        status = H264Decoder.DecoderNal(frame.m_ch_buffer, frame.m_bytesRead, m_pixel, m_out_width, m_out_height, position, m_view.getFrameScreenWidth(), m_view.getFrameScreenHeight(), m_view.getCurrentSplitViewCount() == 1);
                    }
                    // Resets the single-device state, so the next switch to single-device mode
                    // starts its reset count from zero.
                    isDecoderNal = false;
                    DeInitCount = 0;
                } else if (DeviceView.dvr_Btn_title.equals(frame.m_devName)) {
                    // Besides a size or format change, this also reinitialises the slot right
                    // after m_is_MD_to_1D turns on. Trace: flag on, last false, count 0 gives a
                    // reset and count 1; next frame, last true, 1 < 2 gives a reset and count 2;
                    // after that resets stop.
                    if ((frame.m_byEncSize != m_byEncSize[set_CH]) ||
                            (frame.m_videoFormat != m_videoFormat[set_CH]) ||
                            (m_view.m_is_MD_to_1D && !lastMDto1DState && DeInitCount == 0) ||
                            (m_view.m_is_MD_to_1D && lastMDto1DState && DeInitCount < 2)) {
                        H264Decoder.UninitDecoder(set_CH);
                        H264Decoder.InitDecoder(m_give_width[set_CH], m_give_height[set_CH], set_CH);
                        m_byEncSize[set_CH] = frame.m_byEncSize;
                        m_videoFormat[set_CH] = frame.m_videoFormat;
                        DeInitCount++;
                    }
                    status = H264Decoder.DecoderNal(frame.m_ch_buffer, frame.m_bytesRead, m_pixel, m_out_width, m_out_height, set_CH, m_view.getFrameScreenWidth(), m_view.getFrameScreenHeight(), m_view.getCurrentSplitViewCount() == 1);
                    // Frames are shown only once both resets are done and a frame of type 1
                    // arrives, or whenever m_is_MD_to_1D is off. Outside multi-device mode the
                    // flag is not cleared again.
                    if ((m_view.m_is_MD_to_1D && type == 1 && DeInitCount >= 2) || (m_view.m_is_MD_to_1D == false))
                        isDecoderNal = true;
                    lastMDto1DState = m_view.m_is_MD_to_1D;
                }

                // Acts only when the decoder produced output with a nonzero size.
                if (status > 0 && m_out_width[0] != 0 && m_out_height[0] != 0) {
                    if (!DeviceView.isMultipleDevice && DeviceView.dvr_Btn_title.equals(frame.m_devName) && isDecoderNal) {    //在fullView時
                        // The slot size follows the decoder output, so the bitmap matches the
                        // bytes left in m_pixel.
                        if ((m_out_width[0] != m_give_width[set_CH]) || (m_out_height[0] != m_give_height[set_CH])) {
                            //reset the size of imageView
                            m_give_width[set_CH] = m_out_width[0];
                            m_give_height[set_CH] = m_out_height[0];
                        }
                        Refresh(set_CH, set_time, set_camName, set_devname);
                    } else {
                        if (DeviceView.isMultipleDevice) {
                            if (position != -1) {
                                //reset the size of imageview
                                if ((m_out_width[0] != m_give_width[position]) || (m_out_height[0] != m_give_height[position])) {
                                    m_give_width[position] = m_out_width[0];
                                    m_give_height[position] = m_out_height[0];
                                }
                                Refresh_MultipleDevice(set_CH, set_time, set_camName, set_devname, position);
                            } else {
                                UPDATE_FRAME_LOCK.lock();
                                updateframe = true;
                                UPDATE_FRAME_LOCK.unlock();
                            }
                        } else {
                            // A single-device frame that decoded but was not shown only raises
                            // updateframe.
                            UPDATE_FRAME_LOCK.lock();
                            updateframe = true;
                            UPDATE_FRAME_LOCK.unlock();
                        }
                    }
                }
            } catch (InterruptedException e) {
                Log.i("H264Decoder", (e.getStackTrace() + " - " + e.getMessage()));
            }
        }

        /* free resources and quit */

        for (int i = 0; i < MAX_VW; i++) {
            H264Decoder.UninitDecoder(i);
            m_videoFormat[i] = null;
        }

        H264Decoder.Uninit();

        DropFrames();

        m_buffer = null;
        m_pixel = null;
        m_byEncSize = null;
        m_give_height = null;
        m_give_width = null;
        m_out_height = null;
        m_out_width = null;
        m_videoFormat = null;
        m_view = null;

        msgFrameQueue_LOCK.lock();
        m_msgFrameQueueCount = 0;
        msgFrameQueue_LOCK.unlock();

        Log.i("H264Decoder", "=== H264Decoder Stop === FrameReceiveQueue.m_videoQueue.size()=" + FrameReceiveQueue.m_videoQueue.size());
    }

    /**
     * Frees and reinitialises every slot twice at its current size, then clears needDecoderReset.
     */
    public void ResetAllChannel_Decoder() {
        for (int j = 0; j < 2; j++) {
            for (int i = 0; i < MAX_VW; i++) {
                H264Decoder.UninitDecoder(i);
                H264Decoder.InitDecoder(m_give_width[i], m_give_height[i], i);
            }
        }
        needDecoderReset = false;
    }

    public void DropFrames() {
        FrameReceiveQueue.m_videoQueue.clear();
    }

    /**
     * notify is issued only when the thread is in WAITING state; otherwise the call does nothing.
     */
    public synchronized void Notify_Wakeup() {
        notify_LOCK.lock();
        if (getState().equals(Thread.State.WAITING)) {
            notify();
        }
        notify_LOCK.unlock();
    }

    /**
     * Blocks the caller on this object's monitor until a notify. An interruption is printed and
     * the method returns.
     */
    public synchronized void Wait() {
        try {
            wait();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * Lowers the pending-frame count and so lets the run loop decode again once it drops to five
     * or fewer.
     */
    public void decreaseMsgFrameCount()
    {
        msgFrameQueue_LOCK.lock();
        m_msgFrameQueueCount--;
        msgFrameQueue_LOCK.unlock();
    }
}
