package com.raltenex.library.publicview;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.raltenex.library.R;
import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.internal.OnAlertClickListener;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.common.Utils_Image;
import com.raltenex.sdk.obj.Obj_File;
import com.raltenex.sdk.publicview.BaseView;
import com.raltenex.sdk.publicview.Int_alertclick;
import com.raltenex.sdk.publicview.Int_itemselect;
import com.raltenex.sdk.publicview.Int_plsend;
import com.raltenex.sdk.publicview.Int_public;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面 Activity 的基类: currentface 为当前页面对象。
 * 选择图片 / 视频 / 音频 (系统相册或文件选择) 和拍照 / 录像在这里打开, 结果在 onActivityResult 中
 * 做成 Obj_File 放进 currentface 的 selpicarr / selvideoarr / selaudioarr,
 * 然后调用 currentface 的 handlerphoto / handlervideo / handleraudio。
 * 内容 Uri 会先复制成应用外部文件目录下的文件, 页面拿到的都是文件路径。
 */
public abstract class BasePublic extends Activity implements Int_public {

    public BaseView currentface = null;

    public static final int REQUEST_MEDIA = 3001;//相册 / 文件选择
    public static final int REQUEST_CAMERA = 3002;//拍照 / 录像

    private int mediatype = Obj_File.TYPE_IMAGE;//本次选择的类型, 0图片 1视频 2音频
    private int selmax = 0;//最多选择数量, 0 不限, 1 单选 (替换原来的)
    private String camerapath = null;//拍照 / 录像保存的文件

    @Override
    public void handlerback(boolean isanim) {
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("basepublic_mediatype", mediatype);
        outState.putInt("basepublic_selmax", selmax);
        outState.putString("basepublic_camerapath", camerapath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mediatype = savedInstanceState.getInt("basepublic_mediatype", mediatype);
        selmax = savedInstanceState.getInt("basepublic_selmax", selmax);
        camerapath = savedInstanceState.getString("basepublic_camerapath", camerapath);
    }

    /**
     * @param type 1 拍照(录像), 2 相册; 其它值: isphoto 为 true 时让用户选拍照或相册, 否则打开相册
     * @param selmax 最多选择数量 (连同已选的), 0 不限, 1 单选并替换已选的 (图片时同时给出大图 picbit)
     * @param isphoto 是否可以拍照
     * @param ispic 选择图片 (目前调用者都为 true, 类型由 maxlength 决定)
     * @param maxlength 媒体类型: 0 图片, 1 视频, 2 音频 (Obj_File.TYPE_*)
     */
    @Override
    public void handlermedia(int type, int selmax, boolean isphoto, boolean ispic, int maxlength) {
        this.mediatype = (maxlength == Obj_File.TYPE_VIDEO || maxlength == Obj_File.TYPE_AUDIO) ? maxlength : Obj_File.TYPE_IMAGE;
        this.selmax = selmax;
        if (currentface == null) {
            return;
        }
        if (selmax > 1 && getselarr().size() >= selmax) {
            Toast.makeText(this, "最多只能选择" + selmax + "个", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mediatype == Obj_File.TYPE_AUDIO) {
            opengallery();
        } else if (type == 1) {
            opencamera();
        } else if (type == 2 || !isphoto) {
            opengallery();
        } else {
            String[] arr = {mediatype == Obj_File.TYPE_VIDEO ? "录像" : "拍照", "从相册选择"};
            handlerselview_bottom(arr, true, null, 1, new Int_itemselect() {
                @Override
                public void itemselect(int index) {
                    if (index == 0) {
                        opencamera();
                    } else if (index == 1) {
                        opengallery();
                    }
                }
            });
        }
    }

    @Override
    public void handlerpicture(int type, int max, boolean isedit) {
        handlermedia(type, max, true, true, Obj_File.TYPE_IMAGE);
    }

    /**
     * @param mode 1 录像, 其它为拍照; 结果追加到已选列表
     */
    @Override
    public void handlercamera(int mode, boolean isedit) {
        mediatype = mode == 1 ? Obj_File.TYPE_VIDEO : Obj_File.TYPE_IMAGE;
        selmax = 0;
        if (currentface != null) {
            opencamera();
        }
    }

    private void opencamera() {
        boolean isvideo = mediatype == Obj_File.TYPE_VIDEO;
        File file = new File(getmediadir(), System.currentTimeMillis() + (isvideo ? ".mp4" : ".jpg"));
        camerapath = file.getAbsolutePath();
        try {
            Intent intent = new Intent(isvideo ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            Utils.println("camera error " + e);
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    private void opengallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mediatype == Obj_File.TYPE_VIDEO ? "video/*" : (mediatype == Obj_File.TYPE_AUDIO ? "audio/*" : "image/*"));
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (selmax != 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            startActivityForResult(intent, REQUEST_MEDIA);
        } catch (Exception e) {
            Utils.println("gallery error " + e);
            Toast.makeText(this, "没有可用的相册", Toast.LENGTH_SHORT).show();
        }
    }

    //拍照、复制的文件放在应用外部文件目录, 没有外部存储时放在内部
    private File getmediadir() {
        String type = mediatype == Obj_File.TYPE_VIDEO ? Environment.DIRECTORY_MOVIES
                : (mediatype == Obj_File.TYPE_AUDIO ? Environment.DIRECTORY_MUSIC : Environment.DIRECTORY_PICTURES);
        File dir = getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(getFilesDir(), type);
        }
        dir.mkdirs();
        return dir;
    }

    private List<Obj_File> getselarr() {
        if (mediatype == Obj_File.TYPE_VIDEO) {
            return currentface.selvideoarr;
        } else if (mediatype == Obj_File.TYPE_AUDIO) {
            return currentface.selaudioarr;
        }
        return currentface.selpicarr;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || currentface == null) {
            return;
        }
        List<String> paths = new ArrayList<>();
        if (requestCode == REQUEST_CAMERA && camerapath != null) {
            File file = new File(camerapath);
            // 相机没有写入指定文件时: 视频用返回的 Uri, 照片用返回的缩略图
            if (file.length() == 0 && data != null) {
                if (data.getData() != null) {
                    copyuri(data.getData(), file);
                } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                    savebitmap((Bitmap) data.getExtras().get("data"), file);
                }
            }
            if (file.length() > 0) {
                paths.add(file.getAbsolutePath());
            }
        } else if (requestCode == REQUEST_MEDIA && data != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            for (int i = 0; i < uris.size(); i++) {
                String path = getfilepath(uris.get(i));
                if (path != null) {
                    paths.add(path);
                }
            }
        } else {
            return;
        }
        addfiles(paths);
    }

