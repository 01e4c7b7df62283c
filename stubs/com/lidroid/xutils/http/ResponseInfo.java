// Stand-in for xUtils 2's ResponseInfo (com.lidroid.xutils): the result of a finished request, handed to
// RequestCallBack.onSuccess (the app reads nothing of it).
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
}
