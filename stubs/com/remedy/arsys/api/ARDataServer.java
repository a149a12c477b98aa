// Stand-in for the Remedy AR System client API (no registry serves it): written from the calls in
// com.fr.data.impl.RemedyDatabase and RemedyTableData; answers from the in-process ARDataServer.
package com.remedy.arsys.api;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-process AR server that the client classes talk to. It holds the servers and users it
 * accepts and the schemas with their fields and entries, read from the UTF-8 text file that the
 * system property remedy.stub.data names (read again when the file changes).
 *
 * One record a line, its parts split by "|"; in a part, "\|" is a bar, "\\" a backslash, "\n" a
 * line break and "\t" a tab. Blank lines and lines starting with "#" are skipped.
 * <pre>
 * server|NAME|PORT              a server name accepted (any case); PORT 0 or none: any port
 * user|NAME|PASSWORD            a user and the password it logs in with (none: empty)
 * schema|NAME|OPTION...         starts a schema; options: type=regular|join|view,
 *                               changed=yyyy-MM-dd HH:mm:ss, hidden
 * field|ID|NAME|TYPE|display    a field of the last schema; "display": a display-only field
 * entry|VALUE|VALUE...          an entry of the last schema: one value for each data field
 *                               declared before it, in their order; an empty or missing value
 *                               leaves the field empty
 * </pre>
 * A value's text by field TYPE: integer, enum, keyword: a whole number; real; decimal, currency:
 * a decimal number; char, diary: the text; time: yyyy-MM-dd HH:mm:ss; date: yyyy-MM-dd;
 * timeofday: HH:mm:ss; bytes: hexadecimal digits; attachment: the path of a file (relative to the
 * data file's folder) whose bytes are the value.
 */
class ARDataServer {
    static final String DATA_PROPERTY = "remedy.stub.data";

    static final int DATA_FIELD = 1;
    static final int DISPLAY_FIELD = 2;

    private static String loadedPath;
    private static long loadedTime;
    private static ARDataServer loaded;

    /**
     * A schema (form): its fields and entries in the data file's order.
     */
    static class Schema {
        String name;
        SchemaType type = SchemaType.REGULAR;
        // Seconds since 1970 of the last change; 0 when the file gives none.
        long changed = 0;
        boolean hidden = false;
        List fields = new ArrayList();
        List entries = new ArrayList();

        Schema(String name) {
            this.name = name;
        }

        int indexOf(FieldID fieldID) {
            for (int i = 0; i < fields.size(); i++) {
                if (((Field) fields.get(i)).getFieldID().equals(fieldID)) {
                    return i;
                }
            }
            return -1;
        }

        Field getField(FieldID fieldID) throws ARException {
            int index = indexOf(fieldID);
            if (index < 0) {
                throw new ARException("Field " + fieldID + " does not exist in schema " + name);
            }
            return (Field) fields.get(index);
        }
    }

    // Each element: {name, Integer port}.
    private List servers = new ArrayList();
    private Map users = new HashMap();
    private List schemas = new ArrayList();

    private ARDataServer() {
    }

    /**
     * The server held in the data file that the system property names.
     */
    static synchronized ARDataServer load() throws ARException {
        String path = System.getProperty(DATA_PROPERTY);
        if (path == null || path.length() == 0) {
            throw new ARException("No AR server: the system property " + DATA_PROPERTY + " names no data file");
        }
        File file = new File(path);
        if (!file.isFile()) {
            throw new ARException("Cannot reach the AR server: no data file " + path);
        }
        if (loaded == null || !path.equals(loadedPath) || file.lastModified() != loadedTime) {
            loaded = read(file);
            loadedPath = path;
            loadedTime = file.lastModified();
        }
        return loaded;
    }

    /**
     * The faults of a login, each a message; empty when the login is good.
     */
    List checkLogin(String server, int port, String user, String password) {
        List faults = new ArrayList();
        Object[] found = null;
        for (int i = 0; i < servers.size() && found == null; i++) {
            Object[] s = (Object[]) servers.get(i);
            if (((String) s[0]).equalsIgnoreCase(server)) {
                found = s;
            }
        }
        if (found == null) {
            faults.add("Unknown AR server " + server);
        } else {
            int serverPort = ((Integer) found[1]).intValue();
            if (serverPort != 0 && port != 0 && serverPort != port) {
                faults.add("AR server " + server + " does not listen on port " + port);
            }
        }
        if (user == null || !users.containsKey(user)) {
            faults.add("Unknown user " + user);
        } else if (!users.get(user).equals(password == null ? "" : password)) {
            faults.add("Wrong password for user " + user);
        }
        return faults;
    }

    List getSchemas() {
        return schemas;
    }

    Schema getSchema(NameID name) throws ARException {
        String value = name == null ? null : name.getValue();
        for (int i = 0; i < schemas.size(); i++) {
            Schema schema = (Schema) schemas.get(i);
            if (schema.name.equals(value)) {
                return schema;
            }
        }
        throw new ARException("Schema " + value + " does not exist");
    }

    private static ARDataServer read(File file) throws ARException {
        ARDataServer data = new ARDataServer();
        File folder = file.getAbsoluteFile().getParentFile();
        BufferedReader reader = null;
        int lineNo = 0;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            Schema schema = null;
            String line;
            while ((line = reader.readLine()) != null) {
                lineNo++;
                if (line.trim().length() == 0 || line.trim().startsWith("#")) {
                    continue;
                }
                String[] parts = split(line);
                String kind = parts[0].trim();
                if ("server".equals(kind)) {
                    int port = parts.length > 2 && parts[2].trim().length() > 0 ? Integer.parseInt(parts[2].trim()) : 0;
                    data.servers.add(new Object[]{part(parts, 1), new Integer(port)});
                } else if ("user".equals(kind)) {
                    data.users.put(part(parts, 1), parts.length > 2 ? parts[2] : "");
                } else if ("schema".equals(kind)) {
                    schema = new Schema(part(parts, 1));
                    for (int i = 2; i < parts.length; i++) {
                        readSchemaOption(schema, parts[i].trim());
                    }
                    data.schemas.add(schema);
                } else if ("field".equals(kind)) {
                    if (schema == null) {
                        throw new IllegalArgumentException("field before any schema");
                    }
                    DataType type = DataType.forName(part(parts, 3));
                    if (type == null) {
                        throw new IllegalArgumentException("unknown data type " + parts[3]);
                    }
                    int fieldKind = DATA_FIELD;
                    if (parts.length > 4) {
                        if (!"display".equals(parts[4].trim())) {
                            throw new IllegalArgumentException("unknown field option " + parts[4]);
                        }
                        fieldKind = DISPLAY_FIELD;
                    }
                    schema.fields.add(new Field(new FieldID(Long.parseLong(part(parts, 1))),
                            new NameID(part(parts, 2)), type, fieldKind));
                } else if ("entry".equals(kind)) {
                    if (schema == null) {
                        throw new IllegalArgumentException("entry before any schema");
                    }
                    schema.entries.add(readEntry(schema, parts, folder));
                } else {
                    throw new IllegalArgumentException("unknown record " + kind);
                }
            }
        } catch (IOException e) {
            throw new ARException("Cannot read the AR server data file " + file + ": " + e.getMessage());
        } catch (RuntimeException e) {
            throw new ARException("AR server data file " + file + ", line " + lineNo + ": " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // closing a file that was read
                }
            }
        }
        return data;
    }

    private static void readSchemaOption(Schema schema, String option) {
        if ("hidden".equals(option)) {
            schema.hidden = true;
        } else if (option.startsWith("type=")) {
            schema.type = SchemaType.forName(option.substring(5).trim());
            if (schema.type == null) {
                throw new IllegalArgumentException("unknown schema type " + option);
            }
        } else if (option.startsWith("changed=")) {
            schema.changed = parseDate(option.substring(8).trim(), "yyyy-MM-dd HH:mm:ss") / 1000L;
        } else {
            throw new IllegalArgumentException("unknown schema option " + option);
        }
    }

    private static Entry readEntry(Schema schema, String[] parts, File folder) {
        List items = new ArrayList();
        int next = 1;
        for (int i = 0; i < schema.fields.size(); i++) {
            Field field = (Field) schema.fields.get(i);
            if (field.getKind() != DATA_FIELD) {
                continue;
            }
            String text = next < parts.length ? parts[next] : "";
            next++;
            Object value = text.length() == 0 ? null : readValue(field.getDataType(), text, folder);
            items.add(new EntryItem(field.getFieldID(), new Value(value)));
        }
        if (next < parts.length) {
            throw new IllegalArgumentException("more values than data fields");
        }
        EntryItem[] array = new EntryItem[items.size()];
        items.toArray(array);
        return new Entry(array);
    }

    private static Object readValue(DataType type, String text, File folder) {
        if (type == DataType.CHAR) {
            return text;
        } else if (type == DataType.DIARY) {
            return new Diary(text);
        }
        String t = text.trim();
        if (type == DataType.INTEGER || type == DataType.ENUM) {
            return new Integer(Integer.parseInt(t));
        } else if (type == DataType.KEYWORD) {
            return new Keyword(Integer.parseInt(t));
        } else if (type == DataType.REAL) {
            return new Double(Double.parseDouble(t));
        } else if (type == DataType.DECIMAL) {
            return new BigDecimal(t);
        } else if (type == DataType.CURRENCY) {
            return new CurrencyInfo(new BigDecimal(t));
        } else if (type == DataType.TIME) {
            return new Timestamp(parseDate(t, "yyyy-MM-dd HH:mm:ss") / 1000L);
        } else if (type == DataType.DATE) {
            return new DateInfo(new java.util.Date(parseDate(t, "yyyy-MM-dd")));
        } else if (type == DataType.TIME_OF_DAY) {
            String[] hms = t.split(":");
            if (hms.length != 3) {
                throw new IllegalArgumentException("not a time of day HH:mm:ss: " + t);
            }
            return new Time(Long.parseLong(hms[0]) * 3600L + Long.parseLong(hms[1]) * 60L + Long.parseLong(hms[2]));
        } else if (type == DataType.BYTES) {
            if (t.length() % 2 != 0) {
                throw new IllegalArgumentException("odd number of hexadecimal digits: " + t);
            }
            byte[] bytes = new byte[t.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(t.substring(2 * i, 2 * i + 2), 16);
            }
            return new ByteListInfo(bytes);
        } else {
            // attachment
            File file = new File(t);
            if (!file.isAbsolute()) {
                file = new File(folder, t);
            }
            try {
                return new AttachmentInfo(readBytes(file));
            } catch (IOException e) {
                throw new IllegalArgumentException("cannot read attachment " + file + ": " + e.getMessage());
            }
        }
    }

    private static long parseDate(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            return format.parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date " + pattern + ": " + text);
        }
    }

    private static byte[] readBytes(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * The trimmed part at the index; a missing or empty one is an error.
     */
    private static String part(String[] parts, int index) {
        if (index >= parts.length || parts[index].trim().length() == 0) {
            throw new IllegalArgumentException(parts[0].trim() + " needs part " + index);
        }
        return parts[index].trim();
    }

    /**
     * Splits a line on "|", reading the escapes \|, \\, \n and \t.
     */
    private static String[] split(String line) {
        List parts = new ArrayList();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '\\' && i + 1 < line.length()) {
                char e = line.charAt(++i);
                sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e);
            } else if (c == '|') {
                parts.add(sb.toString());
                sb.setLength(0);
            } else {
                sb.append(c);
            }
        }
        parts.add(sb.toString());
        String[] array = new String[parts.size()];
        parts.toArray(array);
        return array;
    }
}
