package testsupport;

import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

/**
 * The host's part, not the app's: on a device BarcodeDetector decodes in a Google Play services module that this
 * host lacks. This shadow decodes a frame's luminance (an NV21 frame's first width x height bytes) with ZXing as
 * that module would, and {@link #writeFrame} makes the NV21 frame of a QR code that a camera would give. Its
 * {@link Camera} part is Robolectric's camera that remembers the camera last opened, so a test can give it
 * frames. Registered only where needed: {@code @Config(shadows = {HostBarcodeDetector.class,
 * HostBarcodeDetector.Camera.class})}.
 */
@Implements(BarcodeDetector.class)
public class HostBarcodeDetector {

    @Implementation
    protected boolean isOperational() {
        return true;
    }

    @Implementation
    protected SparseArray<Barcode> detect(Frame frame) {
        int width = frame.getMetadata().getWidth();
        int height = frame.getMetadata().getHeight();
        byte[] luminance = new byte[width * height];
        frame.getGrayscaleImageData().duplicate().get(luminance);
        SparseArray<Barcode> found = new SparseArray<>();
        try {
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false)))).getText();
            Barcode barcode = new Barcode();
            barcode.format = Barcode.QR_CODE;
            barcode.valueFormat = Barcode.TEXT;
            barcode.rawValue = text;
            barcode.displayValue = text;
            found.append(0, barcode);
        } catch (ReaderException noCode) {
            // nothing in sight
        }
        return found;
    }

    @Implementation
    protected void release() {
    }

    /** Fills an NV21 frame of this size with the QR code of this text, black on white. */
    public static void writeFrame(String text, byte[] frame, int width, int height) throws WriterException {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                frame[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
    }

    /** Robolectric's camera, remembering the one opened last. */
    @Implements(android.hardware.Camera.class)
    public static class Camera extends ShadowCamera {
        public static android.hardware.Camera opened;

        @Implementation
        protected static android.hardware.Camera open(int id) {
            opened = ShadowCamera.open(id);
            return opened;
        }
    }
}
