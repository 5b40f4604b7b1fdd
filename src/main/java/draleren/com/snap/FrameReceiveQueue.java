package draleren.com.snap;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class FrameReceiveQueue {
    static final BlockingQueue<Frame> m_videoQueue = new LinkedBlockingQueue<Frame>();
}
