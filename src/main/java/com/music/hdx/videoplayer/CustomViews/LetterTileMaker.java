package com.music.hdx.videoplayer.CustomViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Makes the lock screens' header images: an icon drawn in the middle of a tile of one colour.
 */
public class LetterTileMaker {

    public LetterTileMaker(Context context) {
    }

    public Bitmap getLetterTile(int width, int height, int color, Bitmap bitmap) {
        Bitmap tile = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tile);
        canvas.drawColor(color);
        canvas.drawBitmap(bitmap, (width - bitmap.getWidth()) / 2f, (height - bitmap.getHeight()) / 2f, null);
        return tile;
    }
}
