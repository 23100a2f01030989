/*
 * Fetches a JSON document over HTTP GET, joins its lines into one string, reads fixed fields into
 * an UpdateInfo and hands it to a weakly held callback. checkUpdate reads the body on the calling
 * thread and passes it to parseUpdateInfo inside its try, so any read or parse failure is printed
 * and the callback is never called.
 */
package app.update

import android.util.Log
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

class UpdateChecker {

    interface UpdateCallback {
        fun onUpdateInfo(info: UpdateInfo)
    }

    /**
     * Blocks the caller for up to 8000 ms to connect and 8000 ms per read; a null reference still
     * performs the request but delivers nothing.
     */
    fun checkUpdate(mUpdateCallback: WeakReference<UpdateCallback>?) {

        val url = URL("https://updates.example/update/master/fcp/updateinfo.json")
        val conn = url.openConnection() as HttpURLConnection
        conn.connectTimeout = 8000
        conn.readTimeout = 8000
        conn.allowUserInteraction = true
        //设置请求方法,get或者post必须为大写
        conn.requestMethod = "GET"
        var reader: BufferedReader? = null
        var stream: InputStream? = null
        try {
            //打开一个输入流
            stream = conn.inputStream
            reader = BufferedReader(InputStreamReader(stream, "UTF-8"))
            var line = ""
            var readline: String? = null
            while (reader.readLine()
                    .also { readline = it } != null
            ) {
                // readLine drops line terminators, so the joined text has no newlines, which JSON
                // parsing tolerates.
                line += readline
            }
            parseUpdateInfo(line, mUpdateCallback)
        } catch (e: Exception) {
            e.printStackTrace() //打印错误信息
        } finally {
            reader?.close()
            stream?.close()
            conn.disconnect()
        }
    }

    private fun parseUpdateInfo(json: String, mUpdateCallback: WeakReference<UpdateCallback>?) {
        Log.w("UpdateCheck", json)
        val json = JSONObject(json)
        // A missing or non-numeric key throws JSONException, which the catch in checkUpdate
        // swallows.
        val code = json.getInt("code")
        val name = json.getString("name")
        val pkgname = json.getString("pkgname")
        val url = json.getString("url")
        val time = json.getLong("time")
        val des = json.getString("des")
        val info = UpdateInfo(code, name, pkgname, url, time, des)
        // The callback may already have been collected
        mUpdateCallback?.get()?.onUpdateInfo(info)
    }
}
