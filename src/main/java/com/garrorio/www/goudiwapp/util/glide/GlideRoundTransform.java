/*
 * A Glide bitmap transformation that center-crops the image to the requested output size and
 * redraws it with rounded corners through a BitmapShader. The corner radius is fixed in pixels at
 * construction, from dp and the system display density. Glide's cache id also includes the radius.
 */
package com.garrorio.www.goudiwapp.util.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide圆角变换：居中裁剪后圆角（半径单位dp，默认4）
 */
public class GlideRoundTransform extends BitmapTransformation {

    /**
     * Corner radius in pixels, used for both the x and y radius of every corner.
     */
    private final float radius;

    public GlideRoundTransform(Context context) {
        this(context, 4);
    }

    public GlideRoundTransform(Context context, int dp) {
        super(context);
        // Uses the system resources' density, not the context's: 4 dp at density 3 gives a 12 px
        // radius.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // centerCrop scales and crops the source to fill outWidth by outHeight, reusing the pooled
        // bitmap of that size when one is available.
        Bitmap source = TransformationUtils.centerCrop(pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888), toTransform, outWidth, outHeight);
        // The second bitmap is the drawing target, so the cropped source can serve as the shader's
        // input.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // The rounded rectangle spans the whole bitmap; CLAMP only matters at its edges.
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The radius is rounded into the id so transforms with different radii are cached
        // separately; a 12 px radius appends 12.
        return getClass().getName() + Math.round(radius);
    }
}
