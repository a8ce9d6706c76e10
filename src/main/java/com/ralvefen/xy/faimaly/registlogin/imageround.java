/*
 * Crops a picked image into a round avatar. onCreate decodes the file at a reduced size, and
 * toRound cuts its centre square into a circle stored in round. The 确定 button's save writes that
 * bitmap out and returns its path to the caller. round is the only state shared between decoding
 * and saving.
 */
package com.ralvefen.xy.faimaly.registlogin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralvefen.xy.BaseActivity;
import com.ralvefen.xy.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Round avatar: crops the centre square of the picked image ("image" extra, a local path) into a
 * circle; 确定 saves it as a PNG in the cache directory and answers result 32 with its path under
 * "ImgFile".
 */
public class imageround extends BaseActivity {
    /**
     * The circular crop that is shown and saved; stays null when the file cannot be decoded.
     */
    Bitmap round;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageround);
        String path = getIntent().getSerializableExtra("image").toString();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, so inSampleSize can be chosen before any pixels are
        // decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Decodes at most about 1600 px on the long side.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1600);
        options.inJustDecodeBounds = false;
        // For example, a 4000×3000 photo gives 4000 / 1600 = 2 and decodes at 2000×1500; an image
        // under 3200 px on its long side gives 0 or 1, and the max keeps 1, so it decodes at full
        // size.
        Bitmap src = BitmapFactory.decodeFile(path, options);
        if (src == null) {
            showOneToast("图片无法读取");
        } else {
            round = toRound(src);
            ((ImageView) findViewById(R.id.img)).setImageBitmap(round);
        }
        findViewById(R.id.btnok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private Bitmap toRound(Bitmap src) {
        // The square's side is the shorter edge, e.g. 1500 for a 2000×1500 bitmap.
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The circle is drawn first as a mask; with SRC_IN, the bitmap drawn next keeps only the
        // pixels over it, so the corners stay transparent in ARGB_8888.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Negative offsets centre the source on the square: a 2000×1500 bitmap shifts left by 250
        // and not at all vertically.
        canvas.drawBitmap(src, -(src.getWidth() - size) / 2f, -(src.getHeight() - size) / 2f, paint);
        return out;
    }

    private void save() {
        // Without a decoded image there is nothing to save, so the screen closes with no result
        // set.
        if (round == null) {
            finish();
            return;
        }
        // The ms timestamp in the name keeps each saved avatar apart in the cache directory.
        File file = new File(getCacheDir(), "round_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            round.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // A write failure keeps the screen open and sets no result.
            showOneToast(e.getMessage());
            return;
        }
        Intent data = new Intent();
        data.putExtra("ImgFile", file.getPath());
        // The caller must check for result code 32 and read the path from ImgFile.
        setResult(32, data);
        finish();
    }
}
