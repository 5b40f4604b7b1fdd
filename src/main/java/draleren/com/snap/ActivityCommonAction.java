package draleren.com.snap;

public class ActivityCommonAction {
    /**
     * The display's size in pixels, set by the activity before it makes a decoder thread.
     */
    static int DM_WIDTH;
    static int DM_HEIGHT;

    static String getDVRIPaddress(DeviceData dev_data) {
        return dev_data.m_ip_address;
    }
}
