// Stand-in for the Kalle HTTP client (com.yanzhenjie:kalle), written from the app's calls.
package com.yanzhenjie.kalle.simple;

import com.yanzhenjie.kalle.Response;

import java.lang.reflect.Type;

/** Turns a raw reply into a SimpleResponse of the callback's succeed and failed types. */
public interface Converter {
    <S, F> SimpleResponse<S, F> convert(Type succeed, Type failed, Response response, boolean fromCache)
            throws Exception;
}
