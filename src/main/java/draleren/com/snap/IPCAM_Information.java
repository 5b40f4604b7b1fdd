/*
 * Builds an RTSP address for an IP camera from its device data. The model name is looked up in
 * Config_H.STR_IPCAM_MODEL, and the matching template and profile list come from
 * IPCAM_MODEL_FORMAT. Credentials, address, port and a profile chosen by the requested width are
 * then substituted into the template. When no model matches, the address is never built and
 * GetRTSPURI returns an empty string.
 */
package draleren.com.snap;

public class IPCAM_Information {
    private String m_rtsp_uri;
    private int m_model_index;
    private String[] m_profile_list;

    public IPCAM_Information(DeviceData dev_data, int ch, String resolution)
    {
        m_model_index = GetModelIndex(dev_data.m_ipcam_model);

        if(m_model_index != -1) //find ipcam model
        {
            m_rtsp_uri = SetRTSPURI(dev_data, resolution);
        }
    }

    /**
     * Indexes 1 to 5 select the templates whose enum numbers match. Any other index leaves uri
     * empty and m_profile_list unset. The placeholders are distinct tokens, so the order of
     * replacement does not change the result.
     */
    private String SetRTSPURI(DeviceData dev_data, String resolution)
    {
        String uri = "";
        switch (m_model_index)
        {
            case 1: //amtk
                uri = IPCAM_MODEL_FORMAT.IPCAM_MODEL.AMTK.get_uri_format();
                m_profile_list = IPCAM_MODEL_FORMAT.IPCAM_MODEL.AMTK.get_profile_name_list();
                break;
            case 2: //auviss
                uri = IPCAM_MODEL_FORMAT.IPCAM_MODEL.AUVISS.get_uri_format();
                m_profile_list = IPCAM_MODEL_FORMAT.IPCAM_MODEL.AUVISS.get_profile_name_list();
                break;
            case 3: //gkb
                uri = IPCAM_MODEL_FORMAT.IPCAM_MODEL.GKB.get_uri_format();
                m_profile_list = IPCAM_MODEL_FORMAT.IPCAM_MODEL.GKB.get_profile_name_list();
                break;
            case 4: //kca
                uri = IPCAM_MODEL_FORMAT.IPCAM_MODEL.KCA.get_uri_format();
                m_profile_list = IPCAM_MODEL_FORMAT.IPCAM_MODEL.KCA.get_profile_name_list();
                break;
            case 5: //shany
                uri = IPCAM_MODEL_FORMAT.IPCAM_MODEL.SHANY.get_uri_format();
                m_profile_list = IPCAM_MODEL_FORMAT.IPCAM_MODEL.SHANY.get_profile_name_list();
                break;
            default:
                break;
        }
        String ip_addr = ActivityCommonAction.getDVRIPaddress(dev_data);
        uri = uri.replace(IPCAM_MODEL_FORMAT.USERNAME, dev_data.m_username);
        uri = uri.replace(IPCAM_MODEL_FORMAT.PASSWORD, dev_data.m_password).replace(IPCAM_MODEL_FORMAT.IPADDRESS, ip_addr);
        uri = uri.replace(IPCAM_MODEL_FORMAT.RTSPPORT, String.valueOf(dev_data.m_rtsp_port));
        uri = uri.replace(IPCAM_MODEL_FORMAT.PROFILENAME, GetProfileNameByResolution(resolution));

        return uri;
    }

    public String GetRTSPURI()
    {
        return (m_model_index == -1) ? "" : m_rtsp_uri;
    }

    /**
     * Linear, case-sensitive search that returns the first exact match, or -1 when none matches.
     */
    private int GetModelIndex(String model_name)
    {
        int model_index = -1;
        for(int i = 0; i < Config_H.STR_IPCAM_MODEL.length; i++)
        {
            if(model_name.equals(Config_H.STR_IPCAM_MODEL[i]))
            {
                model_index = i;
                break;
            }
        }
        return model_index;
    }

    /**
     * Only the part before the first "x" is parsed, and a non-numeric width throws
     * NumberFormatException. Example: "1280x720" has width 1280, which falls in 721..1440, so
     * entry 1 is used. The bands are >1440, 721..1440, 401..720 and <=400.
     */
    private String GetProfileNameByResolution(String resolution) {
        int width = Integer.parseInt(resolution.split("x")[0]);

        if (width > 1440)
            return m_profile_list[0];
        else if (width > 720 && width <= 1440)
            return m_profile_list[1];
        else if (width > 400 && width <= 720)
            return m_profile_list[2];
        else
            //width <= 400
            return m_profile_list[3];
    }
}
