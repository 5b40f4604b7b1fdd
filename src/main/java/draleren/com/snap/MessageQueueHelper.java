/*
 * Stores received control messages in per-parent-name lists kept in one static map. A receiver
 * stores a copy with putRecvMessage; a caller can poll canGetRecvMessage and then take the message
 * with getRecvMessage, matched by parent name and magic number. The map is locked on itself and
 * each list on its own object. Lists are created on first lookup, and this class never removes
 * them.
 */
package draleren.com.snap;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageQueueHelper implements MessageQueueHelper_H {

    final private static HashMap<String,ArrayList<ChildMessage>> m_ctrl_recv_list=new HashMap<String,ArrayList<ChildMessage>>();

    static private MessageQueueHelper g_instance=null;

    /**
     * Lazily creates the single instance under the class lock. The queue methods are static and do
     * not use it.
     */
    static public MessageQueueHelper sharedInstance(){
        synchronized (MessageQueueHelper.class){
            if(g_instance==null){
                g_instance=new MessageQueueHelper();
            }
            return g_instance;
        }
    }

    private MessageQueueHelper(){

    }

    /**
     * Returns the existing list or creates one under the map lock, so every caller with the same
     * name locks the same list object.
     */
    public static ArrayList<ChildMessage> getQueueFromDictory(HashMap<String,ArrayList<ChildMessage>> ctrl_recv_list,String parent_name)
    {
        synchronized (ctrl_recv_list) {
            ArrayList<ChildMessage> queue = ctrl_recv_list.get(parent_name);
            if (queue == null) {
                queue = new ArrayList<ChildMessage>();
                ctrl_recv_list.put(parent_name, queue);
            }
            return queue;
        }
    }

    /**
     * An unknown name returns false, but the lookup still leaves an empty list in the map.
     */
    public static boolean canGetRecvMessage(String parent_name,int magic_no){
        boolean ret=false;
        ArrayList<ChildMessage> ctrl_recv_queue=getQueueFromDictory(m_ctrl_recv_list,parent_name);

        synchronized (ctrl_recv_queue) {
            for (int i = 0; i < ctrl_recv_queue.size(); i++) {
                ChildMessage msg = ctrl_recv_queue.get(i);
                if (msg.m_parent_name.equals(parent_name) && msg.m_magic_no == magic_no) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Copies the header and the first param_len bytes into a new ChildMessage before locking, so
     * the caller may reuse msgPtr. Duplicate magic numbers are all kept and later taken oldest
     * first.
     */
    public static void putRecvMessage(String parent_name,Message_Tag msgPtr,int magic_no){
        ArrayList<ChildMessage> ctrl_recv_queue=getQueueFromDictory(m_ctrl_recv_list,parent_name);
        ChildMessage msg=new ChildMessage();
        msg.m_magic_no=magic_no;
        msg.m_parent_name=parent_name;
        msg.m_msg_smallPtr.bAck=msgPtr.bAck;
        msg.m_msg_smallPtr.cmd=msgPtr.cmd;
        msg.m_msg_smallPtr.param_len=msgPtr.param_len;
        System.arraycopy(msgPtr.param,0,msg.m_msg_smallPtr.param,0,msgPtr.param_len);
        synchronized (ctrl_recv_queue) {
            ctrl_recv_queue.add(msg);
        }
    }

    /**
     * Copies the first matching message into msgPtr and removes it from the list. The index
     * advances only on a miss because removal shifts later entries; with no match, msgPtr is left
     * unchanged.
     */
    public static void getRecvMessage(String parent_name,Message_Tag msgPtr,int magic_no){
        ArrayList<ChildMessage> ctrl_recv_queue=getQueueFromDictory(m_ctrl_recv_list,parent_name);

        synchronized (ctrl_recv_queue) {
            for (int i = 0; i < ctrl_recv_queue.size();) {
                ChildMessage msg = ctrl_recv_queue.get(i);
                if (msg.m_parent_name.equals(parent_name) && msg.m_magic_no == magic_no) {
                    msgPtr.cmd = msg.m_msg_smallPtr.cmd;
                    msgPtr.bAck = msg.m_msg_smallPtr.bAck;
                    msgPtr.param_len = msg.m_msg_smallPtr.param_len;
                    System.arraycopy(msg.m_msg_smallPtr.param, 0, msgPtr.param, 0, msg.m_msg_smallPtr.param_len);
                    ctrl_recv_queue.remove(i);
                    return;
                }else{
                    i++;
                }
            }
        }
    }

    /**
     * Same lookup and removal as the Message_Tag overload, filling a Message_Small_Tag instead.
     */
    public static void getRecvMessage(String parent_name,Message_Small_Tag msgPtr,int magic_no){
        ArrayList<ChildMessage> ctrl_recv_queue=getQueueFromDictory(m_ctrl_recv_list,parent_name);

        synchronized (ctrl_recv_queue) {
            for (int i = 0; i < ctrl_recv_queue.size();) {
                ChildMessage msg = ctrl_recv_queue.get(i);
                if (msg.m_parent_name.equals(parent_name) && msg.m_magic_no == magic_no) {
                    msgPtr.cmd = msg.m_msg_smallPtr.cmd;
                    msgPtr.bAck = msg.m_msg_smallPtr.bAck;
                    msgPtr.param_len = msg.m_msg_smallPtr.param_len;
                    System.arraycopy(msg.m_msg_smallPtr.param, 0, msgPtr.param, 0, msg.m_msg_smallPtr.param_len);
                    ctrl_recv_queue.remove(i);
                    return;
                }else{
                    i++;
                }
            }
        }
    }
}
