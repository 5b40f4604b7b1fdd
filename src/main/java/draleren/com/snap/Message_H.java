package draleren.com.snap;

/**
 * Message types of the DVR's control channel and the video format that each frame carries.
 */
interface Message_H {
    class VideoFormat {
    }

    class Message_Tag {
        byte bAck;
        int cmd;
        int param_len;
        byte[] param = new byte[1024];
    }

    class Message_Small_Tag {
        byte bAck;
        int cmd;
        int param_len;
        byte[] param = new byte[256];
    }
}
