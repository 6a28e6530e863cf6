/*
 * Runs YOLOv5 object detection through native code. init loads the native libraries once per
 * process, creates the shared mYolov5Instance and hands the param, bin and names paths to
 * nativeInit. detect sends a bitmap and a GPU flag to nativeDetect and turns each result into a
 * JSON object holding x, y, w, h, label and prob. Without an instance, or with a null or recycled
 * bitmap, detect returns "[]".
 */
package com.nx.assist.lua;

import app.StringDecoder;
import app.keepalive.SystemUtils;
import app.core.service.ServiceClient;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class YoloV5 {

    // whether the native libraries are loaded
    private static boolean bLoaded = false;
    // whether the yolov5 model is inited
    private static boolean bInit = false;

    /**
     * Filled by native code; unlike PaddleOcr's result the box is already given as float position
     * and size, so detect copies the values unchanged.
     */
    public class Obj {

        public float x;

        public float y;

        public float w;

        public float h;

        public String label;

        public float prob;
    }

    public native boolean nativeInit(Class clsObj, String param, String bin, String names);

    public native Obj[] nativeDetect(Bitmap rgba, boolean use_gpu);

    /**
     * Can be called more than once: the library step is skipped after the first success, while
     * nativeInit runs on every call with the given paths.
     */
    public static boolean init(String param, String bin, String names)
    {
        if (bLoaded == false)
        {
            // With no loaded handle two decoded libraries are installed from the APK for the
            // current ABI; otherwise two libraries are loaded by name.
            if (SystemUtils.getLoadedHandle() == null) {
                String apkPath = ServiceClient.getInstance().getApkPath();
                File libDir = new File(SystemUtils.getLibDirPath());
                SystemUtils.installLibrary(apkPath, libDir, StringDecoder.decode(new byte[]{}, ""),
                        SystemUtils.getLibAbi(), false, true, true);
                SystemUtils.installLibrary(apkPath, libDir, StringDecoder.decode(new byte[]{}, ""),
                        SystemUtils.getLibAbi(), false, true, true);
            }
            else
            {
                System.loadLibrary(StringDecoder.decode(new byte[]{}, ""));
                System.loadLibrary(StringDecoder.decode(new byte[]{}, ""));
            }

            bLoaded = true;
        }
        if (mYolov5Instance == null)
        {
            mYolov5Instance = new YoloV5();
        }
        boolean bRet = false;
        try {
            // Any Exception from the native call is logged, printed and turned into false.
            bRet = mYolov5Instance.nativeInit(Obj.class, param, bin, names);
        }
        catch(Exception e)
        {
            Log.i(StringDecoder.decode(new byte[]{}, ""), e.toString());
            e.printStackTrace();
            bRet = false;
        }
        return bRet;
    }

    public static String detect(Bitmap rgba, boolean use_gpu)
    {
        JSONArray jsonArray = new JSONArray();
        if (mYolov5Instance != null)
        {
            if (rgba == null || rgba.isRecycled())
            {
                return jsonArray.toString();
            }
            // The GPU flag is passed through unchanged.
            Obj[] objArray = mYolov5Instance.nativeDetect(rgba, use_gpu);
            if (objArray != null) {
                int iJsonIndex = 0;
                for (int i = 0; i < objArray.length; i++) {
                    // A result that throws while being converted is dropped, and the counter keeps
                    // the output indexes contiguous.
                    try {
                        JSONObject item = new JSONObject();
                        item.put(StringDecoder.decode(new byte[]{}, ""), objArray[i].x);
                        item.put(StringDecoder.decode(new byte[]{}, ""), objArray[i].y);
                        item.put(StringDecoder.decode(new byte[]{}, ""), objArray[i].w);
                        item.put(StringDecoder.decode(new byte[]{}, ""), objArray[i].h);
                        item.put(StringDecoder.decode(new byte[]{}, ""), objArray[i].label);
                        item.put(StringDecoder.decode(new byte[]{}, ""), objArray[i].prob);
                        jsonArray.put(iJsonIndex++, item);
                    } catch (Exception e) {
                    }
                }
            }
        }
        return jsonArray.toString();
    }

    /**
     * Set only by init; while it is null, detect returns an empty array.
     */
    private static YoloV5 mYolov5Instance;
}
