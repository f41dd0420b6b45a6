package errors;

import android.util.SparseArray;

/**
 * Result codes of the UPnP stack and the transfer protocols built on it. AS_* codes are the
 * stack's own (grouped by layer: NL network layer, SL streaming layer, CP control point, CD
 * controlled device, FC framework, FTS file transfer service, FTCP file transfer control); the
 * UPNP_ERR_* codes are the standard UPnP control errors and their code goes into SOAP faults.
 */
public enum ErrorCode {
    AS_SUCCESS(0),
    AS_FAILURE(-1),
    AS_INVALID_INPUT(-2),
    AS_INVALID_CODE(-3),
    AS_ACTION_TIMEOUT(-4),

    AS_NL_NOT_INITIALIZED(-100),
    AS_NL_ALREADY_STARTED(-101),
    AS_NL_SOCKET_ERROR(-102),
    AS_NL_BIND_SOCKET_ERROR(-103),
    AS_NL_SET_SOCKET_ERROR(-104),
    AS_NL_CONNECT_FAILED(-105),

    AS_SL_NOT_INITIALIZED(-200),
    AS_SL_INVALID_PARAM(-201),
    AS_SL_NO_INTERFACE_FOUND(-202),
    AS_SL_ACCEPT_FAILED(-203),
    AS_SL_SERVER_NOT_FOUND(-204),

    AS_CPC_NOT_INITIALIZED(-300),
    AS_CPC_ALREADY_INITIALIZED(-301),
    AS_CPC_PACKET_SENDING_FAILED(-302),
    AS_CPD_PARSING_ERROR(-310),
    AS_CPD_REQUEST_EXISTS(-311),

    AS_CDC_ALREADY_INITIALIZED(-400),
    AS_CDC_INVALID_PARAMETER(-401),
    AS_CDC_INVALID_SERVICE(-402),
    AS_CDC_INVALID_ACTION(-403),
    AS_CDD_INVALID_PARAMETER(-410),
    AS_CDD_SEND_PACKET_ERROR(-411),

    AS_FC_ALREADY_INITIALIZED(-500),
    AS_FC_UNINITIALIZED(-501),

    AS_FTS_INVALID_INPUT(-600),
    AS_FTS_INVALID_SOURCE_URL(-601),
    AS_FTS_INVALID_DEVICE_DESCRIPTION_FILE(-602),
    AS_FTS_FT_SERVICE_START_FAILED(-603),

    AS_FTCP_NOT_STARTED(-700),
    AS_FTCP_ALREADY_STARTED(-701),
    AS_FTCP_INVALID_PARAM(-702),
    AS_FTCP_DEVICE_NOT_FOUND(-703),
    AS_FTCP_SUBSCRIBE_FAILURE(-704),

    UPNP_ERR_INVALID_ACTION(401),
    UPNP_ERR_INVALID_ARGS(402);

    /** The numeric value; for the UPNP_ERR_* codes it is the UPnP errorCode of a SOAP fault. */
    public final int code;

    /**
     * Every code by its numeric value. The callers know the same table under several names
     * (errorCodes, errorNames, errorCodeMap, codes); all of them are this one table.
     */
    public static final SparseArray<ErrorCode> errorCodes = new SparseArray<>();
    public static final SparseArray<ErrorCode> errorNames = errorCodes;
    public static final SparseArray<ErrorCode> errorCodeMap = errorCodes;
    public static final SparseArray<ErrorCode> codes = errorCodes;

    static {
        for (ErrorCode errorCode : values()) {
            errorCodes.put(errorCode.code, errorCode);
        }
    }

    ErrorCode(int code) {
        this.code = code;
    }
}
