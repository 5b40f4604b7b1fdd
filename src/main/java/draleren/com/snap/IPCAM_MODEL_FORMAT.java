/*
 * Holds the placeholder tokens, RTSP URI templates and four-entry profile name lists that
 * IPCAM_Information fills in. Each enum constant carries a number from 1 to 5 and returns its own
 * template and list by comparing that number.
 */
package draleren.com.snap;

interface IPCAM_MODEL_FORMAT {
    String USERNAME = "[username]";
    String PASSWORD = "[password]";
    String IPADDRESS = "[ip_address]";
    String RTSPPORT = "[rtsp_port]";
    String PROFILENAME = "[profilename]";
    enum IPCAM_MODEL {
        AMTK(1),
        AUVISS(2),
        GKB(3),
        KCA(4),
        SHANY(5);

        /**
         * Each template puts the credentials before "@", then address and port, then a
         * model-specific path containing the profile token.
         */
        final static String AMTK_URI_FORMAT = "rtsp://"+USERNAME+":"+PASSWORD+"@"+IPADDRESS+":"+RTSPPORT+"/media/media.amp?streamprofile="+PROFILENAME;
        final static String AUVISS_URI_FORMAT = "rtsp://"+USERNAME+":"+PASSWORD+"@"+IPADDRESS+":"+RTSPPORT+"/"+PROFILENAME;
        final static String GKB_URI_FORMAT = "rtsp://"+USERNAME+":"+PASSWORD+"@"+IPADDRESS+":"+RTSPPORT+"/live"+PROFILENAME+".sdp";
        final static String KCA_URI_FORMAT = "rtsp://"+USERNAME+":"+PASSWORD+"@"+IPADDRESS+":"+RTSPPORT+"/live/ch0"+PROFILENAME+"_0";
        final static String SHANY_URI_FORMAT = "rtsp://"+USERNAME+":"+PASSWORD+"@"+IPADDRESS+":"+RTSPPORT+"/"+PROFILENAME;
        /**
         * Entries run from the widest width band to the narrowest, and repeated names mean those
         * bands share one stream profile.
         */
        final static String[] AMTK_PROFILE_LIST = {"profile1","profile2","profile2","profile2"};
        final static String[] AUVISS_PROFILE_LIST = {"1","2","2","2"};
        final static String[] GKB_PROFILE_LIST = {"1","2","3","4"};
        final static String[] KCA_PROFILE_LIST = {"0","1","2","2"};
        final static String[] SHANY_PROFILE_LIST = {"h264main","h264sub","h264sub","h264sub"};

        private int model_num;
        public int get_value() {
            return model_num;
        }

        /**
         * The numbers are distinct, so each constant gets its own template; null is returned only
         * if no number matches.
         */
        public String get_uri_format()
        {
            if (model_num == AMTK.get_value())
                return AMTK_URI_FORMAT;
            else if (model_num == AUVISS.get_value())
                return AUVISS_URI_FORMAT;
            else if (model_num == GKB.get_value())
                return GKB_URI_FORMAT;
            else if (model_num == KCA.get_value())
                return KCA_URI_FORMAT;
            else if (model_num == SHANY.get_value())
                return SHANY_URI_FORMAT;
            return null;
        }

        public String[] get_profile_name_list()
        {
            if (model_num == AMTK.get_value())
                return AMTK_PROFILE_LIST;
            else if (model_num == AUVISS.get_value())
                return AUVISS_PROFILE_LIST;
            else if (model_num == GKB.get_value())
                return GKB_PROFILE_LIST;
            else if (model_num == KCA.get_value())
                return KCA_PROFILE_LIST;
            else if (model_num == SHANY.get_value())
                return SHANY_PROFILE_LIST;
            return null;
        }

        private IPCAM_MODEL (int value) {
            this.model_num=value;
        }
    }
}
