/*
 * Keeps session data in static fields: login credentials, the package read from the native layer
 * and parsed into parseJson, and the currently chosen ES and camera. parseJson() must run before
 * the lookups, which all index the es or ts lists of the object it stores. Each new call replaces
 * that object, resets the cached alias and takes esCount from the parse, or 0 if parsing throws.
 * getVideoPosition turns an overall camera index into the currES and currCamPos selection.
 */
package com.peldevik.seebaby.playVideo.Utils;

import android.text.TextUtils;

import com.peldevik.seebaby.playVideo.json.ParseTesTts;

public class JsonUtils {
    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        JsonUtils.account = account;
    }

    public static String getPossword() {
        return possword;
    }

    public static void setPossword(String possword) {
        JsonUtils.possword = possword;
    }

    private static String account;
    private static String possword;
    private static int esCount = 0;
    private static int currES = 0;
    private static int currCamPos = 0;
    /**
     * Camera id of the first page of four; later pages count down from it, as
     * getFourScreenLastCamID computes.
     */
    private static int fourScreenCamid = Constants.STARTCAMID;
    private static String useralais = "";
    private static int ntype;
    private static int nclassid = 0;

    public static String getUseralais() {
        // Falls back to the parsed value while the stored alias is null or empty, and caches it
        // until the next login package is parsed.
        if (useralais == null || useralais.equals("")) {
            useralais = parseJson.getUseralais();
        }
        return useralais;
    }

    public static void setUseralais(String useralais) {
        JsonUtils.useralais = useralais;
    }

    public static int getNtype() {
        return ntype;

    }

    public static void setNtype(int ntype) {
        JsonUtils.ntype = ntype;
    }

    private static ParseTesTts parseJson;

    public static void parseJson() {
        String json = FfmpegJni.getffmpegJni().getJsonPackage();
        String data = "";
        try {
            // getBytes uses the platform default charset and the bytes are decoded as UTF-8; if
            // this throws, including on a null package, data stays empty.
            data = new String(json.getBytes(), "UTF-8");
        } catch (Exception e) {
        }
        LogUtil.e(json);
        useralais = "";
        try {
            parseJson = new ParseTesTts();
            parseJson.parseJson(data);
            esCount = parseJson.esCount;
        } catch (Exception e) {
            // With esCount 0, getAllCamCount returns 0 and getVideoPosition selects nothing.
            esCount = 0;
        }
        ntype = parseJson.getNtype();
    }

    public static int getclassid(int i) {
        int classid;
        // Both branches return es[i].classid; nclassid only records the first non-zero value read
        // and picks the branch.
        if (nclassid == 0) {
            nclassid = parseJson.es.get(i).classid;
            classid = nclassid;
        } else {
            classid = parseJson.es.get(i).classid;
        }
        return classid;
    }

    public static void setclassid(int j) {
        parseJson.es.get(j).classid = j;
    }

    public static String getSName(int ESPos) {
        return parseJson.es.get(ESPos).sname;
    }

    public static int getAllESCount() {
        return esCount;
    }

    public static void setEsCount(int esCount) {
        JsonUtils.esCount = esCount;
    }

    public static int getCurrES() {
        return currES;
    }

    public static void setCurrES(int currEs) {
        JsonUtils.currES = currEs;
    }

    public static int getCurrCamPos() {
        return currCamPos;
    }

    public static void setCurrCamPos(int currCamPos) {
        JsonUtils.currCamPos = currCamPos;
    }

    /**
     * Sums camCount over the first esCount entries, so counts 3 and 5 give 8.
     */
    public static int getAllCamCount() {
        int camcount = 0;
        for (int i = 0; i < getAllESCount(); i++) {
            camcount = camcount + parseJson.es.get(i).camCount;
        }
        return camcount;
    }

    public static int getCamCount(int ESPos) {
        return parseJson.es.get(ESPos).camCount;
    }

    public static String getNodeID(int ESPos) {
        // TextUtils.isEmpty covers both null and empty, so callers get "" rather than null.
        if (!TextUtils.isEmpty(parseJson.es.get(ESPos).nid)) {
            return parseJson.es.get(ESPos).nid;
        } else {
            return "";
        }
    }

    public static int getCamID(int ESPos, int camPos) {
        return parseJson.es.get(ESPos).cam.get(camPos).cid;
    }

    public static int getFourScreenCamid() {
        return fourScreenCamid;
    }

    public static void setFourScreenCamid(int fourScreenCamid) {
        JsonUtils.fourScreenCamid = fourScreenCamid;
    }

    public static String getCName(int ESPos, int camPos) {
        return parseJson.es.get(ESPos).cam.get(camPos).cname;


    }

    public static int getFourScreenLastCamID(int esPos) {
        int data1 = getCamCount(esPos) / 4;
        int data2 = getCamCount(esPos) % 4;
        // Pages of four cameras are numbered down from STARTCAMID (0xff). This returns the last
        // page id: 8 cameras give 0xfe, and 9 cameras give 0xfd.
        return data2 == 0 ? (Constants.STARTCAMID - data1 + 1) : (Constants.STARTCAMID - data1);
    }

    public static String getTip() {
        // Only the first ts entry is read, here and in getTsp.
        return parseJson.ts.get(0).tip;
    }

    public static int getTsp() {
        return parseJson.ts.get(0).tsp;
    }

    /**
     * Maps an overall camera position to the current ES and the camera position within it.
     *
     * @param position overall camera position
     */
    public static void getVideoPosition(int position) {
        // Walks running totals of camera counts: with counts 3 and 5, position 4 passes the first
        // total 3 and falls below 8, giving currES 1 and currCamPos 4 - 3 = 1. A position at or
        // past the overall total leaves the selection unchanged.
        int tongPosition = 0;
        for (int i = 0; i < JsonUtils.getAllESCount(); i++) {
            int postfix = tongPosition;
            tongPosition = tongPosition + JsonUtils.getCamCount(i);
            if (position < tongPosition) {
                JsonUtils.setCurrES(i);
                JsonUtils.setCurrCamPos(position - postfix);
                break;
            }
        }


    }
}
