/*
 * QR scanner screen. Once the SurfaceView's surface exists, it opens the default camera, previews
 * into that surface and receives every preview frame. Each frame's luminance is handed to ZXing,
 * and the first frame that decodes releases the camera and returns the text under extra "codeStr"
 * with result code 101. The camera is released through destroyData, which is reached on surface
 * destruction, from onDestroy via BaseActivity, or after a successful scan. Because it nulls the
 * field, repeated calls do nothing.
 */
package com.zallero.yanzhao.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hjq.toast.ToastUtils;
import com.zallero.yanzhao.R;
import com.zallero.yanzhao.base.BaseActivity;

//扫码：zxing 识别相机预览帧，以 101 返回 codeStr
public class SweepCodePageActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sweep_code_page;
    }

    @Override
    protected void initData() {
        SurfaceView surfaceView = findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // Any failure opening or starting the camera, for example when it is busy, closes the
            // screen.
            ToastUtils.show("打开相机失败");
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        destroyData();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Only the leading Y plane of the frame is read, covering the whole preview with no crop
        // and no horizontal flip.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            String codeStr = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            destroyData();
            Intent intent = new Intent();
            intent.putExtra("codeStr", codeStr);
            setResult(101, intent);
            finish();
        } catch (Exception e) {
            //这一帧没有识别到二维码，等下一帧
        }
    }

    @Override
    protected void destroyData() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
