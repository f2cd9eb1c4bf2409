/*
 * Holds the status block that several responses carry under "ret": an int status and a message.
 * The constants name known status values: 0 for success, specific negative codes for failures,
 * Integer.MAX_VALUE for unknown, and 500 for an unreachable HTTP call. A JSON block without
 * "status" leaves the field 0, which equals RESULT_CODE_SUCCESS.
 */
package com.raltania.fmplayer_tablet.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResultJson implements Serializable {

    public static final int NOT_ACTIVATED = -112;

    public static final int RESULT_CODE_INVALID_SCREEN = -103;
    public static final int RESULT_CODE_INVALID_SIGNATURE = -105;
    public static final int RESULT_CODE_EMPTY_PLAYLIST = -107;
    public static final int RESULT_CODE_SUCCESS = 0;
    public static final int RESULT_CODE_UNKNOWN = Integer.MAX_VALUE;

    public static final int RESULT_CODE_NO_ACTIVE_PLAYLIST = -106;
    public static final int RESULT_CODE_NO_CHANNEL = -108;

    public static final int HTTP_CODE_NOT_REACH = 500;

    @SerializedName("status")
    public int status;

    @SerializedName("message")
    public String message;

}
