// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifDrawable (native decoder): decodes the
// image with Android's BitmapFactory and shows its first frame.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(byte[] bytes) throws IOException {
        super(decode(bytes));
    }

    private static Bitmap decode(byte[] bytes) throws IOException {
        // BitmapFactory also accepts PNG or JPEG, which the library rejects with GifIOException.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IOException("cannot decode image");
        }
        return bitmap;
    }
}
