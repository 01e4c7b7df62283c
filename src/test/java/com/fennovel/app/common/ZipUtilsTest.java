package com.fennovel.app.common;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.junit.Test;

public class ZipUtilsTest {

    @Test
    public void uncompressGivesBackTheCompressedReply() throws IOException {
        String json = "{\"code\":0,\"msg\":\"成功\",\"data\":[1,2,3]}";
        assertEquals(json, ZipUtils.uncompress(ZipUtils.compress(json)));
    }

    @Test(expected = IOException.class)
    public void uncompressRejectsPlainText() throws IOException {
        // EventBusModel relies on this to leave an uncompressed failure text as it is
        ZipUtils.uncompress("暂时无法获取数据");
    }
}
