// 替身：PictureSelector。交给系统图库或相机，结果变成 LocalMedia，压缩时写出 JPEG
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    private static Context context;
    private static boolean compress;
    private final Activity activity;
    private Intent intent;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        context = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    /**
     * The mimeType is ignored, and the system image picker opens instead of the library's own
     * picker screen.
     */
    public PictureSelector openGallery(int mimeType) {
        intent = new Intent(Intent.ACTION_PICK).setType("image/*");
        return this;
    }

    public PictureSelector openCamera(int mimeType) {
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        return this;
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> list = new ArrayList<>();
        try {
            Bitmap bitmap = data.getParcelableExtra("data");//相机未指定输出时，照片在 "data" 里
            if (data.getData() != null) {
                try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            }
            File file = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
            if (compress) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
            }
            list.add(new LocalMedia(compress ? file.getPath() : null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * These ignore their arguments, so count limits, grid span and selection mode have no effect.
     */
    public PictureSelector loadImageEngine(ImageEngine engine) { return this; }
    public PictureSelector maxSelectNum(int maxSelectNum) { return this; }
    public PictureSelector minSelectNum(int minSelectNum) { return this; }
    public PictureSelector imageSpanCount(int imageSpanCount) { return this; }
    public PictureSelector selectionMode(int selectionMode) { return this; }

    public PictureSelector compress(boolean compress) {
        PictureSelector.compress = compress;
        return this;
    }

    public void forResult(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
