package com.fennovel.app.entitys;

/**
 * The server's reply envelope: {"code":0,"msg":"...","data":...,"dataTotalRows":"..."}.
 * msg is replaced by the local text for code, and isNullRecord is set when data is empty or
 * missing (both in EventBusModel.getData()).
 */
public class PackageModel<T> {
    /**
     * 0 is success. Any other code selects the local message text.
     */
    public int code;
    public String msg;
    public T data;
    // Total number of rows of a list reply, as text; empty when the server sends none.
    public String dataTotalRows = "";
    /**
     * Check this before casting data, even when code is 0.
     */
    public boolean isNullRecord;

    public T getData() {
        return data;
    }
}
