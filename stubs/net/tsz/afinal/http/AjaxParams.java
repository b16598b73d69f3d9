// Stand-in for afinal's AjaxParams (net.tsz.afinal, not served): the form fields of a request.
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {

    final Map<String, String> fields = new LinkedHashMap<String, String>();
    final Map<String, File> files = new LinkedHashMap<String, File>();

    /** A null key or value is left out of the form. */
    public void put(String key, String value) {
        if (key != null && value != null) {
            fields.put(key, value);
        }
    }

    /** A file makes the form go as multipart; a missing file is refused at once. */
    public void put(String key, File file) throws FileNotFoundException {
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        if (key != null) {
            files.put(key, file);
        }
    }

    public Map<String, String> getFields() {
        return fields;
    }

    public Map<String, File> getFiles() {
        return files;
    }
}
