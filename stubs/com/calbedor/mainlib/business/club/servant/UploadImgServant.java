// Stand-in for the maker's app library: uploads one image file as multipart/form-data (part "file" plus the
// signed fields uc_ticket, _appid, _timestamp, _sign) and answers {"returncode":0,"result":"<image URL>"}.
package com.calbedor.mainlib.business.club.servant;

import com.calbedor.mainlib.business.cardbox.nonoperate.bean.Result;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.AHRequestQueue;
import com.calbedor.net.core.ResponseListener;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class UploadImgServant extends BaseServant<Result<String>> {
    public static final String UPLOAD_URL = "https://upload.app.carforum.example/upload/img";
    private File mFile;

    public void getRequestParams(AHRequestQueue queue, String imagePath, ResponseListener<Result<String>> listener) {
        mFile = new File(imagePath.startsWith("file://") ? imagePath.substring(7) : imagePath);
        setMethod(1);
        getData(UPLOAD_URL, listener, queue);
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();
        params.put("uc_ticket", UserHelper.getUser() != null ? UserHelper.getUser().getUserToken() : "");
        params.put("_appid", "app.android");
        return SignHelper.makePostParamsWithTimeStamp(params);
    }

    @Override
    protected void writeBody(HttpURLConnection conn) throws IOException {
        String boundary = "----AHUpload" + System.nanoTime();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        StringBuilder head = new StringBuilder();
        for (Map.Entry<String, String> e : getPostParams().entrySet()) {
            head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(e.getKey())
                    .append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
        }
        String type = URLConnection.guessContentTypeFromName(mFile.getName());
        head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                .append(mFile.getName()).append("\"\r\nContent-Type: ").append(type == null ? "application/octet-stream" : type)
                .append("\r\n\r\n");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            out.write(Files.readAllBytes(mFile.toPath()));
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    @Override
    public Result<String> parseData(String data) throws Exception {
        JSONObject json = new JSONObject(data);
        return new Result<>(json.optInt("returncode"), json.getString("result"));
    }
}
