/*
 * Picasso transformation that turns a loaded bitmap into a circular image whose diameter is the
 * shorter side of the source.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

public class CircleCropTransformation implements Transformation {

    // Crops the bitmap to a centered square and draws it as a circle
    @Override
    public Bitmap transform(Bitmap res) {
        int size = Math.min(res.getWidth(), res.getHeight());

        // Example: a 300x200 source gives size 200, x 50 and y 0, so the middle 200x200 square is
        // kept.
        int x = (res.getWidth() - size) / 2;
        int y = (res.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(res, x, y, size, size);

        // createBitmap can hand back the source itself when the region covers all of it, so the
        // source is recycled only when a new square was made.
        if (squared != res)
            res.recycle();

        Bitmap bitmap = Bitmap.createBitmap(size, size, squared.getConfig());

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squared, BitmapShader.TileMode.CLAMP,
                BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        squared.recycle();

        return bitmap;
    }

    // Key of this transformation
    @Override
    public String key() {
        return "circle";
    }
}
