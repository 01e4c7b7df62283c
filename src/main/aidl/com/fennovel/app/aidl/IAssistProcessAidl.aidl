// The assist service's backup door: counts the files in a folder.
package com.fennovel.app.aidl;

interface IAssistProcessAidl {
    int getFileCnt(String path);
}
