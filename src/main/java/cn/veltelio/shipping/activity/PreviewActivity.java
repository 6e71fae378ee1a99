/*
 * Shows a chosen or photographed picture and, on confirm, returns it as a square avatar. onCreate
 * decodes the picture at the intent's data uri into the bitmap field or finishes straight away.
 * clickOk then crops that bitmap, scales it, compresses it and sets it as the result.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseActivity;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 头像预览：显示选中或拍摄的图片，确定后裁成正方形头像返回。
 * The picture comes as the intent's data uri; the result carries the JPEG bytes in the extra
 * "bitmap". Cancel returns no data.
 */
public class PreviewActivity extends BaseActivity {

    /**
     * Side of the square avatar sent back, in pixels.
     */
    private static final int HEAD_SIZE = 300;

    @InjectView(id = R.id.preview_image)
    ImageView image;

    private Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        try {
            // Any exception while opening or decoding the uri leaves bitmap null, and the check
            // below handles that.
            bitmap = decode(getIntent().getData());
        } catch (Exception e) {
        }
        // an unreadable picture closes the preview without a result
        if (bitmap == null) {
            finish();
            return;
        }
        image.setImageBitmap(bitmap);
    }

    /**
     * Reads the picture, sampled down so its longer side stays near 1024 pixels.
     */
    private Bitmap decode(Uri uri) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixels are allocated. The stream is
        // opened again for the real decode because the first one has been consumed.
        options.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int sample = 1;
        // For example, a 4000x3000 picture gives 4000/2 = 2000, so sample becomes 2. Then 4000/4 =
        // 1000 falls below 1024, the loop stops, and the picture is decoded at about 2000x1500. A
        // longer side under 2048 keeps sample at 1.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= 1024) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = getContentResolver().openInputStream(uri);
        Bitmap result = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return result;
    }

    @OnClick(id = R.id.preview_ok)
    public void clickOk() {
        // the centre square, scaled to the avatar size
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // For a 2000x1500 bitmap, side is 1500 and the crop starts at x 250, y 0, so the left and
        // right edges are dropped.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        Bitmap head = Bitmap.createScaledBitmap(square, HEAD_SIZE, HEAD_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90 keeps the byte array carried in the result extra small.
        head.compress(Bitmap.CompressFormat.JPEG, 90, out);
        Intent data = new Intent();
        data.putExtra("bitmap", out.toByteArray());
        setResult(RESULT_OK, data);
        finish();
    }

    @OnClick(id = R.id.preview_cancel)
    public void clickCancel() {
        // Finishing without setResult gives the caller RESULT_CANCELED and no data.
        finish();
    }
}
