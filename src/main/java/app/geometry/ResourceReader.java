/*
 * Reads a raw Android resource as text, one line at a time, and appends '\n' after each line.
 * Because of that, any non-empty result ends in a newline, whatever the last line of the resource
 * was.
 */
package app.geometry;

import android.content.Context;
import android.content.res.Resources;

import app.util.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResourceReader {

    public static String readRawResource(Context context, int resId) {
        // 读取raw资源文件的文本内容
        StringBuilder body = new StringBuilder();

        // try-with-resources closes the resource stream, which the readers wrap, on both normal
        // exit and exceptions.
        try (InputStream in = context.getResources().openRawResource(resId)) {
            // No charset is given, so bytes are decoded with the platform default charset.
            InputStreamReader inr = new InputStreamReader(in);
            BufferedReader br = new BufferedReader(inr);
            String nextLine;
            while ((nextLine = br.readLine()) != null) {
                body.append(nextLine);
                body.append('\n');
            }
        } catch (IOException e) {
            // Both failures become unchecked exceptions whose message carries the resource id;
            // only the not-found case keeps the original exception as its cause.
            throw new RuntimeException(AppUtils.concatInt("Could not open resource: ", resId));
        } catch (Resources.NotFoundException nfe) {
            throw new RuntimeException(AppUtils.concatInt("Resource not found: ", resId), nfe);
        }

        return body.toString();
    }

}
