package draleren.com.snap;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IPCAM_InformationTest {
    private static DeviceData device(String model) {
        DeviceData data = new DeviceData();
        data.m_ipcam_model = model;
        data.m_username = "admin";
        data.m_password = "secret";
        data.m_ip_address = "127.0.0.1";
        data.m_rtsp_port = 554;
        return data;
    }

    @Test
    public void uriOfTheModelWithTheProfileOfTheWidthBand() {
        assertEquals("rtsp://admin:secret@127.0.0.1:554/media/media.amp?streamprofile=profile1",
                new IPCAM_Information(device("AMTK"), 0, "1920x1080").GetRTSPURI());
        String[] widths = {"1441", "1440", "720", "400"};
        String[] profiles = {"1", "2", "3", "4"};
        for (int i = 0; i < widths.length; i++)
            assertEquals("rtsp://admin:secret@127.0.0.1:554/live" + profiles[i] + ".sdp",
                    new IPCAM_Information(device("GKB"), 0, widths[i] + "x480").GetRTSPURI());
    }

    @Test
    public void unknownModelGivesAnEmptyUri() {
        assertEquals("", new IPCAM_Information(device("gkb"), 0, "1920x1080").GetRTSPURI());
    }
}
