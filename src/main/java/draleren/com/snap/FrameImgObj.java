package draleren.com.snap;

import android.graphics.Bitmap;

public class FrameImgObj {
    String m_devName;
    Bitmap m_img;
}
