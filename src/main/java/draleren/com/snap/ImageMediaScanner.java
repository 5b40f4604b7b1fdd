/*
 * Asks the Android media scanner to index one file as image/jpeg. The constructor connects, the
 * connection callback starts the scan, and the completion callback disconnects.
 */
package draleren.com.snap;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class ImageMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    private MediaScannerConnection m_media_scanner;
    private File m_file;

    public ImageMediaScanner(Context context, File file)
    {
        m_file = file;
        m_media_scanner = new MediaScannerConnection(context, this);
        m_media_scanner.connect();
    }

    /**
     * The scan can only start once connected, so it is issued here rather than in the constructor.
     */
    public void onMediaScannerConnected() {
        m_media_scanner.scanFile(m_file.getAbsolutePath(), "image/jpeg");
    }

    public void onScanCompleted(String path, Uri uri) {
        m_media_scanner.disconnect();
    }
}
