package draleren.com.snap;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The live view: a grid of 2 x 2 slots, each an image with a title above and a time label below.
 * With one device, slot i shows channel i of dvr_Btn_title. With several, slot i shows the pair
 * (m_slot_devName[i], m_slot_ch[i]) that the opener sets before the view starts.
 */
public class DeviceView extends Activity {
    static final int SPLIT_VIEW_COUNT = 4;
    static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    static String dvr_Btn_title = "";
    static boolean isMultipleDevice = false;
    static String[] m_slot_devName = new String[SPLIT_VIEW_COUNT];
    static int[] m_slot_ch = new int[SPLIT_VIEW_COUNT];

    volatile boolean stopUpdateView = false;
    volatile boolean m_is_MD_to_1D = false;
    H264DecoderThread m_decoderThread;
    final ImageView[] m_slot_img = new ImageView[SPLIT_VIEW_COUNT];
    final TextView[] m_slot_title = new TextView[SPLIT_VIEW_COUNT];
    final TextView[] m_slot_time = new TextView[SPLIT_VIEW_COUNT];

    final Handler frameUpdateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int slot = isMultipleDevice ? msg.arg2 : msg.arg1;
            if (msg.what == 1) {
                if (slot < SPLIT_VIEW_COUNT)
                    m_slot_img[slot].setImageBitmap(((FrameImgObj) msg.obj).m_img);
                m_decoderThread.decreaseMsgFrameCount();
            } else if (msg.what == 2 && slot < SPLIT_VIEW_COUNT) {
                m_slot_title[slot].setText(((FrameCamTitleInfo) msg.obj).m_camName);
            }
        }
    };

    final Handler labelTimerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && msg.arg2 < SPLIT_VIEW_COUNT)
                m_slot_time[msg.arg2].setText(TIME_FORMAT.format(new Date(msg.arg1 * 1000L)));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout grid = new LinearLayout(this);
        grid.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < SPLIT_VIEW_COUNT; i++) {
            if (i % 2 == 0) {
                row = new LinearLayout(this);
                grid.addView(row, new LinearLayout.LayoutParams(-1, 0, 1));
            }
            LinearLayout slot = new LinearLayout(this);
            slot.setOrientation(LinearLayout.VERTICAL);
            m_slot_title[i] = new TextView(this);
            m_slot_img[i] = new ImageView(this);
            m_slot_time[i] = new TextView(this);
            slot.addView(m_slot_title[i]);
            slot.addView(m_slot_img[i], new LinearLayout.LayoutParams(-1, 0, 1));
            slot.addView(m_slot_time[i]);
            row.addView(slot, new LinearLayout.LayoutParams(0, -1, 1));
            final int position = i;
            m_slot_img[i].setOnClickListener(v -> openDevice(position));
        }
        setContentView(grid);
        ActivityCommonAction.DM_WIDTH = getResources().getDisplayMetrics().widthPixels;
        ActivityCommonAction.DM_HEIGHT = getResources().getDisplayMetrics().heightPixels;
        m_decoderThread = new H264DecoderThread(this);
        m_decoderThread.start();
    }

    /**
     * A tap on a slot of the several-devices view shows that slot's device alone.
     */
    void openDevice(int position) {
        if (!isMultipleDevice || m_slot_devName[position] == null)
            return;
        dvr_Btn_title = m_slot_devName[position];
        m_is_MD_to_1D = true;
        isMultipleDevice = false;
        for (int i = 0; i < SPLIT_VIEW_COUNT; i++) {
            m_slot_img[i].setImageDrawable(null);
            m_slot_title[i].setText("");
            m_slot_time[i].setText("");
        }
    }

    int searchPosition(String devName, int ch) {
        for (int i = 0; i < SPLIT_VIEW_COUNT; i++) {
            if (devName.equals(m_slot_devName[i]) && m_slot_ch[i] == ch)
                return i;
        }
        return -1;
    }

    int getFrameScreenWidth() {
        return ActivityCommonAction.DM_WIDTH / 2;
    }

    int getFrameScreenHeight() {
        return ActivityCommonAction.DM_HEIGHT / 2;
    }

    int getCurrentSplitViewCount() {
        return SPLIT_VIEW_COUNT;
    }

    @Override
    protected void onResume() {
        super.onResume();
        m_decoderThread.startUpdate();
    }

    @Override
    protected void onPause() {
        m_decoderThread.stopUpdate();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        m_decoderThread.free();
        super.onDestroy();
    }
}
