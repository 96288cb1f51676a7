/*
 * Renders text as a black-and-white QR code bitmap with ZXing and can stamp a small image at its
 * centre. createQrCode produces the code and passes it to overlayBitmap when an image is given.
 */
package app.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Qr Code 工具
 */
public class QrCodeUtil {

    /**
     * 合并 小-> 大
     *
     * @param barcode 大图（背景）
     * @param qrcode  小图（显示中心）
     * @return 合并好的图像
     */
    public static Bitmap overlayBitmap(Bitmap barcode, Bitmap qrcode) {
        // A missing or zero-sized background gives null; a missing or zero-sized overlay returns
        // the background unchanged.
        if (barcode == null) {
            return null;
        }
        if (qrcode == null) {
            return barcode;
        }
        int barcodeWidth = barcode.getWidth();
        int barcodeHeight = barcode.getHeight();
        int qrcodeWidth = qrcode.getWidth();
        int qrcodeHeight = qrcode.getHeight();

        if (barcodeWidth == 0 || barcodeHeight == 0) {
            return null;
        }
        if (qrcodeWidth == 0 || qrcodeHeight == 0) {
            return barcode;
        }

        Bitmap bitmap = null;
        try {
            // 可根据logo的宽度计算缩放大小
            float scaleWidth = barcodeWidth * 1.0f / 5 / qrcodeWidth;
            float scaleHeight = barcodeWidth * 1.0f / 5 / qrcodeWidth;

            // Draws onto a new ARGB_8888 bitmap, so neither input bitmap is modified.
            Bitmap combined = Bitmap.createBitmap(barcodeWidth, barcodeHeight, Bitmap.Config.ARGB_8888);
            Canvas gifCanvas = new Canvas(combined);
            gifCanvas.drawBitmap(barcode, 0, 0, null);

            // Scaling about the background centre and then drawing the overlay centred keeps its
            // centre at the middle after scaling.
            gifCanvas.scale(scaleWidth, scaleHeight, barcodeWidth / 2, barcodeHeight / 2);
            gifCanvas.drawBitmap(qrcode, (barcodeWidth - qrcodeWidth) / 2, (barcodeHeight - qrcodeHeight) / 2, null);

            gifCanvas.save();
            gifCanvas.restore();
            bitmap = combined;
        } catch (Exception e) {
            // Any failure falls back to the plain background.
            e.printStackTrace();
            bitmap = barcode;
        }
        return bitmap;
    }

    /**
     * 创建二维码
     *
     * @param text   码包含的字串
     * @param width  二维码宽
     * @param height 二维码高
     * @param img    中心图标
     * @return 二维码图片
     */
    public static Bitmap createQrCode(String text, int width, int height, Bitmap img) {
        Bitmap bitmap = null;
        try {
            // Null or empty text gives null rather than an empty code.
            if (text == null || "".equals(text)) {
                return null;
            }
            Map<EncodeHintType, Object> map = new HashMap<>();

            map.put(EncodeHintType.CHARACTER_SET, "utf-8"); //设置编码

            //容错级别
            map.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            // Error correction level H carries the most redundancy, which helps the code stay
            // readable under the centre image; the matrix is requested at width by height, the
            // size the loops below read.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, map);
            // Row-major pixel buffer: set matrix cells become opaque black, the rest opaque white.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            //添加logo图片
            if (img != null) {
                bitmap = overlayBitmap(bitmap, img);
            }
        } catch (WriterException e) {
            // Only WriterException is caught; encoding fails before bitmap is assigned, so null is
            // returned.
            e.printStackTrace();
        }
        return bitmap;
    }
}