    //把选中的文件加入当前页面的列表并通知页面
    private void addfiles(List<String> paths) {
        List<Obj_File> objs = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            Obj_File obj = getfileobj(paths.get(i));
            if (obj != null) {
                objs.add(obj);
            }
        }
        if (objs.size() == 0) {
            Toast.makeText(this, "无法读取选择的文件", Toast.LENGTH_SHORT).show();
            return;
        }
        List<Obj_File> arr = getselarr();
        if (selmax == 1) {
            arr.clear();
            arr.add(objs.get(0));
        } else {
            for (int i = 0; i < objs.size(); i++) {
                if (selmax > 1 && arr.size() >= selmax) {
                    Toast.makeText(this, "最多只能选择" + selmax + "个", Toast.LENGTH_SHORT).show();
                    break;
                }
                arr.add(objs.get(i));
            }
        }
        if (mediatype == Obj_File.TYPE_VIDEO) {
            currentface.handlervideo(selmax);
        } else if (mediatype == Obj_File.TYPE_AUDIO) {
            currentface.handleraudio(selmax);
        } else {
            currentface.handlerphoto(selmax);
        }
    }

    //图片不能解码时返回 null
    private Obj_File getfileobj(String path) {
        File file = new File(path);
        Obj_File obj = new Obj_File();
        obj.setFile_type(mediatype);
        obj.setFileid(Utils.getRandomString(18));
        obj.setFile_path(path);
        obj.setFilename(file.getName());
        obj.setFile_size(file.length());
        obj.setAddtime(System.currentTimeMillis());
        if (mediatype == Obj_File.TYPE_IMAGE) {
            Bitmap thum = Utils_Image.getDisk_thumBit(path, Utils.dip2px(this, 100), Utils.dip2px(this, 100));
            if (thum == null) {
                return null;
            }
            obj.setPicthum(thum);
            if (selmax == 1) {
                obj.setPicbit(Utils_Image.getDisk_thumBit(path, Utils.getScreenWidth(this), Utils.getScreenWidth(this)));
            }
        } else {
            obj.setFile_len(getmedialen(path));
            if (mediatype == Obj_File.TYPE_VIDEO) {
                obj.setPicthum(Utils.getVideoThumbnail(path, this));
            }
        }
        return obj;
    }

    //音频、视频的时长(秒), 读不出时为 0
    private int getmedialen(String path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            String ms = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : (int) (Long.parseLong(ms) / 1000);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
            }
        }
    }

    //file Uri 直接取路径, content Uri 复制成文件; 失败为 null
    private String getfilepath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = null, mime = null;
        Cursor cursor = null;
        try {
            mime = getContentResolver().getType(uri);
            cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (name != null) {
            name = new File(name).getName();
        }
        if (name == null || name.length() == 0) {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
            if (ext == null) {
                ext = mediatype == Obj_File.TYPE_VIDEO ? "mp4" : (mediatype == Obj_File.TYPE_AUDIO ? "mp3" : "jpg");
            }
            name = System.currentTimeMillis() + "." + ext;
        }
        File file = new File(getmediadir(), name);
        if (file.exists()) {
            file = new File(getmediadir(), System.currentTimeMillis() + "_" + name);
        }
        return copyuri(uri, file) ? file.getAbsolutePath() : null;
    }

    private boolean copyuri(Uri uri, File file) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return false;
            }
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (Exception e) {
            Utils.println("copy error " + e);
            file.delete();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }
    }

    private void savebitmap(Bitmap bitmap, File file) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            file.delete();
        }
    }

    /**
     * 底部列表选择框, 每次选一行 (editselarr、max 不使用); 取消时回调 -1
     * @param isoneclose 选中后是否关闭
     */
    @Override
    public void handlerselview_bottom(String[] arr, final boolean isoneclose, int[] editselarr, int max, final Int_itemselect back) {
        View view = Utils_alert.getdialoglistview(this, arr, true, null, 0, new Int_itemselect() {
            @Override
            public void itemselect(int index) {
                if (isoneclose || index == -1) {
                    Utils_alert.hidealert();
                }
                if (back != null) {
                    back.itemselect(index);
                }
            }
        });
        Utils_alert.showdialogview(this, view, Gravity.BOTTOM);
    }

    /**
     * 提示框: mode 为文字对齐方式 (Gravity), radius 为行距, bardata 不使用; 回调按钮文字
     */
    @Override
    public void handleralert(String title, String conts, String btnleft, int mode, float radius, String btnright, String bardata, final Int_alertclick fun) {
        Utils_alert.shownoticeview(this, title, conts, false, mode, radius, btnleft, btnright, true, new OnAlertClickListener() {
            @Override
            public void OnClick(String btntitle) {
                if (fun != null) {
                    fun.handlerclick(btntitle);
                }
            }
        });
    }

    /**
     * 评论输入框, 输入法的发送键发出 (mode 不使用)
     */
    @Override
    public void showpl(String hint, int max, int mode, final Int_plsend back) {
        View view = Utils_alert.showpinglun(this, max);
        final EditText input = (EditText) view.findViewById(R.id.pl_inputtxt);
        if (hint != null) {
            input.setHint(hint);
        }
        // 多行输入框也显示发送键
        input.setRawInputType(InputType.TYPE_CLASS_TEXT);
        input.setImeOptions(EditorInfo.IME_ACTION_SEND);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_SEND) {
                    return false;
                }
                Utils_alert.hidealert();
                if (back != null) {
                    back.onsend(input.getText().toString(), new ArrayList<Obj_File>());
                }
                return true;
            }
        });
    }

    //本库没有需要转发的 sdk 消息
    @Override
    public void handlersdk(String code, Object... param) {
    }
}
