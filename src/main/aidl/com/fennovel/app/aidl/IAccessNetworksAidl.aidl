// The assist service's network door: the proxy hands it a call, it answers on EventBus.
package com.fennovel.app.aidl;

interface IAccessNetworksAidl {
    void ConnectMethod(String methodName, String caller, in Map queryMap);
}
