// Stand-in for OkGo's request parameters (com.lzy.okgo.model): text values and files by name; files make
// a body multipart. A value put again under a name replaces the old one (the isReplace flags that callers pass are empty).
package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class HttpParams {
    public final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    public final LinkedHashMap<String, List<File>> files = new LinkedHashMap<>();

    public void put(String key, String value, boolean... isReplace) {
        params.put(key, value);
    }

    public void put(String key, int value, boolean... isReplace) {
        params.put(key, String.valueOf(value));
    }

    public void put(String key, File file) {
        files.put(key, Collections.singletonList(file));
    }

    public void putFileParams(String key, List<File> fileList) {
        files.put(key, new ArrayList<>(fileList));
    }
}
