/*
 * Launches the camera, gallery and crop screens for the hosting Activity, and downsamples large
 * image files when decoding them. takePhoto writes to a fixed file on external storage. cropPhoto
 * falls back to that file when the result Intent has no image URI, so the usual order is take or
 * pick, then crop from onActivityResult. The Activity sees request codes 100 (pick), 101 (camera)
 * and 102 (crop) in its result callback. The launch methods return 0 on success or a string
 * resource ID for the error.
 */
package dino.EasyPay.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import dino.EasyPay.Common.FileUtil;
import dino.EasyPay.R;

import java.io.File;

public class PhotoHelper {

    private static final int MAX_PIXEL_COUNT = 24600;
    
    private static final String PHOTO_FILE_NAME = "epay.jpg";
    private String photoDirectory;
    private Activity activity;
    private Context context;
    
    /**
     * The context must be an Activity; any other Context makes this cast throw ClassCastException.
     */
    public PhotoHelper(Context context) {
        this.context = context;
        this.activity = (Activity) context;
        // The directory is read once. If it is empty, takePhoto and pickPhoto return the
        // no-SD-card error.
        this.photoDirectory = FileUtil.getSdCardPath();
    }
    
    public static File getPhotoFile() {
        return new File(FileUtil.getSdCardPath(), PHOTO_FILE_NAME);
    }
    
    /**
     * 打开相机拍摄照片
     * @return 结果, 0表示成功, 否则为错误代码
     */
    public int takePhoto() {
        if (TextUtils.isEmpty(photoDirectory)) {
            return R.string.err_no_sdcard;
        }
        
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);   
        File file = getPhotoFile();
        // The old file is deleted first, so a cancelled capture does not leave an earlier photo
        // for cropPhoto to pick up.
        if (file.exists()) {
            file.delete();
        }
        intent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile(file) ); 
        intent.putExtra( MediaStore.EXTRA_VIDEO_QUALITY,50 ); 
        activity.startActivityForResult(intent, 101); 
        
        return 0;
    }
    
    /**
     * 打开相册选择照片
     * @return 结果, 0表示成功, 否则为错误代码
     */
    public int pickPhoto() {
        if (TextUtils.isEmpty(photoDirectory)) {
            return R.string.err_no_sdcard;
        }
        
        Intent i = new Intent(Intent.ACTION_PICK);
        // If no app can handle the pick action, the exception is caught and the album error is
        // returned.
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image");
        try {
            activity.startActivityForResult(i, 100);
        } catch (ActivityNotFoundException e) {
            return R.string.err_open_alumb;
        }

        return 0;
    }
    
    /**
     * 启动裁剪图片的指令
     * @param data 优先裁剪data里的图片, 否则裁剪缺省图片文件
     * @param w 宽度
     * @param h 高度
     * @return 结果, 0表示成功, 否则为错误代码
     */
    public int cropPhoto(Intent data, int w, int h) {
        // The URI inside data is used when it has one; otherwise the fixed file written by
        // takePhoto is used.
        Uri uri;
        try {
            if (data == null) {
                File photo = getPhotoFile();
                if (photo == null) {
                    return R.string.err_photo_not_found;
                }
                uri = Uri.fromFile(photo); 
            } else {
                if (data.getData() == null) {
                    File photo = getPhotoFile();
                    if (photo == null) {
                        return R.string.err_photo_not_found;
                    }
                    uri = Uri.fromFile(photo); 
                } else {
                    uri = data.getData();                               
                }
            }
            
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);   // 宽高比例
            intent.putExtra("aspectY", 1);   
            intent.putExtra("outputX", w);   // 宽高像素点
            intent.putExtra("outputY", h);   
            // This asks the crop screen to return the cropped bitmap inside the result Intent.
            intent.putExtra("return-data", true);   
            activity.startActivityForResult(intent, 102);
        } catch (Exception e) {
            return R.string.err_photo_not_found;
        }
        return 0;
    }
    
    /**
     * 返回URI所指图片的真实路径名
     * @param uri
     * @return
     */
    public String getPathFromUri(Uri uri) {
        // The file path is read from the DATA column of the first row, so this works only for
        // content URIs that expose that column.
        String[] proj = {MediaStore.Images.Media.DATA};  
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);  
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }
    
    /**
     * 按照缺省的分辨率显示大图片
     * @param path 图片的路径
     * @return 
     */
    public Bitmap decodeSampledBitmap(String path) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path)) {
            // 先获取bitmap的大小
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int h = options.outHeight;
            int w = options.outWidth;
            // 按照缺省的分辨率显示图片, 减小内存消耗
            if (h * w > MAX_PIXEL_COUNT) {
                int ratio = 2;        
                while (((w / ratio) * (h / ratio)) > MAX_PIXEL_COUNT) {
                   ratio += 1;           
                }
                Log.d("debug", "inSampleSize=" + ratio);
                options.inSampleSize = ratio;
            }
            options.inJustDecodeBounds = false;   
            // RGB_565 uses two bytes per pixel, half the memory of the default ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            try {
                bitmap = BitmapFactory.decodeFile(path, options);   
            } catch (OutOfMemoryError e) {
                Log.d("debug", "OOM");
            }
        }     
        return bitmap;
    }

}
