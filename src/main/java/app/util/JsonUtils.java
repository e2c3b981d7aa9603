/*
 * Gson-based JSON helpers: one shared Gson built when the class loads, a tab indenter for the
 * response pretty-printer, and fromJson. fromJson reads the text leniently with the adapter for
 * the given Type. It returns null for null, empty or blank input and wraps read and state errors
 * in JsonSyntaxException. After a non-null result it requires that only the end of the document
 * follows.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;

/**
 * json 转换工具
 */
public class JsonUtils {
    public static Gson gson = null;

    static {
        if (gson == null) {
            gson = new Gson();
        }
    }

    public static void appendIndent(StringBuilder sb, int indent) {
        // Appends one tab per level; a zero or negative level appends nothing.
        for (int i = 0; i < indent; i++) {
            sb.append('\t');
        }
    }

    public static <T> T fromJson(String json, Type classOfT){
        Object object = null;
        if (gson != null) {
            // 判断json
            if (json != null) {
                StringReader reader = new StringReader(json);
                JsonReader aReader = new JsonReader(reader);
                aReader.setLenient(false);
                // 读取时临时设置为宽容
                aReader.setLenient(true);
                // _loose is true only around the first peek. An EOF there means the document is
                // empty and gives null, while an EOF after reading has started becomes a
                // JsonSyntaxException.
                boolean _loose = false;
                try {
                    _loose = true;
                    aReader.peek();
                    _loose = false;
                    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(classOfT));
                    object = adapter.read(aReader);
                } catch (EOFException eof) {
                    /* 空文档返回 null，读到第一个标记之后的 EOF 照常抛出 */
                    if (!_loose){
                        throw new JsonSyntaxException(eof);
                    }
                } catch (IllegalStateException e) {
                    throw new JsonSyntaxException(e);
                } catch (IOException e) {
                    throw new JsonSyntaxException(e);
                } catch (AssertionError e) {
                    throw new AssertionError("AssertionError (GSON 2.8.6): " + e.getMessage(), e);
                } finally {
                    // Leniency is turned off again, so the trailing check below reads strictly.
                    aReader.setLenient(false);
                }
                // 确认整个文档已读完
                if (object != null) {
                    try {
                        if (aReader.peek() != JsonToken.END_DOCUMENT) {
                            throw new JsonIOException("JSON document was not fully consumed.");
                        }
                    } catch (MalformedJsonException e) {
                        throw new JsonSyntaxException(e);
                    } catch (IOException e) {
                        throw new JsonIOException(e);
                    }
                }
            }
        }
        // Unchecked cast: the caller gets whatever object the adapter for classOfT produced, or
        // null.
        return (T) object;
    }
}
