/*
 * Runs OCR on screen captures or bitmaps through native code and returns the recognized text boxes
 * as a JSON array string. loadModel picks one of two model directories under the service root and
 * passes through loadNnccModel or loadOnnxModel to loadModeImp. loadModeImp loads the native
 * libraries once per process, creates the shared sInstance and hands the model paths to
 * nativeLoadMode. The detect overloads need that instance: until a load has created it they return
 * "[]". Each native result becomes one JSON object holding the box origin, its size, the label and
 * the probability.
 */
package com.nx.assist.lua;

import app.StringDecoder;
import app.keepalive.SystemUtils;
import app.core.service.ServiceClient;

import android.graphics.Bitmap;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaddleOcr {

    // whether the native libraries are loaded
    private static boolean bLoaded = false;

    public class Obj {

        /**
         * Together with y0 this is one corner of the box and x1/y1 is the opposite corner; detect
         * turns them into width and height by subtraction.
         */
        public int x0;  // box

        public int y0;

        public int x1;

        public int y1;

        public int x2;

        public String label;

        public float prob;
    }

    /**
     * Instance method, so it is called on sInstance; the padding, binarization threshold and RGB
     * colour are passed straight through.
     */
    public native Obj[] nativeDetect(Bitmap rgba, int padding_x, int padding_y, int image_binarization_value, int r, int g, int b);

    /**
     * Obj.class is passed in with the paths; the flag selects the model variant named by the
     * caller.
     */
    public native boolean nativeLoadMode(Class clsObj, String det_path, String rec_path, String cls_path, String onnxocr_path, String key_path, boolean bOnnx);

    private static boolean loadModeImp(
            boolean bOnnx,
            String det_path,
            String rec_path,
            String cls_path,
            String onnxocr_path,
            String key_path)
    {
        // The existence checks live inside this block, so they run only until the libraries have
        // loaded once; after that the paths go to nativeLoadMode without being checked.
        if (bLoaded == false)
        {

            File fileDet = new File(det_path);
            File fileRec = new File(rec_path);
            File fileCls = new File(cls_path);
            File fileKey = new File(key_path);

            if (!fileDet.exists() || !fileRec.exists()
                    || !fileCls.exists() || !fileKey.exists()
            ) {
                return false;
            }
            // The onnxocr file is required only on the non-ONNX path; loadOnnxModel passes an
            // empty path, and the flag keeps it from being checked.
            if (!bOnnx && !(new File(onnxocr_path).exists()))
            {
                return false;
            }
            // With no loaded handle the libraries are installed from the APK into the lib
            // directory for the current ABI and loaded from there; otherwise they are loaded by
            // name through System.loadLibrary.
            if (SystemUtils.getLoadedHandle() == null) {
                String apkPath = ServiceClient.getInstance().getApkPath();
                File libDir = new File(SystemUtils.getLibDirPath());
                SystemUtils.installLibrary(apkPath, libDir, StringDecoder.decode(new byte[]{}, ""),
                        SystemUtils.getLibAbi(), false, true, true);
                SystemUtils.loadLibraryFiles(apkPath, libDir, StringDecoder.decode(new byte[]{}, ""), SystemUtils.getLibAbi(), false, true, true, StringDecoder.decode(new byte[]{}, ""), null);
            }
            else
            {
                System.loadLibrary(StringDecoder.decode(new byte[]{}, ""));
                System.loadLibrary(StringDecoder.decode(new byte[]{}, ""));
            }

            bLoaded = true;
        }
        if (sInstance == null)
        {
            sInstance = new PaddleOcr();
        }
        // Any Exception from the native load is turned into false, so callers only ever see a
        // boolean.
        boolean bRet = false;
        try {
            bRet = sInstance.nativeLoadMode(Obj.class,
                    det_path,
                    rec_path,
                    cls_path,
                    onnxocr_path,
                    key_path,
                    bOnnx);
        }
        catch(Exception e)
        {
            bRet = false;
        }
        return bRet;
    }

    public static boolean loadModel(boolean bOnnx)
    {
        ServiceClient serviceClient = ServiceClient.getInstance();
        File rootPath = serviceClient.getRootDir();
        // The two branches use different model directories: the non-ONNX one builds five file
        // paths, including onnxocr, and the ONNX one builds four.
        if (bOnnx == false)
        {
            File modelDir = new File(rootPath, StringDecoder.decode(new byte[]{}, ""));
            File det_path = new File(modelDir, StringDecoder.decode(new byte[]{}, ""));
            File rec_path = new File(modelDir, StringDecoder.decode(new byte[]{}, ""));
            File cls_path = new File(modelDir, StringDecoder.decode(new byte[]{}, ""));
            File onnxocr_path = new File(modelDir, StringDecoder.decode(new byte[]{}, ""));
            File key_path = new File(modelDir, StringDecoder.decode(new byte[]{}, ""));
            return loadNnccModel(det_path.getAbsolutePath(),
                    rec_path.getAbsolutePath(),
                    cls_path.getAbsolutePath(),
                    onnxocr_path.getAbsolutePath(),
                    key_path.getAbsolutePath());
        }
        File modelDir = new File(rootPath, StringDecoder.decode(new byte[]{}, ""));
        File det_path = new File(modelDir, StringDecoder.decode(new byte[]{}, ""));
        File rec_path = new File(modelDir, StringDecoder.decode(new byte[]{}, ""));
        File cls_path = new File(modelDir, StringDecoder.decode(new byte[]{}, ""));
        File key_path = new File(modelDir, StringDecoder.decode(new byte[]{}, ""));
        return loadOnnxModel(det_path.getAbsolutePath(),
                rec_path.getAbsolutePath(),
                cls_path.getAbsolutePath(),
                key_path.getAbsolutePath());
    }

    public static boolean loadNnccModel(String det_path,
                                        String rec_path,
                                        String cls_path,
                                        String onnxocr_path,
                                        String key_path)
    {
        return loadModeImp(false,
                det_path,
                rec_path,
                cls_path,
                onnxocr_path,
                key_path);
    }
    public static boolean loadOnnxModel(String det_path,
                                        String rec_path,
                                        String cls_path,
                                        String key_path)
    {
        return loadModeImp(true,
                 det_path,
                 rec_path,
                 cls_path,
                "",
                 key_path);
    }

    // captures the given screen region and runs detection on it
    public static String detect(int x0, int y0, int x1, int y1)
    {
        // A failed capture returns "[]" without running detection.
        JSONArray jsonArray = new JSONArray();
        Bitmap rgba = LuaEngine.snapShot(x0, y0, x1, y1);
        if (rgba == null)
        {
            return jsonArray.toString();
        }
        // The region's top-left corner is passed as the padding values.
        String result = detect(rgba, x0, y0);
        // The bitmap was captured here, so it is recycled here once detection has returned; the
        // check avoids recycling it twice.
        if (!rgba.isRecycled())
        {
            rgba.recycle();
        }
        return result;
    }

    public static String detect(Bitmap rgba)
    {
        // Defaults: no padding, binarization threshold 50 and the colour 255,255,255.
        return detect(rgba, 0, 0, 50, 255, 255, 255);
    }

    /**
     * Only x0 and y0 are used, as padding, together with the same defaults as the two-argument
     * overload.
     */
    public static String detectWithPadding(Bitmap rgba, int x0, int y0, int width, int height)
    {
        return detect(rgba, x0, y0);
    }

    public static String detect(Bitmap rgba, int padding_x, int padding_y)
    {
        return detect(rgba, padding_x, padding_y, 50, 255, 255, 255);
    }

    public static String detect(Bitmap rgba, int padding_x, int padding_y,
                                int image_binarization_value,
                                int r, int g, int b)
    {
        JSONArray jsonArray = new JSONArray();
        // sInstance is set only by loadModeImp, so detection before any load attempt returns "[]".
        if (sInstance == null)
        {
            return jsonArray.toString();
        }
        // This case returns a decoded string rather than the empty array used above.
        if (rgba == null || rgba.isRecycled())
        {
            return StringDecoder.decode(new byte[]{}, "");
        }
        Obj[] objArray = sInstance.nativeDetect(rgba, padding_x, padding_y, image_binarization_value, r, g, b);
        if (objArray != null)
        {
            int iJsonIndex = 0;
            // A result that throws while being converted, such as a null element, is skipped.
            // iJsonIndex advances only when its put call is reached, so the array has no gaps.
            for (int i = 0; i < objArray.length; i++) {
                try
                {
                    JSONObject item = new JSONObject();
                    item.put(StringDecoder.decode(new byte[]{}, ""), objArray[i].x0);
                    item.put(StringDecoder.decode(new byte[]{}, ""), objArray[i].y0);
                    // Width is x1 minus x0; for example x0=10 and x1=60 give 50. The height on the
                    // next line is worked out the same way from y1 and y0.
                    item.put(StringDecoder.decode(new byte[]{}, ""), objArray[i].x1 - objArray[i].x0);
                    item.put(StringDecoder.decode(new byte[]{}, ""), objArray[i].y1 - objArray[i].y0);
                    item.put(StringDecoder.decode(new byte[]{}, ""), objArray[i].label);
                    item.put(StringDecoder.decode(new byte[]{}, ""), objArray[i].prob);
                    jsonArray.put(iJsonIndex++, item);
                } catch (Exception e) {
                }
            }
        }

        return jsonArray.toString();
    }


    /**
     * The only native-backed instance; loadModeImp creates it on first use and every detect call
     * goes through it.
     */
    private static PaddleOcr sInstance;
}
