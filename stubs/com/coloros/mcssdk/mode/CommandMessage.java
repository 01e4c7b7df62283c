// Stands in for OPPO push's com.coloros.mcssdk.mode.CommandMessage (the OPPO push SDK is not served here).
// The setter is how the push service (or a test) fills one in.
package com.coloros.mcssdk.mode;

import java.io.Serializable;

public class CommandMessage implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
