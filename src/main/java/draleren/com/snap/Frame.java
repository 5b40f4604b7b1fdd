package draleren.com.snap;

/**
 * One received video frame: m_ch_buffer holds m_bytesRead bytes of one Annex-B access unit.
 */
public class Frame {
    int m_ch;
    int m_nowTime;
    int m_bytesRead;
    String m_camName;
    String m_devName;
    byte m_byFrameType;
    byte m_byEncSize;
    Message_H.VideoFormat m_videoFormat;
    byte[] m_ch_buffer;
}
