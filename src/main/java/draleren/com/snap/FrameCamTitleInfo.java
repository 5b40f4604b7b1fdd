package draleren.com.snap;

public class FrameCamTitleInfo {
    String m_devName;
    String m_camName;
}
