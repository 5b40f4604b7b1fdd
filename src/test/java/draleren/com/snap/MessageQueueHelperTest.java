package draleren.com.snap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MessageQueueHelperTest {
    private static Message_H.Message_Tag tag(int cmd, byte... param) {
        Message_H.Message_Tag tag = new Message_H.Message_Tag();
        tag.cmd = cmd;
        tag.bAck = 1;
        tag.param_len = param.length;
        System.arraycopy(param, 0, tag.param, 0, param.length);
        return tag;
    }

    @Test
    public void repliesComeOutByParentAndMagicNumberEarliestFirst() {
        MessageQueueHelper.putRecvMessage("dvr1", tag(10, (byte) 1, (byte) 2), 7);
        MessageQueueHelper.putRecvMessage("dvr1", tag(11, (byte) 3), 7);
        MessageQueueHelper.putRecvMessage("dvr2", tag(12), 7);
        assertFalse(MessageQueueHelper.canGetRecvMessage("dvr1", 8));
        assertTrue(MessageQueueHelper.canGetRecvMessage("dvr1", 7));

        Message_H.Message_Tag first = new Message_H.Message_Tag();
        MessageQueueHelper.getRecvMessage("dvr1", first, 7);
        assertEquals(10, first.cmd);
        assertEquals(1, first.bAck);
        assertEquals(2, first.param_len);
        assertEquals(2, first.param[1]);

        Message_H.Message_Small_Tag second = new Message_H.Message_Small_Tag();
        MessageQueueHelper.getRecvMessage("dvr1", second, 7);
        assertEquals(11, second.cmd);
        assertEquals(3, second.param[0]);
        assertFalse(MessageQueueHelper.canGetRecvMessage("dvr1", 7));
        assertTrue(MessageQueueHelper.canGetRecvMessage("dvr2", 7));
    }

    @Test
    public void noMatchLeavesTheTagAsItWas() {
        Message_H.Message_Tag tag = tag(99, (byte) 5);
        MessageQueueHelper.getRecvMessage("nobody", tag, 1);
        assertEquals(99, tag.cmd);
        assertEquals(1, tag.param_len);
        assertEquals(5, tag.param[0]);
    }
}
