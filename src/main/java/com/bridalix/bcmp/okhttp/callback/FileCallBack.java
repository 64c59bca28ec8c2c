/*
 * Streams a download body into a file chunk by chunk on the thread that calls
 * parseNetworkResponse, and posts progress to a main-thread Handler after each chunk. Subclasses
 * implement inProgress together with Callback's onResponse and onError.
 */
package com.bridalix.bcmp.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves the response body as destFileDir/destFileName (creating the folder, replacing an older
 * file) and hands back that File. While saving it reports the share written so far, 0 to 1, on
 * the main thread; with no Content-Length nothing is reported.
 */
public abstract class FileCallBack extends Callback<File>
{
    private String destFileDir;

    private String destFileName;

    private Handler mDelivery = new Handler(Looper.getMainLooper());

    public FileCallBack(String destFileDir, String destFileName)
    {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public abstract void inProgress(float progress);

    @Override
    public File parseNetworkResponse(Response response) throws Exception
    {
        ResponseBody body = response.body();
        // contentLength is -1 when the length is unknown, which the total > 0 test below skips.
        final long total = body.contentLength();
        File dir = new File(destFileDir);
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        InputStream is = body.byteStream();
        // Opening the stream truncates an existing file of the same name.
        FileOutputStream fos = new FileOutputStream(file);
        try
        {
            byte[] buf = new byte[2048];
            long sum = 0;
            int len;
            while ((len = is.read(buf)) != -1)
            {
                fos.write(buf, 0, len);
                sum += len;
                if (total > 0)
                {
                    // Example: total 10240 with full 2048-byte reads gives 0.2, 0.4 and so on up
                    // to 1.0; a read can return fewer bytes, so there may be more steps.
                    final float progress = sum * 1.0f / total;
                    mDelivery.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            inProgress(progress);
                        }
                    });
                }
            }
            fos.flush();
        } finally
        {
            // Both streams are closed even when a read or write throws.
            fos.close();
            is.close();
        }
        return file;
    }
}
