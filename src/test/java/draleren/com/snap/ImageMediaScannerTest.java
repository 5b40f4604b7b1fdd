package draleren.com.snap;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ImageMediaScannerTest {
    @Test
    public void scansTheSavedJpegThenCloses() throws Exception {
        MediaProvider provider = Robolectric.setupContentProvider(MediaProvider.class, "media");
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "snap.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageMediaScanner scanner = new ImageMediaScanner(context, file);
        Field field = ImageMediaScanner.class.getDeclaredField("m_media_scanner");
        field.setAccessible(true);
        MediaScannerConnection connection = (MediaScannerConnection) field.get(scanner);
        for (int i = 0; i < 500 && connection.isConnected(); i++)
            Thread.sleep(10);
        assertEquals(false, connection.isConnected());
        assertEquals(Collections.singletonList(file.getAbsolutePath()), provider.m_scanned);
    }
}
