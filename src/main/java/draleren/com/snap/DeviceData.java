package draleren.com.snap;

public class DeviceData {
    String m_ip_address;
    int m_rtsp_port;
    String m_username;
    String m_password;
    String m_ipcam_model;
}
