package com.fennovel.app.common;

import java.io.IOException;

import org.junit.Test;

public class ZipUtilsTest {

    /**
     * The test passes only if IOException is thrown. Returning the text fails it.
     */
    @Test(expected = IOException.class)
    public void uncompressRejectsPlainText() throws IOException {
        // EventBusModel relies on this to leave an uncompressed failure text as it is
        ZipUtils.uncompress("暂时无法获取数据");
    }
}
