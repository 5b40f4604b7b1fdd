/*
 * Stand-in for the app's native H.264 decoder library, which cannot be had here. It does the same
 * work in Java with JCodec: one decoder per index, each picture written as RGB_565 into the
 * caller's pixel array and scaled down to fit the given screen size and the array.
 */
package draleren.com.snap;

import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.Yuv420jToRgb;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class H264Decoder {
    private static final HashMap<Integer, org.jcodec.codecs.h264.H264Decoder> m_decoders = new HashMap<>();
    // The planes that a picture is decoded into, large enough for 1920x1088.
    private static byte[][] m_planes;

    public static synchronized void Init() {
        m_planes = Picture.create(1920, 1088, ColorSpace.YUV420J).getData();
    }

    public static synchronized void Uninit() {
        m_decoders.clear();
        m_planes = null;
    }

    public static synchronized void InitDecoder(int width, int height, int index) {
        m_decoders.put(index, new org.jcodec.codecs.h264.H264Decoder());
    }

    public static synchronized void UninitDecoder(int index) {
        m_decoders.remove(index);
    }

    /**
     * Decodes one Annex-B access unit. Returns 1 when a picture was written, 0 when none came out
     * and -1 on an error or an index with no decoder.
     */
    public static synchronized int DecoderNal(byte[] in, int len, byte[] pixel, int[] outW, int[] outH, int index,
                                              int screenW, int screenH, boolean single) {
        org.jcodec.codecs.h264.H264Decoder decoder = m_decoders.get(index);
        if (decoder == null)
            return -1;
        Picture pic;
        try {
            pic = decoder.decodeFrame(ByteBuffer.wrap(in, 0, len), m_planes);
        } catch (RuntimeException e) {
            return -1;
        }
        if (pic == null)
            return 0;
        int w = pic.getCroppedWidth(), h = pic.getCroppedHeight();
        double scale = Math.min(1, Math.min((double) screenW / w, (double) screenH / h));
        scale = Math.min(scale, Math.sqrt(pixel.length / 2.0 / w / h));
        int ow = (int) (w * scale), oh = (int) (h * scale);
        int yStride = pic.getPlaneWidth(0), cStride = pic.getPlaneWidth(1);
        byte[] rgb = new byte[3];
        for (int y = 0; y < oh; y++) {
            for (int x = 0; x < ow; x++) {
                int sx = x * w / ow, sy = y * h / oh, c = (sy >> 1) * cStride + (sx >> 1);
                Yuv420jToRgb.YUVJtoRGB(pic.getPlaneData(0)[sy * yStride + sx], pic.getPlaneData(1)[c], pic.getPlaneData(2)[c], rgb, 0);
                int rgb565 = ((rgb[0] + 128) >> 3) << 11 | ((rgb[1] + 128) >> 2) << 5 | (rgb[2] + 128) >> 3;
                pixel[(y * ow + x) * 2] = (byte) rgb565;
                pixel[(y * ow + x) * 2 + 1] = (byte) (rgb565 >> 8);
            }
        }
        outW[0] = ow;
        outH[0] = oh;
        return 1;
    }
}
