package draleren.com.snap;

interface MessageQueueHelper_H extends Message_H {
    /**
     * One received control message, kept under its parent name and magic number.
     */
    class ChildMessage {
        int m_magic_no;
        String m_parent_name;
        Message_Small_Tag m_msg_smallPtr = new Message_Small_Tag();
    }
}
