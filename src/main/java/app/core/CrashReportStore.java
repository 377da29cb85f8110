/*
 * Persists crash reports as one JSON object per file and reads them back. writeReport serialises
 * every field through writeStackFrames and writeDeviceInfo. read opens the file and hands a
 * streaming reader to readReport, which dispatches on each key to the typed helpers and returns
 * null for incomplete records. updateStatus chains the two: it reads a report, replaces its status
 * and rewrites the same file. The class keeps no state besides the shared INSTANCE, so every
 * method depends only on its arguments.
 */
package app.core;

import app.core.CrashReport.DeviceInfo;
import app.core.CrashReport.StackFrame;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CrashReportStore {

    /**
     * Shared instance; the class has no other fields, so calls routed through it behave the same
     * as calls on this.
     */
    public static final CrashReportStore INSTANCE = new CrashReportStore();

    /**
     * Returns false without touching the disk when the file is missing, is not a regular file or
     * lacks a required field. Otherwise the whole file is rewritten and true is returned; for
     * example, a stored report with status "pending" becomes the same report with the given
     * status.
     */
    public final boolean updateStatus(File file, String status) throws IOException {
        CrashReport existing = read(file);
        if (existing == null) {
            return false;
        }

        // The first seven fields are kept; only status and file path are replaced
        writeReport(file, existing.copy(existing.id(), existing.timestamp(), existing.crashType(),
                existing.message(), existing.stackFrames(), existing.platform(), existing.deviceInfo(),
                status, file.getAbsolutePath()));
        return true;
    }

    /**
     * Replaces any file content with one JSON object whose keys match those readReport looks for,
     * so a written report can be read back.
     */
    public final void writeReport(File file, CrashReport report) throws IOException {
        // Missing parent directories are created first because FileOutputStream cannot create
        // them; the result of mkdirs is not checked, so a failure only shows as the exception from
        // opening the stream.
        File parentFile = file.getParentFile();
        if (parentFile != null) {
            parentFile.mkdirs();
        }

        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file),
                Charsets.UTF_8);
        BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter, 8192);

        try {
            JsonWriter jsonWriter = new JsonWriter(bufferedWriter);

            try {
                jsonWriter.beginObject();
                jsonWriter.name("id").value(report.id());
                jsonWriter.name("timestamp").value(report.timestamp());
                jsonWriter.name("crashType").value(report.crashType());
                jsonWriter.name("message").value(report.message());
                jsonWriter.name("stackTrace");
                INSTANCE.writeStackFrames(jsonWriter, report.stackFrames());
                jsonWriter.name("platform").value(report.platform());
                jsonWriter.name("deviceInfo");
                INSTANCE.writeDeviceInfo(jsonWriter, report.deviceInfo());
                jsonWriter.name("status").value(report.status());
                // The stored path comes from the target file rather than from the report, so the
                // record always names the file it was written to.
                jsonWriter.name("filePath").value(file.getAbsolutePath());
                jsonWriter.endObject();
            } catch (Throwable e) {
                Closeables.close(jsonWriter, e);
                throw e;
            }

            Closeables.close(jsonWriter, null);
        } catch (Throwable e) {
            Closeables.close(bufferedWriter, e);
            throw e;
        }

        Closeables.close(bufferedWriter, null);
    }

    /**
     * Returns null when the path does not name an existing regular file, and also when readReport
     * finds the record incomplete.
     */
    public final CrashReport read(File file) throws IOException {
        if (!file.exists() || !file.isFile()) {
            return null;
        }

        InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file),
                Charsets.UTF_8);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
        CrashReport report;

        try {
            CrashJsonReader crashJsonReader = new CrashJsonReader(bufferedReader);

            try {
                report = INSTANCE.readReport(crashJsonReader, file);
            } catch (Throwable e) {
                Closeables.close(crashJsonReader, e);
                throw e;
            }

            Closeables.close(crashJsonReader, null);
        } catch (Throwable e) {
            Closeables.close(bufferedReader, e);
            throw e;
        }

        Closeables.close(bufferedReader, null);
        return report;
    }

    /**
     * Keys may come in any order, unknown keys are skipped, and a key seen twice keeps its last
     * value. id, timestamp, crashType, message and deviceInfo are required; if any is absent, null
     * or unparseable, the method returns null instead of throwing.
     */
    public final CrashReport readReport(CrashJsonReader crashJsonReader, File file) throws IOException {
        String filePath = file.getAbsolutePath();
        String id = null;
        Long timestamp = null;
        String crashType = null;
        String message = null;
        // Defaults for optional fields: an absent stack trace is empty, platform falls back to
        // "android" and status to "pending".
        List<StackFrame> stackTrace = CollectionUtil.emptyList();
        String platform = "android";
        DeviceInfo deviceInfo = null;
        String status = "pending";


        crashJsonReader.beginObject();
        while (crashJsonReader.hasNext()) {
            String name = crashJsonReader.nextName();
            // A null name is skipped along with its value, so the reader stays positioned on the
            // next key.
            if (name == null) {
                crashJsonReader.skipValue();
                continue;
            }
            switch (name) {
                // An explicit JSON null here keeps the default instead of clearing it; status is
                // handled the same way.
                case "platform":
                    String platformValue = readNullableString(crashJsonReader);
                    if (platformValue == null) {
                        break;
                    }
                    platform = platformValue;
                    break;

                case "crashType":
                    crashType = readNullableString(crashJsonReader);
                    break;

                case "stackTrace":
                    stackTrace = readStackTrace(crashJsonReader);
                    break;

                case "id":
                    id = readNullableString(crashJsonReader);
                    break;

                // A stored path overrides the current file's path, except when it is null, in
                // which case the path of the file actually read is used.
                case "filePath":
                    filePath = readNullableString(crashJsonReader);
                    if (filePath == null) {
                        filePath = file.getAbsolutePath();
                    }
                    break;

                case "deviceInfo":
                    deviceInfo = readDeviceInfo(crashJsonReader);
                    break;

                case "timestamp":
                    timestamp = readLong(crashJsonReader);
                    break;

                case "status":
                    String statusValue = readNullableString(crashJsonReader);
                    if (statusValue == null) {
                        break;
                    }
                    status = statusValue;
                    break;

                case "message":
                    message = readNullableString(crashJsonReader);
                    break;

                default:
                    crashJsonReader.skipValue();
                    break;
            }
        }
        crashJsonReader.endObject();
        // For example, a deviceInfo object that lacks timezone comes back from readDeviceInfo as
        // null, so this check fails and the whole report is dropped.
        if (id != null && timestamp != null && crashType != null && message != null
                && deviceInfo != null) {
            long longTimestamp = timestamp.longValue();

            String path = filePath != null ? filePath : file.getAbsolutePath();
            return new CrashReport(id, longTimestamp, crashType, message,
                    stackTrace, platform, deviceInfo, status, path);
        } else {
            return null;
        }


    }

    /**
     * Accepts a timestamp written as a JSON number or as a numeric string, which goes through
     * NumberParser.parseLong. A JSON null yields null, and any other token, such as a boolean or
     * an object, is skipped and also yields null, which readReport treats as a missing timestamp.
     */
    public final Long readLong(CrashJsonReader crashJsonReader) throws IOException {
        JsonToken token = crashJsonReader.peek();
        if (token == null) {
            crashJsonReader.skipValue();
            return null;
        }
        switch (token) {
            case STRING:
                String nextString = crashJsonReader.nextString();
                return NumberParser.parseLong(nextString);
            case NUMBER:
                return crashJsonReader.nextLong();
            case NULL:
                crashJsonReader.nextNull();
                return null;
            default:
                crashJsonReader.skipValue();
                return null;
        }
    }

    /**
     * Maps JSON null to Java null; any other token is passed to nextString without a type check.
     */
    public final String readNullableString(CrashJsonReader crashJsonReader) throws IOException {
        if (crashJsonReader.peek() == JsonToken.NULL) {
            crashJsonReader.nextNull();
            return null;
        } else {
            return crashJsonReader.nextString();
        }
    }

    /**
     * A JSON null stack trace becomes the empty list. Each array element must be an object whose
     * keys may appear in any order, all of them optional.
     */
    public final List<StackFrame> readStackTrace(CrashJsonReader crashJsonReader) throws IOException {
        if (crashJsonReader.peek() == JsonToken.NULL) {
            crashJsonReader.nextNull();
            return CollectionUtil.emptyList();
        }
        List<StackFrame> frames = new ArrayList<>();
        crashJsonReader.beginArray();
        while (crashJsonReader.hasNext()) {
            Integer index = null;
            String address = null;
            String symbol = null;
            String file = null;
            Integer line = null;


            crashJsonReader.beginObject();
            while (crashJsonReader.hasNext()) {
                String name = crashJsonReader.nextName();
                if (name == null) {
                    crashJsonReader.skipValue();
                    continue;
                }
                switch (name) {
                    case "address":
                        address = readNullableString(crashJsonReader);
                        break;
                    case "symbol":
                        symbol = readNullableString(crashJsonReader);
                        break;
                    case "file":
                        file = readNullableString(crashJsonReader);
                        break;
                    case "line":
                        line = readInteger(crashJsonReader);
                        break;
                    case "index":
                        index = readInteger(crashJsonReader);
                        break;
                    default:
                        crashJsonReader.skipValue();
                        break;
                }
            }
            crashJsonReader.endObject();
            // A frame without a usable index gets its position in the list: a frame with no index
            // read after two others gets index 2. An explicit index is kept even if it repeats or
            // skips numbers.
            StackFrame stackFrame = new StackFrame(index != null ? index.intValue() : frames.size(),
                    address, symbol, file, line);
            frames.add(stackFrame);
        }
        crashJsonReader.endArray();
        return frames;
    }

    /**
     * Handles tokens the same way as readLong but narrows to Integer, parsing strings with
     * NumberParser.parseIntOrNull; it is used for a frame's index and line.
     */
    public final Integer readInteger(CrashJsonReader crashJsonReader) throws IOException {
        JsonToken token = crashJsonReader.peek();
        if (token == null) {
            crashJsonReader.skipValue();
            return null;
        }
        switch (token) {
            case STRING:
                String nextString = crashJsonReader.nextString();
                return NumberParser.parseIntOrNull(nextString);
            case NUMBER:
                return crashJsonReader.nextInt();
            case NULL:
                crashJsonReader.nextNull();
                return null;
            default:
                crashJsonReader.skipValue();
                return null;
        }
    }

    /**
     * Returns null for a JSON null, and also when any of the five fields is absent or null, which
     * in turn makes readReport reject the whole report.
     */
    public final DeviceInfo readDeviceInfo(CrashJsonReader crashJsonReader) throws IOException {
        if (crashJsonReader.peek() == JsonToken.NULL) {
            crashJsonReader.nextNull();
            return null;
        } else {
            String osVersion = null;
            String deviceModel = null;
            String appVersion = null;
            String locale = null;
            String timezone = null;

            crashJsonReader.beginObject();
            while (crashJsonReader.hasNext()) {
                String name = crashJsonReader.nextName();
                if (name == null) {
                    crashJsonReader.skipValue();
                    continue;
                }
                switch (name) {
                    case "deviceModel":
                        deviceModel = readNullableString(crashJsonReader);
                        break;
                    case "osVersion":
                        osVersion = readNullableString(crashJsonReader);
                        break;
                    case "locale":
                        locale = readNullableString(crashJsonReader);
                        break;
                    case "appVersion":
                        appVersion = readNullableString(crashJsonReader);
                        break;
                    case "timezone":
                        timezone = readNullableString(crashJsonReader);
                        break;
                    default:
                        crashJsonReader.skipValue();
                        break;
                }
            }
            crashJsonReader.endObject();
            if (osVersion != null && deviceModel != null && appVersion != null && locale != null
                    && timezone != null) {
                return new DeviceInfo(osVersion, deviceModel, appVersion, locale,
                        timezone);
            } else {
                return null;
            }
        }
    }

    /**
     * Frames are written in list order. The index is always written, while address, symbol, file
     * and line are omitted when null; readStackTrace reads an omitted key back as null, so these
     * values round-trip unchanged.
     */
    public final void writeStackFrames(JsonWriter jsonWriter, List<StackFrame> stackFrames) throws IOException {

        jsonWriter.beginArray();
        Iterator<StackFrame> iterator = stackFrames.iterator();
        while (iterator.hasNext()) {
            StackFrame stackFrame = iterator.next();


            jsonWriter.beginObject();
            jsonWriter.name("index").value(stackFrame.index());
            String address = stackFrame.address();
            String symbol = stackFrame.symbol();
            String file = stackFrame.file();
            Integer line = stackFrame.line();
            if (address != null) {
                jsonWriter.name("address").value(address);
            }
            if (symbol != null) {
                jsonWriter.name("symbol").value(symbol);
            }
            if (file != null) {
                jsonWriter.name("file").value(file);
            }
            if (line != null) {
                jsonWriter.name("line").value((long) line);
            }
            jsonWriter.endObject();
        }
        jsonWriter.endArray();
    }

    /**
     * deviceInfo must be non-null because it is dereferenced directly. All five keys are always
     * written, and a null field becomes JSON null, which readDeviceInfo rejects, so such a report
     * would read back as null.
     */
    public final void writeDeviceInfo(JsonWriter jsonWriter, DeviceInfo deviceInfo) throws IOException {
        jsonWriter.beginObject()
                .name("osVersion").value(deviceInfo.osVersion())
                .name("deviceModel").value(deviceInfo.deviceModel())
                .name("appVersion").value(deviceInfo.appVersion())
                .name("locale").value(deviceInfo.locale())
                .name("timezone").value(deviceInfo.timezone())
                .endObject();
    }
}
